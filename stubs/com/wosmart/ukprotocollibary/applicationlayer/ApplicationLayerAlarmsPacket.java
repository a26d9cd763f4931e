// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerAlarmsPacket: the plain alarm list as a whole.
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLayerAlarmsPacket {
    private List<ApplicationLayerAlarmPacket> alarms = new ArrayList<>();

    public List<ApplicationLayerAlarmPacket> getAlarms() {
        return alarms;
    }

    public void add(List<ApplicationLayerAlarmPacket> list) {
        alarms.addAll(list);
    }
}
