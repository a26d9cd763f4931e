// Stand-in for Umeng's MobclickAgent (com.umeng.analytics): usage analytics. Once UMConfigure is
// initialised, onResume/onPause add up, in memory only, the foreground time of each screen (AUTO
// page mode) or of the app's session (MANUAL mode, where screens report their own pages); nothing
// is written or sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL}

    private static PageMode pageMode = PageMode.AUTO;
    private static final Map<String, Long> resumedAt = new HashMap<>();
    private static final Map<String, Long> foregroundMs = new HashMap<>();

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static synchronized void onResume(Context context) {
        if (UMConfigure.isInit()) {
            resumedAt.put(key(context), SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void onPause(Context context) {
        String key = key(context);
        Long start = resumedAt.remove(key);
        if (start != null) {
            Long total = foregroundMs.get(key);
            foregroundMs.put(key, (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start);
        }
    }

    private static String key(Context context) {
        return pageMode == PageMode.AUTO ? context.getClass().getName() : "session";
    }
}
