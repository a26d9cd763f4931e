// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Heart-rate measurement state. */
public enum EHeartStatus {
    STATE_HEART_NORMAL, STATE_HEART_WEAR_ERROR
}
