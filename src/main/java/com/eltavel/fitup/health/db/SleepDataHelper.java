package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the sleepData table in "sleepData.db": one row per sleep, with the chart type, span
 * and accurate type the watch gave, per account (userID) and family member (subUserID).
 */
public class SleepDataHelper extends SQLiteOpenHelper {

    public SleepDataHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table sleepData(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, t long, sleepDown long, sleepUp long, allSleepTime int, deepSleepTime int, lightSleepTime int, sleepQulity int, sleepLine varchar, type int, span int, accurateType int, uploaded int)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
