// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerSleepAdjustPacket: today's sleep totals computed by the phone.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerSleepAdjustPacket {
    private int lightMinutes;
    private int deepMinutes;
    private int quality;

    public ApplicationLayerSleepAdjustPacket(int lightMinutes, int deepMinutes, int quality) {
        this.lightMinutes = lightMinutes;
        this.deepMinutes = deepMinutes;
        this.quality = quality;
    }

    public int getLightMinutes() {
        return lightMinutes;
    }

    public int getDeepMinutes() {
        return deepMinutes;
    }

    public int getQuality() {
        return quality;
    }
}
