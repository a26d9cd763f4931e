/*
 * A reply holder with an integer result code and a list of UserDataDayBean. The list is null until
 * set and is stored without copying.
 */
package com.eltavel.fitup.health.model;

import java.util.List;

/**
 * Reply of getDataByDate.
 */
public class GetDataByDateResultBean {

    private int result_code;
    private List<UserDataDayBean> data;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public List<UserDataDayBean> getData() {
        return data;
    }

    public void setData(List<UserDataDayBean> data) {
        this.data = data;
    }
}
