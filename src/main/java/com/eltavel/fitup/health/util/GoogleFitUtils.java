package com.eltavel.fitup.health.util;

import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.utils.Logger;

/**
 * Hand-over of the synced days to Google Fit. Google Fit is an outside service reached only
 * through a Google account connected to it; the app connects none, so nothing is sent.
 */
public class GoogleFitUtils {
    private static final String tag = "GoogleFitUtils";
    private static GoogleFitUtils instance;
    private final MyApplication application;

    private GoogleFitUtils(MyApplication application) {
        this.application = application;
    }

    public static synchronized GoogleFitUtils getInstance(MyApplication application) {
        if (instance == null || instance.application != application) {
            instance = new GoogleFitUtils(application);
        }
        return instance;
    }

    public void sync2GoogleFit(int day) {
        Logger.i(application, tag, "sync2GoogleFit day=" + day + ": Google Fit not connected, nothing sent");
    }
}
