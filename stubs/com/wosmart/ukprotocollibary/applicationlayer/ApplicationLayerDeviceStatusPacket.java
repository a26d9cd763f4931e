// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerDeviceStatusPacket: the watch's power state.
package com.wosmart.ukprotocollibary.applicationlayer;

import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;

public class ApplicationLayerDeviceStatusPacket {
    private DeviceFunctionStatus lowPower;

    public ApplicationLayerDeviceStatusPacket(DeviceFunctionStatus lowPower) {
        this.lowPower = lowPower;
    }

    public DeviceFunctionStatus getLowPower() {
        return lowPower;
    }
}
