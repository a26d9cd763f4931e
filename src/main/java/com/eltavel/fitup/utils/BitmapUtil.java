package com.eltavel.fitup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap work for screenshots, sport pictures, feedback photos and product images.
 */
public class BitmapUtil {

    /** PNG bytes of the bitmap as Base64 text (no line breaks). */
    public static String bitmap2Base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The two bitmaps one above the other, as wide as the wider one. */
    public static Bitmap addBitmap(Bitmap top, Bitmap bottom) {
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /** The bitmap without its top `top` pixels; null if nothing would remain. */
    public static Bitmap cropBitmap(Bitmap bitmap, int top) {
        if (top <= 0) {
            return bitmap;
        }
        if (top >= bitmap.getHeight()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
    }

    /** Writes the bitmap as PNG to path; true on success. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The bitmap scaled by the factor (0.5 halves each side). */
    public static Bitmap resizeBitmap(Bitmap bitmap, float scale) {
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Rotation of a picked picture from its EXIF data: 0, 90, 180 or 270. */
    public static int getOrientation2(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            return degrees(new ExifInterface(in));
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static int degrees(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Writes an upright JPEG copy of the picture at srcPath to dstPath, lowering the quality
     * until it fits in maxBytes (or the quality reaches 10). With deleteSrc the original is
     * removed afterwards.
     */
    public static boolean compressBitmap(Context context, String srcPath, String dstPath, int maxBytes, boolean deleteSrc) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        try {
            int rotate = degrees(new ExifInterface(srcPath));
            if (rotate != 0) {
                Matrix m = new Matrix();
                m.postRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream fos = new FileOutputStream(dstPath)) {
            out.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (deleteSrc) {
            new File(srcPath).delete();
        }
        return true;
    }
}
