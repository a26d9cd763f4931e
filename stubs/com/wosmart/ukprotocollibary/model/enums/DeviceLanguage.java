// Stand-in (simulated watch) for the wosmart SDK's DeviceLanguage: the watch's display languages.
package com.wosmart.ukprotocollibary.model.enums;

public enum DeviceLanguage {
    LANGUAGE_SAMPLE_CHINESE, LANGUAGE_TRADITIONAL_CHINESE, LANGUAGE_ENGLISH, LANGUAGE_JAPANESE,
    LANGUAGE_KOREAN, LANGUAGE_PORTUGUESE, LANGUAGE_SWEDISH, LANGUAGE_FRENCH, LANGUAGE_SPANISH,
    LANGUAGE_TURKISH, LANGUAGE_RUSSIAN, LANGUAGE_GERMAN, LANGUAGE_ITALIAN
}
