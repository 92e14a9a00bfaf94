/*
 * Checks that the diary screen, opened from the Self fragment's entry, lists stored log entries as
 * date plus action in the order they were written. It also checks that after a change of account
 * the diary shows only the new account's entries. Rows are built straight from the adapter, so no
 * layout pass is needed.
 */
package com.zalleno.ifs.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.db.dao.LoggerDao;
import com.zalleno.ifs.android.entity.MLogger;
import com.zalleno.ifs.android.fragment.SelfFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDiaryActivityTest {

	@Test
	public void diaryListsTheLoginsInTheOrderWritten() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Screens.server();
		Screens.signIn(app);
		Screens.newProcess();
		// What LoginActivity writes on each login.
		for (String date : new String[] { "2026-12-14 08:00:00", "2026-12-15 09:30:00" }) {
			MLogger logger = new MLogger();
			logger.setDate(date);
			logger.setAction(" 登录系统");
			// Two entries with the action LoginActivity writes, the earlier one first, so rows 0
			// and 1 show the order written.
			new LoggerDao(app).create(logger);
		}
		MyDiaryActivity diary = Robolectric.buildActivity(MyDiaryActivity.class, SelfFragmentTest.open(R.id.my_diary_rel)).setup().get();
		assertEquals("我的日志", ((TextView) diary.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) diary.findViewById(R.id.list_view);
		// Each row is the date followed by the action, which begins with a space.
		assertEquals("2026-12-14 08:00:00 登录系统", row(list, 0));
		assertEquals("2026-12-15 09:30:00 登录系统", row(list, 1));
	}

	@Test
	public void afterAChangeOfAccountTheDiaryIsTheNewAccounts() {
		Screens.server();
		for (String phone : new String[] { "13800138000", "13700137000" }) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			LoginActivityTest.logIn(login, phone, "123456");
			// Takes each login's start of the main screen, so the next login begins from a clean
			// state.
			Screens.next(login);
		}
		MyDiaryActivity diary = Robolectric.buildActivity(MyDiaryActivity.class, SelfFragmentTest.open(R.id.my_diary_rel)).setup().get();
		// Only the second account's own login is listed. Its database file is named 1002.db, so
		// diary storage is kept per user id.
		assertEquals(1, ((ListView) diary.findViewById(R.id.list_view)).getCount());
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("1002.db").exists());
	}

	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text)).getText().toString();
	}
}
