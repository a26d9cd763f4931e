package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.Spo2Helper;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.Spo2StatisticsBean;
import com.eltavel.fitup.utils.DateUtil;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "spo2" table in "spo2.db", SpO2 readings at t (ms) with their range and
 * apnea count. Every method works on the current family member's rows only.
 */
public class Spo2Dao {
    private Spo2Helper helper;
    private SQLiteDatabase db;
    private final Context context;

    public Spo2Dao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new Spo2Helper(context, "spo2.db", null, 1);
    }

    /**
     * Stores the readings, each replacing a stored one with the same t.
     */
    public void insertOrUpdate(List<HomeSpo2Bean> list) {
        db = Spo2DaoManager.getInstance(helper).getWritableDatabase();
        String[] user = CurUser.args(context);
        db.beginTransaction();
        try {
            for (HomeSpo2Bean bean : list) {
                db.delete("spo2", "userID=? and subUserID=? and t=?", CurUser.args(user[0], user[1], "" + bean.getT()));
                ContentValues values = new ContentValues();
                values.put("userID", user[0]);
                values.put("subUserID", user[1]);
                values.put("datestr", bean.getDatestr() != null ? bean.getDatestr() : DateUtil.toDate(bean.getT()));
                values.put("t", bean.getT());
                values.put("oxygenValue", bean.getOxygenValue());
                values.put("highValue", bean.getHighValue());
                values.put("lowValue", bean.getLowValue());
                values.put("apnea", bean.getApnea());
                values.put("uploaded", bean.getUploaded());
                db.insert("spo2", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        close();
    }

    /**
     * Stores readings the watch has just measured, each as a reading taken now.
     */
    public void insertOrUpdate4(List<ApplicationLayerSpo2Packet> packets) {
        List<HomeSpo2Bean> list = new ArrayList<>();
        for (ApplicationLayerSpo2Packet packet : packets) {
            list.add(new HomeSpo2Bean(packet));
        }
        insertOrUpdate(list);
    }

    /**
     * Removes the readings with start <= t < end.
     */
    public void delete(long start, long end) {
        db = Spo2DaoManager.getInstance(helper).getWritableDatabase();
        db.delete("spo2", "userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
        close();
    }

    /**
     * Highest and lowest reading with start <= t <= end, leaving out readings under minValue;
     * null when none is left.
     */
    public Spo2StatisticsBean queryStatistics(long start, long end, int minValue) {
        return statistics("max(oxygenValue), min(oxygenValue)", "and oxygenValue>=?", CurUser.args(context, "" + start, "" + end, "" + minValue), start);
    }

    /**
     * Highest high value and lowest low value with start <= t <= end; null when the span has no
     * reading.
     */
    public Spo2StatisticsBean queryStatistics3(long start, long end) {
        return statistics("max(highValue), min(lowValue)", "", CurUser.args(context, "" + start, "" + end), start);
    }

    private Spo2StatisticsBean statistics(String columns, String condition, String[] args, long start) {
        Spo2StatisticsBean bean = null;
        db = Spo2DaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*), " + columns + " from spo2 where userID=? and subUserID=? and t>=? and t<=? " + condition, args);
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            bean = new Spo2StatisticsBean();
            bean.setT(start);
            bean.setMaxValue(cursor.getInt(1));
            bean.setMinValue(cursor.getInt(2));
        }
        cursor.close();
        close();
        return bean;
    }

    /**
     * The day's ("yyyy-MM-dd") average reading, 0 when it has none.
     */
    public float queryAvgSpo2(String date) {
        return value("select avg(oxygenValue) from spo2 where userID=? and subUserID=? and datestr=?", CurUser.args(context, date));
    }

    /**
     * The apneas counted with start <= t <= end.
     */
    public float querySumApnea(long start, long end) {
        return value("select sum(apnea) from spo2 where userID=? and subUserID=? and t>=? and t<=?", CurUser.args(context, "" + start, "" + end));
    }

    private float value(String sql, String[] args) {
        db = Spo2DaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        float value = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return value;
    }

    /**
     * The day's ("yyyy-MM-dd") latest reading, or null.
     */
    public HomeSpo2Bean queryLast(String date) {
        HomeSpo2Bean bean = null;
        db = Spo2DaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("spo2", new String[]{"datestr", "t", "oxygenValue", "highValue", "lowValue", "apnea", "uploaded"},
                "userID=? and subUserID=? and datestr=?", CurUser.args(context, date), null, null, "t desc", "1");
        if (cursor.moveToNext()) {
            bean = new HomeSpo2Bean();
            bean.setDataType("SPO2");
            bean.setDatestr(cursor.getString(0));
            bean.setT(cursor.getLong(1));
            bean.setOxygenValue(cursor.getInt(2));
            bean.setHighValue(cursor.getInt(3));
            bean.setLowValue(cursor.getInt(4));
            bean.setApnea(cursor.getInt(5));
            bean.setUploaded(cursor.getInt(6));
        }
        cursor.close();
        close();
        return bean;
    }

    private void close() {
        Spo2DaoManager.getInstance(helper).closeDatabase();
    }
}
