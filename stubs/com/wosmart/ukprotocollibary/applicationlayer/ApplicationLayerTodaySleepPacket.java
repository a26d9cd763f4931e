// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerTodaySleepPacket: today's sleep as the watch shows it.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerTodaySleepPacket {
    private int lightMinutes;
    private int deepMinutes;
    private int quality;
    private int fallSleepMinute;
    private int wakeUpMinute;

    public ApplicationLayerTodaySleepPacket(int lightMinutes, int deepMinutes, int quality, int fallSleepMinute, int wakeUpMinute) {
        this.lightMinutes = lightMinutes;
        this.deepMinutes = deepMinutes;
        this.quality = quality;
        this.fallSleepMinute = fallSleepMinute;
        this.wakeUpMinute = wakeUpMinute;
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

    public int getFallSleepMinute() {
        return fallSleepMinute;
    }

    public int getWakeUpMinute() {
        return wakeUpMinute;
    }

    @Override
    public String toString() {
        return "ApplicationLayerTodaySleepPacket{lightMinutes=" + lightMinutes + ", deepMinutes=" + deepMinutes + ", quality=" + quality + ", fallSleepMinute=" + fallSleepMinute + ", wakeUpMinute=" + wakeUpMinute + "}";
    }
}
