package com.eltavel.fitup.deviceopt.model;

/**
 * The language to set on the watch and the result.
 */
public class DeviceLanguage {
    private DLanguage language;
    private OptStatus status;

    public DLanguage getLanguage() {
        return language;
    }

    public void setLanguage(DLanguage language) {
        this.language = language;
    }

    public OptStatus getStatus() {
        return status;
    }

    public void setStatus(OptStatus status) {
        this.status = status;
    }
}
