package com.eltavel.fitup.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.login.db.VisitInfoHelper;
import com.eltavel.fitup.login.model.UserInfo;
import com.google.gson.Gson;

/**
 * Data access for the "visitInfo" table in "visitInfo.db", the visitor's profile. There is one
 * visitor, so the table holds at most one row, kept whole as Gson JSON.
 */
public class VisitInfoDao {
    private VisitInfoHelper helper;
    private SQLiteDatabase db;
    private final Context context;
    private final Gson gson = new Gson();

    public VisitInfoDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new VisitInfoHelper(context, "visitInfo.db", null, 1);
    }

    /**
     * Replaces the stored profile.
     */
    public void update(UserInfo visitInfo) {
        db = VisitInfoDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("visitInfo", null, null);
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(visitInfo));
        db.insert("visitInfo", null, values);
        close();
    }

    public void delete() {
        db = VisitInfoDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("visitInfo", null, null);
        close();
    }

    /**
     * The stored profile, or null when there is no visitor.
     */
    public UserInfo query() {
        UserInfo userInfo = null;
        db = VisitInfoDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("visitInfo", new String[]{"json"}, null, null, null, null, "_id desc", "1");
        if (cursor.moveToNext()) {
            userInfo = gson.fromJson(cursor.getString(cursor.getColumnIndex("json")), UserInfo.class);
        }
        cursor.close();
        close();
        return userInfo;
    }

    private void close() {
        VisitInfoDaoManager.getInstance(helper).closeDatabase();
    }
}
