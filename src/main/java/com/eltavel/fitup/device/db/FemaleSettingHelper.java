package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the femaleSetting table in "femaleSetting.db": female-health settings, kept as Gson
 * JSON, per account (userID) and family member (subUserID).
 */
public class FemaleSettingHelper extends SQLiteOpenHelper {

    public FemaleSettingHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("create table femaleSetting(_id integer primary key autoincrement, userID varchar, subUserID varchar, json varchar)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Version 1 is the first schema, so there is nothing to upgrade yet.
    }
}
