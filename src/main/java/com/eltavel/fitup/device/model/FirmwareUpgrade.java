package com.eltavel.fitup.device.model;

/**
 * The newest firmware version of a VEP watch.
 */
public class FirmwareUpgrade {

    private String newVersion;

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
