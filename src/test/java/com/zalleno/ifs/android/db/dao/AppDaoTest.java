package com.zalleno.ifs.android.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.entity.App;
import com.zalleno.ifs.android.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Forgets the database helper, as a new start of the app does (each test has its own files). */
	public static void newProcess() throws Exception {
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		SPUtils.put(context, "userId", "1001");
		newProcess();
	}

	@Test
	public void newDatabaseOfTheUserHoldsTheFourAppsAllAdded() {
		List<App> apps = new AppDao(context).getAll();
		assertTrue(context.getDatabasePath("1001.db").exists());
		assertEquals(4, apps.size());
		int[] icons = { R.drawable.app_yaopindaquan, R.drawable.app_shiliaodaquan, R.drawable.app_yangzhibaike, R.drawable.app_add };
		String[] names = { "药品大全", "饲料大全", "养殖百科", "添加应用" };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], apps.get(i).getAppName());
			assertEquals(icons[i], apps.get(i).getIconId());
			assertTrue(apps.get(i).isAdded());
		}
		assertEquals("新型健康服务手机客户端。该应用有效整合了各地优势的医生资源", apps.get(0).getAppIntroduction());
		assertNull(apps.get(3).getAppIntroduction());
	}

	@Test
	public void updateTakesAnAppOffTheAddedOnesAndKeepsNoSelection() {
		AppDao dao = new AppDao(context);
		App feeds = dao.getAll().get(1);
		feeds.setAdded(false);
		feeds.setSelected(true);
		assertEquals(1, dao.update(feeds));
		assertEquals(3, dao.getAllAdded().size());
		App stored = dao.get(2);
		assertEquals("饲料大全", stored.getAppName());
		assertFalse(stored.isAdded());
		assertFalse(stored.isSelected());
	}
}
