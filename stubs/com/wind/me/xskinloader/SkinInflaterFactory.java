// Stand-in for XSkinLoader's SkinInflaterFactory (com.wind.me.xskinloader): the activity's layout
// factory; it builds each inflated view (through AppCompat where the activity is one) and hands the
// view's skinnable attributes (background, textColor, src) to SkinManager.
package com.wind.me.xskinloader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class SkinInflaterFactory implements LayoutInflater.Factory2 {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static final Map<String, Constructor<? extends View>> CONSTRUCTORS = new HashMap<>();
    private final Activity activity;

    private SkinInflaterFactory(Activity activity) {
        this.activity = activity;
    }

    /** Installs the factory; must run before the activity first inflates a view. */
    public static void setFactory(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() == null) {
            LayoutInflaterCompat.setFactory2(inflater, new SkinInflaterFactory(activity));
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (activity instanceof AppCompatActivity) {
            view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
        }
        if (view == null && !"fragment".equals(name)) {
            view = create(name, context, attrs);
        }
        if (view != null) {
            SkinManager.get().collect(view, attrs);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /** Builds the view by its class name; null lets the LayoutInflater build it itself. */
    private static View create(String name, Context context, AttributeSet attrs) {
        String[] candidates = name.indexOf('.') >= 0 ? new String[]{name}
                : new String[]{PREFIXES[0] + name, PREFIXES[1] + name, PREFIXES[2] + name};
        for (String className : candidates) {
            try {
                Constructor<? extends View> constructor = CONSTRUCTORS.get(className);
                if (constructor == null) {
                    constructor = Class.forName(className, false, context.getClassLoader())
                            .asSubclass(View.class).getConstructor(Context.class, AttributeSet.class);
                    constructor.setAccessible(true);
                    CONSTRUCTORS.put(className, constructor);
                }
                return constructor.newInstance(context, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
