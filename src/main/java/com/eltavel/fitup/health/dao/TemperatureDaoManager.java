package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.TemperatureHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the one open connection to "temperature.db". Each getWritableDatabase or
 * getReadableDatabase call is paired with a closeDatabase call, and the database closes when the
 * last user gives it back. While it is closed, the helper passed to getInstance replaces the kept
 * one.
 */
public class TemperatureDaoManager {
    private static TemperatureDaoManager instance;
    private final AtomicInteger openCounter = new AtomicInteger();
    private TemperatureHelper helper;
    private SQLiteDatabase database;

    public static synchronized TemperatureDaoManager getInstance(TemperatureHelper helper) {
        if (instance == null) {
            instance = new TemperatureDaoManager();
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
