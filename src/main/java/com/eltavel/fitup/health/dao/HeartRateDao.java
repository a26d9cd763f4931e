package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.HeartRateHelper;
import com.eltavel.fitup.health.model.HomeRateBean;
import com.eltavel.fitup.health.model.HrStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.List;

/**
 * Data access for the "heartRate" table in "heartRate.db", heart-rate readings at t (ms). A day is
 * given as its local midnight and covers the 24 hours from it. Every method works on the current
 * family member's rows only.
 */
public class HeartRateDao {
    private HeartRateHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public HeartRateDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new HeartRateHelper(context, "heartRate.db", null, 1);
    }

    /**
     * Stores the readings, each replacing a stored one with the same t.
     */
    public void insertOrUpdate(List<HomeRateBean> list) {
        db = HeartRateDaoManager.getInstance(helper).getWritableDatabase();
        String[] user = CurUser.args(context);
        db.beginTransaction();
        try {
            for (HomeRateBean bean : list) {
                db.delete("heartRate", "userID=? and subUserID=? and t=?", CurUser.args(user[0], user[1], "" + bean.getT()));
                ContentValues values = new ContentValues();
                values.put("userID", user[0]);
                values.put("subUserID", user[1]);
                values.put("datestr", bean.getDatestr() != null ? bean.getDatestr() : DateUtil.toDate(bean.getT()));
                values.put("t", bean.getT());
                values.put("rate", bean.getRate());
                values.put("uploaded", bean.getUploaded());
                db.insert("heartRate", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        close();
    }

    /**
     * Removes the readings with start <= t < end.
     */
    public void delete(long start, long end) {
        db = HeartRateDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("heartRate", "userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
        close();
    }

    /**
     * Average, highest and lowest rate with start <= t <= end, stamped with start; null when the
     * span has no reading. The day argument is not needed for the span.
     */
    public HrStatisticsBean queryStatistics2(long date, long start, long end) {
        HrStatisticsBean bean = null;
        db = HeartRateDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*), avg(rate), max(rate), min(rate) from heartRate where userID=? and subUserID=? and t>=? and t<=?",
                CurUser.args(context, "" + start, "" + end));
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            bean = new HrStatisticsBean();
            bean.setT(start);
            bean.setAvgHr(Math.round(cursor.getFloat(1)));
            bean.setMax(cursor.getInt(2));
            bean.setMin(cursor.getInt(3));
        }
        cursor.close();
        close();
        return bean;
    }

    /**
     * The day's average rate, 0 when it has no reading.
     */
    public int getAvgRate(long date) {
        db = HeartRateDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select avg(rate) from heartRate where userID=? and subUserID=? and t>=? and t<?",
                CurUser.args(context, "" + date, "" + (date + 24 * 60 * 60 * 1000L)));
        int avg = cursor.moveToNext() ? Math.round(cursor.getFloat(0)) : 0;
        cursor.close();
        close();
        return avg;
    }

    /**
     * The day's latest rate, 0 when it has no reading.
     */
    public int getRecent(long date) {
        db = HeartRateDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("heartRate", new String[]{"rate"}, "userID=? and subUserID=? and t>=? and t<?",
                CurUser.args(context, "" + date, "" + (date + 24 * 60 * 60 * 1000L)), null, null, "t desc", "1");
        int rate = cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        close();
        return rate;
    }

    private void close() {
        HeartRateDaoManager.getInstance(helper).closeDatabase();
    }
}
