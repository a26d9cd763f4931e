/*
 * A notice card holding an int index plus a title and description text. All three are plain
 * settable values with no checks.
 */
package com.eltavel.fitup.health.model;

/**
 * A Home notice card for a missing permission.
 */
public class HomePermissionNotify {

    private int index; //缺少的权限
    private String title;
    private String des;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
