// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): how AMapLocationClient
// locates (source, once or repeatedly, mock fixes allowed, language of the place names).
package com.amap.api.location;

import java.util.Locale;

public class AMapLocationClientOption {
    /** Battery_Saving locates by the network only. */
    public enum AMapLocationMode {Battery_Saving}

    /** A preset of the options for a use; SignIn is a single fix. */
    public enum AMapLocationPurpose {SignIn}

    public enum GeoLanguage {DEFAULT, ZH, EN}

    AMapLocationMode mode = AMapLocationMode.Battery_Saving;
    boolean onceLocation;
    boolean mockEnable;
    GeoLanguage geoLanguage = GeoLanguage.DEFAULT;

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        if (purpose == AMapLocationPurpose.SignIn) {
            onceLocation = true;
        }
        return this;
    }

    public AMapLocationClientOption setGeoLanguage(GeoLanguage language) {
        geoLanguage = language;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        mockEnable = enable;
        return this;
    }

    Locale locale() {
        switch (geoLanguage) {
            case ZH:
                return Locale.SIMPLIFIED_CHINESE;
            case EN:
                return Locale.ENGLISH;
            default:
                return Locale.getDefault();
        }
    }
}
