/*
 * Drives the news list screen under Robolectric against the stub server that setUp starts. The
 * tests cover the rows, paging by pull gestures, a failed refresh, and the detail screen a row
 * opens. Each test opens the screen through open, which waits until the adapter holds a news row.
 * Items a test adds to the static News.NEWS are kept in published so tearDown can take them out
 * again.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.drag;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static com.zalleno.ifs.android.activity.OnLineQuestMainActivityTest.cutOffRefreshThenNextPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.entity.IndsNews;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.server.News;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndsNewsActivityTest {
	/**
	 * These are exactly the items tearDown removes, so the shared list is back to its seed for the
	 * next test.
	 */
	private final List<JsonObject> published = new ArrayList<JsonObject>();

	@Before
	public void setUp() {
		Screens.server();
	}

	@After
	public void tearDown() {
		News.NEWS.removeAll(published);
		// The filter accepts every request, so any answer still in flight is dropped instead of
		// reaching a later test's screen.
		RequestManager.getRequestQueue().cancelAll(r -> true);
	}

	private IndsNewsActivity open(String column) {
		Intent intent = new Intent().putExtra("columnName", column);
		IndsNewsActivity news = Robolectric.buildActivity(IndsNewsActivity.class, intent).setup().get();
		// Waits for the first page to be handled: an adapter is set and it holds more than the
		// header row.
		waitUntil(() -> list(news).getAdapter() != null && rows(news) > 0);
		return news;
	}

	private static PullToRefreshListView pull(IndsNewsActivity news) {
		return (PullToRefreshListView) news.findViewById(R.id.listView);
	}

	private static ListView list(IndsNewsActivity news) {
		return pull(news).getRefreshableView();
	}

	/** The news rows, the pull indicator's header row left out. */
	private static int rows(IndsNewsActivity news) {
		// The refreshable ListView counts the pull indicator as a header at position 0, so news
		// rows start at position 1.
		return list(news).getCount() - 1;
	}

	/** Pulls, and waits until the server's answer is handled. */
	private void pullAndWait(Runnable pull) {
		pull.run();
		Screens.answered();
	}

	@Test
	public void columnListPagesByPulling() {
		// Twenty copies of the first seed item, all older than it. With the column's own three
		// items that makes 23: a first page of 20, then a page of 3 whose last row is copy 1.
		for (int i = 1; i <= 20; i++) {
			JsonObject older = News.NEWS.get(0).deepCopy();
			older.addProperty("title", "往期行情" + i);
			older.addProperty("createTime", String.format("2016-04-%02d 08:00:00", i));
			published.add(older);
		}
		News.NEWS.addAll(published);
		IndsNewsActivity news = open("价格行情");
		assertEquals("价格行情", ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(20, rows(news));
		// Position 1 is the first news row, because position 0 is the header.
		View row = list(news).getAdapter().getView(1, null, list(news));
		assertEquals("本周生猪价格小幅上涨", text(row, R.id.news_title_text));
		assertEquals("全国外三元生猪均价每公斤16.2元，较上周涨0.3元。", text(row, R.id.news_content_text));
		assertEquals("2016-05-20 09:00:00", text(row, R.id.news_time_text));
		assertNotNull(((ImageView) row.findViewById(R.id.news_thumbnail_img)).getDrawable());

		// The long drag scrolls to the end of the list, so the short upward drag after it pulls up
		// for the next page.
		drag(pull(news), -3000);
		pullAndWait(() -> drag(pull(news), -300));
		assertEquals(23, rows(news));
		assertEquals("往期行情1", ((IndsNews) list(news).getItemAtPosition(23)).getTitle());
		// This refresh fails with the server down, then a further page is asked for. The toast and
		// the unchanged count show that neither duplicated nor dropped any rows.
		cutOffRefreshThenNextPage(pull(news), list(news));
		assertEquals(news.getString(R.string.net_request_error), ShadowToast.getTextOfLatestToast());
		assertEquals(23, rows(news));
		// Back at the top, a pull down refreshes. The first page of 20 replaces both loaded pages.
		drag(pull(news), 3000);
		pullAndWait(() -> drag(pull(news), 300));
		assertEquals(20, rows(news));
	}

	@Test
	public void anEmptyNextPageLeavesTheList() {
		IndsNewsActivity news = open("养殖百科");
		// Three items are fewer than a page, so the pull-up finds nothing more.
		assertEquals(3, rows(news));
		pullAndWait(() -> drag(pull(news), -300));
		assertEquals(3, rows(news));
		assertEquals("夏季猪舍如何防暑降温", ((IndsNews) list(news).getItemAtPosition(1)).getTitle());
	}

	@Test
	public void rowOpensTheDetailOfThatItem() {
		IndsNewsActivity news = open("行业新闻");
		shadowOf(list(news)).performItemClick(2);
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(IndsNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		ActivityController<IndsNewsDetailActivity> screen = Robolectric.buildActivity(IndsNewsDetailActivity.class, detail).create();
		assertEquals("智能环控设备走进中小猪场", ((TextView) screen.get().findViewById(R.id.tv_title)).getText().toString());
		// The WebView loads a server page carrying the item's id, which shows the item reached the
		// detail screen intact.
		assertEquals("https://farmserver.example/ifs-server/wap/v1/News/page?id=5",
				shadowOf((WebView) screen.get().findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void anItemWithoutThumbIsListedWithThePlaceholder() {
		JsonObject bare = News.NEWS.get(0).deepCopy();
		// Without a thumb the row must fall back to the moren_img drawable. The newest createTime
		// puts this copy at row 1.
		bare.remove("thumb");
		bare.addProperty("title", "无图行情");
		bare.addProperty("createTime", "2016-05-30 08:00:00");
		published.add(bare);
		News.NEWS.addAll(published);
		IndsNewsActivity news = open("价格行情");
		View row = list(news).getAdapter().getView(1, null, list(news));
		assertEquals("无图行情", text(row, R.id.news_title_text));
		assertEquals(R.drawable.moren_img, shadowOf(((ImageView) row.findViewById(R.id.news_thumbnail_img)).getDrawable()).getCreatedFromResId());
	}
}
