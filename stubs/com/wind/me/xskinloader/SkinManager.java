// Stand-in for XSkinLoader's SkinManager (com.wind.me.xskinloader): keeps the views, attributes and
// windows the app registers (through SkinInflaterFactory or the set* calls) and gives them the
// active skin's colours; loading another skin or restoring the default re-applies them all.
// A skin file here is a text table, one "type/name=value" a line, e.g.
// "color/nor_cl_main_status_bar=#FF17181C" or "drawable/st_home_deep=@drawable/st_home_low":
// it replaces the app resource of that type and name by a colour or by another app resource.
// Resources a skin leaves out keep the app's own values (an empty skin is the app's own look).
package com.wind.me.xskinloader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

public class SkinManager {
    private static final String TAG = "SkinManager";
    private static final String PREFS = "xskinloader";
    private static final String KEY_SKIN_PATH = "skinPath";
    private static final String BACKGROUND = "background";
    private static final String TEXT_COLOR = "textColor";
    private static final String SRC = "src";
    private static final String STATUS_BAR = "statusBar";
    private static final String NAVIGATION_BAR = "navigationBar";
    private static final SkinManager INSTANCE = new SkinManager();

    private final Map<View, Map<String, Integer>> views = new WeakHashMap<>();
    private final Map<Window, Map<String, Integer>> windows = new WeakHashMap<>();
    /** "type/name" of an app resource -> replacement value of the active skin. */
    private Map<String, String> skin = new HashMap<>();
    private Context context;

    public static SkinManager get() {
        return INSTANCE;
    }

    /** Keeps the application context and reloads the skin that was active last time. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        String path = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SKIN_PATH, null);
        if (path != null && new File(path).isFile()) {
            skin = read(path);
        }
    }

    /** Makes the skin file at skinPath the active skin and re-applies all registered views. */
    public void loadNewSkin(String skinPath) {
        // Reads the skin as a plain text table of type/name=value lines, unlike XSkinLoader, which
        // loads a skin package built as an APK and takes the replacement resources from that
        // package's own Resources.
        Map<String, String> loaded = read(skinPath);
        if (loaded == null) {
            Log.w(TAG, "skin not loaded: " + skinPath);
            return;
        }
        skin = loaded;
        savePath(skinPath);
        applyAll();
    }

    public void restoreToDefaultSkin() {
        skin = new HashMap<>();
        savePath(null);
        applyAll();
    }

    public void setWindowStatusBarColor(Window window, int colorResId) {
        register(windows, window, STATUS_BAR, colorResId);
        apply(window, STATUS_BAR, colorResId);
    }

    public void setWindowNavigationBarColor(Window window, int colorResId) {
        register(windows, window, NAVIGATION_BAR, colorResId);
        apply(window, NAVIGATION_BAR, colorResId);
    }

    public void setImageDrawable(ImageView view, int resId) {
        register(views, view, SRC, resId);
        apply(view, SRC, resId);
    }

    public void setTextViewColor(TextView view, int colorResId) {
        register(views, view, TEXT_COLOR, colorResId);
        apply(view, TEXT_COLOR, colorResId);
    }

    public void setViewBackground(View view, int resId) {
        register(views, view, BACKGROUND, resId);
        apply(view, BACKGROUND, resId);
    }

    /** Records the skinnable attributes an inflated view takes from app resources. */
    void collect(View view, AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrName(attrs.getAttributeNameResource(i));
            String value = attrs.getAttributeValue(i);
            if (attr == null || value == null || !value.startsWith("@")) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId == 0) {
                continue;
            }
            register(views, view, attr, resId);
            if (!skin.isEmpty()) {
                apply(view, attr, resId);
            }
        }
    }

    private static String attrName(int attrId) {
        if (attrId == android.R.attr.background) {
            return BACKGROUND;
        } else if (attrId == android.R.attr.textColor) {
            return TEXT_COLOR;
        } else if (attrId == android.R.attr.src) {
            return SRC;
        }
        return null;
    }

    private static <T> void register(Map<T, Map<String, Integer>> table, T target, String attr, int resId) {
        if (target == null) {
            return;
        }
        Map<String, Integer> attrs = table.get(target);
        if (attrs == null) {
            attrs = new LinkedHashMap<>();
            table.put(target, attrs);
        }
        attrs.put(attr, resId);
    }

    private void applyAll() {
        for (Map.Entry<View, Map<String, Integer>> e : new HashMap<>(views).entrySet()) {
            for (Map.Entry<String, Integer> a : e.getValue().entrySet()) {
                apply(e.getKey(), a.getKey(), a.getValue());
            }
        }
        for (Map.Entry<Window, Map<String, Integer>> e : new HashMap<>(windows).entrySet()) {
            for (Map.Entry<String, Integer> a : e.getValue().entrySet()) {
                apply(e.getKey(), a.getKey(), a.getValue());
            }
        }
    }

    private void apply(View view, String attr, int resId) {
        if (view == null) {
            return;
        }
        Context ctx = view.getContext();
        try {
            if (BACKGROUND.equals(attr)) {
                view.setBackground(drawable(ctx, resId));
            } else if (TEXT_COLOR.equals(attr) && view instanceof TextView) {
                ((TextView) view).setTextColor(colors(ctx, resId));
            } else if (SRC.equals(attr) && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable(ctx, resId));
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "no resource " + Integer.toHexString(resId) + " for " + attr);
        }
    }

    private void apply(Window window, String attr, int colorResId) {
        if (window == null) {
            return;
        }
        try {
            int color = colors(window.getContext(), colorResId).getDefaultColor();
            if (STATUS_BAR.equals(attr)) {
                window.setStatusBarColor(color);
            } else {
                window.setNavigationBarColor(color);
            }
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "no colour " + Integer.toHexString(colorResId));
        }
    }

    /** The skin's value for the resource, or null where the skin keeps the app's own. */
    private String override(Context ctx, int resId) {
        if (skin.isEmpty()) {
            return null;
        }
        Resources res = ctx.getResources();
        return skin.get(res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId));
    }

    /** Resolves "@type/name" to the app's resource id, 0 when there is none. */
    private static int reference(Context ctx, String value) {
        String[] parts = value.substring(1).split("/", 2);
        if (parts.length != 2) {
            return 0;
        }
        return ctx.getResources().getIdentifier(parts[1], parts[0], ctx.getPackageName());
    }

    private Drawable drawable(Context ctx, int resId) {
        String value = override(ctx, resId);
        if (value != null && value.startsWith("#")) {
            return new ColorDrawable(android.graphics.Color.parseColor(value));
        }
        int id = value != null && value.startsWith("@") ? reference(ctx, value) : 0;
        return ContextCompat.getDrawable(ctx, id != 0 ? id : resId);
    }

    private ColorStateList colors(Context ctx, int resId) {
        String value = override(ctx, resId);
        if (value != null && value.startsWith("#")) {
            return ColorStateList.valueOf(android.graphics.Color.parseColor(value));
        }
        int id = value != null && value.startsWith("@") ? reference(ctx, value) : 0;
        return ContextCompat.getColorStateList(ctx, id != 0 ? id : resId);
    }

    private static Map<String, String> read(String path) {
        Properties table = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            table.load(in);
        } catch (Exception e) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (String key : table.stringPropertyNames()) {
            result.put(key.trim(), table.getProperty(key).trim());
        }
        return result;
    }

    private void savePath(String path) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SKIN_PATH, path).apply();
        }
    }
}
