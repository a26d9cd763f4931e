// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Blood-pressure measurement state. */
public enum EBPDetectStatus {
    STATE_BP_NORMAL, STATE_BP_BUSY
}
