/*
 * Plain holder of the reply's result code and its WeightInfoBean array; the array is returned as
 * stored, so callers share it with this object.
 */
package com.eltavel.fitup.setup.model;

import com.eltavel.fitup.health.model.WeightInfoBean;

/**
 * Reply of dowloadWeight.
 */
public class DownloadWeightResultBean {

    private int result_code;
    private WeightInfoBean[] data;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public WeightInfoBean[] getData() {
        return data;
    }

    public void setData(WeightInfoBean[] data) {
        this.data = data;
    }
}
