/*
 * Checks the message list on MainActivity's message tab. On opening it shows ten messages, newest
 * first. A drag up at its end loads the next page, and an empty page brings a toast instead. A
 * drag down reloads the first page. A pull that fails on the network must not block the next pull.
 * Rows are read from the PullToRefreshListView's inner ListView, so every count includes the extra
 * indicator row.
 */
package com.zalleno.ifs.android.fragment;

import static com.zalleno.ifs.android.Screens.drag;
import static com.zalleno.ifs.android.Screens.serverDown;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
	}

	private static String row(ListView rows, int position, int id) {
		// Builds a fresh row view from the adapter for the position and reads one TextView of it,
		// so the row need not be laid out on screen.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}

	@Test
	public void messagesOpenStraightFromHomeNewestFirstAndPage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_bottom_message).performClick();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listView);
		ListView rows = list.getRefreshableView();
		// The list's first row is the pull indicator.
		waitUntil(() -> rows.getAdapter().getCount() == 11);
		// 11 rows are ten messages plus the indicator, so row 1 holds the newest message.
		assertEquals("[系统消息]新版本1.0已发布", row(rows, 1, R.id.tv_content));
		assertEquals("2026-12-12 19:50:00", row(rows, 1, R.id.tv_time));
		assertEquals("[报警消息]2号鸡舍温度过高: 30℃", row(rows, 2, R.id.tv_content));

		// scrolled to its end, a further drag up pages
		drag(list, -3000);
		// The long drag reaches the end; the short one then pulls for the next page, which adds
		// two messages and makes 13.
		drag(list, -300);
		waitUntil(() -> rows.getAdapter().getCount() == 13);
		assertEquals("[系统消息]欢迎使用IFS养殖", row(rows, 12, R.id.tv_content));
		drag(list, -3000);
		drag(list, -300);
		// The following page is empty: the toast shows and the count stays at 13.
		waitUntil(() -> ShadowToast.showedToast("没有更多数据了"));
		assertEquals(13, rows.getAdapter().getCount());

		// Dragging down from the top refreshes: the three pages give way to the first page's ten
		// messages, whose oldest is row 10.
		drag(list, 3000);
		drag(list, 300);
		waitUntil(() -> rows.getAdapter().getCount() == 11);
		assertEquals("[报警消息]1号猪舍风机故障", row(rows, 10, R.id.tv_content));
	}

	@Test
	public void aPullThatFailsOnTheNetworkLeavesTheListFreeToPullAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_bottom_message).performClick();
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listView);
		ListView rows = list.getRefreshableView();
		waitUntil(() -> rows.getAdapter().getCount() == 11);
		// While the server is down, a pull-to-refresh ends in the network error toast. The
		// load-more pull afterwards must still add rows, so the failed pull must have left the
		// refreshing state.
		serverDown(() -> {
			drag(list, 300);
			waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.net_request_error)));
		});
		drag(list, -3000);
		drag(list, -300);
		waitUntil(() -> rows.getAdapter().getCount() == 13);
	}
}
