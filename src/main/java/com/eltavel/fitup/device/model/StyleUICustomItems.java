/*
 * Holds one custom face's background image path, time position and colour as plain fields. Being
 * Serializable, an instance can be written out whole through Java serialization with all three
 * fields.
 */
package com.eltavel.fitup.device.model;

import java.io.Serializable;

/**
 * A custom (photo) watch face: its background, time position and colour.
 */
public class StyleUICustomItems implements Serializable {

    private String imgPath;
    /**
     * Stored as given, with no range check; an unset instance holds 0 here and in color.
     */
    private int timePosition;
    private int color;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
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
}
