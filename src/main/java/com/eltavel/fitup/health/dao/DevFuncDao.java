package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.DevFuncHelper;
import com.eltavel.fitup.health.model.DevFunBean;

/**
 * Data access for the "devFunc" table in "devFunc.db", the watch's function digits of a day, one
 * row per day. Every method works on the current family member's rows only.
 */
public class DevFuncDao {
    private DevFuncHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public DevFuncDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new DevFuncHelper(context, "devFunc.db", null, 1);
    }

    /**
     * Stores the day's functions, replacing what the day had.
     */
    public void insertOrUpdate(DevFunBean bean) {
        db = DevFuncDaoManager.getInstance(helper).getWritableDatabase();
        String[] args = CurUser.args(context, "" + bean.getDatestr());
        db.delete("devFunc", "userID=? and subUserID=? and datestr=?", args);
        ContentValues values = new ContentValues();
        values.put("userID", args[0]);
        values.put("subUserID", args[1]);
        values.put("datestr", bean.getDatestr());
        values.put("devFunc", bean.getDevFunc());
        db.insert("devFunc", null, values);
        close();
    }

    /**
     * The functions of the day ("yyyy-MM-dd"), or null when none were stored for it.
     */
    public DevFunBean query(String date) {
        DevFunBean bean = null;
        db = DevFuncDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("devFunc", new String[]{"datestr", "devFunc"}, "userID=? and subUserID=? and datestr=?",
                CurUser.args(context, date), null, null, "_id desc", "1");
        if (cursor.moveToNext()) {
            bean = new DevFunBean();
            bean.setDatestr(cursor.getString(0));
            bean.setDevFunc(cursor.getString(1));
        }
        cursor.close();
        close();
        return bean;
    }

    private void close() {
        DevFuncDaoManager.getInstance(helper).closeDatabase();
    }
}
