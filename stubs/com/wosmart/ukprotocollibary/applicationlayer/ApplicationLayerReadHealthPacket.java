// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerReadHealthPacket: which measurements are running on the watch (1 = running).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerReadHealthPacket {
    private int ecgTestIng;
    private int sportIng;
    private int spo2ManualIng;
    private int bpManualIng;
    private int hrpManualIng;
    private int pressureManualIng;

    public ApplicationLayerReadHealthPacket(int ecgTestIng, int sportIng, int spo2ManualIng, int bpManualIng, int hrpManualIng, int pressureManualIng) {
        this.ecgTestIng = ecgTestIng;
        this.sportIng = sportIng;
        this.spo2ManualIng = spo2ManualIng;
        this.bpManualIng = bpManualIng;
        this.hrpManualIng = hrpManualIng;
        this.pressureManualIng = pressureManualIng;
    }

    public int getEcgTestIng() {
        return ecgTestIng;
    }

    public int getSportIng() {
        return sportIng;
    }

    public int getSpo2ManualIng() {
        return spo2ManualIng;
    }

    public int getBpManualIng() {
        return bpManualIng;
    }

    public int getHrpManualIng() {
        return hrpManualIng;
    }

    public int getPressureManualIng() {
        return pressureManualIng;
    }
}
