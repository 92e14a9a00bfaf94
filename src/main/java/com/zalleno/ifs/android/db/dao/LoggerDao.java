/*
 * Stores and reads MLogger entries in the current user's database through the helper's cached
 * ORMLite DAO; failures are printed and turned into 0 or null.
 */
package com.zalleno.ifs.android.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.entity.MLogger;

import java.sql.SQLException;
import java.util.List;

public class LoggerDao {
	private DatabaseHelper helper;
	private Dao<MLogger, Integer> loggerDao;

	public LoggerDao(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			// Bound to the user file selected at construction, so a later user switch needs a new
			// LoggerDao.
			loggerDao =  helper.getDao(MLogger.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public int create(MLogger logger) {
		int result = 0;

		try {
			result = loggerDao.create(logger);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public MLogger get(int id) {
		MLogger logger = null;

		try {
			logger = loggerDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return logger;
	}

	/**
	 * Returns every stored entry, or null if the query fails.
	 */
	public List<MLogger> getAll() {
		List<MLogger> result = null;

		try {
			result = loggerDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

}
