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
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;

/**
 * A downloadable watch face (extras "StyleItemInfo", "count"). Install downloads its file from the
 * server, sends it to the watch over the update link with progress, shows it on the watch (the
 * slot after the custom face, count + 2) and records the download.
 */
public class StyleUpgradeToAllActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "StyleUpgradeToAllActivity";
    private StyleUIItemBean itemInfo;
    private int count;
    private Devices devices;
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
        count = getIntent().getIntExtra("count", 0);
        devices = ((MyApplication) getApplication()).getMyDevices();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_style_title);
        pb_progress = findViewById(R.id.pb_progress);
        tv_progress = findViewById(R.id.tv_progress);
        btn_install = findViewById(R.id.btn_install);
        ImageUtil.showDefImg_300(itemInfo.getImgPath(), (ImageView) findViewById(R.id.iv_style));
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
                install();
                break;
            default:
                break;
        }
    }

    private void install() {
        if (devices == null || !DeviceDataManager.getInstance().isConfirmed()) {
            showInfoToast(getString(R.string.app_device_unconnect));
            return;
        }
        btn_install.setEnabled(false);
        // The folder whose "bin" files CustomUIActivity1 clears on each open.
        String filePath = FileUtils.createRootPath(this) + "/" + new File(itemInfo.getBinPath()).getName();
        FitupHttpUtil.getInstance((MyApplication) getApplication()).downloadFile(itemInfo.getBinPath(), filePath, new DownloadListener() {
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
                sendToWatch(localPath);
            }

            @Override
            public void onFail(String errMsg) {
                Logger.i(StyleUpgradeToAllActivity.this, tag, "download fail " + errMsg);
                installFail();
            }
        });
    }

    private void sendToWatch(final String filePath) {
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
                    selectFace();
                }
            }

            @Override
            public void onError(int errCode, int errSubCode) {
                Logger.i(StyleUpgradeToAllActivity.this, tag, "dfu error " + errCode + "/" + errSubCode);
                installFail();
            }
        });
    }

    private void selectFace() {
        DeviceOptManager.getInstance(this).setHomeStyle(count + 2, new HomeStyleListener() {
            @Override
            public void onHomeStyle(HomeStyle homeStyle) {
                if (homeStyle == null || homeStyle.getOptStatus() != EScreenStyle.SETTING_SUCCESS) {
                    installFail();
                    return;
                }
                SpUtil.setLastStyleDownloadImg(StyleUpgradeToAllActivity.this, devices.getMac(), itemInfo.getImgPath());
                SpUtil.setLastStylePosition(StyleUpgradeToAllActivity.this, devices.getMac(), itemInfo.getTimePosition());
                SpUtil.setLastStyleColor(StyleUpgradeToAllActivity.this, devices.getMac(), itemInfo.getColor());
                CustomUIDao uiDao = new CustomUIDao(StyleUpgradeToAllActivity.this);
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
