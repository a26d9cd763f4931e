// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EAllSetType;

/**
 * A timed detection to write to the watch: its kind, the window from start to end (hour,
 * minute), a further value of that kind (0 for the night SpO2 detection) and on (1) or off (0).
 */
public class AllSetSetting {
    private final EAllSetType type;
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    private final int value;
    private final int isOpen;

    public AllSetSetting(EAllSetType type, int startHour, int startMinute, int endHour, int endMinute, int value, int isOpen) {
        this.type = type;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.value = value;
        this.isOpen = isOpen;
    }

    public EAllSetType getType() {
        return type;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getIsOpen() {
        return isOpen;
    }

    @Override
    public String toString() {
        return "AllSetSetting{type=" + type + ", " + TimeData.getTwoStr(startHour) + ":" + TimeData.getTwoStr(startMinute)
                + "-" + TimeData.getTwoStr(endHour) + ":" + TimeData.getTwoStr(endMinute) + ", value=" + value
                + ", isOpen=" + isOpen + "}";
    }
}
