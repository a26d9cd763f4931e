package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the devFunc table in "devFunc.db": the watch's function digits of a day, per account
 * (userID) and family member (subUserID).
 */
public class DevFuncHelper extends SQLiteOpenHelper {

    public DevFuncHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table devFunc(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, devFunc varchar)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
