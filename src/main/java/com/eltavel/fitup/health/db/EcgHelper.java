/*
 * Creates and upgrades the SQLite table that holds ECG records, through Android's SQLiteOpenHelper
 * callbacks. onCreate builds the full schema on a new database, while onUpgrade adds only the
 * columns that the stored version lacks.
 */
package com.eltavel.fitup.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EcgHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "ecg.db";
    public static final int DB_VERSION = 4;
    public static final String TABLE_NAME = "ecg";

    /**
     * The database file name and version come from the caller, not from DB_NAME and DB_VERSION.
     */
    public EcgHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + "(_id integer primary key autoincrement, userID varchar, dataType varchar, datestr varchar, t long, frequency int, drawFrequency int, type int, duration int, leadSign int,avgHr int, avgResRate int,avgQt int,avgHrv int,originSigns varchar,filterSigns varchar,result8 varchar,upload int,appName varchar,appVersion varchar,deviceName varchar,deviceVersion varchar,phoneType varchar,phoneSystemVersion varchar,remarks varchar,sdkType int)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-2 table already has the first six of these columns, so it only gets remarks;
        // adding a column again would make SQLite raise an error.
        if (oldVersion == 1) {
            db.execSQL("alter table " + TABLE_NAME + " add column appName varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column appVersion varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column deviceName varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column deviceVersion varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column phoneType varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column phoneSystemVersion varchar");
            db.execSQL("alter table " + TABLE_NAME + " add column remarks varchar");
        } else if (oldVersion == 2) {
            db.execSQL("alter table " + TABLE_NAME + " add column remarks varchar");
        }
        // sdkType was added in version 4, so every older schema needs it
        if (oldVersion <= 3) {
            // This check is separate from the chain above, so for example oldVersion 2 gets
            // remarks and then sdkType in one upgrade.
            db.execSQL("alter table " + TABLE_NAME + " add column sdkType int");
        }
    }
}
