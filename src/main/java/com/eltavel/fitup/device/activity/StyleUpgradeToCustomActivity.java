package com.eltavel.fitup.device.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.StyleUICustomItems;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.CustomUiListener;
import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A photo watch face (extras "StyleItemInfo", "count", "defUI"): the face's own picture (defUI's
 * when it has none) or a photo chosen on the phone, scaled to the watch's screen. Install sends the
 * picture to the watch over the update link with progress, sets the face's time position and
 * colour (custom UI), shows the face on the watch (the custom slot, count + 1) and records it.
 */
public class StyleUpgradeToCustomActivity extends StyleUpgradeActivity {

    private static final int REQUEST_PHOTO = 1;
    private String imgPath;
    /** The chosen photo as the watch's picture; null while none is chosen. */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUICustomItems defUI = (StyleUICustomItems) getIntent().getSerializableExtra("defUI");
        imgPath = itemInfo.getImgPath();
        if (TextUtils.isEmpty(imgPath) && defUI != null) {
            imgPath = defUI.getImgPath();
        }
        Button btn_photo = findViewById(R.id.btn_photo);
        btn_photo.setVisibility(View.VISIBLE);
        showImage(imgPath);
        btn_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_photo) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Kept with the app's files: the record of this face shows it later.
            String path = toWatchPicture(BitmapFactory.decodeStream(in), getExternalFilesDir(""));
            if (path != null) {
                photoPath = path;
                showImage(photoPath);
            }
        } catch (Exception e) {
            Logger.i(this, tag, "photo " + uri + " fail: " + e);
        }
    }

    private void showImage(String path) {
        if (path != null && path.startsWith("/")) {
            ImageUtil.showLocalImage(this, "file://" + path, iv_style);
        } else {
            ImageUtil.showDefImg_300(path, iv_style);
        }
    }

    @Override
    protected void install() {
        if (photoPath != null) {
            sendToWatch(photoPath);
        } else if (imgPath != null && imgPath.startsWith("/")) {
            sendLocalFile(imgPath);
        } else if (!TextUtils.isEmpty(imgPath)) {
            download(imgPath);
        } else {
            installFail();
        }
    }

    @Override
    protected void sendLocalFile(String localPath) {
        sendToWatch(toWatchPicture(BitmapFactory.decodeFile(localPath), new File(FileUtils.createRootPath(this))));
    }

    /** The picture at the watch's screen size, as a PNG file in dir; null if it cannot be made. */
    private String toWatchPicture(Bitmap bitmap, File dir) {
        if (bitmap == null) {
            return null;
        }
        int width = itemInfo.getPhysicsWidth() > 0 ? itemInfo.getPhysicsWidth() : bitmap.getWidth();
        int height = itemInfo.getPhysicsHeight() > 0 ? itemInfo.getPhysicsHeight() : bitmap.getHeight();
        File file = new File(dir, "custom_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.i(this, tag, "picture fail: " + e);
            return null;
        }
    }

    @Override
    protected void onSent() {
        ApplicationLayerCustomUiPacket packet = new ApplicationLayerCustomUiPacket(itemInfo.getTimePosition(), itemInfo.getColor());
        UkOptManager.getInstance(this).setCustomUi(packet, new CustomUiListener() {
            @Override
            public void onSuccess(ApplicationLayerCustomUiPacket packet) {
                selectFace(count + 1);
            }

            @Override
            public void onFail() {
                installFail();
            }
        });
    }

    @Override
    protected void saveLastImage() {
        if (photoPath != null) {
            itemInfo.setImgPath(photoPath);
            itemInfo.setIsLocalImage(1);
        }
        SpUtil.setLastStyleCustomImg(this, devices.getMac(), itemInfo.getImgPath());
    }
}
