// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EDeviceStatus;

/** State of a SpO2 measurement: the watch's status, whether it is still measuring, its progress and the value (percent). */
public class Spo2hData {
    private EDeviceStatus deviceState;
    private boolean checking;
    private int checkingProgress;
    private int value;

    public EDeviceStatus getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(EDeviceStatus deviceState) {
        this.deviceState = deviceState;
    }

    public boolean isChecking() {
        return checking;
    }

    public void setChecking(boolean checking) {
        this.checking = checking;
    }

    public int getCheckingProgress() {
        return checkingProgress;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Spo2hData{deviceState=" + deviceState + ", checking=" + checking + ", progress=" + checkingProgress
                + ", value=" + value + "}";
    }
}
