package com.eltavel.fitup.device.model;

/**
 * A downloadable watch face: its preview and its file.
 */
public class StyleUIDownloadItmes {

    private String imgPath;
    private String binPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getBinPath() {
        return binPath;
    }

    public void setBinPath(String binPath) {
        this.binPath = binPath;
    }
}
