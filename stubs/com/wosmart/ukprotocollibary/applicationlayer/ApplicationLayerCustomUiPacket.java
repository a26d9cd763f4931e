// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerCustomUiPacket: the custom watch-face setting, kept by the watch as the app sends it.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerCustomUiPacket {
    /** Where the time is shown on the custom face. */
    private int timePosition;
    /** The colour of the time (ARGB). */
    private int color;

    public ApplicationLayerCustomUiPacket(int timePosition, int color) {
        this.timePosition = timePosition;
        this.color = color;
    }

    public int getTimePosition() {
        return timePosition;
    }

    public int getColor() {
        return color;
    }
}
