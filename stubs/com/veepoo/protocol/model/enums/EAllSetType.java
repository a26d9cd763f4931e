// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Kind of timed detection an all-set write addresses. */
public enum EAllSetType {
    SPO2H_NIGHT_AUTO_DETECT
}
