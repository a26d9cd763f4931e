// Stand-in (simulated watch) for Realtek's DfuConfig: which image goes to which watch.
package com.realsil.sdk.dfu.model;

/**
 * Names the image file and the watch address for one firmware update.
 */
public class DfuConfig {
    private String filePath;
    private String address;
    private boolean sectionSizeCheckEnabled = true;
    private boolean versionCheckEnabled = true;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSectionSizeCheckEnabled(boolean enabled) {
        sectionSizeCheckEnabled = enabled;
    }

    public void setVersionCheckEnabled(boolean enabled) {
        versionCheckEnabled = enabled;
    }
}
