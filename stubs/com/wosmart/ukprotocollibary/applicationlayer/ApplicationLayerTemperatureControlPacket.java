// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerTemperatureControlPacket: the watch's temperature setting (shown, adjusted, in Celsius).
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerTemperatureControlPacket {
    private boolean show;
    private boolean adjust;
    private boolean celsiusUnit;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isAdjust() {
        return adjust;
    }

    public void setAdjust(boolean adjust) {
        this.adjust = adjust;
    }

    public void setCelsiusUnit(boolean celsiusUnit) {
        this.celsiusUnit = celsiusUnit;
    }

    @Override
    public String toString() {
        return "ApplicationLayerTemperatureControlPacket{show=" + show + ", adjust=" + adjust + ", celsiusUnit=" + celsiusUnit + "}";
    }
}
