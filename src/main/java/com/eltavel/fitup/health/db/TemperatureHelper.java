package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the temperature table in "temperature.db": body temperatures (Celsius) at t (ms) with
 * the raw value and the wear and adjust flags, per account (userID) and family member (subUserID).
 */
public class TemperatureHelper extends SQLiteOpenHelper {

    public TemperatureHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table temperature(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, t long, temperature float, originValue float, wearStatus int, adjustStatus int, uploaded int)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
