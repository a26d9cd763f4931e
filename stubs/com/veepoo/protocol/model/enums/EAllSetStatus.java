// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of an all-set (timed detection) write or read. */
public enum EAllSetStatus {
    OPEN_SUCCESS, CLOSE_SUCCESS, SETTING_SUCCESS, READ_SUCCESS
}
