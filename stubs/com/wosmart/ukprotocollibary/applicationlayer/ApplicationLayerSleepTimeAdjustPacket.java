// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerSleepTimeAdjustPacket: today's fall-asleep and wake-up minute computed by the phone.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerSleepTimeAdjustPacket {
    private int fallSleepMinute;
    private int wakeUpMinute;

    public ApplicationLayerSleepTimeAdjustPacket(int fallSleepMinute, int wakeUpMinute) {
        this.fallSleepMinute = fallSleepMinute;
        this.wakeUpMinute = wakeUpMinute;
    }

    public int getFallSleepMinute() {
        return fallSleepMinute;
    }

    public int getWakeUpMinute() {
        return wakeUpMinute;
    }
}
