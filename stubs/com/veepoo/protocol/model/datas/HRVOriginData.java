// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** One HRV reading with its time. */
public class HRVOriginData {
    private final String date;
    private final TimeData mTime;
    private final int hrvValue;

    public HRVOriginData(String date, TimeData mTime, int hrvValue) {
        this.date = date;
        this.mTime = mTime;
        this.hrvValue = hrvValue;
    }

    public String getDate() {
        return date;
    }

    public TimeData getmTime() {
        return mTime;
    }

    public int getHrvValue() {
        return hrvValue;
    }

    @Override
    public String toString() {
        return "HRVOriginData{time=" + mTime + ", hrv=" + hrvValue + "}";
    }
}
