/*
 * Base of a watch-face install screen: subclasses decide what install does and how a file is sent,
 * while this class supplies the shared steps. download hands its file to sendLocalFile.
 * sendToWatch transfers a file over GattDfuAdapter and reports arrival through onSent. selectFace
 * shows the face, saves its records and closes the screen. Every failure here calls installFail,
 * which toasts and re-enables the install button for a retry. Download and transfer progress share
 * one bar and text.
 */
package com.eltavel.fitup.device.activity;

import android.os.Bundle;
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
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.network.DownloadListener;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.wind.me.xskinloader.SkinManager;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;

/**
 * The install screen of one watch face (extras "StyleItemInfo", "count"): downloads a file from
 * the server, sends a file to the watch over the update link with progress, shows the face on the
 * watch and records it.
 */
public abstract class StyleUpgradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The concrete subclass's simple name, so log lines name the actual screen.
     */
    protected final String tag = getClass().getSimpleName();
    protected StyleUIItemBean itemInfo;
    protected int count;
    protected Devices devices;
    protected ImageView iv_style;
    private ProgressBar pb_progress;
    private TextView tv_progress;
    private Button btn_install;
    private GattDfuAdapter dfuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_upgrade);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // The face chosen on the previous screen; selectFace reads its time position, color and
        // image path.
        itemInfo = (StyleUIItemBean) getIntent().getSerializableExtra("StyleItemInfo");
        count = getIntent().getIntExtra("count", 0);
        // The watch at open time; the install button refuses to start while this is null.
        devices = ((MyApplication) getApplication()).getMyDevices();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_style_title);
        iv_style = findViewById(R.id.iv_style);
        pb_progress = findViewById(R.id.pb_progress);
        tv_progress = findViewById(R.id.tv_progress);
        btn_install = findViewById(R.id.btn_install);
        findViewById(R.id.ib_back).setOnClickListener(this);
        btn_install.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_install:
                // Install needs both a Devices record and DeviceDataManager's confirmed flag. The
                // button is disabled first so a second tap cannot start a parallel run; within
                // this class, only installFail enables it again.
                if (devices == null || !DeviceDataManager.getInstance().isConfirmed()) {
                    showInfoToast(getString(R.string.app_device_unconnect));
                    return;
                }
                btn_install.setEnabled(false);
                install();
                break;
            default:
                break;
        }
    }

    /** Starts the install once the watch is connected (the install button is disabled). */
    protected abstract void install();

    /** Sends the file at localPath (downloaded, or on the phone) to the watch. */
    protected abstract void sendLocalFile(String localPath);

    /** The file is on the watch: the face gets shown (selectFace). */
    protected abstract void onSent();

    /** Settles the face's picture for its record and stores it as the watch's last one of its kind. */
    protected abstract void saveLastImage();

    /** Downloads url into the folder whose "bin" files CustomUIActivity1 clears on each open. */
    protected void download(String url) {
        // The file keeps the URL's last path segment as its name: a url ending in /face12.bin is
        // saved as face12.bin under the createRootPath folder.
        String filePath = FileUtils.createRootPath(this) + "/" + new File(url).getName();
        FitupHttpUtil.getInstance((MyApplication) getApplication()).downloadFile(url, filePath, new DownloadListener() {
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
                sendLocalFile(localPath);
            }

            @Override
            public void onFail(String errMsg) {
                Logger.i(StyleUpgradeActivity.this, tag, "download fail " + errMsg);
                installFail();
            }
        });
    }

    protected void sendToWatch(final String filePath) {
        // A null path fails the install before the adapter is touched.
        if (filePath == null) {
            installFail();
            return;
        }
        // Kept in a field so onDestroy can abort and close a transfer still running when the
        // screen goes away.
        dfuAdapter = GattDfuAdapter.getInstance(this);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                // The transfer starts only once the adapter reports state 0x0102 after initialize,
                // aimed at the watch's MAC with filePath as the file.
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
                // Only process state 0x20C leads to onSent; other process states are ignored here.
                if (processState == 0x20C) {
                    onSent();
                }
            }

            @Override
            public void onError(int errCode, int errSubCode) {
                Logger.i(StyleUpgradeActivity.this, tag, "dfu error " + errCode + "/" + errSubCode);
                // Any adapter error ends the run as failed; the adapter stays open until
                // onDestroy.
                installFail();
            }
        });
    }

    /**
     * Asks the watch to show the face in slot. On SETTING_SUCCESS, the face's image, time position
     * and color are stored under the watch's MAC, the face is recorded, and the screen closes; a
     * null answer or another status fails the install.
     */
    protected void selectFace(int slot) {
        DeviceOptManager.getInstance(this).setHomeStyle(slot, new HomeStyleListener() {
            @Override
            public void onHomeStyle(HomeStyle homeStyle) {
                if (homeStyle == null || homeStyle.getOptStatus() != EScreenStyle.SETTING_SUCCESS) {
                    installFail();
                    return;
                }
                saveLastImage();
                SpUtil.setLastStylePosition(StyleUpgradeActivity.this, devices.getMac(), itemInfo.getTimePosition());
                SpUtil.setLastStyleColor(StyleUpgradeActivity.this, devices.getMac(), itemInfo.getColor());
                CustomUIDao uiDao = new CustomUIDao(StyleUpgradeActivity.this);
                String number = devices.getDevNum() + "";
                // The record is inserted only when queryImagePath, for this image path and device
                // number, returns false.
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
        // The same value fills the bar and is passed as the format argument of the text resource.
        tv_progress.setText(getString(textId, progress));
    }

    protected void installFail() {
        showInfoToast(getString(R.string.app_style_install_fail));
        btn_install.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dfuAdapter != null) {
            // abort runs before close, so a transfer still in progress is stopped before the
            // adapter is released.
            dfuAdapter.abort();
            dfuAdapter.close();
        }
    }
}
