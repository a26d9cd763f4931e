/*
 * Keeps the current user's device list in its own SQLite file, "deviceList.db", reached through
 * DeviceListDaoManager. Each method opens the database, runs one statement against table
 * deviceList, and closes it through close(). Every statement except insert is scoped by the userID
 * that UserManager reports at call time. Insert stamps each new row with that same user ID.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.DeviceListHelper;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.login.dao.UserInfoResultDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceListDao {
	private DeviceListHelper helper;
	private SQLiteDatabase db;
	private final Context context;
	private UserInfoResultDao uid;
	public DeviceListDao(Context context) {
		this.context = context.getApplicationContext();
		initHelper();
	}

	private void initHelper() {
		helper = new DeviceListHelper(context, "deviceList.db", null, 3);
	}

	/**
	 * Appends a row without checking for an existing one, so the same mac inserted twice appears
	 * twice in query().
	 */
	public void insert(DeviceInfoBean deviceInfoBean) {
		db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userID", UserManager.getInstance(context).getUserID());
		values.put("name", deviceInfoBean.getName());
		values.put("rssi", deviceInfoBean.getRssi());
		values.put("mac", deviceInfoBean.getMac());
		values.put("devNum", deviceInfoBean.getDevNum());
		db.insert("deviceList", null, values);
		close();
	}

	/**
	 * Changes only name and rssi on rows matching the current user and the bean's mac; devNum
	 * keeps its inserted value. A null mac becomes the text "null" through string concatenation,
	 * so it matches only a row storing that literal text.
	 */
	public void update(DeviceInfoBean deviceInfoBean) {
		db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", deviceInfoBean.getName());
		values.put("rssi", deviceInfoBean.getRssi());
		db.update("deviceList", values, "userID=? and mac=?", new String[]{UserManager.getInstance(context).getUserID(), "" + deviceInfoBean.getMac()});
		close();
	}

	public void deleteAll() {
		db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
		// Removes only the current user's rows; other users' devices stay.
		db.delete("deviceList", "userID=? ", new String[]{UserManager.getInstance(context).getUserID()});//删除数据
		close();
	}

	public void delete(String deviceMac) {
		db = DeviceListDaoManager.getInstance(helper).getWritableDatabase();
		db.delete("deviceList", "userID=? and mac=?", new String[]{UserManager.getInstance(context).getUserID(), deviceMac});//删除数据
		close();
	}

	/**
	 * Query device table of the current user.
	 */
	public List<DeviceInfoBean> query() {
		List<DeviceInfoBean> deviceList = new ArrayList<>();
		db = DeviceListDaoManager.getInstance(helper).getReadableDatabase();
		// _id and userID are selected but not copied into the bean. "_id desc" returns the most
		// recently inserted device first.
		Cursor cursor = db.query("deviceList", new String[]{"_id", "userID", "name", "rssi", "mac", "devNum"}
				, "userID=?", new String[]{UserManager.getInstance(context).getUserID()}, null, null, "_id desc");//查询并获得游标
		while (cursor.moveToNext()) {
				DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
				deviceInfoBean.setName(cursor.getString(cursor.getColumnIndex("name")));
				deviceInfoBean.setRssi(cursor.getInt(cursor.getColumnIndex("rssi")));
				deviceInfoBean.setMac(cursor.getString(cursor.getColumnIndex("mac")));
				deviceInfoBean.setDevNum(cursor.getInt(cursor.getColumnIndex("devNum")));
				deviceList.add(deviceInfoBean);
		}
		cursor.close();
		close();
		return deviceList;
	}
	
	private void close(){
		DeviceListDaoManager.getInstance(helper).closeDatabase();
	}
}
