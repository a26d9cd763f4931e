package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the otherNotify table in "otherNotify.db": the packages whose notifications go to the
 * watch as "other", per account (userID).
 */
public class OtherNotifyHelper extends SQLiteOpenHelper {

    public OtherNotifyHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table otherNotify(_id integer primary key autoincrement, userID varchar, packageName varchar)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
