package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the bloodPressure table in "bloodPressure.db": blood-pressure readings at t (ms), per
 * account (userID) and family member (subUserID).
 */
public class BloodPressureHelper extends SQLiteOpenHelper {

    public BloodPressureHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table bloodPressure(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, t long, highPressure int, lowPressure int, uploaded int)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
