/*
 * Checks that CityUtils.getAllCitys still returns cities when the T_STATIONS table of its database
 * copy is empty. The first call creates the copy at CityDBManager.DB_PATH, the test deletes every
 * row of that table, and the second call must return 12 cities with 洛阳 last. The copy is deleted
 * afterwards.
 */
package com.zalleno.ifs.android.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalleno.ifs.android.db.CityDBManager;
import com.zalleno.ifs.android.entity.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityUtilsTest {

	private static String describe(CityInfo city) {
		// Joins name, shoupin, quanpin and sanzima with spaces so one assertion covers all four.
		return city.getName() + " " + city.getShoupin() + " " + city.getQuanpin() + " " + city.getSanzima();
	}

	@Test
	public void anEmptyStationsTableFallsBackToTheStationList() {
		Context context = RuntimeEnvironment.getApplication();
		File copy = new File(CityDBManager.DB_PATH, CityDBManager.DB_NAME);
		// The result is ignored; the call only makes sure the database file exists before it is
		// opened.
		CityUtils.getAllCitys(context);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM T_STATIONS");
		db.close();
		try {
			List<CityInfo> all = CityUtils.getAllCitys(context);
			assertEquals(12, all.size());
			assertEquals("洛阳 ly luoyang LYF", describe(all.get(11)));
		} finally {
			copy.delete(); // copied afresh from raw/city on next use
		}
	}
}
