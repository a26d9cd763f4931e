/*
 * Pairs an integer result code with a SyncInfo payload. The payload stays null until set, so a
 * reader checks it as well as the code.
 */
package com.eltavel.fitup.health.model;

/**
 * Reply of downloadSyncInfo.
 */
public class DowloadSyncInfoResult {

    private int result_code;
    private SyncInfo data;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public SyncInfo getData() {
        return data;
    }

    public void setData(SyncInfo data) {
        this.data = data;
    }
}
