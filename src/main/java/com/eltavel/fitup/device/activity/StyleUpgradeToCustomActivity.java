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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.dao.CustomUIDao;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.StyleUICustomItems;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.CustomUiListener;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.network.DownloadListener;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.wind.me.xskinloader.SkinManager;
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
public class StyleUpgradeToCustomActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PHOTO = 1;
    private String tag = "StyleUpgradeToCustomActivity";
    private StyleUIItemBean itemInfo;
    private int count;
    private Devices devices;
    private String imgPath;
    /** The chosen photo as the watch's picture; null while none is chosen. */
    private String photoPath;
    private ImageView iv_style;
    private ProgressBar pb_progress;
    private TextView tv_progress;
    private Button btn_install;
    private GattDfuAdapter dfuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_upgrade);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        itemInfo = (StyleUIItemBean) getIntent().getSerializableExtra("StyleItemInfo");
        StyleUICustomItems defUI = (StyleUICustomItems) getIntent().getSerializableExtra("defUI");
        count = getIntent().getIntExtra("count", 0);
        devices = ((MyApplication) getApplication()).getMyDevices();
        imgPath = itemInfo.getImgPath();
        if (TextUtils.isEmpty(imgPath) && defUI != null) {
            imgPath = defUI.getImgPath();
        }
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_style_title);
        iv_style = findViewById(R.id.iv_style);
        pb_progress = findViewById(R.id.pb_progress);
        tv_progress = findViewById(R.id.tv_progress);
        btn_install = findViewById(R.id.btn_install);
        Button btn_photo = findViewById(R.id.btn_photo);
        btn_photo.setVisibility(View.VISIBLE);
        showImage(imgPath);
        findViewById(R.id.ib_back).setOnClickListener(this);
        btn_photo.setOnClickListener(this);
        btn_install.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
                break;
            case R.id.btn_install:
                install();
                break;
            default:
                break;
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

    private void install() {
        if (devices == null || !DeviceDataManager.getInstance().isConfirmed()) {
            showInfoToast(getString(R.string.app_device_unconnect));
            return;
        }
        btn_install.setEnabled(false);
        if (photoPath != null) {
            sendToWatch(photoPath);
        } else if (imgPath != null && imgPath.startsWith("/")) {
            sendToWatch(toWatchPicture(BitmapFactory.decodeFile(imgPath), new File(FileUtils.createRootPath(this))));
        } else if (!TextUtils.isEmpty(imgPath)) {
            String filePath = FileUtils.createRootPath(this) + "/" + new File(imgPath).getName();
            FitupHttpUtil.getInstance((MyApplication) getApplication()).downloadFile(imgPath, filePath, new DownloadListener() {
                @Override
                public void onStart() {
                    setProgressText(0, R.string.app_style_downloading);
                }

                @Override
                public void onProgress(int currentLength) {
                    setProgressText(currentLength, R.string.app_style_downloading);
                }

                @Override
                public void onFinish(String localPath) {
                    sendToWatch(toWatchPicture(BitmapFactory.decodeFile(localPath), new File(FileUtils.createRootPath(StyleUpgradeToCustomActivity.this))));
                }

                @Override
                public void onFail(String errMsg) {
                    Logger.i(StyleUpgradeToCustomActivity.this, tag, "download fail " + errMsg);
                    installFail();
                }
            });
        } else {
            installFail();
        }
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

    private void sendToWatch(final String filePath) {
        if (filePath == null) {
            installFail();
            return;
        }
        dfuAdapter = GattDfuAdapter.getInstance(this);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                if (state == 0x0102) {
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setAddress(devices.getMac());
                    dfuAdapter.startOtaProcess(dfuConfig);
                }
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                setProgressText(progressInfo.getProgress(), R.string.app_style_installing);
            }

            @Override
            public void onProcessStateChanged(int processState, Throughput throughput) {
                if (processState == 0x20C) {
                    setCustomUi();
                }
            }

            @Override
            public void onError(int errCode, int errSubCode) {
                Logger.i(StyleUpgradeToCustomActivity.this, tag, "dfu error " + errCode + "/" + errSubCode);
                installFail();
            }
        });
    }

    private void setCustomUi() {
        ApplicationLayerCustomUiPacket packet = new ApplicationLayerCustomUiPacket(itemInfo.getTimePosition(), itemInfo.getColor());
        UkOptManager.getInstance(this).setCustomUi(packet, new CustomUiListener() {
            @Override
            public void onSuccess(ApplicationLayerCustomUiPacket packet) {
                selectFace();
            }

            @Override
            public void onFail() {
                installFail();
            }
        });
    }

    private void selectFace() {
        DeviceOptManager.getInstance(this).setHomeStyle(count + 1, new HomeStyleListener() {
            @Override
            public void onHomeStyle(HomeStyle homeStyle) {
                if (homeStyle == null || homeStyle.getOptStatus() != EScreenStyle.SETTING_SUCCESS) {
                    installFail();
                    return;
                }
                if (photoPath != null) {
                    itemInfo.setImgPath(photoPath);
                    itemInfo.setIsLocalImage(1);
                }
                SpUtil.setLastStyleCustomImg(StyleUpgradeToCustomActivity.this, devices.getMac(), itemInfo.getImgPath());
                SpUtil.setLastStylePosition(StyleUpgradeToCustomActivity.this, devices.getMac(), itemInfo.getTimePosition());
                SpUtil.setLastStyleColor(StyleUpgradeToCustomActivity.this, devices.getMac(), itemInfo.getColor());
                CustomUIDao uiDao = new CustomUIDao(StyleUpgradeToCustomActivity.this);
                String number = devices.getDevNum() + "";
                if (!uiDao.queryImagePath(itemInfo.getImgPath(), number)) {
                    uiDao.insert(itemInfo, devices.getName(), number);
                }
                showSuccessToast(getString(R.string.app_style_install_success));
                finish();
            }
        });
    }

    private void setProgressText(int progress, int textId) {
        pb_progress.setProgress(progress);
        tv_progress.setText(getString(textId, progress));
    }

    private void installFail() {
        showInfoToast(getString(R.string.app_style_install_fail));
        btn_install.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dfuAdapter != null) {
            dfuAdapter.abort();
            dfuAdapter.close();
        }
    }
}
