package com.eltavel.fitup.device.model;

/**
 * The watch's built-in faces, as preview paths per face (normal and dark).
 */
public class StyleUIFixedBean {

    private String[][] normal;
    private String[][] black;

    public String[][] getNormal() {
        return normal;
    }

    public void setNormal(String[][] normal) {
        this.normal = normal;
    }

    public String[][] getBlack() {
        return black;
    }

    public void setBlack(String[][] black) {
        this.black = black;
    }
}
