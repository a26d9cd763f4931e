// Stand-in (simulated watch) for Realtek's DfuProgressInfo: how much of the image has been sent.
package com.realsil.sdk.dfu.model;

public class DfuProgressInfo {
    private final int bytesSent;
    private final int imageSize;

    public DfuProgressInfo(int bytesSent, int imageSize) {
        this.bytesSent = bytesSent;
        this.imageSize = imageSize;
    }

    /** Percent, 0-100. */
    public int getProgress() {
        return imageSize == 0 ? 100 : (int) (bytesSent * 100L / imageSize);
    }
}
