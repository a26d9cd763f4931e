// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of the password check at login. */
public enum EPwdStatus {
    CHECK_SUCCESS, CHECK_AND_TIME_SUCCESS
}
