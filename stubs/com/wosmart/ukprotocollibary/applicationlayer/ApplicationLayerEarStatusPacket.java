// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerEarStatusPacket: the bind and pair state of the watch's classic (audio) Bluetooth.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerEarStatusPacket {
    private int bindState;
    private int pairState;

    public ApplicationLayerEarStatusPacket(int bindState, int pairState) {
        this.bindState = bindState;
        this.pairState = pairState;
    }

    public int getBindState() {
        return bindState;
    }

    public int getPairState() {
        return pairState;
    }

    @Override
    public String toString() {
        return "ApplicationLayerEarStatusPacket{bindState=" + bindState + ", pairState=" + pairState + "}";
    }
}
