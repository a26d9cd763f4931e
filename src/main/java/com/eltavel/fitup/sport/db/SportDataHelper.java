package com.eltavel.fitup.sport.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the sportData table in "sportData.db": workouts keyed by dmKey, with the columns the
 * queries filter and sum on and the whole bean as Gson JSON, per account (userID) and family
 * member (subUserID).
 */
public class SportDataHelper extends SQLiteOpenHelper {

    public SportDataHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table sportData(_id integer primary key autoincrement, userID varchar, subUserID varchar, dmKey varchar, sportModel int, datestr varchar, t long, length float, energy float, json varchar)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
