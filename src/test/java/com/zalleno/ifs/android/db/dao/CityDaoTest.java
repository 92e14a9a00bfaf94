/*
 * Reads provinces and their cities through CityDao from the city database copy at
 * CityDBManager.DB_PATH and DB_NAME. It also checks how CityDao and CityUtils behave when that
 * copy cannot be opened. Items are compared as "name pcode" strings, so one assertion checks both
 * order and codes.
 */
package com.zalleno.ifs.android.db.dao;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.zalleno.ifs.android.db.CityDBManager;
import com.zalleno.ifs.android.entity.CityItem;
import com.zalleno.ifs.android.utils.CityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityDaoTest {

	private static List<String> names(List<CityItem> items) {
		List<String> names = new ArrayList<String>();
		for (CityItem item : items) {
			names.add(item.getName() + " " + item.getPcode());
		}
		return names;
	}

	@Test
	public void provincesThenTheCitiesOfOne() {
		CityDao dao = new CityDao(RuntimeEnvironment.getApplication());
		List<CityItem> provinces = dao.getProvinceList();
		assertEquals("[北京市 110000, 河南省 410000, 广东省 440000]", names(provinces).toString());
		assertEquals("[郑州市 410100, 开封市 410200, 洛阳市 410300]", names(dao.getCityList(provinces.get(1).getPcode())).toString());
		assertEquals("[北京市 110100]", names(dao.getCityList("110000")).toString());
		// An unknown province code gives an empty list.
		assertEquals(0, dao.getCityList("990000").size());
	}

	@Test
	public void aCopyThatCannotBeOpenedIsReadAsEmptyThenCopiedAgain() {
		File copy = new File(CityDBManager.DB_PATH, CityDBManager.DB_NAME);
		// Starts with no copy, so the folder made below takes its place.
		copy.delete();
		try {
			copy.mkdirs(); // a folder where the copy should be: opening it fails
			assertEquals(12, CityUtils.getAllCitys(RuntimeEnvironment.getApplication()).size());
			// Makes the folder again in case the CityUtils call replaced it, so CityDao also meets
			// a copy it cannot open.
			copy.mkdirs();
			CityDao dao = new CityDao(RuntimeEnvironment.getApplication());
			// The first read of the broken copy comes back empty. The second read finds three
			// provinces, so the copy has been made again in between.
			assertEquals(0, dao.getProvinceList().size());
			assertEquals(3, dao.getProvinceList().size());
		} finally {
			// Removes whatever stands at the path, so later tests make their own copy.
			copy.delete();
		}
	}
}
