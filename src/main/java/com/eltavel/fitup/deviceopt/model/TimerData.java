/*
 * Holds the countdown timer's state as a mutable bean: an ECountDownStatus, four flags and two
 * second counts. No field is derived from another, so a caller must set timerSeconds and
 * countSeconds together to keep them consistent. A fresh object has a null status, false flags and
 * zero seconds.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.ECountDownStatus;

/**
 * The watch's countdown timer.
 */
public class TimerData {
    private ECountDownStatus status;
    private boolean operateSuccess;
    private boolean open;
    private boolean countByApp;
    private boolean supportAutoCount;
    /**
     * Both counts are whole seconds as int, so a five-minute timer is 300. Nothing here keeps
     * countSeconds within timerSeconds.
     */
    private int timerSeconds;
    private int countSeconds;

    public ECountDownStatus getStatus() {
        return status;
    }

    public void setStatus(ECountDownStatus status) {
        this.status = status;
    }

    public boolean isOperateSuccess() {
        return operateSuccess;
    }

    public void setOperateSuccess(boolean operateSuccess) {
        this.operateSuccess = operateSuccess;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isCountByApp() {
        return countByApp;
    }

    public void setCountByApp(boolean countByApp) {
        this.countByApp = countByApp;
    }

    public boolean isSupportAutoCount() {
        return supportAutoCount;
    }

    public void setSupportAutoCount(boolean supportAutoCount) {
        this.supportAutoCount = supportAutoCount;
    }

    public int getTimerSeconds() {
        return timerSeconds;
    }

    public void setTimerSeconds(int timerSeconds) {
        this.timerSeconds = timerSeconds;
    }

    public int getCountSeconds() {
        return countSeconds;
    }

    public void setCountSeconds(int countSeconds) {
        this.countSeconds = countSeconds;
    }
}
