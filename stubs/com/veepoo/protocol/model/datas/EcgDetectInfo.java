// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/** Sampling rates of an ECG test: what the watch samples and what is meant to be drawn (Hz). */
public class EcgDetectInfo {
    private final int frequency;
    private final int drawFrequency;

    public EcgDetectInfo(int frequency, int drawFrequency) {
        this.frequency = frequency;
        this.drawFrequency = drawFrequency;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getDrawFrequency() {
        return drawFrequency;
    }

    @Override
    public String toString() {
        return "EcgDetectInfo{frequency=" + frequency + ", drawFrequency=" + drawFrequency + "}";
    }
}
