// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** One SpO2 reading (percent) with its time. */
public class Spo2hOriginData {
    private final String date;
    private final TimeData mTime;
    private final int oxygenValue;

    public Spo2hOriginData(String date, TimeData mTime, int oxygenValue) {
        this.date = date;
        this.mTime = mTime;
        this.oxygenValue = oxygenValue;
    }

    public String getDate() {
        return date;
    }

    public TimeData getmTime() {
        return mTime;
    }

    public int getOxygenValue() {
        return oxygenValue;
    }

    @Override
    public String toString() {
        return "Spo2hOriginData{time=" + mTime + ", oxygen=" + oxygenValue + "}";
    }
}
