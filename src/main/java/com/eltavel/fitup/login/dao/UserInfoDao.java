package com.eltavel.fitup.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.login.db.UserInfoHelper;
import com.eltavel.fitup.login.model.UserRequestBean;
import com.eltavel.fitup.utils.SpUtil;

/**
 * Data access for the "userInfo" table in "userInfo.db", the account name and a salted hash of the
 * password saved at login. The newest row is the one that counts.
 */
public class UserInfoDao {
    private UserInfoHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public UserInfoDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new UserInfoHelper(context, "userInfo.db", null, 1);
    }

    public void insert(String account, String pwd) {
        db = UserInfoDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", account);
        values.put("password", SpUtil.passwordHash(pwd));
        db.insert("userInfo", null, values);
        close();
    }

    public void deleteAll() {
        db = UserInfoDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("userInfo", null, null);
        close();
    }

    /**
     * The newest saved account, or null when none is saved.
     */
    public UserRequestBean query() {
        UserRequestBean bean = null;
        db = UserInfoDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("userInfo", new String[]{"username", "password"}, null, null, null, null, "_id desc", "1");
        if (cursor.moveToNext()) {
            bean = new UserRequestBean();
            bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            bean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        }
        cursor.close();
        close();
        return bean;
    }

    private void close() {
        UserInfoDaoManager.getInstance(helper).closeDatabase();
    }
}
