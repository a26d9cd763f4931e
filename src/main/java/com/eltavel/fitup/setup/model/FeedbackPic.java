/*
 * Holds one chosen photo: the file path, a rotation in degrees and an optional Uri. FeedPicAdapter
 * loads the Uri when it is set, and otherwise the path.
 */
package com.eltavel.fitup.setup.model;

import android.net.Uri;

/**
 * A photo attached to a feedback.
 */
public class FeedbackPic {

    private String path;
    private int direction; //旋转角度
    private Uri showUri;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Uri getShowUri() {
        return showUri;
    }

    public void setShowUri(Uri showUri) {
        this.showUri = showUri;
    }
}
