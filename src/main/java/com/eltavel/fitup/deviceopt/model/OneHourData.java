/*
 * Wraps a list of the library's half-hour sport records without copying it. The getter returns the
 * same list that was set, so a change made through either reference is seen through both. The list
 * is null until set.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.datas.HalfHourSportData;
import java.util.List;

/**
 * Sport data of one hour, in half-hour records.
 */
public class OneHourData {
    private List<HalfHourSportData> sportDatas;

    public List<HalfHourSportData> getSportDatas() {
        return sportDatas;
    }

    public void setSportDatas(List<HalfHourSportData> sportDatas) {
        this.sportDatas = sportDatas;
    }
}
