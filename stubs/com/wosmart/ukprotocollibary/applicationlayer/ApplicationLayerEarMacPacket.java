// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerEarMacPacket: the address and state of the watch's classic (audio) Bluetooth.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerEarMacPacket {
    private String macAddress;
    private int bindState;
    private int pairState;

    public ApplicationLayerEarMacPacket(String macAddress, int bindState, int pairState) {
        this.macAddress = macAddress;
        this.bindState = bindState;
        this.pairState = pairState;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getBindState() {
        return bindState;
    }

    public int getPairState() {
        return pairState;
    }
}
