// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** The low-power mode: readState 1 when the command succeeded, openState 1 when the mode is on. */
public class LowPowerData {
    private final int readState;
    private final int openState;

    public LowPowerData(int readState, int openState) {
        this.readState = readState;
        this.openState = openState;
    }

    public int getReadState() {
        return readState;
    }

    public int getOpenState() {
        return openState;
    }

    @Override
    public String toString() {
        return "LowPowerData{readState=" + readState + ", openState=" + openState + "}";
    }
}
