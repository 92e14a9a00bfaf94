/*
 * Checks that an app taken off the app tab's grid shows as addable in AddAppActivity. Tapping its
 * button there must mark it added and bring it back to the grid once the main screen resumes. The
 * AppFragmentTest helpers open the app tab, read the grid and give the intent of a tapped tile.
 */
package com.zalleno.ifs.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.db.dao.AppDao;
import com.zalleno.ifs.android.entity.App;
import com.zalleno.ifs.android.fragment.AppFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddAppActivityTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	/**
	 * Joins each laid-out row as name:status, separated by spaces. Only child views count, so rows
	 * scrolled out of view are left out.
	 */
	private static String rows(ListView list) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.append(((TextView) list.getChildAt(i).findViewById(R.id.app_name_text)).getText()).append(':')
					.append(((TextView) list.getChildAt(i).findViewById(R.id.added_text)).getText()).append(' ');
		}
		return shown.toString().trim();
	}

	@Test
	public void addingAnAppTakenOffBringsItBackToTheGrid() throws Exception {
		ActivityController<MainActivity> main = AppFragmentTest.appTab();
		AppDao dao = new AppDao(RuntimeEnvironment.getApplication());
		App feeds = dao.get(2);
		feeds.setAdded(false);
		dao.update(feeds);
		// The grid is checked only after a pause and resume, which the test relies on to reload
		// the changed app list.
		main.pause().resume();
		assertEquals("药品大全:app_yaopindaquan 养殖百科:app_yangzhibaike 添加应用:app_add", AppFragmentTest.grid(main.get()));

		// After the removal the grid has three tiles, and position 2 is the last one, the add
		// tile.
		AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, AppFragmentTest.tap(main.get(), 2)).setup().get();
		ListView list = (ListView) add.findViewById(R.id.lv);
		assertEquals("药品大全:已添加 饲料大全:添加 养殖百科:已添加", rows(list));
		list.getChildAt(1).findViewById(R.id.added_text).performClick();
		// Runs the work the click posted, so the list is redrawn before its rows are read again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("药品大全:已添加 饲料大全:已添加 养殖百科:已添加", rows(list));
		main.pause().resume();
		assertEquals("药品大全:app_yaopindaquan 饲料大全:app_shiliaodaquan 养殖百科:app_yangzhibaike 添加应用:app_add",
				AppFragmentTest.grid(main.get()));
	}
}
