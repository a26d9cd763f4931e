package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the differentialSync table in "differentialSync.db": where the last sync with a watch
 * stopped, per account (userID) and family member (subUserID).
 */
public class DifferentialSyncHelper extends SQLiteOpenHelper {

    public DifferentialSyncHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table differentialSync(_id integer primary key autoincrement, userID varchar, subUserID varchar, deviceMac varchar, position int, lastDate varchar)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
