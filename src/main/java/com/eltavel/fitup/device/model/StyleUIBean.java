/*
 * Holds the watch-face catalogue as four sections: the shared layout config, the downloadable
 * faces, the custom faces and the built-in faces. Every getter returns the stored field itself, so
 * an absent section or list reaches the caller as null, and a list it returns is the live list.
 */
package com.eltavel.fitup.device.model;

import java.util.List;

/**
 * A watch's face catalogue (getStyle): the layout, the downloadable, custom and built-in faces.
 */
public class StyleUIBean {

    private StyleUIConfigBean uiConfig;
    private Download download;
    private Custom custom;
    private StyleUIFixedBean fixed;

    public StyleUIConfigBean getUiConfig() {
        return uiConfig;
    }

    public Download getDownload() {
        return download;
    }

    public Custom getCustom() {
        return custom;
    }

    public StyleUIFixedBean getFixed() {
        return fixed;
    }

    /**
     * Each of the two list sections wraps its list in an object of its own, so a caller goes
     * through getDownload() or getCustom() and then getItems(), checking for null at both steps.
     */
    public static class Download {
        private List<StyleUIDownloadItmes> items;

        public List<StyleUIDownloadItmes> getItems() {
            return items;
        }
    }

    public static class Custom {
        private List<StyleUICustomItems> items;

        public List<StyleUICustomItems> getItems() {
            return items;
        }
    }
}
