// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerTimerPacket: the countdown timer.
package com.wosmart.ukprotocollibary.applicationlayer;

import com.wosmart.ukprotocollibary.model.enums.TimerOpt;

public class ApplicationLayerTimerPacket {
    private TimerOpt opt;
    private boolean show;
    private int seconds;

    public TimerOpt getOpt() {
        return opt;
    }

    public void setOpt(TimerOpt opt) {
        this.opt = opt;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
