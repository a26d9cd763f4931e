package com.eltavel.fitup.setup.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.dao.CurUser;
import com.eltavel.fitup.setup.db.BadgeHelper;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "badge" table in "badge.db", the badges earned at t (ms) on a day
 * (datestr). The methods ending in 2 work on the given family member of the account, the others
 * on the current member. Lists come earliest first.
 */
public class BadgeDao {
    private BadgeHelper helper;
    private SQLiteDatabase db;
    private final Context context;

    public BadgeDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new BadgeHelper(context, "badge.db", null, 1);
    }

    /**
     * Stores the badge, replacing the same badge earned at the same time.
     */
    public void insert(Badge badge) {
        insert(badge, CurUser.args(context));
    }

    public void insert2(Badge badge, String subUserID) {
        insert(badge, CurUser.args(CurUser.userID(context), subUserID));
    }

    private void insert(Badge badge, String[] user) {
        db = BadgeDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("badge", "userID=? and subUserID=? and badgeID=? and t=?", CurUser.args(user[0], user[1], "" + badge.getBadgeID(), "" + badge.getT()));
        ContentValues values = new ContentValues();
        values.put("userID", user[0]);
        values.put("subUserID", user[1]);
        values.put("badgeID", badge.getBadgeID());
        values.put("datestr", badge.getDatestr() != null ? badge.getDatestr() : DateUtil.toDate(badge.getT()));
        values.put("t", badge.getT());
        db.insert("badge", null, values);
        close();
    }

    public void deleteAll() {
        deleteAll(CurUser.args(context));
    }

    public void deleteAll2(String subUserID) {
        deleteAll(CurUser.args(CurUser.userID(context), subUserID));
    }

    private void deleteAll(String[] user) {
        db = BadgeDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("badge", "userID=? and subUserID=?", user);
        close();
    }

    /**
     * The badges earned on the day ("yyyy-MM-dd").
     */
    public List<Badge> query(String date) {
        return query("datestr=?", CurUser.args(context, date));
    }

    /**
     * Every badge with the id.
     */
    public List<Badge> query(int badgeID) {
        return query("badgeID=?", CurUser.args(context, "" + badgeID));
    }

    /**
     * The badges with the id earned at start <= t < end.
     */
    public List<Badge> query(int badgeID, long start, long end) {
        return query("badgeID=? and t>=? and t<?", CurUser.args(context, "" + badgeID, "" + start, "" + end));
    }

    /**
     * The local midnights of the days on which the badge was earned at start <= t < end.
     */
    public List<Long> queryDate(int badgeID, long start, long end) {
        List<Long> dates = new ArrayList<>();
        for (Badge badge : query(badgeID, start, end)) {
            dates.add(DateUtil.getDate(badge.getDatestr()));
        }
        return dates;
    }

    private List<Badge> query(String selection, String[] args) {
        List<Badge> list = new ArrayList<>();
        db = BadgeDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("badge", new String[]{"badgeID", "datestr", "t"}, "userID=? and subUserID=? and " + selection, args, null, null, "t");
        while (cursor.moveToNext()) {
            Badge badge = new Badge();
            badge.setBadgeID(cursor.getInt(0));
            badge.setDatestr(cursor.getString(1));
            badge.setT(cursor.getLong(2));
            list.add(badge);
        }
        cursor.close();
        close();
        return list;
    }

    private void close() {
        BadgeDaoManager.getInstance(helper).closeDatabase();
    }
}
