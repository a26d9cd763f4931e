/*
 * Creates and upgrades the deviceList SQLite table, which records a device name, signal strength,
 * MAC address and device number for each user.
 */
package com.eltavel.fitup.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltavel.fitup.login.dao.UserInfoResultDao;

public class DeviceListHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "deviceList";
    public static final String BD_NAME = "deviceList.db";
    public static final int DB_VERSION = 3;

    private Context context;
    private UserInfoResultDao uid;
    public DeviceListHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
        // Keeps the application context rather than the one passed in, so the helper does not hold
        // on to a screen.
        this.context = context.getApplicationContext();
    }

    public void onCreate(final SQLiteDatabase db) {

        db.execSQL("create table deviceList(_id integer primary key autoincrement,userID varchar, name varchar , rssi integer,  mac varchar,devNum integer)");
    }

    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Every stored version takes the default branch, and SQLiteOpenHelper calls onUpgrade only
        // when the new version is higher, so the check passes and existing rows get devNum 0.
        switch (oldVersion) {
            default:
                if (newVersion > oldVersion) {
                    db.execSQL("ALTER TABLE deviceList ADD COLUMN devNum integer DEFAULT 0");
                }
                break;

        }
    }
}
