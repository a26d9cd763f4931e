/*
 * Plain holder with one nested field and its accessors.
 */
package com.eltavel.fitup.device.model;

/**
 * Reply of vpCheckFirmwareUpgrade.
 */
public class CheckFirmUpgradeBean {

    /**
     * Stays null unless it is set, so readers must check it.
     */
    private FirmwareUpgrade version3;

    public FirmwareUpgrade getVersion3() {
        return version3;
    }

    public void setVersion3(FirmwareUpgrade version3) {
        this.version3 = version3;
    }
}
