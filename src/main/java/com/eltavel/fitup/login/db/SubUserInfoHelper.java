package com.eltavel.fitup.login.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the subUserInfo table in "subUserInfo.db": the family members of an account (userID),
 * one row per subUserID, each kept whole as Gson JSON.
 */
public class SubUserInfoHelper extends SQLiteOpenHelper {

    public SubUserInfoHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table subUserInfo(_id integer primary key autoincrement, userID varchar, subUserID varchar, json varchar)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
