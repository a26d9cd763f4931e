// Stand-in for com.yuyh.library.imgsel's ISNav: opens the camera flow (ISCameraActivity) for a
// result; the caller gets the photo's file path in the result intent's "result" extra.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.ui.ISCameraActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    /** Keeps the loader that the selector's picture screens draw with (the camera flow shows none). */
    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public void toCameraActivity(Activity source, ISCameraConfig config, int requestCode) {
        Intent intent = new Intent(source, ISCameraActivity.class);
        intent.putExtra(ISCameraActivity.EXTRA_CONFIG, config);
        source.startActivityForResult(intent, requestCode);
    }
}
