// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** State of the watch's countdown timer. */
public enum ECountDownStatus {
    COUNT_READ, COUNT_ING, COUNT_END
}
