// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of a screen-on-time read or write. */
public enum EScreenLightTime {
    READ_SUCCESS, READ_FAIL, SETTING_SUCCESS, SETTING_FAIL
}
