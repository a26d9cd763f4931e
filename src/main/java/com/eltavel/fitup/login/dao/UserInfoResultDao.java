package com.eltavel.fitup.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.login.db.UserInfoResultHelper;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.google.gson.Gson;

/**
 * Data access for the "userInfoResult" table in "userInfoResult.db", the logged-in account. The
 * whole bean, selected sub-user included, is kept as Gson JSON, one row per userID.
 */
public class UserInfoResultDao {
    private UserInfoResultHelper helper;
    private SQLiteDatabase db;
    private final Context context;
    private final Gson gson = new Gson();

    public UserInfoResultDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new UserInfoResultHelper(context, "userInfoResult.db", null, 1);
    }

    /**
     * Replaces the stored row of the bean's userID.
     */
    public void insert(UserInfoResultBean uirb) {
        db = UserInfoResultDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("userInfoResult", "userID=?", new String[]{"" + uirb.getUserID()});
        ContentValues values = new ContentValues();
        values.put("userID", "" + uirb.getUserID());
        values.put("json", gson.toJson(uirb));
        db.insert("userInfoResult", null, values);
        close();
    }

    /**
     * Rewrites the stored row of the bean's userID, and adds it when there is none.
     */
    public void update(UserInfoResultBean uirb) {
        db = UserInfoResultDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userID", "" + uirb.getUserID());
        values.put("json", gson.toJson(uirb));
        if (db.update("userInfoResult", values, "userID=?", new String[]{"" + uirb.getUserID()}) == 0) {
            db.insert("userInfoResult", null, values);
        }
        close();
    }

    /**
     * Removes every stored account (log out).
     */
    public void delete() {
        db = UserInfoResultDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("userInfoResult", null, null);
        close();
    }

    /**
     * The newest stored account, or null when nobody is logged in.
     */
    public UserInfoResultBean query() {
        UserInfoResultBean uirb = null;
        db = UserInfoResultDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("userInfoResult", new String[]{"json"}, null, null, null, null, "_id desc", "1");
        if (cursor.moveToNext()) {
            uirb = gson.fromJson(cursor.getString(cursor.getColumnIndex("json")), UserInfoResultBean.class);
        }
        cursor.close();
        close();
        return uirb;
    }

    private void close() {
        UserInfoResultDaoManager.getInstance(helper).closeDatabase();
    }
}
