// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** What the watch is doing when a measurement is asked for. */
public enum EDeviceStatus {
    FREE, BUSY, CHARG_LOW, UNPASS_WEAR
}
