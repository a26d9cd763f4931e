package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the heartRate table in "heartRate.db": heart-rate readings at t (ms), per account
 * (userID) and family member (subUserID).
 */
public class HeartRateHelper extends SQLiteOpenHelper {

    public HeartRateHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table heartRate(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, t long, rate int, uploaded int)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
