/*
 * Checks the 应用 tab of MainActivity: which apps its grid shows, with which icons, and where
 * tapping a tile goes. appTab, grid and tap are public and static so other tests can reuse them.
 */
package com.zalleno.ifs.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.activity.AddAppActivity;
import com.zalleno.ifs.android.activity.IndsNewsActivity;
import com.zalleno.ifs.android.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	/** MainActivity of the signed-in seed user, on the 应用 tab. */
	public static ActivityController<MainActivity> appTab() throws Exception {
		Screens.signIn(RuntimeEnvironment.getApplication());
		Screens.newProcess();
		// signIn and newProcess run before MainActivity is built, so it starts as the signed-in
		// seed user.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.id_tab_bottom_app).performClick();
		// The grid belongs to the tab's content, which is only there after the click, so the
		// helper waits for gv_apps.
		Screens.waitUntil(() -> main.get().findViewById(R.id.gv_apps) != null);
		return main;
	}

	/** The names the grid shows, each with its icon's drawable, as "name:icon". */
	public static String grid(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.gv_apps);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each cell is built through the adapter with no view to reuse, rather than read from
			// the grid's children. That way every position is covered whether or not it is laid
			// out.
			View cell = grid.getAdapter().getView(i, null, grid);
			// The drawable's source resource id is turned into its entry name, so the icon can be
			// compared by name.
			int icon = shadowOf(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
			shown.append(((TextView) cell.findViewById(R.id.tv_name)).getText()).append(':')
					.append(main.getResources().getResourceEntryName(icon)).append(' ');
		}
		// Entries are joined with a space, and the trailing one is trimmed.
		return shown.toString().trim();
	}

	/** Taps the grid's tile at position and returns the screen it starts. */
	public static Intent tap(MainActivity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.gv_apps);
		grid.performItemClick(null, position, position);
		// The intent the tap recorded; null if the tile started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void appTabShowsTheSeededAppsWithTheirIcons() throws Exception {
		MainActivity main = appTab().get();
		// Order follows the grid's positions, with the add-app tile last.
		assertEquals("药品大全:app_yaopindaquan 饲料大全:app_shiliaodaquan 养殖百科:app_yangzhibaike 添加应用:app_add", grid(main));
		assertEquals("应用", ((TextView) ((View) main.findViewById(R.id.gv_apps).getParent())
				.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void yangzhiBaikeOpensItsNewsColumnAndAddAppOpensAddApp() throws Exception {
		MainActivity main = appTab().get();
		// Position 2 opens IndsNewsActivity with the tile's name as columnName. Position 3, the
		// add-app tile, opens AddAppActivity.
		Intent news = tap(main, 2);
		assertEquals(IndsNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("养殖百科", news.getStringExtra("columnName"));
		assertEquals(AddAppActivity.class.getName(), tap(main, 3).getComponent().getClassName());
	}
}
