package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.SportStepHelper;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.health.model.SportStepBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "sportStep" table in "sportStep.db". A row is the steps, kcal and distance
 * of one span from t, stored with the day's targets. Days are given as their local midnight in
 * milliseconds and matched on datestr. Methods without a user argument read and change the
 * current family member's rows only.
 */
public class SportStepDao {
    private SportStepHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public SportStepDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new SportStepHelper(context, "sportStep.db", null, 1);
    }

    /**
     * Stores the records, each replacing a stored one with the same t, and sets the targets on
     * them.
     */
    public void insertOrUpdate(List<HomeStepBean> list, int target, int targetKcal) {
        db = SportStepDaoManager.getInstance(helper).getWritableDatabase();
        String[] user = CurUser.args(context);
        db.beginTransaction();
        try {
            for (HomeStepBean bean : list) {
                db.delete("sportStep", "userID=? and subUserID=? and t=?", CurUser.args(user[0], user[1], "" + bean.getT()));
                ContentValues values = new ContentValues();
                values.put("userID", user[0]);
                values.put("subUserID", user[1]);
                values.put("datestr", bean.getDatestr() != null ? bean.getDatestr() : DateUtil.toDate(bean.getT()));
                values.put("t", bean.getT());
                values.put("span", bean.getSpan());
                values.put("step", bean.getStep());
                values.put("calc", bean.getCalc());
                values.put("distance", bean.getDistance());
                values.put("target", target);
                values.put("targetKcal", targetKcal);
                values.put("uploaded", bean.getUploaded());
                db.insert("sportStep", null, values);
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
        db = SportStepDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("sportStep", "userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
        close();
    }

    public int getStepCount(long date) {
        return (int) sum("step", CurUser.args(context, DateUtil.toDate(date)));
    }

    /**
     * The steps of the day for the given member of the account, 0 when there are none.
     */
    public int getStepCount2(Long date, String userID) {
        return (int) sum("step", CurUser.args(CurUser.userID(context), userID, DateUtil.toDate(date)));
    }

    public float getDistanceCount(long date) {
        return sum("distance", CurUser.args(context, DateUtil.toDate(date)));
    }

    public float getKcalCount(long date) {
        return sum("calc", CurUser.args(context, DateUtil.toDate(date)));
    }

    /**
     * The day's step target, 0 when the day has no record.
     */
    public int getTarget(long date) {
        return (int) max("target", CurUser.args(context, DateUtil.toDate(date)));
    }

    public int getTarget2(Long date, String userID) {
        return (int) max("target", CurUser.args(CurUser.userID(context), userID, DateUtil.toDate(date)));
    }

    public int getTargetKcal(long date) {
        return (int) max("targetKcal", CurUser.args(context, DateUtil.toDate(date)));
    }

    /**
     * The span in seconds of the day's records, 0 when the day has none.
     */
    public int querySpanByDate(long date) {
        return (int) max("span", CurUser.args(context, DateUtil.toDate(date)));
    }

    /**
     * The day's records, earliest first.
     */
    public List<SportStepBean> queryByDate(long date) {
        return query("userID=? and subUserID=? and datestr=?", CurUser.args(context, DateUtil.toDate(date)));
    }

    /**
     * The records with start <= t < end, earliest first.
     */
    public List<SportStepBean> queryBetweenDate(long start, long end) {
        return query("userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
    }

    /**
     * The days ("yyyy-MM-dd") that have records, earliest first.
     */
    public List<String> queryHasDataDate() {
        List<String> dates = new ArrayList<>();
        db = SportStepDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query(true, "sportStep", new String[]{"datestr"}, "userID=? and subUserID=?", CurUser.args(context), null, null, "datestr", null);
        while (cursor.moveToNext()) {
            dates.add(cursor.getString(0));
        }
        cursor.close();
        close();
        return dates;
    }

    /**
     * Midnight of the earliest day with records, 0 when there are none.
     */
    public long getMinDate() {
        return DateUtil.getDate(dayBound("min"));
    }

    /**
     * Midnight of the latest day with records, 0 when there are none.
     */
    public long getMaxDate() {
        return DateUtil.getDate(dayBound("max"));
    }

    private String dayBound(String function) {
        db = SportStepDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + function + "(datestr) from sportStep where userID=? and subUserID=?", CurUser.args(context));
        String day = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        close();
        return day;
    }

    private List<SportStepBean> query(String selection, String[] args) {
        List<SportStepBean> list = new ArrayList<>();
        db = SportStepDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("sportStep", new String[]{"t", "step", "calc"}, selection, args, null, null, "t");
        while (cursor.moveToNext()) {
            SportStepBean bean = new SportStepBean();
            bean.setT(cursor.getLong(0));
            bean.setStep(cursor.getInt(1));
            bean.setCalcValue(cursor.getFloat(2));
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    private float sum(String column, String[] args) {
        return aggregate("sum", column, args);
    }

    private float max(String column, String[] args) {
        return aggregate("max", column, args);
    }

    /**
     * The aggregate over one day's records of the member; 0 when there are none.
     */
    private float aggregate(String function, String column, String[] args) {
        db = SportStepDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + function + "(" + column + ") from sportStep where userID=? and subUserID=? and datestr=?", args);
        float value = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return value;
    }

    private void close() {
        SportStepDaoManager.getInstance(helper).closeDatabase();
    }
}
