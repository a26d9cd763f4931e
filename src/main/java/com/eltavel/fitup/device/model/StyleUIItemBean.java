/*
 * Describes one entry of a face list. It extends StyleUILayoutBean, so each item carries its own
 * copy of every layout and size field beside the per-item fields here, and it is Serializable
 * through that parent. Every setter stores its value unchecked, and every getter returns it
 * unchanged.
 */
package com.eltavel.fitup.device.model;

/**
 * One watch face shown in the face lists: built-in, downloadable, custom or a stored download.
 */
public class StyleUIItemBean extends StyleUILayoutBean {

    /**
     * Plain int with no uniqueness check here; two items can hold the same id.
     */
    private int id;
    private int styleType; //0 内置 1 下载 2 自定义
    /**
     * Path of the face's file; an unset item holds null, as every String field here does.
     */
    private String binPath;
    private int timePosition;
    private int color;
    private String imgPath;
    /**
     * The dark counterpart of imgPath, kept in a separate field just as the built-in catalogue
     * keeps its normal and black previews apart.
     */
    private String imgPathBlack;
    private String timeImage_android;
    /**
     * The dark counterpart of timeImage_android.
     */
    private String timeImage_android_black;
    private int isLocalImage;
    /**
     * An int value, separate from the parent's boolean singleTimeColor; setting one does not
     * change the other.
     */
    private int singleTimeColorInt;
    private int devicePosition;
    /**
     * A plain flag with false as its default, like check; nothing in this class sets it.
     */
    private boolean oneItem;
    private boolean check; //列表中已选

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public String getBinPath() {
        return binPath;
    }

    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }

    public int getTimePosition() {
        return timePosition;
    }

    public void setTimePosition(int timePosition) {
        this.timePosition = timePosition;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPathBlack() {
        return imgPathBlack;
    }

    public void setImgPathBlack(String imgPathBlack) {
        this.imgPathBlack = imgPathBlack;
    }

    public String getTimeImage_android() {
        return timeImage_android;
    }

    public void setTimeImage_android(String timeImage_android) {
        this.timeImage_android = timeImage_android;
    }

    public String getTimeImage_android_black() {
        return timeImage_android_black;
    }

    public void setTimeImage_android_black(String timeImage_android_black) {
        this.timeImage_android_black = timeImage_android_black;
    }

    public int getIsLocalImage() {
        return isLocalImage;
    }

    public void setIsLocalImage(int isLocalImage) {
        this.isLocalImage = isLocalImage;
    }

    public int getSingleTimeColorInt() {
        return singleTimeColorInt;
    }

    public void setSingleTimeColorInt(int singleTimeColorInt) {
        this.singleTimeColorInt = singleTimeColorInt;
    }

    public int getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(int devicePosition) {
        this.devicePosition = devicePosition;
    }

    public boolean isOneItem() {
        return oneItem;
    }

    public void setOneItem(boolean oneItem) {
        this.oneItem = oneItem;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
