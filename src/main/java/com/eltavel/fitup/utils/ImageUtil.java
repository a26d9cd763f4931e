package com.eltavel.fitup.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eltavel.fitup.network.FitupHttpUtil;

/**
 * Image loading with Glide: avatars, product pictures and watch-face previews.
 */
public class ImageUtil {

    /** A remote image (the user's avatar URL). */
    public static void showImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** A local image given as a "file://" URI. */
    public static void showLocalImage(Context context, String uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    /** A product picture stored on the app server (e.g. "static/W1.png"), at 300 x 300. */
    public static void showDefImg_300(String path, ImageView imageView) {
        if (path == null) {
            return;
        }
        String url = path.startsWith("http") ? path : FitupHttpUtil.BaseUrl + path;
        Glide.with(imageView).load(url).override(300, 300).into(imageView);
    }

    /** A V102 watch-face preview (file path or URL). */
    public static void showV102Image(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /** A GT5 watch-face preview (file path or URL). */
    public static void showGt5Image(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
