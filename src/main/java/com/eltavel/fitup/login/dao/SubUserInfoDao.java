package com.eltavel.fitup.login.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.login.db.SubUserInfoHelper;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "subUserInfo" table in "subUserInfo.db", the family members of each account.
 * A row is keyed by the owner's userID ("visitor" for the visitor) and the member's subUserID;
 * the bean itself is kept whole as Gson JSON.
 */
public class SubUserInfoDao {
    private SubUserInfoHelper helper;
    private SQLiteDatabase db;
    private final Context context;
    private final Gson gson = new Gson();

    public SubUserInfoDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new SubUserInfoHelper(context, "subUserInfo.db", null, 1);
    }

    /**
     * Stores the member under info.getUserID(), replacing an earlier row of the same member.
     */
    public void insert(SubUserInfo info) {
        db = SubUserInfoDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("subUserInfo", "userID=? and subUserID=?", new String[]{"" + info.getUserID(), "" + info.getSubUserID()});
        ContentValues values = new ContentValues();
        values.put("userID", "" + info.getUserID());
        values.put("subUserID", "" + info.getSubUserID());
        values.put("json", gson.toJson(info));
        db.insert("subUserInfo", null, values);
        close();
    }

    /**
     * Removes all members of the account.
     */
    public void delete2(String userID) {
        db = SubUserInfoDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("subUserInfo", "userID=?", new String[]{"" + userID});
        close();
    }

    /**
     * The account's members in the order they were stored; an empty list when it has none.
     */
    public List<SubUserInfo> query(String userID) {
        List<SubUserInfo> list = new ArrayList<>();
        db = SubUserInfoDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("subUserInfo", new String[]{"json"}, "userID=?", new String[]{"" + userID}, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(gson.fromJson(cursor.getString(cursor.getColumnIndex("json")), SubUserInfo.class));
        }
        cursor.close();
        close();
        return list;
    }

    private void close() {
        SubUserInfoDaoManager.getInstance(helper).closeDatabase();
    }
}
