// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerPrivateBpPacket: the private blood-pressure reference the watch calibrates to.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerPrivateBpPacket {
    private boolean open;
    private int highValue;
    private int lowValue;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }
}
