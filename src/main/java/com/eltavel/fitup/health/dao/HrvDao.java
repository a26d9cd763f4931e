package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.HrvHelper;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HrvStatisticsBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "hrv" table in "hrv.db", HRV records at t (ms) of type "HRV" or "RTKHRV",
 * each with the health index of its day. Every method works on the current family member's rows
 * only.
 */
public class HrvDao {
    private HrvHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public HrvDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new HrvHelper(context, "hrv.db", null, 1);
    }

    /**
     * Stores the records, each replacing a stored one with the same t.
     */
    public void insertOrUpdate(List<HomeHrvBean> list) {
        db = HrvDaoManager.getInstance(helper).getWritableDatabase();
        String[] user = CurUser.args(context);
        db.beginTransaction();
        try {
            for (HomeHrvBean bean : list) {
                db.delete("hrv", "userID=? and subUserID=? and t=?", CurUser.args(user[0], user[1], "" + bean.getT()));
                ContentValues values = new ContentValues();
                values.put("userID", user[0]);
                values.put("subUserID", user[1]);
                values.put("dataType", bean.getDataType());
                values.put("datestr", bean.getDatestr() != null ? bean.getDatestr() : DateUtil.toDate(bean.getT()));
                values.put("t", bean.getT());
                values.put("HHmmStr", bean.getHHmmStr());
                values.put("hrvValue", bean.getHrvValue());
                values.put("rrStr", bean.getRrStr());
                values.put("temp1", bean.getTemp1());
                values.put("healthIndex", bean.getHealthIndex());
                values.put("span", bean.getSpan());
                values.put("uploaded", bean.getUploaded());
                db.insert("hrv", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        close();
    }

    /**
     * Removes the records with start <= t < end.
     */
    public void delete(long start, long end) {
        db = HrvDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("hrv", "userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
        close();
    }

    /**
     * The HRV values with start <= t <= end in time order, stamped with start; only "RTKHRV"
     * records when rtk is true. Null when there is none.
     */
    public HrvStatisticsBean queryStatistics(long start, long end, boolean rtk) {
        HrvStatisticsBean bean = null;
        db = HrvDaoManager.getInstance(helper).getReadableDatabase();
        String selection = "userID=? and subUserID=? and t>=? and t<=?";
        String[] args = CurUser.args(context, "" + start, "" + end);
        if (rtk) {
            selection += " and dataType=?";
            args = CurUser.args(args[0], args[1], args[2], args[3], "RTKHRV");
        }
        Cursor cursor = db.query("hrv", new String[]{"hrvValue"}, selection, args, null, null, "t");
        List<Integer> hrvs = new ArrayList<>();
        while (cursor.moveToNext()) {
            hrvs.add(cursor.getInt(0));
        }
        cursor.close();
        close();
        if (!hrvs.isEmpty()) {
            bean = new HrvStatisticsBean();
            bean.setT(start);
            bean.setHrvs(hrvs);
        }
        return bean;
    }

    /**
     * The average of the positive HRV values with start <= t <= end, 0 when there is none.
     */
    public float queryAvgHrv(long start, long end) {
        db = HrvDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select avg(hrvValue) from hrv where userID=? and subUserID=? and t>=? and t<=? and hrvValue>0",
                CurUser.args(context, "" + start, "" + end));
        float avg = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return avg;
    }

    /**
     * The health index of the latest record with start <= t <= end that has one, 0 when none
     * has.
     */
    public int queryIndex(long start, long end) {
        db = HrvDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("hrv", new String[]{"healthIndex"}, "userID=? and subUserID=? and t>=? and t<=? and healthIndex>0",
                CurUser.args(context, "" + start, "" + end), null, null, "t desc", "1");
        int index = cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        close();
        return index;
    }

    private void close() {
        HrvDaoManager.getInstance(helper).closeDatabase();
    }
}
