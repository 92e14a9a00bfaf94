/*
 * Drives MainActivity under Robolectric and checks the page its HomeFragment shows. The page shows
 * a certification badge and title, weather for a located or hand-chosen city, a news banner that
 * advances by itself and opens a news item on tap, counts reloaded on resume, and entry rows that
 * start their screens. Each test builds a fresh MainActivity with launch() and reaches the
 * fragment's view through home(). tearDown clears the location.city property, which LocationClient
 * reports as the city, and cancels every queued request, so nothing from one test reaches the
 * next.
 */
package com.zalleno.ifs.android.fragment;

import static com.zalleno.ifs.android.Screens.next;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.activity.FangyiManageActivity;
import com.zalleno.ifs.android.activity.IndsNewsActivity;
import com.zalleno.ifs.android.activity.IndsNewsDetailActivity;
import com.zalleno.ifs.android.activity.MainActivity;
import com.zalleno.ifs.android.activity.OnLineQuestMainActivity;
import com.zalleno.ifs.android.activity.SelectCityActivity;
import com.zalleno.ifs.android.activity.YangZhiActivity;
import com.zalleno.ifs.android.entity.CityInfo;
import com.zalleno.ifs.android.entity.IndsNews;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.server.News;
import com.zalleno.ifs.server.Question;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	@After
	public void tearDown() {
		// Without this, a city set by one test would still be reported as located in the next.
		System.clearProperty("location.city");
		// The filter accepts every request, so requests still in flight cannot answer into a later
		// test's activity.
		RequestManager.getRequestQueue().cancelAll(r -> true);
	}

	private static ActivityController<MainActivity> launch() {
		// setup() runs create, start, postCreate, resume and visible, so the fragments already
		// have their views when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Home's page, as MainActivity's pager holds it. */
	private static View home(MainActivity main) {
		// Looks through all fragments the activity's support fragment manager holds and takes the
		// first HomeFragment, whichever tab is current.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no home page");
	}

	private static int badge(View home) {
		// Robolectric's drawable shadow gives the resource id the background was created from, so
		// the badge is compared with R.drawable ids rather than with pixels.
		return shadowOf(home.findViewById(R.id.tv_right).getBackground()).getCreatedFromResId();
	}

	private static void assertIcon(View home, int id, int drawable) {
		// Pixels are compared because an ImageView gives back no resource id; the cast requires
		// that the view holds a BitmapDrawable.
		Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeResource(home.getResources(), drawable)));
	}

	@Test
	public void titleAndBadgeFollowingCertification() {
		// Paired by index with badges: null and "0" both expect main_wrz, and "1" to "4" expect
		// main_yrz1 to main_yrz4.
		String[] certified = { null, "0", "1", "2", "3", "4" };
		int[] badges = { R.drawable.main_wrz, R.drawable.main_wrz, R.drawable.main_yrz1, R.drawable.main_yrz2, R.drawable.main_yrz3, R.drawable.main_yrz4 };
		for (int i = 0; i < certified.length; i++) {
			// The user is stored under "user" before each launch, so each new MainActivity shows
			// the badge for that certification.
			User user = Screens.signIn(RuntimeEnvironment.getApplication());
			user.setCertified(certified[i]);
			SPUtils.setObject(RuntimeEnvironment.getApplication(), "user", user);
			assertEquals(badges[i], badge(home(launch().get())));
		}
		// With no stored user the badge is still main_wrz, the title is 首页 and the back control is
		// gone.
		SPUtils.remove(RuntimeEnvironment.getApplication(), "user");
		View home = home(launch().get());
		assertEquals("首页", text(home, R.id.tv_title));
		assertEquals(View.GONE, home.findViewById(R.id.ll_back_operate).getVisibility());
		assertEquals(R.drawable.main_wrz, badge(home));
	}

	@Test
	public void locatedCityGetsItsWeather() {
		System.setProperty("location.city", "北京");
		View home = home(launch().get());
		// Waits for the forecast; tomorrow's type turning non-empty is taken as the sign that both
		// days are filled in.
		waitUntil(() -> !text(home, R.id.tv_tomorrow_type).isEmpty());
		assertEquals("北京", text(home, R.id.tv_left));
		// Temperatures read low/high followed by ℃, and the icons are matched by pixels through
		// assertIcon.
		assertEquals("15/26℃", text(home, R.id.tv_today_wendu));
		assertEquals("多云", text(home, R.id.tv_today_type));
		assertIcon(home, R.id.iv_today_pic, R.drawable.duoyun);
		assertEquals("14/24℃", text(home, R.id.tv_tomorrow_wendu));
		assertEquals("小雨", text(home, R.id.tv_tomorrow_type));
		assertIcon(home, R.id.iv_tomorrow_pic, R.drawable.xiaoyu);
	}

	@Test
	public void weatherOfAnUnknownCityIsIgnored() {
		// A city the weather lookup does not know: its name still shows, but both weather fields
		// stay empty and no icon is set.
		System.setProperty("location.city", "火星");
		View home = home(launch().get());
		Screens.answered();
		assertEquals("火星", text(home, R.id.tv_left));
		assertEquals("", text(home, R.id.tv_today_wendu));
		assertEquals("", text(home, R.id.tv_today_type));
		assertEquals(null, ((ImageView) home.findViewById(R.id.iv_today_pic)).getDrawable());
	}

	@Test
	public void cityChosenByHandIsShownWithItsWeather() {
		MainActivity main = launch().get();
		View home = home(main);
		// Tapping the city name starts SelectCityActivity; the intent checked is the one that tap
		// started.
		home.findViewById(R.id.tv_left).performClick();
		Intent choose = next(main);
		assertEquals(SelectCityActivity.class.getName(), choose.getComponent().getClassName());
		// The selection screen is built from that same intent so its result can later be delivered
		// against it.
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, choose).setup().get();
		ListView list = (ListView) select.findViewById(R.id.listView);
		// 26 rows: the hot header with six cities, then nine letter headers with ten cities among
		// them.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 26);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A "|" follows a disabled row, which is a section header, and a space follows a
			// selectable city, so one string shows both order and enablement.
			rows.append(((CityInfo) list.getItemAtPosition(i)).getName()).append(list.getAdapter().isEnabled(i) ? " " : "|");
		}
		assertEquals("热门城市|北京 上海 广州 深圳 成都 郑州 B|北京 C|长沙 成都 G|广州 H|杭州 N|南京 S|上海 W|武汉 X|西安 Z|郑州 ", rows.toString());

		View bar = select.findViewById(R.id.sideBar);
		// 3.5 tenths of the height is the middle of band index 3 among ten equal bands; a bar 1000
		// pixels high is touched at 350.
		float y = bar.getHeight() * 3.5f / 10; // "G", the 4th of 热 B C G H N S W X Z
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Runs what the touch posted, the list scroll and the letter dialog, before asserting.
		shadowOf(Looper.getMainLooper()).idle();
		// 12 is the G header: rows 0 to 6 are the hot section, 7 and 8 are B and 北京, and 9 to 11
		// are C, 长沙 and 成都.
		assertEquals(12, list.getFirstVisiblePosition());
		assertEquals("G", ((TextView) select.findViewById(R.id.letter_dialog)).getText().toString());

		// Row 25 is 郑州 under Z; picking it stores the city under "city" and finishes the screen.
		shadowOf(list).performItemClick(25);
		assertTrue(select.isFinishing());
		assertEquals("郑州", SPUtils.get(select, "city", ""));
		// Robolectric does not route a result between separately built activities by itself, so
		// the result is handed to MainActivity here.
		shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("郑州", text(home, R.id.tv_left));
		// The name changes at once, while the weather for the new city arrives later.
		waitUntil(() -> "晴".equals(text(home, R.id.tv_today_type)));
		assertEquals("18/30℃", text(home, R.id.tv_today_wendu));
		assertIcon(home, R.id.iv_tomorrow_pic, R.drawable.leizhenyu);
	}

	@Test
	public void bannerShowsNewestNewsAdvancesAndOpensOne() {
		MainActivity main = launch().get();
		View home = home(main);
		ViewPager banner = (ViewPager) home.findViewById(R.id.vp_banner_title);
		// The banner has no adapter until the news answer has come.
		waitUntil(() -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.home_indicator);
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		assertEquals("会议部署规模养殖场粪污处理设施建设。", text(home, R.id.tv_logo_msg));

		// 2000 ms of main-looper time allows one automatic advance: page 1 becomes current, dot 1
		// is selected and the caption follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, banner.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
		assertEquals("全国外三元生猪均价每公斤16.2元，较上周涨0.3元。", text(home, R.id.tv_logo_msg));
		// The tap opens IndsNewsDetailActivity with the tapped item as the serializable indsNews
		// extra.
		banner.getChildAt(1).performClick(); // the pages were added in order 0, 1
		Intent detail = next(main);
		assertEquals(IndsNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		IndsNews news = (IndsNews) detail.getSerializableExtra("indsNews");
		assertEquals("本周生猪价格小幅上涨", news.getTitle());
		assertEquals("news1", news.getThumb());
		// After 10000 ms more the banner is back on page 0, so it cycles through the three pages
		// rather than stopping at the last.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals(0, banner.getCurrentItem());
	}

	@Test
	public void bannerStopsOnceHomeIsClosed() {
		// The controller is kept so the activity can be taken through pause, stop and destroy.
		ActivityController<MainActivity> controller = launch();
		ViewPager banner = (ViewPager) home(controller.get()).findViewById(R.id.vp_banner_title);
		waitUntil(() -> banner.getAdapter() != null);
		// After destroy, 10000 ms of looper time must leave page 0 current; an advance still
		// posted would move it.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals(0, banner.getCurrentItem());
	}

	@Test
	public void countsComeFromTheServerOnEveryResume() {
		ActivityController<MainActivity> controller = launch();
		View home = home(controller.get());
		waitUntil(() -> !text(home, R.id.quest_count_text).isEmpty() && !text(home, R.id.news_count_text).isEmpty());
		// The question count equals the size of the server's Question.QUESTIONS, and the news
		// count starts at 0 because no fixture news is dated today.
		assertEquals("当前共有" + Question.QUESTIONS.size() + "条提问", text(home, R.id.quest_count_text));
		assertEquals("今日最新新闻0条", text(home, R.id.news_count_text));
		// A copy of the first fixture news, dated today at 08:00, is added so that a pause and
		// resume must reload the count and show 1.
		JsonObject today = News.NEWS.get(0).deepCopy();
		today.addProperty("createTime", LocalDate.now() + " 08:00:00");
		News.NEWS.add(today);
		try {
			controller.pause().resume();
			waitUntil(() -> text(home, R.id.news_count_text).equals("今日最新新闻1条"));
		} finally {
			// The shared fixture list is restored even if the wait fails, so other tests still see
			// no news dated today.
			News.NEWS.remove(today);
		}
	}

	@Test
	public void entriesOpenTheirScreens() {
		MainActivity main = launch().get();
		View home = home(main);
		// The arrays line up by index: entry row, the activity it starts, and its columnName
		// extra. Only the two IndsNewsActivity entries pass a column, and null means the extra is
		// absent.
		int[] entries = { R.id.ll_zhihuiyangzhi, R.id.ll_baojianfangyi, R.id.ll_jiagehangqin, R.id.biz_news_lin, R.id.online_quest_lin };
		Class<?>[] screens = { YangZhiActivity.class, FangyiManageActivity.class, IndsNewsActivity.class, IndsNewsActivity.class, OnLineQuestMainActivity.class };
		String[] columns = { null, null, "价格行情", "行业新闻", null };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			// Each call takes the next started intent off the queue, so each click is checked
			// against its own start.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(columns[i], started.getStringExtra("columnName"));
		}
	}
}
