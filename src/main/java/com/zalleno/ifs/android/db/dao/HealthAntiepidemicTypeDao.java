/*
 * Wraps the ORMLite DAO for HealthAntiepidemicType rows in the current user's database, offering
 * insert, lookup by id and update. Each call prints a SQLException and returns 0 or null instead
 * of throwing.
 */
package com.zalleno.ifs.android.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.entity.HealthAntiepidemicType;

import java.sql.SQLException;

public class HealthAntiepidemicTypeDao {

	private DatabaseHelper helper;
	private Dao<HealthAntiepidemicType, Integer> healthAntiepidemicTypeDao;

	public HealthAntiepidemicTypeDao(Context context){
		try {
			helper = DatabaseHelper.getHelper(context);
			// Comes from the helper's cache, so it uses the user file chosen when this object was
			// built.
			healthAntiepidemicTypeDao = helper.getDao(HealthAntiepidemicType.class);
		} catch (SQLException e){
			e.printStackTrace();
		}
	}

	public int create(HealthAntiepidemicType healthAntiepidemicType){
		int result = 0;

		try{
			result = healthAntiepidemicTypeDao.create(healthAntiepidemicType);
		} catch (SQLException e){
			e.printStackTrace();
		}

		return result;
	}

	public HealthAntiepidemicType get(int id){
		HealthAntiepidemicType result = null;

		try{
			result = healthAntiepidemicTypeDao.queryForId(id);
		} catch (SQLException e){
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * Returns the number of rows changed, 0 when no row has that id.
	 */
	public int update(HealthAntiepidemicType healthAntiepidemicType){
		int result = 0;

		try{
			result = healthAntiepidemicTypeDao.update(healthAntiepidemicType);
		} catch (SQLException e){
			e.printStackTrace();
		}

		return result;
	}
}
