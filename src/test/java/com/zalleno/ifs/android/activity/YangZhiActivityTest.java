/*
 * Launches YangZhiActivity for the signed-in user and reads the device cards in its
 * pull-to-refresh list, the group-info dialog a card opens and the trend chart a sensor tile
 * starts. Card data comes from Device.DEVICES on the stub server. A test changes an entry there
 * and pulls the list down to see the card reload, and tearDown clears the list afterwards. The
 * h2000dp qualifier makes the screen tall enough that every row is laid out as a child view;
 * launch and row are reused by YangZhiSettingActivityTest.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.drag;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.org.octopus.wheelview.widget.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.server.Device;
import com.zalleno.ifs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class YangZhiActivityTest {

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Device.DEVICES.clear();
	}

	static YangZhiActivity launch() {
		// Callers read rows through row, because the list fills in asynchronously after setup
		// returns.
		return Robolectric.buildActivity(YangZhiActivity.class).setup().get();
	}

	/** Row i of a pull-to-refresh list (after its header), once the list shows it. */
	static View row(Activity screen, int list, int i) {
		// Child 0 of the refreshable view is the pull-to-refresh header, so row i is child i + 1.
		// For example, i = 1 waits for three children and returns child 2. Children are only the
		// views that are laid out, so i counts from the first row on screen.
		ListView rows = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
		waitUntil(() -> rows.getChildCount() > i + 1);
		return rows.getChildAt(i + 1);
	}

	private static String tile(View card, int i) {
		// Each status tile holds its label in child 0 and its value in child 2. They are joined
		// with no space, so 温度 and 25.5℃ give 温度25.5℃; the empty string makes the + a String
		// concatenation of the two CharSequences.
		ViewGroup tile = (ViewGroup) ((ViewGroup) card.findViewById(R.id.ll_device_status)).getChildAt(i);
		return ((TextView) tile.getChildAt(0)).getText() + "" + ((TextView) tile.getChildAt(2)).getText();
	}

	@Test
	public void cardsShowEachDeviceAndPullDownReloads() {
		YangZhiActivity screen = launch();
		View card = row(screen, R.id.lv_yangzhi, 0);
		assertEquals("1号鸡舍 日龄35天 正常", text(card, R.id.tv_device_name) + " " + text(card, R.id.tv_age) + " " + text(card, R.id.tv_state));
		// This device shows five status tiles: index 0 is temperature and index 3 is air quality.
		assertEquals(5, ((ViewGroup) card.findViewById(R.id.ll_device_status)).getChildCount());
		assertEquals("温度25.5℃", tile(card, 0));
		assertEquals("空气质量2.5级", tile(card, 3));
		assertEquals(2, ((ViewGroup) card.findViewById(R.id.ll_fengjizu_content)).getChildCount());
		assertEquals(View.VISIBLE, card.findViewById(R.id.ll_yinfengji_group).getVisibility());
		// The working, not-working and broken unit counts, joined with spaces.
		assertEquals("7 2 1", text(card, R.id.tv_working_num) + " " + text(card, R.id.tv_unworking_num) + " " + text(card, R.id.tv_break_num));
		assertEquals("数据最后更新：05月20日 14:30 下拉可刷新数据", text(card, R.id.tv_last_update_time));
		View offline = row(screen, R.id.lv_yangzhi, 1);
		assertEquals("2号猪舍 离线", text(offline, R.id.tv_device_name) + " " + text(offline, R.id.tv_state));
		// The offline card hides its ll_shilian_group section.
		assertEquals(View.GONE, offline.findViewById(R.id.ll_shilian_group).getVisibility());

		// Changing dayAge on the server's copy and dragging the list down 300 triggers a reload.
		// The wait reads row 0 again on each try, because the reload may replace the row views.
		Device.DEVICES.get(0).addProperty("dayAge", 36);
		drag(screen.findViewById(R.id.lv_yangzhi), 300);
		waitUntil(() -> "日龄36天".equals(text(row(screen, R.id.lv_yangzhi, 0), R.id.tv_age)));
	}

	@Test
	public void noDeviceShowsTheNoDeviceImage() {
		// The saved user is replaced by one the stub server holds no devices for, so the list
		// comes back empty and the no-device image takes its place.
		SPUtils.setObject(RuntimeEnvironment.getApplication(), "user", StubServer.GSON.fromJson("{\"userPhone\":\"13700000000\"}", User.class));
		YangZhiActivity screen = launch();
		waitUntil(() -> screen.findViewById(R.id.iv_nodevice).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.lv_yangzhi).getVisibility());
	}

	@Test
	public void groupInfoTellsHowLongEachUnitWorked() {
		row(launch(), R.id.lv_yangzhi, 0).findViewById(R.id.ll_fengji).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("风机组", dialog.getTitle().toString());
		// The message gives one line per unit, and each line, the last one included, ends with a
		// newline.
		assertEquals("1#:工作了1天1小时0分钟\n2#:工作了0天2小时5分钟\n", dialog.getMessage().toString());
	}

	@Test
	public void sensorTileOpensTheDaysTrendChart() {
		YangZhiActivity screen = launch();
		((ViewGroup) row(screen, R.id.lv_yangzhi, 0).findViewById(R.id.ll_device_status)).getChildAt(0).performClick();
		// Robolectric only records the intent, so the test builds TrendChartActivity from it
		// itself. deviceTypeCode ts marks the temperature tile.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals("ts", intent.getStringExtra("deviceTypeCode"));
		TrendChartActivity chart = Robolectric.buildActivity(TrendChartActivity.class, intent).setup().get();
		View page = chart.getWindow().getDecorView();
		WebView web = chart.findViewById(R.id.webview);
		assertEquals("1号鸡舍 温度趋势图", text(page, R.id.tv_title));
		waitUntil(() -> "服务器暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// The default day has no data, so after the no-data toast the WebView stays invisible.
		assertEquals(View.INVISIBLE, web.getVisibility());

		chart.findViewById(R.id.tv_date).performClick();
		// Year items count from 1900, so item 116 is 2016. Month and day are zero-based, so items
		// 4 and 19 pick 05-20, matching the date text checked below.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2016 - 1900);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(19);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The WebView turns visible only once that day's data has been loaded.
		waitUntil(() -> web.getVisibility() == View.VISIBLE);
		assertEquals("选择日期：2016-05-20", text(page, R.id.tv_date));
		assertEquals("平均温度(24.7℃) 最高温度(27.5℃) 最低温度(22.5℃)",
				text(page, R.id.tv_average) + " " + text(page, R.id.tv_max) + " " + text(page, R.id.tv_min));
		// The chart is HTML handed to loadDataWithBaseURL, and the shadow keeps the data of the
		// last call. The html is passed as the assertion message, so a failure prints the whole
		// page.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("text: '温度 (℃)'") && html.contains("series: [{\"name\":\"1#温度\",\"data\":[[1463724000000,22.5]"));
	}
}
