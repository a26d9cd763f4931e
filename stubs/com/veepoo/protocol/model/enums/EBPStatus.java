// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of a blood-pressure mode read or write. */
public enum EBPStatus {
    READ_SUCCESS, SETTING_NORMAL_SUCCESS, SETTING_PRIVATE_SUCCESS
}
