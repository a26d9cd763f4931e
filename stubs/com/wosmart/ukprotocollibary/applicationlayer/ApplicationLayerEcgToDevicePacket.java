// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerEcgToDevicePacket: one packet of an ECG test started on the watch (type 1 start, 2 values, 3 samples, 4 state, 0 end).
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.List;

public class ApplicationLayerEcgToDevicePacket {
    private int dataType;
    private int progress;
    private int bpmNumber;
    private int qtNumber;
    private int hrvNumber;
    private int testState;
    private List<Integer> filterSigns;

    public ApplicationLayerEcgToDevicePacket(int dataType, int progress, int bpmNumber, int qtNumber, int hrvNumber, int testState, List<Integer> filterSigns) {
        this.dataType = dataType;
        this.progress = progress;
        this.bpmNumber = bpmNumber;
        this.qtNumber = qtNumber;
        this.hrvNumber = hrvNumber;
        this.testState = testState;
        this.filterSigns = filterSigns;
    }

    public int getDataType() {
        return dataType;
    }

    public int getProgress() {
        return progress;
    }

    public int getBpmNumber() {
        return bpmNumber;
    }

    public int getQtNumber() {
        return qtNumber;
    }

    public int getHrvNumber() {
        return hrvNumber;
    }

    public int getTestState() {
        return testState;
    }

    public List<Integer> getFilterSigns() {
        return filterSigns;
    }
}
