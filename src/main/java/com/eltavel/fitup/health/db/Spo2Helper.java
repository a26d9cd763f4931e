package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the spo2 table in "spo2.db": SpO2 readings at t (ms) with their range and apnea
 * count, per account (userID) and family member (subUserID).
 */
public class Spo2Helper extends SQLiteOpenHelper {

    public Spo2Helper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table spo2(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, t long, oxygenValue int, highValue int, lowValue int, apnea int, uploaded int)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
