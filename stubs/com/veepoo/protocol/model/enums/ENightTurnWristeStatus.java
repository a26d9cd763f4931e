// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of a night wrist-turn setting. */
public enum ENightTurnWristeStatus {
    SUCCESS, FAIL
}
