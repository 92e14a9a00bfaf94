/*
 * Opens one ORMLite SQLite database per stored user id and hands out cached DAOs for its entity
 * tables. getHelper picks or replaces the shared instance using the file name built from the
 * stored userId. The platform runs onCreate when that file is first created; it builds the five
 * tables and seeds the App table. Each DAO class calls getHelper and then getDao, so all DAOs made
 * for the same user work on one helper and one connection source.
 */
package com.zalleno.ifs.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.App;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.entity.HealthAntiepidemicType;
import com.zalleno.ifs.android.entity.MLogger;
import com.zalleno.ifs.android.entity.Project;
import com.zalleno.ifs.android.utils.SPUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Schema version handed to the platform helper; raising it makes onUpgrade run on existing
     * files.
     */
    private static final int DB_VERSION = 1;

    /**
     * Shared by all callers, and replaced rather than reused when the stored user changes.
     */
    private static DatabaseHelper instance;
    /**
     * Cache of DAOs keyed by the entity's simple class name, filled lazily by getDao.
     */
    private Map<String, Dao> daos = new HashMap<>();

    private DatabaseHelper(Context context,String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, HealthAntiepidemicType.class);
            TableUtils.createTable(connectionSource, HealthAntiepidemic.class);
            TableUtils.createTable(connectionSource, Project.class);
            TableUtils.createTable(connectionSource, App.class);
            TableUtils.createTable(connectionSource, MLogger.class);


            // Seeding happens only here, so the App rows are written once per new database file. A
            // SQLException in any createTable skips the rest, seeding included, and is only
            // printed.
            appsInitInserts();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void appsInitInserts() throws SQLException {
        Dao<App, Integer> appDao = getDao(App.class);
        App app1 = new App();
        app1.setIconId(R.drawable.app_yaopindaquan);
        app1.setAppName("药品大全");
        app1.setAppIntroduction("新型健康服务手机客户端。该应用有效整合了各地优势的医生资源");
        app1.setAdded(true);

        App app2 = new App();
        app2.setIconId(R.drawable.app_shiliaodaquan);
        app2.setAppName("饲料大全");
        app2.setAppIntroduction("新型健康服务手机客户端。该应用有效整合了各地优势的医生资源");
        app2.setAdded(true);

        App app3 = new App();
        app3.setIconId(R.drawable.app_yangzhibaike);
        app3.setAppName("养殖百科");
        app3.setAppIntroduction("新型健康服务手机客户端。该应用有效整合了各地优势的医生资源");
        app3.setAdded(true);

        // The fourth entry has no introduction set. All four are marked added, so
        // AppDao.getAllAdded returns them from the start.
        App app4 = new App();
        app4.setIconId(R.drawable.app_add);
        app4.setAppName("添加应用");
        app4.setAdded(true);



        appDao.create(app1);
        appDao.create(app2);
        appDao.create(app3);
        appDao.create(app4);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, HealthAntiepidemicType.class, true);
            TableUtils.dropTable(connectionSource, HealthAntiepidemic.class, true);
            TableUtils.dropTable(connectionSource, Project.class, true);
            // Drops three of the five tables, with errors ignored because of the true flag, then
            // reruns onCreate to build the tables and seed rows again.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        // The application context keeps the long-lived singleton from holding on to an activity.
        context = context.getApplicationContext();
        // The database is the stored user's: when another user id is stored, its own file opens.
        String userId = (String) SPUtils.get(context, "userId", "");
        // Example: stored id 42 gives 42.db; with no stored id the default empty string gives .db.
        String dbName = userId+".db";
        // Compares by file name, so switching the stored user between calls yields a new helper
        // for that user's file.
        if (instance == null || !instance.getDatabaseName().equals(dbName)) {
            instance = new DatabaseHelper(context,dbName);
        }

        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        // Synchronized, so concurrent callers get the same cached DAO. The first request for a
        // class asks ORMLite and stores the result.
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
    }
}
