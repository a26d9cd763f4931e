// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.enums;

/** Outcome of a weather write. */
public enum EWeatherOprateStatus {
    SETTING_STATUS_SUCCESS, SETTING_CONTENT_SUCCESS
}
