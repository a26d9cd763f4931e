package com.eltavel.fitup.health.model;

/**
 * The watch's health functions on a day, one digit per function (1 bp, 2 SpO2, 3 HRV, 4 ECG, 6 full SpO2, 7 temp, 8 Rtk SpO2, 9 Rtk HRV).
 */
public class DevFunBean {

    private String datestr;
    private String devFunc; //功能位, 每位 1 = 支持

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public String getDevFunc() {
        return devFunc;
    }

    public void setDevFunc(String devFunc) {
        this.devFunc = devFunc;
    }
}
