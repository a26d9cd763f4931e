// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EAllSetStatus;
import com.veepoo.protocol.model.enums.EAllSetType;

/** The state of a timed detection as the watch reports it: its window, whether it is on (1) and the outcome. */
public class AllSetData {
    private final EAllSetType type;
    private final int startHour;
    private final int startMinute;
    private final int endHour;
    private final int endMinute;
    private final int isOpen;
    private final EAllSetStatus oprateResult;

    public AllSetData(EAllSetType type, int startHour, int startMinute, int endHour, int endMinute, int isOpen,
                      EAllSetStatus oprateResult) {
        this.type = type;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.isOpen = isOpen;
        this.oprateResult = oprateResult;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public EAllSetStatus getOprateResult() {
        return oprateResult;
    }

    @Override
    public String toString() {
        return "AllSetData{type=" + type + ", " + TimeData.getTwoStr(startHour) + ":" + TimeData.getTwoStr(startMinute)
                + "-" + TimeData.getTwoStr(endHour) + ":" + TimeData.getTwoStr(endMinute) + ", isOpen=" + isOpen
                + ", result=" + oprateResult + "}";
    }
}
