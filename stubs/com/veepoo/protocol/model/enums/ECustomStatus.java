// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of a custom-setting read or write. */
public enum ECustomStatus {
    READ_SUCCESS, SETTING_SUCCESS, FAIL
}
