/*
 * Wraps the ORMLite DAO for App rows in the current user's database. Each method prints and
 * swallows SQLException, returning 0 for counts and null for lookups and lists.
 */
package com.zalleno.ifs.android.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.entity.App;

import java.sql.SQLException;
import java.util.List;

public class AppDao {
    private DatabaseHelper helper;
    /**
     * Taken from the helper's cache, so all AppDao objects built for one user share one DAO.
     */
    private Dao<App, Integer> appDao;

    public AppDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            appDao =  helper.getDao(App.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the number of rows inserted, 1 on success.
     */
    public int create(App app) {
        int result = 0;

        try {
            result = appDao.create(app);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public App get(int id) {
        App app = null;

        try {
            app = appDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return app;
    }

    /**
     * Selects rows whose added column is true; onCreate seeds four such rows.
     */
    public  List<App> getAllAdded(){
        List<App> result = null;
        try {
            result = appDao.queryForEq("added",true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<App> getAll() {
        List<App> result = null;

        try {
            result = appDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Matches by the entity id and returns the number of rows changed, 0 when none match or on
     * error.
     */
    public int update(App app) {
        int result = 0;

        try {
            result = appDao.update(app);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int deleteById(int id) {
        int result = 0;
        try {
            result = appDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

}
