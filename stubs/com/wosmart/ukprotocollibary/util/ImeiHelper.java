// Stand-in (simulated watch) for the wosmart SDK's ImeiHelper: an id of this phone, used to bind a watch for a visitor.
package com.wosmart.ukprotocollibary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class ImeiHelper {
    /** The Android id, or a random id kept in the SDK's preferences when the phone gives none. */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("wristband_config", Context.MODE_PRIVATE);
        id = prefs.getString("phone_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("phone_id", id).apply();
        }
        return id;
    }
}
