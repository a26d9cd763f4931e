// Stand-in for com.yuyh.library.imgsel's ImageLoader (common): the app's way of drawing an image
// file into an ImageView, handed to ISNav.init.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
