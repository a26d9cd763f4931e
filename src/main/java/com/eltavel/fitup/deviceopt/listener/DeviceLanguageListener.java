package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.DeviceLanguage;

/**
 * Result of setting the watch's language.
 */
public interface DeviceLanguageListener {
    void onLanguage(DeviceLanguage deviceLanguage);
}
