// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** The wearer's sex. */
public enum ESex {
    MAN, WOMEN
}
