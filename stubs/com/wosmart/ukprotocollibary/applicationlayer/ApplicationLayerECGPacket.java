// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerECGPacket: the running values of an ECG test the app started.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerECGPacket {
    private int progress;
    private int bpmNumber;
    private int qtNumber;
    private int hrvNumber;

    public ApplicationLayerECGPacket(int progress, int bpmNumber, int qtNumber, int hrvNumber) {
        this.progress = progress;
        this.bpmNumber = bpmNumber;
        this.qtNumber = qtNumber;
        this.hrvNumber = hrvNumber;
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

    @Override
    public String toString() {
        return "ApplicationLayerECGPacket{progress=" + progress + ", bpmNumber=" + bpmNumber + ", qtNumber=" + qtNumber + ", hrvNumber=" + hrvNumber + "}";
    }
}
