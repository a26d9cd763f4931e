package com.eltavel.fitup.device.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.device.db.FemaleSettingHelper;

/**
 * Data access for the "femaleSetting" table in "femaleSetting.db", the female-health settings of
 * each account and family member.
 */
public class FemaleSettingDao {
    private FemaleSettingHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public FemaleSettingDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new FemaleSettingHelper(context, "femaleSetting.db", null, 1);
    }

    /**
     * Removes every stored setting, of all users (log out).
     */
    public void delete() {
        db = FemaleSettingDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("femaleSetting", null, null);
        close();
    }

    private void close() {
        FemaleSettingDaoManager.getInstance(helper).closeDatabase();
    }
}
