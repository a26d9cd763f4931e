/*
 * Stores and reads weight entries for an account's family members. Each public call opens the
 * database through the shared manager and closes it again before returning. Writes go through a
 * private save or deleteAll that takes a {userID, subUserID} pair. Reads go through one private
 * query that keeps the current member's rows with t below an end value, with the order and row
 * limit chosen by the caller.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.WeightListHelper;
import com.eltavel.fitup.health.model.WeightInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "weightList" table in "weightList.db", weight entries at t (seconds). The
 * methods ending in 2 work on the given family member of the account, the others on the current
 * member.
 */
public class WeightListDao {
    private WeightListHelper helper;
    /**
     * Set anew by every method; it holds whichever connection was opened last.
     */
    private SQLiteDatabase db;
    private final Context context;

    public WeightListDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new WeightListHelper(context, "weightList.db", null, 1);
    }

    /**
     * Stores the entry, replacing one with the same t.
     */
    public void save(WeightInfoBean bean) {
        save(bean, CurUser.args(context));
    }

    public void save2(WeightInfoBean bean, String subUserID) {
        // Keeps the current account's userID but uses the given member ID in place of the current
        // member.
        save(bean, CurUser.args(CurUser.userID(context), subUserID));
    }

    private void save(WeightInfoBean bean, String[] user) {
        db = WeightListDaoManager.getInstance(helper).getWritableDatabase();
        // Deleting any row with the same member and t before inserting keeps at most one entry per
        // t, so saving twice at one time replaces rather than duplicates.
        db.delete("weightList", "userID=? and subUserID=? and t=?", CurUser.args(user[0], user[1], "" + bean.getT()));
        ContentValues values = new ContentValues();
        values.put("userID", user[0]);
        values.put("subUserID", user[1]);
        values.put("datestr", bean.getDatestr());
        values.put("t", bean.getT());
        values.put("weight", bean.getWeight());
        db.insert("weightList", null, values);
        close();
    }

    public void deleteAll() {
        deleteAll(CurUser.args(context));
    }

    public void deleteAll2(String subUserID) {
        deleteAll(CurUser.args(CurUser.userID(context), subUserID));
    }

    /**
     * No time bound: every entry of that member is removed.
     */
    private void deleteAll(String[] user) {
        db = WeightListDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("weightList", "userID=? and subUserID=?", user);
        close();
    }

    /**
     * The latest entry before end (seconds), or null.
     */
    public WeightInfoBean queryLast(long end) {
        // Descending t with limit "1" yields only the latest row; an empty result becomes null.
        List<WeightInfoBean> list = query(end, "t desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The entries before end (seconds), earliest first.
     */
    public List<WeightInfoBean> queryUnitEnd(long end) {
        return query(end, "t", null);
    }

    private List<WeightInfoBean> query(long end, String orderBy, String limit) {
        List<WeightInfoBean> list = new ArrayList<>();
        db = WeightListDaoManager.getInstance(helper).getReadableDatabase();
        // The bound is strict: with end 1000, an entry at t 999 matches but one at t 1000 does
        // not.
        Cursor cursor = db.query("weightList", new String[]{"datestr", "t", "weight"}, "userID=? and subUserID=? and t<?",
                CurUser.args(context, "" + end), null, null, orderBy, limit);
        // Column indexes follow the projection order datestr, t, weight.
        while (cursor.moveToNext()) {
            WeightInfoBean bean = new WeightInfoBean();
            bean.setDatestr(cursor.getString(0));
            bean.setT(cursor.getLong(1));
            bean.setWeight(cursor.getFloat(2));
            list.add(bean);
        }
        cursor.close();
        close();
        return list;
    }

    private void close() {
        WeightListDaoManager.getInstance(helper).closeDatabase();
    }
}
