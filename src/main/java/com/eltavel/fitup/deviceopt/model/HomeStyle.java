/*
 * Records which watch face is current and how many exist. The result is kept as the imported
 * screen-style enum rather than as OptStatus.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EScreenStyle;

/**
 * The watch face (home screen style): current index, number of styles and the result.
 */
public class HomeStyle {
    private EScreenStyle optStatus;
    /**
     * Not checked against count, so a value at or above count is stored without complaint.
     */
    private int style;
    private int count;

    public EScreenStyle getOptStatus() {
        return optStatus;
    }

    public void setOptStatus(EScreenStyle optStatus) {
        this.optStatus = optStatus;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Prints the enum's own text, or "null" if optStatus has not been set.
     */
    @Override
    public String toString() {
        return "HomeStyle{" + "optStatus=" + optStatus
                + ", style=" + style
                + ", count=" + count + "}";
    }
}
