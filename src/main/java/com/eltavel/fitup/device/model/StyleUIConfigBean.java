package com.eltavel.fitup.device.model;

/**
 * How a watch's faces are laid out and previewed.
 */
public class StyleUIConfigBean extends StyleUILayoutBean {

    private int sectionShowCount; //每行个数

    public int getSectionShowCount() {
        return sectionShowCount;
    }

    public void setSectionShowCount(int sectionShowCount) {
        this.sectionShowCount = sectionShowCount;
    }
}
