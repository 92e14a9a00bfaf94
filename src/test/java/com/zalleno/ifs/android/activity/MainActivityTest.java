/*
 * Checks the main screen's four bottom tabs, the rule that back pressed twice within two seconds
 * exits, and the alarm toast. The tab resources sit in parallel arrays indexed by tab position.
 * This lets assertTab compare every tab's icon and label colour against one selected index.
 * tearDown cancels the requests the Messages tab leaves pending.
 */
package com.zalleno.ifs.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.request.RequestManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Entry i of TABS, BUTTONS, TEXTS, FOCUS and DEFAULT all belong to the same tab: home, app,
	 * message, self.
	 */
	private static final int[] TABS = { R.id.id_tab_bottom_home, R.id.id_tab_bottom_app, R.id.id_tab_bottom_message, R.id.id_tab_bottom_self };
	private static final int[] BUTTONS = { R.id.btn_tab_bottom_home, R.id.btn_tab_bottom_app, R.id.btn_tab_bottom_message, R.id.btn_tab_bottom_self };
	private static final int[] TEXTS = { R.id.tv_home, R.id.tv_app, R.id.tv_message, R.id.tv_self };
	private static final int[] FOCUS = { R.drawable.ico_menu_home_focus, R.drawable.ico_menu_app_focus, R.drawable.ico_menu_message_focus, R.drawable.ico_menu_self_focus };
	private static final int[] DEFAULT = { R.drawable.ico_menu_home_default, R.drawable.ico_menu_app_default, R.drawable.ico_menu_message_default, R.drawable.ico_menu_self_default };

	@Before
	public void setUp() {
		Screens.server();
	}

	/** Answers still on their way (the Messages tab's) are dropped, not delivered to the next test. */
	@After
	public void tearDown() {
		RequestManager.getRequestQueue().cancelAll(r -> true);
	}

	private static void back(MainActivity main) {
		// A whole press, key down then key up, as a real back key delivers it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void assertTab(MainActivity main, int selected) {
		for (int i = 0; i < TABS.length; i++) {
			ImageButton button = (ImageButton) main.findViewById(BUTTONS[i]);
			// Only the selected tab shows its focus icon; every other tab shows its default icon.
			assertEquals(i == selected ? FOCUS[i] : DEFAULT[i], shadowOf(button.getDrawable()).getCreatedFromResId());
			TextView text = (TextView) main.findViewById(TEXTS[i]);
			// The selected label is #18900F and every other label is black.
			assertEquals(Color.parseColor(i == selected ? "#18900F" : "#000000"), text.getCurrentTextColor());
		}
	}

	@Test
	public void tabsSwitchPagesIconsAndColours() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
		String[] names = { "首页", "应用", "消息", "我的" };
		for (int i = 0; i < TABS.length; i++) {
			assertEquals(names[i], ((TextView) main.findViewById(TEXTS[i])).getText().toString());
		}
		assertTab(main, 0);
		// This order leaves every tab and comes back to home last. Each click must move the pager
		// and restyle all four tabs.
		for (int i : new int[] { 3, 1, 2, 0 }) {
			main.findViewById(TABS[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			assertTab(main, i);
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		// Exiting stops push. resumePush undoes that, so the stopped state does not carry into
		// other tests.
		assertTrue(JPushInterface.isPushStopped(main));
		JPushInterface.resumePush(main);
	}

	@Test
	public void backAgainAfterTwoSecondsOnlyWarnsAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		back(main);
		// Advancing the main looper by 2000 ms puts the second press outside the window. It only
		// warns again: two toasts and no finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		back(main);
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void alarmContentIsShownAsToast() {
		Intent alarm = new Intent().putExtra("alarm_content", "猪舍温度过高");
		// The alarm_content extra in the launching Intent is shown as a toast during setup.
		Robolectric.buildActivity(MainActivity.class, alarm).setup();
		assertEquals("猪舍温度过高", ShadowToast.getTextOfLatestToast());
	}
}
