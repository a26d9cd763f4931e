package com.eltavel.fitup.utils;

import android.content.Context;

/**
 * The height of the system status bar, for the immersive home header.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return ScreenUtil.dip2px(context, 24f);
    }
}
