// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerHrpParamsPacket: which automatic heart-rate intervals the watch offers.
package com.wosmart.ukprotocollibary.applicationlayer;

import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;

public class ApplicationLayerHrpParamsPacket {
    private DeviceFunctionStatus consequentDetect;
    private DeviceFunctionStatus fiveMinuteDetect;
    private DeviceFunctionStatus tenMinuteDetect;
    private DeviceFunctionStatus halfHourDetect;
    private DeviceFunctionStatus oneHourDetect;
    private DeviceFunctionStatus twoHourDetect;

    public DeviceFunctionStatus getConsequentDetect() {
        return consequentDetect;
    }

    public void setConsequentDetect(DeviceFunctionStatus consequentDetect) {
        this.consequentDetect = consequentDetect;
    }

    public DeviceFunctionStatus getFiveMinuteDetect() {
        return fiveMinuteDetect;
    }

    public void setFiveMinuteDetect(DeviceFunctionStatus fiveMinuteDetect) {
        this.fiveMinuteDetect = fiveMinuteDetect;
    }

    public DeviceFunctionStatus getTenMinuteDetect() {
        return tenMinuteDetect;
    }

    public void setTenMinuteDetect(DeviceFunctionStatus tenMinuteDetect) {
        this.tenMinuteDetect = tenMinuteDetect;
    }

    public DeviceFunctionStatus getHalfHourDetect() {
        return halfHourDetect;
    }

    public void setHalfHourDetect(DeviceFunctionStatus halfHourDetect) {
        this.halfHourDetect = halfHourDetect;
    }

    public DeviceFunctionStatus getOneHourDetect() {
        return oneHourDetect;
    }

    public void setOneHourDetect(DeviceFunctionStatus oneHourDetect) {
        this.oneHourDetect = oneHourDetect;
    }

    public DeviceFunctionStatus getTwoHourDetect() {
        return twoHourDetect;
    }

    public void setTwoHourDetect(DeviceFunctionStatus twoHourDetect) {
        this.twoHourDetect = twoHourDetect;
    }
}
