/*
 * Stores and reads two kinds of watch-face UI records in a local SQLite file through
 * CustomUiDaoManager: style items downloaded for a device, kept in table customUiDownload and
 * filtered by device name and number, and the current user's own pictures, kept in table customUi
 * and filtered by user ID and type. Every public method follows the same pattern. It fetches a
 * readable or writable database from the manager for the current helper, runs one insert, delete
 * or query, then calls close(). No handle stays open between calls. Query methods copy each cursor
 * row into a new model object and return a list, which is empty rather than null when nothing
 * matches.
 */
package com.eltavel.fitup.device.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.CustomUiHelper;
import com.eltavel.fitup.device.model.CustomUiInfo;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.login.dao.UserInfoResultDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomUIDao {
    /**
     * Set by initHelper in the constructor and replaced again on every close(), so the manager may
     * receive a different helper instance on each call.
     */
    private CustomUiHelper helper;
    /**
     * Holds the handle from the most recent call; each public method overwrites it before use.
     */
    private SQLiteDatabase db;
    /**
     * Keeps the application context rather than the one passed in, so holding this DAO does not
     * hold a shorter-lived context.
     */
    private final Context context;
    private UserInfoResultDao uid;

    public CustomUIDao(Context context) {
        this.context = context.getApplicationContext();
        initHelper();
    }

    private void initHelper() {
        // Builds the helper for database file "customUi.db" at schema version 4; both tables live
        // in this one file.
        helper = new CustomUiHelper(context, "customUi.db", null, 4);
    }

    /**
     * Adds one row to customUiDownload holding every field of the bean plus the device it belongs
     * to. No existing-row check is made, so inserting the same bean twice gives two rows;
     * queryImagePath can be used beforehand to test for a match. The deviceName and deviceNumber
     * stored here are the keys that queryAllDownload and queryLocalImageUI filter on, so they must
     * be passed exactly as those queries will later receive them.
     */
    public void insert(StyleUIItemBean bean, String deviceName, String deviceNumber) {
        db = CustomUiDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itemShowType", bean.getItemShowType());
        values.put("styleType", bean.getStyleType());
        values.put("binPath", bean.getBinPath());
        values.put("timePosition", bean.getTimePosition());
        values.put("color", bean.getColor());
        values.put("imgPath", bean.getImgPath());
        values.put("imgPathBlack", bean.getImgPathBlack());
        values.put("deviceImage", bean.getDeviceImage());
        values.put("timeImage", bean.getTimeImage());
        values.put("dateImage", bean.getDateImage());
        values.put("timeImage_black", bean.getTimeImage_black());
        values.put("dateImage_black", bean.getDateImage_black());

        values.put("timeImage_android", bean.getTimeImage_android());
        values.put("timeImage_android_black", bean.getTimeImage_android_black());
        values.put("supportPositionType", bean.getSupportPositionType());
        values.put("physicsWidth", bean.getPhysicsWidth());
        values.put("physicsHeight", bean.getPhysicsHeight());
        values.put("selectBorder", bean.getSelectBorder());
        values.put("topSpan", bean.getTopSpan());
        values.put("bottomSpan", bean.getBottomSpan());
        values.put("leftSpan", bean.getLeftSpan());
        values.put("rightSpan", bean.getRightSpan());
        values.put("radius", bean.getRadius());
        values.put("grayBGRadius", bean.getGrayBGRadius());
        values.put("imageW_android", bean.getImageW_android());
        values.put("imageH_android", bean.getImageH_android());
        values.put("dateImgW_android", bean.getDateImgW_android());
        values.put("dateImgH_android", bean.getDateImgH_android());
        values.put("timeImgW_android", bean.getTimeImgW_android());
        values.put("timeImgH_android", bean.getTimeImgH_android());
        values.put("deviceImgW_android", bean.getDeviceImgW_android());
        values.put("deviceImgH_android", bean.getDeviceImgH_android());
        values.put("deviceStyleImgW_android", bean.getDeviceStyleImgW_android());
        values.put("deviceStyleImgH_android", bean.getDeviceStyleImgH_android());
        values.put("isLocalImage", bean.getIsLocalImage());
        values.put("devicePreviewImgW_android", bean.getDevicePreviewImgW_android());
        values.put("devicePreviewImgH_android", bean.getDevicePreviewImgH_android());
        values.put("devicePreviewImgRadius_android", bean.getDevicePreviewImgRadius_android());
        values.put("devicePreviewImgBoarder_android", bean.getDevicePreviewImgBoarder_android());
        values.put("devicePreviewImgBoarderColor_android", bean.getDevicePreviewImgBoarderColor_android());
        values.put("singleTimeColorInt", bean.getSingleTimeColorInt());

        // The device keys are put last, after the bean's columns, and are the only values not
        // taken from the bean.
        values.put("deviceName", deviceName);
        values.put("deviceNumber", deviceNumber);

        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing; that value
        // is not passed back to the caller, so a failed insert is silent.
        db.insert("customUiDownload", null, values);
        close();
    }

    /**
     * Removes the download row whose _id equals id, for any device; id 7 becomes the argument "7".
     * A missing id deletes nothing.
     */
    public void deleteDownloadUI(int id) {
        db = CustomUiDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("customUiDownload", "_id=?", new String[]{""+id});//删除数据
        close();
    }
    /**
     * With no where clause, this removes every downloaded row for every device, not just one
     * device's rows.
     */
    public void deleteAllDownloadUI(){
        db = CustomUiDaoManager.getInstance(helper).getWritableDatabase();
        db.delete("customUiDownload", null, null);//删除数据
        close();
    }

    /**
     * Checks whether a downloaded UI with the given image path exists for the device.
     *
     * @param imgPath      image path.
     * @param deviceNumber device number.
     * @return  true:数据库中有  false:数据库没有
     */
    public boolean queryImagePath(String imgPath,String deviceNumber) {
        db = CustomUiDaoManager.getInstance(helper).getReadableDatabase();
        // The where clause lists deviceNumber before imgPath, so the argument array must keep that
        // same order.
        Cursor cursor = db.query("customUiDownload", new String[]{"_id","imgPath"}
                , "deviceNumber=? and imgPath=?", new String[]{deviceNumber,imgPath}, null, null, null);//查询并获得游标

        // The cursor's first move succeeds when at least one row matches, so duplicates still give
        // true and no match gives false.
        boolean found = cursor.moveToNext();
        cursor.close();
        close();
        return found;
    }
    /**
     * Return all downloaded style ui of the device.
     *
     * @param deviceName   device name.
     * @param deviceNumber device number.
     * @return all style ui.
     */
    public List<StyleUIItemBean> queryAllDownload(String deviceName,String deviceNumber) {
        // Returns rows for one device, newest first because of "_id DESC", so the item inserted
        // last is at index 0.
        List<StyleUIItemBean> downloadUIInfos = new ArrayList<>();
        db = CustomUiDaoManager.getInstance(helper).getReadableDatabase();
        Cursor cursor = db.query("customUiDownload", new String[]{"_id","itemShowType","styleType",
                        "binPath","timePosition","color","imgPath",
                        "imgPathBlack","deviceImage","timeImage","dateImage",
                        "timeImage_black","dateImage_black","timeImage_android",
                        "timeImage_android_black","supportPositionType","physicsWidth",
                        "physicsHeight",
                        "selectBorder","topSpan","bottomSpan",
                        "leftSpan","rightSpan","radius",
                        "grayBGRadius",
                        "imageW_android",
                        "imageH_android",
                        "dateImgW_android",
                        "dateImgH_android",
                        "timeImgW_android",
                        "timeImgH_android",
                        "deviceImgW_android",
                        "deviceImgH_android",
                        "deviceStyleImgW_android",
                        "deviceStyleImgH_android",
                        "isLocalImage",
                        "devicePreviewImgW_android",
                        "devicePreviewImgH_android",
                        "devicePreviewImgRadius_android",
                        "devicePreviewImgBoarder_android",
                        "devicePreviewImgBoarderColor_android",
                        "singleTimeColorInt"}, "deviceName=? and deviceNumber=?", new String[]{deviceName,deviceNumber}, null, null, "_id DESC");//查询并获得游标

        // Each row becomes a new bean. Every column read here is in the projection above, so
        // getColumnIndex finds each one; a column dropped from the projection but still read here
        // would yield index -1.
        while(cursor.moveToNext()){
            StyleUIItemBean itemBean = new StyleUIItemBean();
            itemBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            itemBean.setStyleType(cursor.getInt(cursor.getColumnIndex("styleType")));
            // itemShowType is read as text while styleType is read as an integer, matching the
            // getter types used when the row was inserted.
            itemBean.setItemShowType(cursor.getString(cursor.getColumnIndex("itemShowType")));
            itemBean.setBinPath(cursor.getString(cursor.getColumnIndex("binPath")));
            itemBean.setTimePosition(cursor.getInt(cursor.getColumnIndex("timePosition")));
            itemBean.setColor(cursor.getInt(cursor.getColumnIndex("color")));
            itemBean.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
            itemBean.setImgPathBlack(cursor.getString(cursor.getColumnIndex("imgPathBlack")));
            itemBean.setDeviceImage(cursor.getString(cursor.getColumnIndex("deviceImage")));
            itemBean.setTimeImage(cursor.getString(cursor.getColumnIndex("timeImage")));
            itemBean.setDateImage(cursor.getString(cursor.getColumnIndex("dateImage")));
            itemBean.setTimeImage_black(cursor.getString(cursor.getColumnIndex("timeImage_black")));
            itemBean.setDateImage_black(cursor.getString(cursor.getColumnIndex("dateImage_black")));

            itemBean.setTimeImage_android(cursor.getString(cursor.getColumnIndex("timeImage_android")));
            itemBean.setTimeImage_android_black(cursor.getString(cursor.getColumnIndex("timeImage_android_black")));
            itemBean.setSupportPositionType(cursor.getInt(cursor.getColumnIndex("supportPositionType")));
            itemBean.setPhysicsWidth(cursor.getInt(cursor.getColumnIndex("physicsWidth")));
            itemBean.setPhysicsHeight(cursor.getInt(cursor.getColumnIndex("physicsHeight")));
            itemBean.setSelectBorder(cursor.getInt(cursor.getColumnIndex("selectBorder")));
            itemBean.setTopSpan(cursor.getInt(cursor.getColumnIndex("topSpan")));
            itemBean.setBottomSpan(cursor.getInt(cursor.getColumnIndex("bottomSpan")));
            itemBean.setLeftSpan(cursor.getInt(cursor.getColumnIndex("leftSpan")));
            itemBean.setRightSpan(cursor.getInt(cursor.getColumnIndex("rightSpan")));
            itemBean.setRadius(cursor.getInt(cursor.getColumnIndex("radius")));
            itemBean.setGrayBGRadius(cursor.getInt(cursor.getColumnIndex("grayBGRadius")));
            itemBean.setImageW_android(cursor.getInt(cursor.getColumnIndex("imageW_android")));
            itemBean.setImageH_android(cursor.getInt(cursor.getColumnIndex("imageH_android")));
            itemBean.setDateImgW_android(cursor.getInt(cursor.getColumnIndex("dateImgW_android")));
            itemBean.setDateImgH_android(cursor.getInt(cursor.getColumnIndex("dateImgH_android")));
            itemBean.setTimeImgW_android(cursor.getInt(cursor.getColumnIndex("timeImgW_android")));
            itemBean.setTimeImgH_android(cursor.getInt(cursor.getColumnIndex("timeImgH_android")));
            itemBean.setDeviceImgW_android(cursor.getInt(cursor.getColumnIndex("deviceImgW_android")));
            itemBean.setDeviceImgH_android(cursor.getInt(cursor.getColumnIndex("deviceImgH_android")));
            itemBean.setDeviceStyleImgW_android(cursor.getInt(cursor.getColumnIndex("deviceStyleImgW_android")));
            itemBean.setDeviceStyleImgH_android(cursor.getInt(cursor.getColumnIndex("deviceStyleImgH_android")));

            itemBean.setIsLocalImage(cursor.getInt(cursor.getColumnIndex("isLocalImage")));
            itemBean.setDevicePreviewImgW_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgW_android")));
            itemBean.setDevicePreviewImgH_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgH_android")));
            itemBean.setDevicePreviewImgRadius_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgRadius_android")));
            itemBean.setDevicePreviewImgBoarder_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgBoarder_android")));
            // The preview border color is read back as a string, unlike the other preview values,
            // which are integers.
            itemBean.setDevicePreviewImgBoarderColor_android(cursor.getString(cursor.getColumnIndex("devicePreviewImgBoarderColor_android")));
            itemBean.setSingleTimeColorInt(cursor.getInt(cursor.getColumnIndex("singleTimeColorInt")));

            // The check flag is not a column. Every loaded item starts with it cleared to false.
            itemBean.setCheck(false);

            downloadUIInfos.add(itemBean);
        }
        cursor.close();
        close();
        return downloadUIInfos;
    }

    /**
     * Works like queryAllDownload but also requires isLocalImage to equal the given value. The
     * result is newest first and empty when nothing matches.
     */
    public List<StyleUIItemBean> queryLocalImageUI(int islocalImage,String deviceName,String deviceNumber){
        List<StyleUIItemBean> downloadUIInfos = new ArrayList<>();
        db = CustomUiDaoManager.getInstance(helper).getReadableDatabase();
        // The int flag is passed as text: islocalImage 1 with device "A" and number "01" gives the
        // arguments {"1", "A", "01"}, bound in the clause's order isLocalImage, deviceName,
        // deviceNumber.
        Cursor cursor = db.query("customUiDownload", new String[]{"_id","itemShowType","styleType",
                        "binPath","timePosition","color","imgPath",
                        "imgPathBlack","deviceImage","timeImage","dateImage",
                        "timeImage_black","dateImage_black","timeImage_android",
                        "timeImage_android_black","supportPositionType","physicsWidth",
                        "physicsHeight",
                        "selectBorder","topSpan","bottomSpan",
                        "leftSpan","rightSpan","radius",
                        "grayBGRadius",
                        "imageW_android",
                        "imageH_android",
                        "dateImgW_android",
                        "dateImgH_android",
                        "timeImgW_android",
                        "timeImgH_android",
                        "deviceImgW_android",
                        "deviceImgH_android",
                        "deviceStyleImgW_android",
                        "deviceStyleImgH_android",
                        "isLocalImage",
                        "devicePreviewImgW_android",
                        "devicePreviewImgH_android",
                        "devicePreviewImgRadius_android",
                        "devicePreviewImgBoarder_android",
                        "devicePreviewImgBoarderColor_android",
                        "singleTimeColorInt"}, "isLocalImage=? and deviceName=? and deviceNumber=?", new String[]{islocalImage+"",deviceName,deviceNumber}, null, null, "_id DESC");//查询并获得游标
        while(cursor.moveToNext()){
            StyleUIItemBean itemBean = new StyleUIItemBean();
            itemBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            itemBean.setItemShowType(cursor.getString(cursor.getColumnIndex("itemShowType")));
            itemBean.setStyleType(cursor.getInt(cursor.getColumnIndex("styleType")));
            itemBean.setBinPath(cursor.getString(cursor.getColumnIndex("binPath")));
            itemBean.setTimePosition(cursor.getInt(cursor.getColumnIndex("timePosition")));
            itemBean.setColor(cursor.getInt(cursor.getColumnIndex("color")));
            itemBean.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
            itemBean.setImgPathBlack(cursor.getString(cursor.getColumnIndex("imgPathBlack")));
            itemBean.setDeviceImage(cursor.getString(cursor.getColumnIndex("deviceImage")));
            itemBean.setTimeImage(cursor.getString(cursor.getColumnIndex("timeImage")));
            itemBean.setDateImage(cursor.getString(cursor.getColumnIndex("dateImage")));
            itemBean.setTimeImage_black(cursor.getString(cursor.getColumnIndex("timeImage_black")));
            itemBean.setDateImage_black(cursor.getString(cursor.getColumnIndex("dateImage_black")));

            itemBean.setTimeImage_android(cursor.getString(cursor.getColumnIndex("timeImage_android")));
            itemBean.setTimeImage_android_black(cursor.getString(cursor.getColumnIndex("timeImage_android_black")));
            itemBean.setSupportPositionType(cursor.getInt(cursor.getColumnIndex("supportPositionType")));
            itemBean.setPhysicsWidth(cursor.getInt(cursor.getColumnIndex("physicsWidth")));
            itemBean.setPhysicsHeight(cursor.getInt(cursor.getColumnIndex("physicsHeight")));
            itemBean.setSelectBorder(cursor.getInt(cursor.getColumnIndex("selectBorder")));
            itemBean.setTopSpan(cursor.getInt(cursor.getColumnIndex("topSpan")));
            itemBean.setBottomSpan(cursor.getInt(cursor.getColumnIndex("bottomSpan")));
            itemBean.setLeftSpan(cursor.getInt(cursor.getColumnIndex("leftSpan")));
            itemBean.setRightSpan(cursor.getInt(cursor.getColumnIndex("rightSpan")));
            itemBean.setRadius(cursor.getInt(cursor.getColumnIndex("radius")));
            itemBean.setGrayBGRadius(cursor.getInt(cursor.getColumnIndex("grayBGRadius")));
            itemBean.setImageW_android(cursor.getInt(cursor.getColumnIndex("imageW_android")));
            itemBean.setImageH_android(cursor.getInt(cursor.getColumnIndex("imageH_android")));
            itemBean.setDateImgW_android(cursor.getInt(cursor.getColumnIndex("dateImgW_android")));
            itemBean.setDateImgH_android(cursor.getInt(cursor.getColumnIndex("dateImgH_android")));
            itemBean.setTimeImgW_android(cursor.getInt(cursor.getColumnIndex("timeImgW_android")));
            itemBean.setTimeImgH_android(cursor.getInt(cursor.getColumnIndex("timeImgH_android")));
            itemBean.setDeviceImgW_android(cursor.getInt(cursor.getColumnIndex("deviceImgW_android")));
            itemBean.setDeviceImgH_android(cursor.getInt(cursor.getColumnIndex("deviceImgH_android")));
            itemBean.setDeviceStyleImgW_android(cursor.getInt(cursor.getColumnIndex("deviceStyleImgW_android")));
            itemBean.setDeviceStyleImgH_android(cursor.getInt(cursor.getColumnIndex("deviceStyleImgH_android")));
            itemBean.setIsLocalImage(cursor.getInt(cursor.getColumnIndex("isLocalImage")));

            itemBean.setDevicePreviewImgW_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgW_android")));
            itemBean.setDevicePreviewImgH_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgH_android")));
            itemBean.setDevicePreviewImgRadius_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgRadius_android")));
            itemBean.setDevicePreviewImgBoarder_android(cursor.getInt(cursor.getColumnIndex("devicePreviewImgBoarder_android")));
            itemBean.setDevicePreviewImgBoarderColor_android(cursor.getString(cursor.getColumnIndex("devicePreviewImgBoarderColor_android")));
            itemBean.setSingleTimeColorInt(cursor.getInt(cursor.getColumnIndex("singleTimeColorInt")));
            // As in queryAllDownload, every returned item starts with its check flag cleared to
            // false.
            itemBean.setCheck(false);
            downloadUIInfos.add(itemBean);
        }
        cursor.close();
        close();
        return downloadUIInfos;
    }

    /**
     * Save custom UI.
     *
     * @param picUri local picture path.
     * @param type   specify type.
     */
    public void insert(String type,String picUri) {
        // Writes to table customUi, which is separate from the download table and keyed by user
        // rather than device.
        db = CustomUiDaoManager.getInstance(helper).getWritableDatabase();
        ContentValues values = new ContentValues();
        // The owner is the user signed in at insert time; query and delete only see rows whose
        // userID matches the user current at their own call.
        values.put("userID", UserManager.getInstance(context).getUserID());
        values.put("filePath", picUri);
        values.put("type", type);
        db.insert("customUi", null, values);
        close();
    }

    /**
     * Delete.
     *
     * @param id UI id.
     */
    public void delete(int id) {
        db = CustomUiDaoManager.getInstance(helper).getWritableDatabase();
        // Matching on userID as well as _id means an id belonging to another user's row deletes
        // nothing.
        db.delete("customUi", "userID=? and _id=?", new String[]{UserManager.getInstance(context).getUserID(), id + ""});//删除数据
        close();
    }

    /**
     * Query custom ui table.
     *
     * @param type specify type.
     */
    public List<CustomUiInfo> query(String type) {
        List<CustomUiInfo> customUiList = new ArrayList<>();
        db = CustomUiDaoManager.getInstance(helper).getReadableDatabase();
        // Rows come back oldest first, in ascending _id order, unlike the download queries.
        Cursor cursor = db.query("customUi", new String[]{"userID", "_id", "filePath", "type"}
                , "userID=? and type=?", new String[]{UserManager.getInstance(context).getUserID(), type}, null, null, "_id");//查询并获得游标
        while (cursor.moveToNext()) {
            CustomUiInfo customUiInfo = new CustomUiInfo();
            customUiInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            customUiInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            // The stored path text is turned into a file Uri, so filePath must be non-null; new
            // File(null) throws NullPointerException.
            customUiInfo.setFileUri(Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex("filePath")))));
            // Default, color and position are not stored in this table; every returned item gets
            // the fixed values false, 1 and 1.
            customUiInfo.setDefault(false);
            customUiInfo.setColor(1);
            customUiInfo.setPosition(1);
            customUiList.add(customUiInfo);
        }
        cursor.close();
        close();
        return customUiList;
    }

    /**
     * Replaces the helper with a fresh instance for the same file and version, then asks the
     * manager for that helper to close the database. Every public method calls this as its last
     * step.
     */
    private void close() {
        initHelper();
        CustomUiDaoManager.getInstance(helper).closeDatabase();
    }
}
