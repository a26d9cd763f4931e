// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

import java.util.List;

/** The half-hour records of a sync: heart rate, activity, blood pressure, and the day's step total. */
public class OriginHalfHourData {
    private final List<OriginData> halfHourRates;
    private final List<HalfHourSportData> halfHourSportDatas;
    private final List<HalfHourBpData> halfHourBps;
    private final int allStep;

    public OriginHalfHourData(List<OriginData> halfHourRates, List<HalfHourSportData> halfHourSportDatas,
                              List<HalfHourBpData> halfHourBps, int allStep) {
        this.halfHourRates = halfHourRates;
        this.halfHourSportDatas = halfHourSportDatas;
        this.halfHourBps = halfHourBps;
        this.allStep = allStep;
    }

    public List<HalfHourSportData> getHalfHourSportDatas() {
        return halfHourSportDatas;
    }

    public List<HalfHourBpData> getHalfHourBps() {
        return halfHourBps;
    }

    @Override
    public String toString() {
        return "OriginHalfHourData{rates=" + halfHourRates + ", sport=" + halfHourSportDatas + ", bp=" + halfHourBps
                + ", allStep=" + allStep + "}";
    }
}
