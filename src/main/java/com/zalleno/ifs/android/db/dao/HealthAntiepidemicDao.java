/*
 * Reads and writes HealthAntiepidemic rows of the current user's database through the helper's
 * cached ORMLite DAO. Single-row calls and simple lookups print any SQLException and return 0 or
 * null. getByConditions builds a filtered query from up to four optional strings. The two batch
 * methods run their inserts or updates inside one transaction, so a failure rolls back the whole
 * batch and returns 0.
 */
package com.zalleno.ifs.android.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;
import com.zalleno.ifs.android.utils.TimeFormatUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class HealthAntiepidemicDao {

    private DatabaseHelper helper;
    /**
     * Shared from the helper's cache, so it stays bound to the user file chosen at construction
     * time.
     */
    private Dao<HealthAntiepidemic, Integer> healthAntiepidemicDao;

    public HealthAntiepidemicDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            healthAntiepidemicDao = helper.getDao(HealthAntiepidemic.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(HealthAntiepidemic healthAntiepidemic) {
        int result = 0;

        try {
            result = healthAntiepidemicDao.create(healthAntiepidemic);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public HealthAntiepidemic get(int id) {
        HealthAntiepidemic result = null;

        try {
            result = healthAntiepidemicDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the number of rows removed, 0 when the id is absent or on error.
     */
    public int deleteById(int id) {
        int result = 0;
        try {
            result = healthAntiepidemicDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 根据项目和计划还有提醒日期获取列表
     */
    public List<HealthAntiepidemic> getByConditions(String projectid, String planId, String reminderdate,String currentMonthDateStr) {


        // 构建一个查询操作
        QueryBuilder<HealthAntiepidemic, Integer> queryBuilder =
                healthAntiepidemicDao.queryBuilder();
        // 构建where子句
        try {
            // Results come back sorted by reminderdate ascending, whichever filters apply.
            Where<HealthAntiepidemic, Integer> where = queryBuilder.orderBy("reminderdate", true).where();
            // With no project, plan or date filter, the only filter is the month range. When that
            // is empty too, the filter is the always-true id test, which returns every row.
            if (TextUtils.isEmpty(projectid) && TextUtils.isEmpty(planId) && TextUtils.isEmpty(reminderdate)) {
                if (!TextUtils.isEmpty(currentMonthDateStr)) {
                    // Start and end bounds derived from the month string; between includes both
                    // ends.
                    String dateStart = TimeFormatUtils.getDateYearMonthDayStrFromDateStr(currentMonthDateStr);
                    String dateEnd = TimeFormatUtils.getDateYearMonthDayHighStrFromDateStr(currentMonthDateStr);
                    where.between("reminderdate", dateStart, dateEnd);
                }else{
                    where.isNotNull("id");
                }
            }else{

                // A project filter comes first. With a plan id it adds that and ignores
                // reminderdate. Without one, a reminderdate adds the overdue test: a date before
                // it and finished equal to 0.
                if (!TextUtils.isEmpty(projectid)) {
                    where.eq("projectid", projectid);
                    if(!TextUtils.isEmpty(planId)) {
                        where.and();
                        where.eq("planId", planId);
                    }else if (!TextUtils.isEmpty(reminderdate)) {

                        where.and();
                        where.lt("reminderdate", reminderdate);
                        where.and();
                        where.eq("finished", 0);
                    }
                }else if(!TextUtils.isEmpty(planId)){
                    where.eq("planId", planId);
                    // The same overdue test, added after the plan filter.
                    if(!TextUtils.isEmpty(reminderdate)){
                        where.and();
                        where.lt("reminderdate", reminderdate);
                        where.and();
                        where.eq("finished", 0);
                    }
                }else if(!TextUtils.isEmpty(reminderdate)){
                    where.lt("reminderdate", reminderdate);
                    where.and();
                    where.eq("finished", 0);
                }

                // Every filtered branch above leaves a term that needs one more, so an and is
                // always added: the month range when given, otherwise id not null, which matches
                // every row. Example: projectid 7 and reminderdate R with nothing else gives
                // projectid = 7 and reminderdate < R and finished = 0 and id is not null.
                if (!TextUtils.isEmpty(currentMonthDateStr)) {
                    String dateStart = TimeFormatUtils.getDateYearMonthDayStrFromDateStr(currentMonthDateStr);
                    String dateEnd = TimeFormatUtils.getDateYearMonthDayHighStrFromDateStr(currentMonthDateStr);
                    where.and();
                    where.between("reminderdate", dateStart, dateEnd);
                }else{
                    where.and();
                    where.isNotNull("id");
                }
            }


            PreparedQuery<HealthAntiepidemic> preparedQuery = queryBuilder.prepare();
            List<HealthAntiepidemic> temRe = healthAntiepidemicDao.query(preparedQuery);
            return temRe;
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query returns null, so callers must check for null as well as for an empty
            // list.
            return null;
        }

    }


    public List<HealthAntiepidemic> getAll() {
        List<HealthAntiepidemic> resultList = null;

        try {
            resultList = healthAntiepidemicDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    /**
     * Exact match on planId; returns null on error.
     */
    public List<HealthAntiepidemic> getListByPlanId(String planid) {

        List<HealthAntiepidemic> resultList = null;

        try {
            resultList = healthAntiepidemicDao.queryForEq("planId", planid);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;

    }

    public List<HealthAntiepidemic> getListByProjectid(String projectid) {


        List<HealthAntiepidemic> resultList = null;

        try {
            resultList = healthAntiepidemicDao.queryForEq("projectid", projectid);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return resultList;

    }

    public int update(HealthAntiepidemic healthAntiepidemic) {
        int result = 0;

        try {
            result = healthAntiepidemicDao.update(healthAntiepidemic);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }



    /**
     * Each entity gets its request code just before insert. Returns the total number of rows
     * inserted, or 0 when the transaction rolled back.
     */
    public int createBatch(final List<HealthAntiepidemic> healthAntiepidemicList) {
        int result = 0;
        try {
            result = TransactionManager.callInTransaction(this.helper.getConnectionSource(),
                    new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            // Starts from the current time in milliseconds cut to an int, which
                            // can be negative.
                            int requestCode = (int) System.currentTimeMillis();
                            int result = 0;
                            for (HealthAntiepidemic healthAntiepidemic : healthAntiepidemicList) {
                                // Adds the running count before each assignment. If each create
                                // inserts one row, four items get T, T+1, T+3 and T+6.
                                requestCode += result;
                                healthAntiepidemic.setRequestCode(requestCode);
                                result += healthAntiepidemicDao.create(healthAntiepidemic);
                            }

                            return result;
                        }
                    }).intValue();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Updates every entity in one transaction and returns the sum of rows changed. Any failure
     * rolls back the earlier updates and returns 0.
     */
    public int updatebacht(final List<HealthAntiepidemic> healthAntiepidemicList) {
        int result = 0;
        try {
            result = TransactionManager.callInTransaction(this.helper.getConnectionSource(),
                    new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            int result = 0;
                            for (HealthAntiepidemic healthAntiepidemic : healthAntiepidemicList) {
                                result += healthAntiepidemicDao.update(healthAntiepidemic);
                            }
                            return result;
                        }
                    }).intValue();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }


}
