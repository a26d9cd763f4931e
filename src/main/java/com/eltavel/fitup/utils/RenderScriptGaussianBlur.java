package com.eltavel.fitup.utils;

import android.content.Context;

/**
 * Holder of the context for a RenderScript blur. The bottom bar's blur itself is done by
 * FastBlurUtil, so this keeps no script.
 */
public class RenderScriptGaussianBlur {
    private final Context context;

    public RenderScriptGaussianBlur(Context context) {
        this.context = context.getApplicationContext();
    }
}
