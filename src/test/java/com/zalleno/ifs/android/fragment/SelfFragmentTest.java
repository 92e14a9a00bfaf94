/*
 * Checks MainActivity's Me tab, reached through me(). The tab shows the signed-in user, the
 * version and the cache size, and clears the cache. Its rows open the about and change-password
 * screens, and its logout control signs the user out. open() calls me() and taps one row, so every
 * call works on a new activity and returns the intent that tap started.
 */
package com.zalleno.ifs.android.fragment;

import static com.zalleno.ifs.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.activity.AboutUsActivity;
import com.zalleno.ifs.android.activity.LoginRegisterActivity;
import com.zalleno.ifs.android.activity.MainActivity;
import com.zalleno.ifs.android.activity.RegisterActivity;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.SPUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(app);
	}

	/** A new main screen turned to its Me tab; returns that tab's view. */
	public static View me() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_bottom_self).performClick();
		// The tab's root is taken as the parent of info_lin, so lookups also reach its title bar,
		// including tv_title and tv_right.
		return (View) main.findViewById(R.id.info_lin).getParent();
	}

	/** Taps a row of the Me tab and returns the screen it starts. */
	public static Intent open(int row) {
		View me = me();
		me.findViewById(row).performClick();
		// The view's context is the MainActivity built in me(), and its shadow gives back the
		// intent the tap started.
		return shadowOf((MainActivity) me.getContext()).getNextStartedActivity();
	}

	@Test
	public void meShowsTheUserAndVersionAndClearsTheCache() throws Exception {
		// The app's cache on external storage and the system's cache (here a file in a folder) count together.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A subfolder of the internal cache dir is used to check that nested files are counted and
		// that clearing removes folders too.
		File folder = new File(app.getCacheDir(), "folder");
		folder.mkdir();
		File[] cached = { new File(AppUtil.getCacheDirectory(app), "a"), new File(folder, "b") };
		for (File f : cached) {
			try (RandomAccessFile file = new RandomAccessFile(f, "rw")) {
				// Two files of 750000 bytes, 1500000 bytes in all, which the tab shows as 1.5M.
				file.setLength(750000);
			}
		}
		View me = me();
		assertEquals("我的", text(me, R.id.tv_title));
		assertEquals("张三", text(me, R.id.name_text));
		assertEquals("1.0", text(me, R.id.version_name_text));
		assertEquals("1.5M", text(me, R.id.cache_size_text));

		// After clearing, the toast names the freed 1.5M, the tab shows 小于1M, and both the
		// external file and the whole folder are gone.
		me.findViewById(R.id.clear_cache_rel).performClick();
		assertTrue(ShadowToast.showedToast("清理缓存1.5M"));
		assertEquals("小于1M", text(me, R.id.cache_size_text));
		assertFalse(cached[0].exists() || folder.exists());
	}

	@Test
	public void aboutUsShowsTheVersionAndChangePasswordOpensRegister() {
		// AboutUsActivity is built directly from the intent the about row started.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, open(R.id.about_us_rel)).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version_name_text)).getText().toString());
		about.findViewById(R.id.ll_back_operate).performClick();
		assertTrue(about.isFinishing());

		Intent password = open(R.id.modify_pwd_rel);
		assertEquals(RegisterActivity.class.getName(), password.getComponent().getClassName());
		// The change-password row reuses RegisterActivity, with the type extra set to TYPE_MODIFY;
		// 0 comes back only if the extra is absent.
		assertEquals(RegisterActivity.TYPE_MODIFY, password.getIntExtra("type", 0));
	}

	@Test
	public void logoutStopsPushForgetsTheUserAndOpensLoginRegister() {
		// tv_right on the Me tab is the logout control: it must stop push, remove the stored user
		// and start LoginRegisterActivity.
		Intent next = open(R.id.tv_right);
		try {
			assertTrue(JPushInterface.isPushStopped(app));
		} finally {
			// JPushInterface keeps its stopped flag in a static field, so it is reset even when
			// the assertion fails, or later tests would find push stopped.
			JPushInterface.resumePush(app);
		}
		assertNull(SPUtils.get(app, "user", null));
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		// Only the CLEAR_TOP bit is checked, so other flags on the intent do not affect the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
