package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the hrv table in "hrv.db": HRV records at t (ms) with the day's health index, per
 * account (userID) and family member (subUserID).
 */
public class HrvHelper extends SQLiteOpenHelper {

    public HrvHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table hrv(_id integer primary key autoincrement, userID varchar, subUserID varchar, dataType varchar, datestr varchar, t long, HHmmStr varchar, hrvValue int, rrStr varchar, temp1 int, healthIndex int, span int, uploaded int)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
