/*
 * Plain holder of a result code and an array of Badge entries; the array is returned as stored,
 * not copied.
 */
package com.eltavel.fitup.setup.model;

/**
 * Reply of downloadBadgeInfo.
 */
public class DownloadBadgeResultBean {

    private int result_code;
    private Badge[] data;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public Badge[] getData() {
        return data;
    }

    public void setData(Badge[] data) {
        this.data = data;
    }
}
