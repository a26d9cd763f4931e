package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import java.util.List;

/**
 * The alarms read from or written to the watch, with the result of the operation.
 */
public class Alarm {
    private EMultiAlarmOprate oprate;
    private List<AlarmConfig> alarms;

    public EMultiAlarmOprate getOprate() {
        return oprate;
    }

    public void setOprate(EMultiAlarmOprate oprate) {
        this.oprate = oprate;
    }

    public List<AlarmConfig> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmConfig> alarms) {
        this.alarms = alarms;
    }
}
