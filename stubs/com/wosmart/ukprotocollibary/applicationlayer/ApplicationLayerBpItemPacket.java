// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerBpItemPacket: one measured blood pressure (minute of the day, high and low value).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerBpItemPacket {
    private int minutes;
    private int mHighValue;
    private int mLowValue;

    public ApplicationLayerBpItemPacket(int minutes, int mHighValue, int mLowValue) {
        this.minutes = minutes;
        this.mHighValue = mHighValue;
        this.mLowValue = mLowValue;
    }

    public int getmHighValue() {
        return mHighValue;
    }

    public int getmLowValue() {
        return mLowValue;
    }

    @Override
    public String toString() {
        return "ApplicationLayerBpItemPacket{minutes=" + minutes + ", mHighValue=" + mHighValue + ", mLowValue=" + mLowValue + "}";
    }
}
