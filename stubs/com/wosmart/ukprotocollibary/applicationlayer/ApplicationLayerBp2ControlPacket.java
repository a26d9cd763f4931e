// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerBp2ControlPacket: the watch's custom blood-pressure setting.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerBp2ControlPacket {
    private boolean open;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public String toString() {
        return "ApplicationLayerBp2ControlPacket{open=" + open + "}";
    }
}
