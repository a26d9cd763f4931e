package com.eltavel.fitup.device.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.OtherNotifyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "otherNotify" table in "otherNotify.db", the packages whose notifications
 * are sent to the watch as "other". Every row belongs to the user id UserManager reports.
 */
public class OtherNotifyDao {
    private OtherNotifyHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public OtherNotifyDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new OtherNotifyHelper(context, "otherNotify.db", null, 1);
    }

    /**
     * The user's package names in the order they were stored; an empty list when there is none.
     */
    public List<String> queryAll() {
        List<String> packages = new ArrayList<>();
        db = OtherNotifyDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("otherNotify", new String[]{"packageName"}, "userID=?",
                new String[]{"" + UserManager.getInstance(context).getUserID()}, null, null, "_id");
        while (cursor.moveToNext()) {
            packages.add(cursor.getString(0));
        }
        cursor.close();
        close();
        return packages;
    }

    private void close() {
        OtherNotifyDaoManager.getInstance(helper).closeDatabase();
    }
}
