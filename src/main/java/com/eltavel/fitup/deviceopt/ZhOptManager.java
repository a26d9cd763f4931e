package com.eltavel.fitup.deviceopt;

import android.content.Context;

/**
 * Manager of the ZH watches. The app creates it at start; it offers no watch operations, so
 * DeviceOptManager reports them as failed for a ZH watch.
 */
public class ZhOptManager {
    private static volatile ZhOptManager instance;

    private ZhOptManager() {
    }

    public static ZhOptManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZhOptManager.class) {
                if (instance == null) {
                    instance = new ZhOptManager();
                }
            }
        }
        return instance;
    }
}
