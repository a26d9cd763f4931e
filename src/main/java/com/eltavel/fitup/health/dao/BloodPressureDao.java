/*
 * Stores and reads blood-pressure readings per account and family member, keyed by the CurUser
 * arguments. Each public method borrows the shared connection from BloodPressureDaoManager, runs
 * its statements, and hands the connection back through close. That keeps the open and close calls
 * paired, so the database closes once the last user is done. Writes replace readings by timestamp,
 * and queries return either the raw readings or their rounded averages over a span.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.BloodPressureHelper;
import com.eltavel.fitup.health.model.BloodPressureBean;
import com.eltavel.fitup.health.model.BpStatisticsBean;
import com.eltavel.fitup.health.model.HomeBpBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "bloodPressure" table in "bloodPressure.db", readings at t (ms). Every
 * method works on the current family member's rows only.
 */
public class BloodPressureDao {
    private BloodPressureHelper helper;
    /**
     * Holds only the connection of the current call; each method fetches it again, since it is no
     * longer valid after close.
     */
    private SQLiteDatabase db;
    private final Context context;

    public BloodPressureDao(Context context) {
        // Keeps the application context, so the DAO does not hold on to an activity.
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        // The manager keeps this helper only while the database is closed; while it is open, the
        // helper already held stays in use.
        helper = new BloodPressureHelper(context, "bloodPressure.db", null, 1);
    }

    /**
     * Stores the readings, each replacing a stored one with the same t.
     */
    public void insertOrUpdate(List<HomeBpBean> list) {
        db = BloodPressureDaoManager.getInstance(helper).getWritableDatabase();
        // The member keys are read once, so every row of the batch goes under the same member.
        String[] user = CurUser.args(context);
        // One transaction makes the batch all-or-nothing and saves committing each delete and
        // insert separately.
        db.beginTransaction();
        try {
            for (HomeBpBean bean : list) {
                // Delete-then-insert replaces a reading by its t. If the list holds two readings
                // with the same t, only the last one stays.
                db.delete("bloodPressure", "userID=? and subUserID=? and t=?", CurUser.args(user[0], user[1], "" + bean.getT()));
                ContentValues values = new ContentValues();
                values.put("userID", user[0]);
                values.put("subUserID", user[1]);
                // A reading without a date string gets one derived from its t by DateUtil.
                values.put("datestr", bean.getDatestr() != null ? bean.getDatestr() : DateUtil.toDate(bean.getT()));
                values.put("t", bean.getT());
                values.put("highPressure", bean.getHighPressure());
                values.put("lowPressure", bean.getLowPressure());
                values.put("uploaded", bean.getUploaded());
                db.insert("bloodPressure", null, values);
            }
            // Without this mark, endTransaction rolls back every change, as happens when an insert
            // throws.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The connection is handed back only after the transaction has ended.
        close();
    }

    /**
     * Removes the readings with start <= t < end.
     */
    public void delete(long start, long end) {
        db = BloodPressureDaoManager.getInstance(helper).getWritableDatabase();
        // End is exclusive here, while both query methods include it.
        db.delete("bloodPressure", "userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
        close();
    }

    /**
     * Average pressures with start <= t <= end, stamped with start; null when the span has no
     * reading.
     */
    public BpStatisticsBean queryStatistics(long start, long end) {
        BpStatisticsBean bean = null;
        db = BloodPressureDaoManager.getInstance(helper).getReadableDatabase();
        // count(*) tells an empty span apart from real data, because avg gives NULL, which reads
        // as 0, when no row matches.
        Cursor cursor = db.rawQuery("select count(*), avg(highPressure), avg(lowPressure) from bloodPressure where userID=? and subUserID=? and t>=? and t<=?",
                CurUser.args(context, "" + start, "" + end));
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            bean = new BpStatisticsBean();
            bean.setT(start);
            // Averages are rounded to whole numbers: readings of 120 and 125 average 122.5 and
            // give 123.
            bean.setHighPressure(Math.round(cursor.getFloat(1)));
            bean.setLowPressure(Math.round(cursor.getFloat(2)));
        }
        cursor.close();
        close();
        return bean;
    }

    /**
     * The readings with start <= t <= end, earliest first.
     */
    public List<BloodPressureBean> queryBetweenTime(long start, long end) {
        List<BloodPressureBean> list = new ArrayList<>();
        db = BloodPressureDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("bloodPressure", new String[]{"t", "highPressure", "lowPressure"}, "userID=? and subUserID=? and t>=? and t<=?",
                CurUser.args(context, "" + start, "" + end), null, null, "t");
        while (cursor.moveToNext()) {
            BloodPressureBean bean = new BloodPressureBean();
            bean.setT(cursor.getLong(0));
            bean.setHighPressure(cursor.getInt(1));
            bean.setLowPressure(cursor.getInt(2));
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    private void close() {
        // Gives back this call's share of the connection; the database closes only when no other
        // caller still holds it.
        BloodPressureDaoManager.getInstance(helper).closeDatabase();
    }
}
