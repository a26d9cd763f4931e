package com.eltavel.fitup.sport.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.dao.CurUser;
import com.eltavel.fitup.sport.db.SportDataHelper;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "sportData" table in "sportData.db", one row per workout (dmKey) with the
 * whole bean as Gson JSON. A workout's t is in seconds, its length in km and its energy in kcal;
 * runs are sport models 1 (run) and 2 (indoor run). Every method works on the current family
 * member's workouts only.
 */
public class SportDataDao {
    private SportDataHelper helper;
    private SQLiteDatabase db;
    private final Context context;
    private final Gson gson = new Gson();

    public SportDataDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new SportDataHelper(context, "sportData.db", null, 1);
    }

    /**
     * Stores the workout, replacing a stored one with the same dmKey.
     */
    public void insertOrUpdate(SportInfoBean bean) {
        db = SportDataDaoManager.getInstance(helper).getWritableDatabase();
        String[] args = CurUser.args(context, "" + bean.getDmKey());
        db.delete("sportData", "userID=? and subUserID=? and dmKey=?", args);
        ContentValues values = new ContentValues();
        values.put("userID", args[0]);
        values.put("subUserID", args[1]);
        values.put("dmKey", bean.getDmKey());
        values.put("sportModel", bean.getSportModel());
        values.put("datestr", bean.getDatestr());
        values.put("t", bean.getT());
        values.put("length", bean.getLength());
        values.put("energy", bean.getEnergy());
        values.put("json", gson.toJson(bean));
        db.insert("sportData", null, values);
        close();
    }

    /**
     * The day's ("yyyy-MM-dd") workouts, earliest first.
     */
    public List<SportInfoBean> queryByDate(String date) {
        List<SportInfoBean> list = new ArrayList<>();
        db = SportDataDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("sportData", new String[]{"json"}, "userID=? and subUserID=? and datestr=?",
                CurUser.args(context, date), null, null, "t");
        while (cursor.moveToNext()) {
            list.add(gson.fromJson(cursor.getString(0), SportInfoBean.class));
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * The kcal of the day's ("yyyy-MM-dd") workouts, 0 when there is none.
     */
    public float queryKcalCount2(String date) {
        return value("select sum(energy) from sportData where userID=? and subUserID=? and datestr=?", CurUser.args(context, date));
    }

    /**
     * The days ("yyyy-MM-dd") with a workout started at start <= t < end (ms), earliest first.
     */
    public List<String> queryDay(long start, long end) {
        List<String> days = new ArrayList<>();
        db = SportDataDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query(true, "sportData", new String[]{"datestr"}, "userID=? and subUserID=? and t>=? and t<?",
                CurUser.args(context, "" + start / 1000, "" + end / 1000), null, null, "datestr", null);
        while (cursor.moveToNext()) {
            days.add(cursor.getString(0));
        }
        cursor.close();
        close();
        return days;
    }

    /**
     * The km run in workouts started after stamp (ms).
     */
    public float queryRunDistance(long stamp) {
        return value("select sum(length) from sportData where userID=? and subUserID=? and sportModel in (1, 2) and t>?",
                CurUser.args(context, "" + stamp / 1000));
    }

    /**
     * The km run in all workouts.
     */
    public float queryRunDistance() {
        return value("select sum(length) from sportData where userID=? and subUserID=? and sportModel in (1, 2)", CurUser.args(context));
    }

    private float value(String sql, String[] args) {
        db = SportDataDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        float value = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return value;
    }

    private void close() {
        SportDataDaoManager.getInstance(helper).closeDatabase();
    }
}
