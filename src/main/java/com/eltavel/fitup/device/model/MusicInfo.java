/*
 * Plain bean the caller fills from the player before sending; its fields start as null, false and
 * 0 until set.
 */
package com.eltavel.fitup.device.model;

/**
 * The phone's player state sent to the watch.
 */
public class MusicInfo {

    private String appName;
    private String pkgName;
    private String title;
    private boolean musicState; //正在播放
    /**
     * Stored as a plain int with no range check, so a caller must keep it within 0 to 100 itself.
     */
    private int volume; //百分比

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMusicState() {
        return musicState;
    }

    public void setMusicState(boolean musicState) {
        this.musicState = musicState;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
