package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.TemperatureHelper;
import com.eltavel.fitup.health.model.HomeTempBean;
import com.eltavel.fitup.health.model.TempStatisticsBean;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "temperature" table in "temperature.db", body temperatures in Celsius at t
 * (ms) with the watch's raw value. A day is given as its local midnight and covers the 24 hours
 * from it; averages are rounded to one decimal. Every method works on the current family
 * member's rows only.
 */
public class TemperatureDao {
    private TemperatureHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public TemperatureDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new TemperatureHelper(context, "temperature.db", null, 1);
    }

    /**
     * Stores the watch's readings, each replacing a stored one with the same time.
     */
    public void insertOrUpdate(List<TemperatureBean> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (TemperatureBean bean : list) {
            ContentValues values = new ContentValues();
            values.put("datestr", DateUtil.toDate(bean.getTime()));
            values.put("t", bean.getTime());
            values.put("temperature", bean.getTemperature());
            values.put("originValue", bean.getOriginValue());
            values.put("wearStatus", bean.isWearStatus() ? 1 : 0);
            values.put("adjustStatus", bean.isAdjustStatus() ? 1 : 0);
            values.put("uploaded", bean.getUploaded());
            rows.add(values);
        }
        insert(rows);
    }

    /**
     * Stores records from the server, each replacing a stored one with the same t. They carry no
     * raw value, so the temperature stands for it.
     */
    public void insertOrUpdate2(List<HomeTempBean> list) {
        List<ContentValues> rows = new ArrayList<>();
        for (HomeTempBean bean : list) {
            ContentValues values = new ContentValues();
            values.put("datestr", bean.getDatestr() != null ? bean.getDatestr() : DateUtil.toDate(bean.getT()));
            values.put("t", bean.getT());
            values.put("temperature", bean.getTemperature());
            values.put("originValue", bean.getTemperature());
            values.put("wearStatus", 1);
            values.put("adjustStatus", 0);
            values.put("uploaded", bean.getUploaded());
            rows.add(values);
        }
        insert(rows);
    }

    private void insert(List<ContentValues> rows) {
        db = TemperatureDaoManager.getInstance(helper).getWritableDatabase();
        String[] user = CurUser.args(context);
        db.beginTransaction();
        try {
            for (ContentValues values : rows) {
                db.delete("temperature", "userID=? and subUserID=? and t=?", CurUser.args(user[0], user[1], "" + values.getAsLong("t")));
                values.put("userID", user[0]);
                values.put("subUserID", user[1]);
                db.insert("temperature", null, values);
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
        db = TemperatureDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("temperature", "userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
        close();
    }

    /**
     * The average with start <= t <= end, of the raw values when origin is true, stamped with
     * start; null when the span has no reading. The day argument is not needed for the span.
     */
    public TempStatisticsBean queryStatistics2(long date, long start, long end, boolean origin) {
        TempStatisticsBean bean = null;
        db = TemperatureDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*), avg(" + (origin ? "originValue" : "temperature") + ") from temperature where userID=? and subUserID=? and t>=? and t<=?",
                CurUser.args(context, "" + start, "" + end));
        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
            bean = new TempStatisticsBean();
            bean.setT(start);
            bean.setAvgTemp(Math.round(cursor.getFloat(1) * 10) / 10f);
        }
        cursor.close();
        close();
        return bean;
    }

    /**
     * The day's highest temperature, 0 when it has no reading.
     */
    public float queryMaxByDate(long date) {
        return dayValue("max(temperature)", date);
    }

    public float queryMinByDate(long date) {
        return dayValue("min(temperature)", date);
    }

    public float getAvgTemp(long date) {
        return Math.round(dayValue("avg(temperature)", date) * 10) / 10f;
    }

    /**
     * The day's latest temperature, 0 when it has no reading.
     */
    public float getRecent(long date) {
        db = TemperatureDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("temperature", new String[]{"temperature"}, "userID=? and subUserID=? and t>=? and t<?",
                CurUser.args(context, "" + date, "" + (date + 24 * 60 * 60 * 1000L)), null, null, "t desc", "1");
        float value = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return value;
    }

    private float dayValue(String aggregate, long date) {
        db = TemperatureDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + aggregate + " from temperature where userID=? and subUserID=? and t>=? and t<?",
                CurUser.args(context, "" + date, "" + (date + 24 * 60 * 60 * 1000L)));
        float value = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return value;
    }

    private void close() {
        TemperatureDaoManager.getInstance(helper).closeDatabase();
    }
}
