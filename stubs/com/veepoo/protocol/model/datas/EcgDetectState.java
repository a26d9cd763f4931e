// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EDeviceStatus;

/**
 * State of a running ECG test: the watch's status, wear (1 = not worn), progress in percent and
 * the latest heart rate, QTc and HRV (0, 0 and 255 mean no value).
 */
public class EcgDetectState {
    private final EDeviceStatus deviceState;
    private final int wear;
    private final int progress;
    private final int hr1;
    private final int qtc;
    private final int hrv;

    public EcgDetectState(EDeviceStatus deviceState, int wear, int progress, int hr1, int qtc, int hrv) {
        this.deviceState = deviceState;
        this.wear = wear;
        this.progress = progress;
        this.hr1 = hr1;
        this.qtc = qtc;
        this.hrv = hrv;
    }

    public EDeviceStatus getDeviceState() {
        return deviceState;
    }

    public int getWear() {
        return wear;
    }

    public int getProgress() {
        return progress;
    }

    public int getHr1() {
        return hr1;
    }

    public int getQtc() {
        return qtc;
    }

    public int getHrv() {
        return hrv;
    }

    @Override
    public String toString() {
        return "EcgDetectState{deviceState=" + deviceState + ", wear=" + wear + ", progress=" + progress
                + ", hr1=" + hr1 + ", qtc=" + qtc + ", hrv=" + hrv + "}";
    }
}
