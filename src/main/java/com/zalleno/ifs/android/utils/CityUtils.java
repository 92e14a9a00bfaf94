/*
 * Loads city lists as CityInfo objects holding short pinyin, full pinyin, a three-letter code and
 * a name. getAllCitys reads them from the city database through CityDBManager and, when that
 * yields none, falls back to the raw station JSON resource via getCitys, which also serves the
 * hot-city list.
 */
package com.zalleno.ifs.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.CityDBManager;
import com.zalleno.ifs.android.entity.CityInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityUtils {
	
	public static List<CityInfo> getHotCitys(Context context) {
		return getCitys(context, R.raw.plane_hot_city);
	}
	
	public static List<CityInfo> getAllCitys(Context context) {
		
		List<CityInfo> citys = new ArrayList<CityInfo>();
		
		CityDBManager cdm = new CityDBManager(context);
		
		cdm.openDatabase();
		
		// Reads every row of T_STATIONS from the city database (none when it cannot be opened).
		SQLiteDatabase db = cdm.getDatabase();
		Cursor cursor = db == null ? null : db.rawQuery("SELECT * FROM T_STATIONS", null);
		
		while(cursor != null && cursor.moveToNext()) {
			CityInfo info = new CityInfo();
			info.setShoupin(cursor.getString(cursor.getColumnIndex("shoupin")));
			info.setQuanpin(cursor.getString(cursor.getColumnIndex("quanpin")));
			info.setSanzima(cursor.getString(cursor.getColumnIndex("sanzima")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			citys.add(info);
		}
		// The cursor is closed before closeDatabase, so no open cursor is left on a closed
		// database.
		if (cursor != null) {
			cursor.close();
		}
		
		cdm.closeDatabase();
		
		// citys is never null here, so the fallback runs only when the query returned no rows or
		// could not run.
		if (citys == null || citys.size() == 0) {
			citys = getCitys(context, R.raw.station);
		}
		
		return citys;
	}
	
	/**
	 * assertFile is a raw resource id holding a JSON array of objects; missing keys become empty
	 * strings through optString, and a read or parse failure is printed and returns the cities
	 * added so far, possibly none.
	 */
	public static List<CityInfo> getCitys(Context context, int assertFile) {
		List<CityInfo> citys = new ArrayList<CityInfo>();
		try {
			String json = DataUtils.loadTextFromResource(context, assertFile);
			JSONArray ja = new JSONArray(json);
			if (ja != null && ja.length() > 0) {
				int size = ja.length();
				for (int i= 0; i < size; i++) {
					JSONObject jo = ja.optJSONObject(i);
					CityInfo info = new CityInfo();
					info.setShoupin(jo.optString("shoupin"));
					info.setQuanpin(jo.optString("quanpin"));
					info.setSanzima(jo.optString("sanzima"));
					info.setName(jo.optString("name"));
					citys.add(info);
				}
			}
		} catch (Exception e) {
		   e.printStackTrace();
		}
		
		return citys;
	}

}
