package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the sportStep table in "sportStep.db": step records of a span of time (span in
 * seconds) from t (ms), with the day's step and kcal targets, per account (userID) and family
 * member (subUserID).
 */
public class SportStepHelper extends SQLiteOpenHelper {

    public SportStepHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table sportStep(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, t long, span int, step int, calc float, distance float, target int, targetKcal int, uploaded int)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
