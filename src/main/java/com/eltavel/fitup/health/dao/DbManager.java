package com.eltavel.fitup.health.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the one open connection to a database; each database has its own XxxDaoManager. Each
 * getWritableDatabase or getReadableDatabase call is paired with a closeDatabase call, and the
 * database closes when the last user gives it back. While it is closed, the helper passed to
 * getInstance replaces the kept one.
 */
public abstract class DbManager {
    private final AtomicInteger openCounter = new AtomicInteger();
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    protected synchronized void setHelper(SQLiteOpenHelper helper) {
        if (openCounter.get() == 0) {
            this.helper = helper;
        }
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
