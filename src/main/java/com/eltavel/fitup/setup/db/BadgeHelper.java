package com.eltavel.fitup.setup.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the badge table in "badge.db": badges earned, at t (ms), per account (userID) and
 * family member (subUserID).
 */
public class BadgeHelper extends SQLiteOpenHelper {

    public BadgeHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table badge(_id integer primary key autoincrement, userID varchar, subUserID varchar, badgeID int, datestr varchar, t long)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
