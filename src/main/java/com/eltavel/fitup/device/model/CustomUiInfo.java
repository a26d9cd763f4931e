/*
 * Plain mutable bean in which a tile's picture can come from fileUri, imgPath or imageID. The bean
 * does not keep these consistent, so the code that fills it decides which source applies. Every
 * field starts at its Java default (null, 0 or false) until it is set.
 */
package com.eltavel.fitup.device.model;

import android.net.Uri;

/**
 * A photo tile of the custom watch-face screens: a stored photo or a built-in picture, and where
 * the time is drawn on it.
 */
public class CustomUiInfo {

    private int id;
    private String type;
    private Uri fileUri;
    private String imgPath;
    /**
     * 0 when unset, because int fields default to 0.
     */
    private int imageID; //内置图片资源
    private String imageDes;
    /**
     * The getter is isDefault() and the setter setDefault(), the usual bean pair for a boolean
     * field.
     */
    private boolean isDefault;
    private boolean download;
    private boolean supportCustom;
    /**
     * Holds whatever colour int the caller sets, with no check; 0 when unset.
     */
    private int color;
    /**
     * 0 when unset, the same as any other int field.
     */
    private int position; //时间位置

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public String getImageDes() {
        return imageDes;
    }

    public void setImageDes(String imageDes) {
        this.imageDes = imageDes;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isSupportCustom() {
        return supportCustom;
    }

    public void setSupportCustom(boolean supportCustom) {
        this.supportCustom = supportCustom;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
