// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of an alarm-list read or write. */
public enum EMultiAlarmOprate {
    READ_SUCCESS, READ_FAIL, SETTING_SUCCESS, SETTING_FAIL, ALARM_FULL
}
