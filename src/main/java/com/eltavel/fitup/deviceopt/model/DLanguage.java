package com.eltavel.fitup.deviceopt.model;

/**
 * App languages that can be sent to the watch.
 */
public enum DLanguage {
    CHINA, CHINA_TRADITIONAL, ENGLISH, JAPAN, KOREA, VIETNAM, PORTUGUESA, SWEDISH, FRENCH, SPANISH, TURKISH, RUSSIA, DEUTSCH, ITALIA, UNKONW
}
