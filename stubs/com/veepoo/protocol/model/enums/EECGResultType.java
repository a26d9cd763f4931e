// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Where an ECG result came from: a test started by hand or an automatic one. */
public enum EECGResultType {
    DATA_FORM_HANDLER, DATA_FORM_AUTO
}
