// Stand-in for com.yuyh.library.imgsel's camera screen (ui): asks the phone's camera app for a
// photo, crops it when the ISCameraConfig says so, and returns the photo's file path in the
// "result" extra. Declared in the app's manifest.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo in up to two rounds. onCreate, unless it is being restored, asks the camera to
 * write to a new .jpg file through its media-store Uri. onActivityResult copies the bytes from
 * that Uri, or else the answer's thumbnail bitmap, into file. When the config asks for cropping
 * after the camera round, it repeats this with the crop action and a new _crop.jpg file, and
 * returns that file's path. file and uri survive recreation through the saved state, and any
 * failed step cancels the result.
 */
public class ISCameraActivity extends Activity {
    public static final String EXTRA_CONFIG = "config";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;

    private File file;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            file = (File) savedInstanceState.getSerializable("file");
            uri = savedInstanceState.getParcelable("uri");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        prepareOutput(".jpg", intent);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || !save(data)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ISCameraConfig config = (ISCameraConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (requestCode == REQUEST_CAMERA && config != null && config.needCrop) {
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(uri != null ? uri : Uri.fromFile(file), "image/*");
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            crop.putExtra("crop", "true");
            prepareOutput("_crop.jpg", crop);
            try {
                startActivityForResult(crop, REQUEST_CROP);
                return;
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("result", file.getAbsolutePath()));
        finish();
    }

    /** Picks the file the next photo goes to and asks the camera (or cropper) to write it there. */
    private void prepareOutput(String suffix, Intent intent) {
        file = new File(FileUtils.createRootPath(this), System.currentTimeMillis() + suffix);
        uri = FileUtils.getImageContentUri(file, this);
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
    }

    /** Puts the photo into file: from the media-store entry, or the small picture in the answer. */
    private boolean save(Intent data) {
        try {
            byte[] bytes = null;
            if (uri != null) {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bytes = in == null ? null : readAll(in);
                } catch (Exception e) {
                    bytes = null;
                }
            }
            if ((bytes == null || bytes.length == 0) && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                bytes = out.toByteArray();
            }
            if (bytes == null || bytes.length == 0) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
