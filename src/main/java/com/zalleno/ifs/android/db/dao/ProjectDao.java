/*
 * Wraps the ORMLite Dao for Project, which the constructor fetches through DatabaseHelper, and
 * offers insert, lookup by id, full listing, rename, delete by id and a name check. Every method
 * catches SQLException, prints the trace and returns a fallback instead. That fallback is 0 rows
 * for create, update and delete, null for get and getAll, and false for nameExits.
 */
package com.zalleno.ifs.android.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.entity.Project;

import java.sql.SQLException;
import java.util.List;

public class ProjectDao {
	private Dao<Project, Integer> projectDao;
	private DatabaseHelper helper;

	public ProjectDao(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			projectDao = helper.getDao(Project.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int create(Project project) {
		int result = 0;
		try {
			result = projectDao.create(project);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public Project get(String id) {
		try {
			// The id column is unique on Project, so this list holds at most one row; an empty
			// result falls through to null.
			List<Project> p = projectDao.queryForEq("id", id);
			if (p != null && p.size() > 0) {
				return p.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Project> getAll() {
		List<Project> projects = null;
		try {
			projects = projectDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return projects;
	}

	/**
	 * The entity has no id field for the library, so the row is matched on the id column, as
	 * delete does.
	 */
	public int update(Project project) {
		int result = 0;
		try {
			UpdateBuilder<Project, Integer> updateBuilder = projectDao.updateBuilder();
			// Only the myproject column is written; the id serves solely as the match key.
			updateBuilder.updateColumnValue("myproject", project.getMyproject());
			updateBuilder.where().eq("id", project.getId());
			result = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int delete(Project project) {
		int result = 0;
		try {
			DeleteBuilder<Project, Integer> deleteBuilder = projectDao
					.deleteBuilder();
			deleteBuilder.where().eq("id", project.getId()).prepare();
			// The returned count is the number of rows removed, 0 when no row has that id.
			result = projectDao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean nameExits(String fangAnName){
		try {
			// True as soon as one row has exactly this myproject value; a query error also reads
			// as false.
			List<Project> p = projectDao.queryForEq("myproject", fangAnName);
			if (p != null && p.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
