/*
 * Saves and reads ECG measurements for the current family member through the shared EcgDaoManager
 * connection. insert removes any row of that member with the same t, then writes every field,
 * storing the two signal lists as Gson JSON text. queryLast fetches the newest row for one date
 * string and turns that JSON back into lists with signsType. Each public method opens its database
 * from the manager with this DAO's helper and calls close() before returning.
 */
package com.eltavel.fitup.health.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.health.db.EcgHelper;
import com.eltavel.fitup.health.model.EcgData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Data access for the "ecg" table in "ecg.db" (EcgHelper, version 4). The table has one user
 * column, and it holds the family member (CurUser.subUserID), so every method works on the
 * current member's measurements only. The signal lists are kept as Gson JSON.
 */
public class EcgDao {
    /**
     * Built once by the constructor and handed to EcgDaoManager on every open and close.
     */
    private EcgHelper helper;
    /**
     * Reassigned on each call; it only holds a usable handle between a method's open and its
     * close().
     */
    private SQLiteDatabase db;
    /**
     * Application context, so holding this DAO keeps no Activity alive.
     */
    private final Context context;
    private final Gson gson = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the List<Integer> argument that erasure would drop,
     * letting Gson rebuild the sign lists as integers.
     */
    private final Type signsType = new TypeToken<List<Integer>>() {
    }.getType();

    public EcgDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        helper = new EcgHelper(context, EcgHelper.DB_NAME, null, EcgHelper.DB_VERSION);
    }

    /**
     * Stores the measurement under the current member, replacing a stored one with the same t.
     */
    public void insert(EcgData data) {
        // The manager gets this DAO's helper before handing back the writable database.
        db = EcgDaoManager.getInstance(helper).getWritableDatabase();
        // Concatenation turns the member id into the String that both the selection args and the
        // userID column take.
        String member = "" + CurUser.subUserID(context);
        // Deleting first makes the insert a replacement: storing two measurements with t=5000 for
        // one member leaves only the second.
        db.delete(EcgHelper.TABLE_NAME, "userID=? and t=?", new String[]{member, "" + data.getT()});
        ContentValues values = new ContentValues();
        values.put("userID", member);
        values.put("dataType", data.getDataType());
        values.put("datestr", data.getDateStr());
        values.put("t", data.getT());
        values.put("frequency", data.getFrequency());
        values.put("drawFrequency", data.getDrawFrequency());
        values.put("type", data.getType());
        values.put("duration", data.getDuration());
        values.put("leadSign", data.getLeadSign());
        values.put("avgHr", data.getAvgHr());
        values.put("avgResRate", data.getAvgResRate());
        values.put("avgQt", data.getAvgQt());
        values.put("avgHrv", data.getAvgHrv());
        // Lists go in as JSON text such as [12,15,9], and queryLast reads them back with
        // signsType.
        values.put("originSigns", gson.toJson(data.getOriginSigns()));
        values.put("filterSigns", gson.toJson(data.getFilterSigns()));
        values.put("result8", data.getResult8());
        values.put("upload", data.getUpload());
        values.put("appName", data.getAppName());
        values.put("appVersion", data.getAppVersion());
        values.put("deviceName", data.getDeviceName());
        values.put("deviceVersion", data.getDeviceVersion());
        values.put("phoneType", data.getPhoneType());
        values.put("phoneSystemVersion", data.getPhoneSystemVersion());
        values.put("remarks", data.getRemarks());
        values.put("sdkType", data.getSdkType());
        db.insert(EcgHelper.TABLE_NAME, null, values);
        close();
    }

    /**
     * The day's ("yyyy-MM-dd") latest measurement, or null.
     */
    public EcgData queryLast(String date) {
        EcgData data = null;
        db = EcgDaoManager.getInstance(helper).getReadableDatabase();
        // Newest first with a limit of "1": if the date has rows with t=1000 and t=2000, only the
        // t=2000 row comes back.
        Cursor cursor = db.query(EcgHelper.TABLE_NAME, null, "userID=? and datestr=?",
                new String[]{"" + CurUser.subUserID(context), date}, null, null, "t desc", "1");
        // When that member and date have no row, data stays null.
        if (cursor.moveToNext()) {
            data = new EcgData();
            data.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
            data.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
            data.setDateStr(cursor.getString(cursor.getColumnIndex("datestr")));
            data.setT(cursor.getLong(cursor.getColumnIndex("t")));
            data.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
            data.setDrawFrequency(cursor.getInt(cursor.getColumnIndex("drawFrequency")));
            data.setType(cursor.getInt(cursor.getColumnIndex("type")));
            data.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            data.setLeadSign(cursor.getInt(cursor.getColumnIndex("leadSign")));
            data.setAvgHr(cursor.getInt(cursor.getColumnIndex("avgHr")));
            data.setAvgResRate(cursor.getInt(cursor.getColumnIndex("avgResRate")));
            data.setAvgQt(cursor.getInt(cursor.getColumnIndex("avgQt")));
            data.setAvgHrv(cursor.getInt(cursor.getColumnIndex("avgHrv")));
            // Parsed with signsType, so the lists hold Integer values rather than the doubles Gson
            // makes for untyped numbers.
            data.setOriginSigns(gson.fromJson(cursor.getString(cursor.getColumnIndex("originSigns")), signsType));
            data.setFilterSigns(gson.fromJson(cursor.getString(cursor.getColumnIndex("filterSigns")), signsType));
            data.setResult8(cursor.getString(cursor.getColumnIndex("result8")));
            data.setUpload(cursor.getInt(cursor.getColumnIndex("upload")));
            data.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            data.setAppVersion(cursor.getString(cursor.getColumnIndex("appVersion")));
            data.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
            data.setDeviceVersion(cursor.getString(cursor.getColumnIndex("deviceVersion")));
            data.setPhoneType(cursor.getString(cursor.getColumnIndex("phoneType")));
            data.setPhoneSystemVersion(cursor.getString(cursor.getColumnIndex("phoneSystemVersion")));
            data.setRemarks(cursor.getString(cursor.getColumnIndex("remarks")));
            data.setSdkType(cursor.getInt(cursor.getColumnIndex("sdkType")));
        }
        // The cursor is closed before the database is released through the manager.
        cursor.close();
        close();
        return data;
    }

    private void close() {
        EcgDaoManager.getInstance(helper).closeDatabase();
    }
}
