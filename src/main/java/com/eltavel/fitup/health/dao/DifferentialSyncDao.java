package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.DifferentialSyncHelper;
import com.eltavel.fitup.health.model.DifferentialSync;

/**
 * Data access for the "differentialSync" table in "differentialSync.db", the mark of where the
 * last sync stopped: the watch, its read position and the last date read. Every method works on
 * the current family member's mark only.
 */
public class DifferentialSyncDao {
    private DifferentialSyncHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public DifferentialSyncDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new DifferentialSyncHelper(context, "differentialSync.db", null, 1);
    }

    /**
     * Adds a mark. query returns the latest one, so callers delete the old mark first.
     */
    public void insert(DifferentialSync sync) {
        db = DifferentialSyncDaoManager.getInstance(helper).getWritableDatabase();
        String[] user = CurUser.args(context);
        ContentValues values = new ContentValues();
        values.put("userID", user[0]);
        values.put("subUserID", user[1]);
        values.put("deviceMac", sync.getDeviceMac());
        values.put("position", sync.getPosition());
        values.put("lastDate", sync.getLastDate());
        db.insert("differentialSync", null, values);
        close();
    }

    public void delete() {
        db = DifferentialSyncDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("differentialSync", "userID=? and subUserID=?", CurUser.args(context));
        close();
    }

    /**
     * The latest mark, or null when the member has never synced.
     */
    public DifferentialSync query() {
        DifferentialSync sync = null;
        db = DifferentialSyncDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("differentialSync", new String[]{"deviceMac", "position", "lastDate"}, "userID=? and subUserID=?",
                CurUser.args(context), null, null, "_id desc", "1");
        if (cursor.moveToNext()) {
            sync = new DifferentialSync();
            sync.setDeviceMac(cursor.getString(0));
            sync.setPosition(cursor.getInt(1));
            sync.setLastDate(cursor.getString(2));
        }
        cursor.close();
        close();
        return sync;
    }

    private void close() {
        DifferentialSyncDaoManager.getInstance(helper).closeDatabase();
    }
}
