// Stand-in for QWeather's HeConfig (com.qweather.sdk.view): the weather account (public id and key)
// that QWeather's requests carry.
package com.qweather.sdk.view;

public class HeConfig {
    static String publicId;
    static String key;
    /** Dev or commercial API; the app's server stand-in serves both under one base. */
    static boolean devService;

    public static void init(String publicId, String key) {
        HeConfig.publicId = publicId;
        HeConfig.key = key;
    }

    public static void switchToDevService() {
        devService = true;
    }
}
