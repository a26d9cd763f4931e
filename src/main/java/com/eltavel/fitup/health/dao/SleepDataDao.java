/*
 * Saves and reads sleep records for the current family member through the shared
 * SleepDataDaoManager connection. insertOrUpdate writes a batch in one transaction, replacing rows
 * that share a day string and fall-asleep time, and stamps the call's type, span and accurate type
 * on each row. Reads match the day string that DateUtil.toDate makes from a midnight value. They
 * either list the rows or, through dayValue, fold one column with a SQL aggregate. Each public
 * method opens the database and calls close() before returning.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.SleepDataHelper;
import com.eltavel.fitup.health.model.HomeSleepBean;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "sleepData" table in "sleepData.db". A row is one sleep, filed under the
 * day (datestr) its record names, with the chart type, span and accurate type the watch gave.
 * Days are given as their local midnight in milliseconds. Every method works on the current
 * family member's rows only.
 */
public class SleepDataDao {
    /**
     * Built once by the constructor and handed to the manager on every open and close.
     */
    private SleepDataHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public SleepDataDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new SleepDataHelper(context, "sleepData.db", null, 1);
    }

    /**
     * Stores the sleeps, each replacing a stored one of the same day that fell asleep at the same
     * time.
     */
    public void insertOrUpdate(List<HomeSleepBean> list, int type, int span, int accurateType) {
        db = SleepDataDaoManager.getInstance(helper).getWritableDatabase();
        // Read once for the whole batch: the first entry fills userID and the second fills
        // subUserID.
        String[] user = CurUser.args(context);
        // If anything throws before setTransactionSuccessful, endTransaction rolls back every
        // delete and insert of the batch, so a list is stored whole or not at all.
        db.beginTransaction();
        try {
            for (HomeSleepBean bean : list) {
                // A record without its own day string is filed under the day of its t.
                String datestr = bean.getDatestr() != null ? bean.getDatestr() : DateUtil.toDate(bean.getT());
                // Replacement keys on day plus sleepDown, not on t, so the same sleepDown under
                // two different day strings gives two rows.
                db.delete("sleepData", "userID=? and subUserID=? and datestr=? and sleepDown=?", CurUser.args(user[0], user[1], datestr, "" + bean.getSleepDown()));
                ContentValues values = new ContentValues();
                values.put("userID", user[0]);
                values.put("subUserID", user[1]);
                values.put("datestr", datestr);
                values.put("t", bean.getT());
                values.put("sleepDown", bean.getSleepDown());
                values.put("sleepUp", bean.getSleepUp());
                values.put("allSleepTime", bean.getAllSleepTime());
                values.put("deepSleepTime", bean.getDeepSleepTime());
                values.put("lightSleepTime", bean.getLightSleepTime());
                values.put("sleepQulity", bean.getSleepQulity());
                values.put("sleepLine", bean.getSleepLine());
                // These three come from the arguments, so every row of one batch gets the same
                // values.
                values.put("type", type);
                values.put("span", span);
                values.put("accurateType", accurateType);
                values.put("uploaded", bean.getUploaded());
                db.insert("sleepData", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction ends even when an insert throws.
            db.endTransaction();
        }
        close();
    }

    /**
     * Removes the sleeps with start <= t < end.
     */
    public void delete(long start, long end) {
        db = SleepDataDaoManager.getInstance(helper).getWritableDatabase();
        // Unlike the reads, which match datestr, this works on t, and the range excludes end.
        db.delete("sleepData", "userID=? and subUserID=? and t>=? and t<?", CurUser.args(context, "" + start, "" + end));
        close();
    }

    /**
     * The day's sleeps in the order they fell asleep.
     */
    public List<SleepDataBean> queryByDate(long date) {
        List<SleepDataBean> list = new ArrayList<>();
        db = SleepDataDaoManager.getInstance(helper).getReadableDatabase();
        // The day is matched as the text DateUtil.toDate gives for date.
        Cursor cursor = db.query("sleepData", new String[]{"datestr", "sleepDown", "sleepUp", "allSleepTime", "deepSleepTime", "lightSleepTime", "sleepQulity", "sleepLine"},
                "userID=? and subUserID=? and datestr=?", CurUser.args(context, DateUtil.toDate(date)), null, null, "sleepDown");
        while (cursor.moveToNext()) {
            SleepDataBean bean = new SleepDataBean();
            bean.setDatestr(cursor.getString(0));
            bean.setSleepDown(cursor.getLong(1));
            bean.setSleepUp(cursor.getLong(2));
            bean.setAllSleepTime(cursor.getInt(3));
            bean.setDeepSleepTime(cursor.getInt(4));
            bean.setLightSleepTime(cursor.getInt(5));
            bean.setSleepQulity(cursor.getInt(6));
            bean.setSleepLine(cursor.getString(7));
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * The day's sleep in minutes, 0 when there is none.
     */
    public float getTotalSleep(long date) {
        return dayValue("sum(allSleepTime)", date);
    }

    public int queryTypeByDate(long date) {
        // The highest type among the day's rows: rows with types 1 and 2 give 2, cast down from
        // the float that dayValue returns.
        return (int) dayValue("max(type)", date);
    }

    public int querySpanByDate(long date) {
        return (int) dayValue("max(span)", date);
    }

    public int queryAccurateType(long date) {
        return (int) dayValue("max(accurateType)", date);
    }

    /**
     * The aggregate text is spliced into the SQL, and each caller passes a fixed string. An
     * aggregate query returns one row even when nothing matches, so the zero fallback only covers
     * a cursor with no row.
     */
    private float dayValue(String aggregate, long date) {
        db = SleepDataDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + aggregate + " from sleepData where userID=? and subUserID=? and datestr=?", CurUser.args(context, DateUtil.toDate(date)));
        float value = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        close();
        return value;
    }

    private void close() {
        SleepDataDaoManager.getInstance(helper).closeDatabase();
    }
}
