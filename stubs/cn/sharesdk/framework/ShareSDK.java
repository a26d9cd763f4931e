// Stand-in for ShareSDK (cn.sharesdk.framework): hands out the sign-in platforms by name.
package cn.sharesdk.framework;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    /** The screen a sign-in starts from (the simulated service shows no page of its own over it). */
    private static WeakReference<Activity> activity;

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }
}
