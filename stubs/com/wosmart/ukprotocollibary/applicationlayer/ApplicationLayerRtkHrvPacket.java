// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerRtkHrvPacket: one stored heart-rate variability value (time in seconds since 1970).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerRtkHrvPacket {
    private long time;
    private int hrvValue;

    public ApplicationLayerRtkHrvPacket(long time, int hrvValue) {
        this.time = time;
        this.hrvValue = hrvValue;
    }

    public long getTime() {
        return time;
    }

    public int getHrvValue() {
        return hrvValue;
    }

    @Override
    public String toString() {
        return "ApplicationLayerRtkHrvPacket{time=" + time + ", hrvValue=" + hrvValue + "}";
    }
}
