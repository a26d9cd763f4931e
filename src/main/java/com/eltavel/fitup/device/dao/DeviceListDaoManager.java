package com.eltavel.fitup.device.dao;

import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.device.db.DeviceListHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the one open connection to "deviceList.db". Each getWritableDatabase or
 * getReadableDatabase call is paired with a closeDatabase call, and the database closes when the
 * last user gives it back. While it is closed, the helper passed to getInstance replaces the kept
 * one.
 */
public class DeviceListDaoManager {
    private static DeviceListDaoManager instance;
    private final AtomicInteger openCounter = new AtomicInteger();
    private DeviceListHelper helper;
    private SQLiteDatabase database;

    public static synchronized DeviceListDaoManager getInstance(DeviceListHelper helper) {
        if (instance == null) {
            instance = new DeviceListDaoManager();
        }
        if (instance.openCounter.get() == 0) {
            instance.helper = helper;
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (openCounter.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * The same connection as getWritableDatabase, so readers and writers share one.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (openCounter.decrementAndGet() == 0) {
            database.close();
        }
    }
}
