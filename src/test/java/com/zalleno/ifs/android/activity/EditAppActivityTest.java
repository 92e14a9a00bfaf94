/*
 * Checks the edit screen for the app grid. Tapping tiles selects them, the delete button shows the
 * selection count, deleting removes the selected apps from the grid, and cancel leaves every app
 * in place. background reads which drawable resource a newly drawn cell was given, or 0 when the
 * cell has none.
 */
package com.zalleno.ifs.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.db.dao.AppDao;
import com.zalleno.ifs.android.fragment.AppFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditAppActivityTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	private static int background(EditAppActivity edit, int position) {
		GridView grid = (GridView) edit.findViewById(R.id.gv_apps);
		View cell = grid.getAdapter().getView(position, null, grid).findViewById(R.id.back_lin);
		// getCreatedFromResId gives the resource the drawable was loaded from, so it can be
		// compared with R.drawable values.
		return cell.getBackground() == null ? 0 : shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	@Test
	public void selectedAppsAreCountedAndDeletedFromTheGrid() throws Exception {
		ActivityController<MainActivity> main = AppFragmentTest.appTab();
		TextView edit = (TextView) ((View) main.get().findViewById(R.id.gv_apps).getParent()).findViewById(R.id.tv_right);
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		EditAppActivity editApps = Robolectric.buildActivity(EditAppActivity.class, intent).setup().get();
		GridView grid = (GridView) editApps.findViewById(R.id.gv_apps);
		TextView delete = (TextView) editApps.findViewById(R.id.delete_text);
		// Three tiles are tapped but the count reads 2. The cell at position 3 has no background,
		// and the assertions expect it not to be counted.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 3, 3);
		assertEquals("删除应用(2)", delete.getText().toString());
		// Selected cells show hmyixuan and unselected ones show hm_weixuan, as positions 0 and 2
		// show.
		assertEquals(R.drawable.hmyixuan, background(editApps, 0));
		assertEquals(R.drawable.hm_weixuan, background(editApps, 2));
		assertEquals(0, background(editApps, 3));

		delete.performClick();
		// Deleting finishes the edit screen; the grid is read after the main screen resumes.
		assertTrue(editApps.isFinishing());
		main.pause().resume();
		assertEquals("养殖百科:app_yangzhibaike 添加应用:app_add", AppFragmentTest.grid(main.get()));
	}

	@Test
	public void cancelLeavesEveryAppOnTheGrid() throws Exception {
		AppFragmentTest.appTab();
		// Built with no intent; appTab runs first so that the app list this screen loads is in
		// place.
		EditAppActivity editApps = Robolectric.buildActivity(EditAppActivity.class).setup().get();
		((GridView) editApps.findViewById(R.id.gv_apps)).performItemClick(null, 0, 0);
		TextView cancel = (TextView) editApps.findViewById(R.id.tv_right);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		assertTrue(editApps.isFinishing());
		// All 4 added apps remain, because cancel discards the tap at position 0.
		assertEquals(4, new AppDao(editApps).getAllAdded().size());
	}
}
