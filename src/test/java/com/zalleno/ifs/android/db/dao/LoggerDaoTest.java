package com.zalleno.ifs.android.db.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.entity.MLogger;
import com.zalleno.ifs.android.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerDaoTest {

	private static LoggerDao diaryOf(Context context, String userId) throws Exception {
		SPUtils.put(context, "userId", userId);
		Screens.newProcess();
		return new LoggerDao(context);
	}

	@Test
	public void eachUserHasItsOwnDiary() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MLogger entry = new MLogger();
		entry.setAction(" 登录系统");
		diaryOf(context, "1001").create(entry);
		assertEquals(0, diaryOf(context, "1002").getAll().size());
		assertEquals(" 登录系统", diaryOf(context, "1001").getAll().get(0).getAction());
	}
}
