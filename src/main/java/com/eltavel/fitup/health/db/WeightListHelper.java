package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the weightList table in "weightList.db": weight entries (kg) at t (seconds), per
 * account (userID) and family member (subUserID).
 */
public class WeightListHelper extends SQLiteOpenHelper {

    public WeightListHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table weightList(_id integer primary key autoincrement, userID varchar, subUserID varchar, datestr varchar, t long, weight float)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
