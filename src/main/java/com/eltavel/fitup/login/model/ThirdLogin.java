package com.eltavel.fitup.login.model;

/**
 * One third-party login provider shown on the login screen.
 */
public class ThirdLogin {

    private int index;
    private int res; //图标

    public ThirdLogin(int index, int res) {
        this.index = index;
        this.res = res;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
