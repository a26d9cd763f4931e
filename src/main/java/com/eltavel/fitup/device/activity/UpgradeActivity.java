/*
 * Runs the firmware upgrade screen for a connected watch. It asks a server whether newer firmware
 * exists, shows the current and new versions, and when the user confirms, downloads the image and
 * flashes it over Bluetooth. The path is picked once in initData and kept in type. 0x01 uses the
 * vep server check, then the device SDK's version-and-file check and a DFU service run. 0x03 uses
 * the uk server check, an HTTP download and a GATT OTA adapter. A 0x02 branch downloads, enters
 * DFU mode and rescans. Most callbacks report back as message codes to MyHandler, which changes
 * the UI and state on the main thread, and upgradeFlag blocks leaving while flashing runs.
 */
package com.eltavel.fitup.device.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.CheckFirmUpgradeBean;
import com.eltavel.fitup.device.model.CheckUpgrade;
import com.eltavel.fitup.device.model.CheckUpgradeResultBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.FirmwareUpgrade;
import com.eltavel.fitup.device.oad.service.DfuService;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.listener.DfuListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.model.BleDevice;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.network.CheckUpgradeRequest;
import com.eltavel.fitup.network.CheckUpgradeResult;
import com.eltavel.fitup.network.DownloadListener;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.network.UpgradeResult;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.TipDialog;
import com.eltavel.fitup.widget.TipDialog2;
import com.eltavel.fitup.widget.UpgradeProgressBar;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.oad.OnUpdateCheckListener;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.settings.OadSetting;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import vpno.nordicsemi.android.dfu.DfuLogListener;
import vpno.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import vpno.nordicsemi.android.dfu.DfuServiceInitiator;
import vpno.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_back;
    private LinearLayout ll_last_version;
    private TextView tv_cur_version_value;
    private TextView tv_last_version;
    private RelativeLayout rl_new_version;
    private TextView tv_cur_version_value2;
    private TextView tv_new_version_value;
    private RelativeLayout rl_upgrading;
    private TextView tv_upgrad_des1;
    private UpgradeProgressBar pb_upgrade;
    private Button btn_start_upgrade;
    private TipDialog tipDialog;
    private ConfirmDialog2 confirmDialog;
    /**
     * Device name from the launching intent; an empty or missing name sends initData down the vep
     * check.
     */
    private String name;
    /**
     * Bluetooth address of the watch; without it no version check runs at all.
     */
    private String mac;
    /**
     * Current firmware version text from the intent; it is shown in both version views and is the
     * left side of the isNewVersion comparison on the vep path.
     */
    private String version;
    /**
     * Device number from the intent (0 when absent); sent with every check and uploaded result,
     * and on the uk path it must also appear in the uk number list.
     */
    private int number;
    /**
     * Version code sent in the uk check; the server's code must be strictly greater for an upgrade
     * to be offered.
     */
    private int versionCode;
    /**
     * New version text filled by whichever check or SDK callback succeeds, and shown by
     * checkSuccess.
     */
    private String lastVersion;
    /**
     * Created in initData on the main thread, so every message it handles runs there, whatever
     * thread the sender is on.
     */
    private MyHandler handler;
    /**
     * True from the moment an upgrade starts until a success or failure handler clears it; while
     * true, the back button and back key only show a toast.
     */
    private boolean upgradeFlag;
    private final String tag = "UpgradeActivity";
    private TipDialog2 startUpgradeDialog;
    /**
     * Passed into OadSetting for both the vep server check and the SDK check-and-download call.
     */
    private boolean isOadMode;
    private OadSetting setting;
    /**
     * Local firmware path reported by the SDK check; startOad hands it to the DFU initiator as the
     * zip file.
     */
    private String mOadFileName;
    /**
     * Address of the device found in DFU mode by the SDK; startOad targets it instead of mac.
     */
    private String mOadAddress;
    private boolean isFindOadDevice;
    private boolean isCanEnterOadModel;
    /**
     * Firmware URL from the server check; it is used both as the download URL and as the relative
     * name of the local file.
     */
    private String fileUri;
    /**
     * Set once the rescan sees the wanted address, so the scan stop and cancel callbacks know not
     * to report a reconnect failure.
     */
    private boolean finded;
    /**
     * Local path of the downloaded firmware; onDestroy, dfuFail and downloadFail delete this file
     * when it is set.
     */
    private String filePath;
    private String testVersion;
    /**
     * Number of DFU service errors seen so far; compared with MAX_ALLOW_FAIL_COUNT in oadFail.
     */
    private int failCount = 0;
    /**
     * Message codes for MyHandler; each value must stay distinct because the handler switches on
     * it. DOWLOAD_SUCCESS (0x02) and DOWNLOAD_SUCCESS (0x09) are different codes with different
     * handling.
     */
    private static final int CHECK_FAIL = 0x01;
    private static final int DOWLOAD_SUCCESS = 0x02;
    private static final int OAD_SUCCESS = 0x03;
    private static final int UPGRADE_BEGIN = 0x04;
    private static final int UPGRADE_PERCENT = 0x05;
    private static final int UPGRADE_FAIL = 0x06;
    private static final int UPGRADE_SUCCESS = 0x07;
    private static final int CHECK_SUCCESS = 0x08;
    private static final int DOWNLOAD_SUCCESS = 0x09;
    private static final int DOWNLOAD_FAIL = 0x0A;
    private static final int RE_CONNECT_SUCCESS = 0x0D;
    private static final int DFU_FAIL = 0x0C;
    private static final int DFU_SUCCESS = 0x0B;
    private static final int RE_CONNECT_FAIL = 0x0E;
    private static final int UPGRADE_FAIL2 = 0x0F;
    /**
     * Reused across OTA starts; created on first use in startUkOta.
     */
    private DfuConfig dfuConfig;
    /**
     * Created and initialized in initUkOta on the uk path; onDestroy aborts and closes it if it
     * exists.
     */
    private GattDfuAdapter dfuHelper;
    private DfuAdapter.DfuHelperCallback dfuHelperCallback;
    /**
     * Battery value from the stored password data, or -1 when that data is absent; the uk path
     * needs a value above 2, so -1 blocks it.
     */
    private int batteryLevel;
    /**
     * Batch string from checkUpgrade2, sent with every uploaded result; it stays null unless that
     * check succeeded.
     */
    private String patch;
    /**
     * With failCount incremented before the comparison, failures 1 to 4 start the DFU again and
     * the fifth ends the upgrade, so at most five attempts run.
     */
    private static final int MAX_ALLOW_FAIL_COUNT = 5;
    /**
     * Upgrade path chosen in initData: 0 when no mac was given, 0x01 for vep, 0x03 for uk; 0x02 is
     * handled in startUpgrade and downloadSuccess.
     */
    private int type = 0;
    private DfuProgressListenerAdapter dfuProgressListener;
    private DfuLogListener dfuLogListener;
    /**
     * The call order matters: getData fills mac, name and version before initData reads them, and
     * initData sets type before addListener decides whether to register the DFU service listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // Keeps the display on while this screen is open, so the screen does not time out during a
        // long download and flash.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Disables the swipe-back gesture, so the screen can only be left through the back button
        // or back key, both of which honour upgradeFlag.
        setSwipeBackEnable(false);
        getData();
        initView();
        initData();
        addListener();
    }

    /**
     * Reads the launch extras. Missing strings stay null, and numbers and isOadMode fall back to 0
     * and false.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            mac = intent.getStringExtra("mac");
            version = intent.getStringExtra("version");
            number = intent.getIntExtra("number", 0);
            versionCode = intent.getIntExtra("versionCode", 0);
            testVersion = intent.getStringExtra("testVersion");
            isOadMode = intent.getBooleanExtra("isOadMode", false);
            Logger.i(this, tag, "mac = " + mac + "isOadMode=" + isOadMode);
        }
        PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();

        // With no password data the battery level is unknown and stored as -1.
        if (pwdData != null) {
            batteryLevel = pwdData.getDeviceBattery();
        } else {
            batteryLevel = -1;
        }
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ll_last_version = (LinearLayout) findViewById(R.id.ll_last_version);
        tv_cur_version_value = (TextView) findViewById(R.id.tv_cur_version_value);
        tv_last_version = (TextView) findViewById(R.id.tv_last_version);
        rl_new_version = (RelativeLayout) findViewById(R.id.rl_new_version);
        tv_cur_version_value2 = (TextView) findViewById(R.id.tv_cur_version_value2);
        tv_new_version_value = (TextView) findViewById(R.id.tv_new_version_value);
        rl_upgrading = (RelativeLayout) findViewById(R.id.rl_upgrading);
        tv_upgrad_des1 = (TextView) findViewById(R.id.tv_upgrad_des1);
        pb_upgrade = (UpgradeProgressBar) findViewById(R.id.pb_upgrade);
        btn_start_upgrade = (Button) findViewById(R.id.btn_start_upgrade);
    }

    /**
     * Shows the current version, hides the new-version block, then starts exactly one asynchronous
     * check whose outcome comes back as CHECK_SUCCESS or CHECK_FAIL.
     */
    private void initData() {
        handler = new MyHandler(this);
        tv_cur_version_value.setText(version);
        tv_cur_version_value2.setText(version);
        ll_last_version.setVisibility(View.VISIBLE);
        tv_last_version.setVisibility(View.INVISIBLE);
        rl_new_version.setVisibility(View.INVISIBLE);
        // With no mac nothing is checked and type stays 0, so the screen only shows the current
        // version and no DFU listeners are registered.
        if (mac == null || mac.isEmpty()) {
            Logger.i(this, tag, "mac is null");
        } else {
            if (name == null || name.isEmpty()) {
                Logger.i(this, tag, "vep check");
                type = 0x01;
                tv_upgrad_des1.setText(getString(R.string.app_upgrad_des1));
                setting = new OadSetting(mac, version, testVersion, number, isOadMode);
                checkNewVersion(setting);
            } else {
                // Both conditions must hold for the uk path. For example, a name in the uk list
                // paired with a device number outside the uk list still takes the vep path.
                if (DeviceDataManager.getInstance().getUkNames().contains(name)
                        && DeviceDataManager.getInstance().getUkNums().contains(number)) {
                    Logger.i(this, tag, "uk check");
                    type = 0x03;
                    tv_upgrad_des1.setText(getString(R.string.app_upgrad_des2));
                    CheckUpgrade checkUpgrade = new CheckUpgrade();
                    checkUpgrade.setVendorType("uk");
                    checkUpgrade.setDeviceNumber(number);
                    checkUpgrade.setVersionCode(versionCode);
                    checkUpgrade(mac, checkUpgrade);
                } else {
                    Logger.i(this, tag, "vep check");
                    type = 0X01;
                    tv_upgrad_des1.setText(getString(R.string.app_upgrad_des1));
                    setting = new OadSetting(mac, version, testVersion, number, isOadMode);
                    checkNewVersion(setting);
                }
            }
        }

    }


    /**
     * Only the vep path (type 0x01) needs the DFU service listeners; the uk path gets its progress
     * from the OTA adapter callback instead.
     */
    private void addListener() {
        ib_back.setOnClickListener(this);
        btn_start_upgrade.setOnClickListener(this);
        if (type==0x01) {
            initVepUpgradeListener();
        }

    }

    /**
     * Registers listeners with the DFU service helper for this context. They are stored in fields
     * so onDestroy can unregister them; otherwise they would outlive the activity.
     */
    private void initVepUpgradeListener() {
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener = new DfuProgressListenerAdapter() {
            @Override
            public void onDeviceConnecting(String deviceAddress) {
                Logger.i(UpgradeActivity.this, tag, "onDeviceConnecting");
            }

            @Override
            public void onDfuProcessStarting(String deviceAddress) {
                Logger.i(UpgradeActivity.this, tag, "onDfuProcessStarting");
            }

            @Override
            public void onDfuProcessStarted(String deviceAddress) {
                Logger.i(UpgradeActivity.this, tag, "onDfuProcessStarted");
                super.onDfuProcessStarted(deviceAddress);
            }

            // The percent is boxed into msg.obj as an Integer, which upgradePercent casts back to
            // int before updating the progress bar.
            @Override
            public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
                Logger.i(UpgradeActivity.this, tag, "onProgressChanged-" + percent);
                super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
                Message msg = new Message();
                msg.what = UPGRADE_PERCENT;
                msg.obj = percent;
                handler.sendMessage(msg);
            }

            @Override
            public void onDeviceConnected(String deviceAddress) {
                super.onDeviceConnected(deviceAddress);
            }

            @Override
            public void onEnablingDfuMode(String deviceAddress) {
                super.onEnablingDfuMode(deviceAddress);
            }

            @Override
            public void onFirmwareValidating(String deviceAddress) {
                super.onFirmwareValidating(deviceAddress);
                Logger.i(UpgradeActivity.this, tag, "onFirmwareValidating");
            }

            @Override
            public void onDeviceDisconnecting(String deviceAddress) {
                super.onDeviceDisconnecting(deviceAddress);
                Logger.i(UpgradeActivity.this, tag, "onDeviceDisconnecting");
            }

            @Override
            public void onDeviceDisconnected(String deviceAddress) {
                super.onDeviceDisconnected(deviceAddress);
                Logger.i(UpgradeActivity.this, tag, "onDeviceDisconnected");
            }

            // Success is posted 200 ms after completion rather than sent at once; upgradeSuccess
            // then uploads the result and finishes the activity.
            @Override
            public void onDfuCompleted(String deviceAddress) {
                super.onDfuCompleted(deviceAddress);
                Logger.i(UpgradeActivity.this, tag, "onDfuCompleted");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(UPGRADE_SUCCESS);
                    }
                },200);

            }

            @Override
            public void onDfuAborted(String deviceAddress) {
                Logger.i(UpgradeActivity.this, tag, "onDfuAborted");
                super.onDfuAborted(deviceAddress);
            }

            // Every error triggers oadFail directly from the callback, which may restart the DFU
            // or, after too many failures, end the upgrade.
            @Override
            public void onError(String deviceAddress, int error, int errorType, String message) {
                Logger.i(UpgradeActivity.this, tag, "onError=" + error + ",errorType=" + errorType + ",message=" + message);
                super.onError(deviceAddress, error, errorType, message);
                oadFail();
            }
        });
        // The log listener is registered with an empty body, so DFU log events are ignored, and it
        // is kept only so onDestroy can unregister it.
        DfuServiceListenerHelper.registerLogListener(this, dfuLogListener = new DfuLogListener() {
            @Override
            public void onLogEvent(String deviceAddress, int level, String message) {

            }
        });
    }

    /**
     * Handles the back button and the start button; the start button leads through storage
     * permission to the confirmation dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // While an upgrade runs, leaving is refused with a toast, just as onKeyDown does
                // for the back key.
                if (upgradeFlag) {
                    showInfoToast(getString(R.string.app_is_upgrade));
                } else {
                    finish();
                }
                break;
            case R.id.btn_start_upgrade:
                final MyApplication application = (MyApplication) getApplication();
                Devices devices = application.getMyDevices();
                // The device must still be connected; otherwise the screen shows a toast and
                // closes, since no upgrade can run.
                if (devices != null && devices.isConnect()) {
                    if (type == 0x03) {
                        // Only the uk path checks the battery, and the value must be above 2. A
                        // level of 2 or the unknown value -1 stops here with a low-battery toast.
                        if (batteryLevel > 2) {
                            // From Android R the firmware goes to the app-specific external
                            // folder, so no storage permission is requested. Below R the shared
                            // external storage is used, and both permissions are requested with
                            // request code 2.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                showStartUpgradeDialog();
                            } else {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    showStartUpgradeDialog();
                                } else {
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                                }
                            }
                        } else {
                            showInfoToast(getString(R.string.app_ota_battery_low));
                            return;
                        }
                    }else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            showStartUpgradeDialog();
                        } else {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                showStartUpgradeDialog();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                            }
                        }
                    }
                } else {
                    showInfoToast(getString(R.string.app_device_unconnect));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles request code 2 from onClick. The write-permission result, first in the requested
     * array, decides whether the dialog opens; an empty result array, as on a cancelled request,
     * shows the failure toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x02:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showStartUpgradeDialog();
                    } else {
                        showInfoToast(getString(R.string.app_get_permission_fail));
                    }
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
                break;
        }
    }

    /**
     * Clears pending handler work so no message reaches a finished activity. It also stops any uk
     * OTA, detaches the DFU service listeners and removes the downloaded file.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Aborting before closing stops an OTA that is still running when the screen goes away.
        if (dfuHelper != null) {
            dfuHelper.abort();
            dfuHelper.close();
        }
        if (dfuProgressListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
        }
        if (dfuLogListener != null) {
            DfuServiceListenerHelper.unregisterLogListener(this, dfuLogListener);
        }
        delUpdateFile();
    }

    /**
     * Swallows the back key while upgradeFlag is set; all other keys and the idle case keep the
     * default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (upgradeFlag) {
                showInfoToast(getString(R.string.app_is_upgrade));
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Switches to the progress layout and disables the start button. It may run twice in a row on
     * the vep path (DOWLOAD_SUCCESS, then UPGRADE_BEGIN), which is harmless because it only sets
     * state.
     */
    private void upgradeBegin() {
        rl_upgrading.setVisibility(View.VISIBLE);
        btn_start_upgrade.setVisibility(View.INVISIBLE);
        SkinManager.get().setTextViewColor(btn_start_upgrade, R.color.nor_cl_setting_opt_enable);

        btn_start_upgrade.setEnabled(false);
        upgradeFlag = true;
    }

    /**
     * Ends the vep DFU after too many errors; unlike dfuFail and downloadFail it uploads no result
     * before closing.
     */
    private void upgradeFail() {
        upgradeFlag = false;
        showInfoToast(getString(R.string.app_firm_upgrade_fail));
        finish();
    }

    /**
     * Clears the upgrade state but keeps the screen open, showing the reconnect-failure dialog.
     */
    private void upgradeFail2() {
        upgradeFlag = false;
        showTipDialog(getString(R.string.app_re_connect_fail));
    }

    /**
     * Cancels notification id 283, swallowing any error so it cannot block the rest. It then
     * reports "ota success" with device number, mac and batch, and closes the screen.
     */
    private void upgradeSuccess() {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(283);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showSuccessToast(getString(R.string.app_upgrade_success));
        upgradeFlag = false;
        UpgradeResult result = new UpgradeResult();
        result.setDevNum(number);
        result.setDevMac(mac);
        result.setBatch(patch);
        result.setResult("ota success");
        uploadUpgradeResult(result);
        finish();
    }

    /**
     * msg.obj must hold an Integer, as both progress callbacks send it; any other type would fail
     * the cast.
     */
    private void upgradePercent(Message msg) {
        int percent = (int) msg.obj;
        pb_upgrade.setProgress(percent);
    }

    /**
     * Shows the new version, hides the progress block and re-enables the start button; upgradeFlag
     * is cleared because no upgrade is running yet.
     */
    private void checkSuccess() {
        ll_last_version.setVisibility(View.INVISIBLE);
        rl_new_version.setVisibility(View.VISIBLE);

        tv_new_version_value.setText(lastVersion);
        rl_upgrading.setVisibility(View.INVISIBLE);
        SkinManager.get().setTextViewColor(btn_start_upgrade, R.color.nor_cl_setting_opt);
        btn_start_upgrade.setEnabled(true);
        upgradeFlag = false;
        btn_start_upgrade.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the latest-version label in place of the new-version block; the start button stays as
     * it was.
     */
    private void checkFail() {
        ll_last_version.setVisibility(View.VISIBLE);
        tv_last_version.setVisibility(View.VISIBLE);
        rl_new_version.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs after the confirmation dialog. It expects getMyDevices to be non-null, as onClick
     * checked before showing the dialog. A data sync in progress or a lost connection stops here
     * with a toast.
     */
    private void checkDeviceStatus() {
        final MyApplication application = (MyApplication) getApplication();
        Devices devices = application.getMyDevices();
        String connectService = SpUtil.getConnectService(this, devices.getName(), devices.getMac());
        if (devices.isConnect()) {
            if (!DeviceDataManager.getInstance().isSyncData()) {
                // Only a stored connect service of exactly "service is UK" whose device supports
                // state sync goes through the health read first; every other case starts the
                // upgrade at once.
                if (connectService.equals("service is UK")) {
                    final EFunctionStatus status = DeviceDataManager.getInstance().getFunctionDeviceSupportData().getDeviceStateSync();
                    if (status == EFunctionStatus.SUPPORT) {
                        getHealth(devices);
                    } else {
                        startUpgrade();
                    }
                } else {
                    startUpgrade();
                }

            } else {
                showInfoToast(getResources().getString(R.string.app_is_sync));
            }
        } else {
            showInfoToast(getResources().getString(R.string.app_device_unconnect));
        }
    }

    /**
     * Reads the device's health state and starts the upgrade only if no measurement or sport
     * session is running and the device does not report low power. If the device is not connected,
     * the method does nothing.
     */
    private void getHealth(Devices devices) {
        if (devices != null && devices.isConnect()) {
            DeviceOptManager.getInstance(this).readHealth(new ReadHealthListener() {
                @Override
                public void onSendSuccess() {


                }

                @Override
                public void onSendFail() {
                    showWarningToast(getResources().getString(R.string.app_device_busy));
                }

                @Override
                public void onReadHealthData(ApplicationLayerReadHealthPacket param) {
                    // If any of the six in-progress flags equals 1, the device is busy and the
                    // upgrade is not started.
                    if (!(param.getEcgTestIng() == 1 ||
                            param.getSportIng() == 1 ||
                            param.getSpo2ManualIng() == 1
                            || param.getBpManualIng() == 1
                            || param.getHrpManualIng() == 1
                            || param.getPressureManualIng() == 1
                    )) {
                        if (DeviceDataManager.getInstance().isLowPower()) {
                            showWarningToast(getResources().getString(R.string.app_uk_low_power_des));

                        } else {
                            startUpgrade();
                        }

                    } else {
                        showWarningToast(getResources().getString(R.string.app_device_busy));
                    }
                }
            });
        }
    }

    /**
     * The dialog and its button listener are built once; the text is reset on every show because
     * type decides between the uk and vep descriptions.
     */
    private void showStartUpgradeDialog() {
        if (startUpgradeDialog == null) {
            startUpgradeDialog = new TipDialog2(this);
            startUpgradeDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissUpgradeDialog();
                    checkDeviceStatus();
                }
            });
        }
        if (type == 3) {
            startUpgradeDialog.setContent(getString(R.string.app_upgrad_des2));
        } else {
            startUpgradeDialog.setContent(getString(R.string.app_upgrad_des1));
        }
        startUpgradeDialog.show();
    }

    private void dismissUpgradeDialog() {
        if (startUpgradeDialog != null && startUpgradeDialog.isShowing()) {
            startUpgradeDialog.dismiss();
        }
    }


    /**
     * Disables the button and sets upgradeFlag before branching. Both download branches then build
     * a local path from fileUri, and the remaining types go to the SDK check-and-download call.
     */
    private void startUpgrade() {
        SkinManager.get().setTextViewColor(btn_start_upgrade, R.color.nor_cl_setting_opt_enable);
        btn_start_upgrade.setEnabled(false);
        upgradeFlag = true;

        try {
            if (type == 0x02) {
                Logger.i(this, tag, "v15 upgrade");
                if (fileUri != null) {
                    Logger.i(this, tag, "file uri not null fileUri=" + fileUri + "\ttype=" + type);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Creating the static subfolder with mkdirs also creates the WoFit/File
                        // folder above it, which is the base folder the path check below compares
                        // against.
                        String fPath = getExternalFilesDir("").getPath() + "/WoFit/File/static/";
                        File file = new File(fPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String target = getExternalFilesDir("").getPath() + "/WoFit/File/" + fileUri;
                        // fileUri comes from the server and is appended to the folder, so the
                        // target is accepted only if its canonical path stays inside that folder;
                        // a value with "../" that leaves it is sent to DOWNLOAD_FAIL.
                        if (!isInFolder(getExternalFilesDir("").getPath() + "/WoFit/File/", target)) {
                            Logger.i(this, tag, "invalid file path");
                            handler.sendEmptyMessage(DOWNLOAD_FAIL);
                            return;
                        }
                        filePath = target;
                        File file2 = new File(filePath);
                        // Any earlier copy is removed first, so the download starts from an empty
                        // file.
                        if (file2.exists()) {
                            file2.delete();
                        }
                        file2.createNewFile();
                    } else {
                        // Below Android R the same layout lives on shared external storage, which
                        // is why onClick asks for both storage permissions first.
                        String fPath = Environment.getExternalStorageDirectory().getPath() + "/WoFit/File/static/";
                        File file = new File(fPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String target = Environment.getExternalStorageDirectory().getPath() + "/WoFit/File/" + fileUri;
                        if (!isInFolder(Environment.getExternalStorageDirectory().getPath() + "/WoFit/File/", target)) {
                            Logger.i(this, tag, "invalid file path");
                            handler.sendEmptyMessage(DOWNLOAD_FAIL);
                            return;
                        }
                        filePath = target;
                        File file2 = new File(filePath);
                        if (file2.exists()) {
                            file2.delete();
                        }
                    }
                    // The listener only logs progress. Completion becomes DOWNLOAD_SUCCESS, which
                    // runs downloadSuccess on the main thread, and failure becomes DOWNLOAD_FAIL.
                    downloadFile(fileUri, filePath, new DownloadListener() {
                        @Override
                        public void onStart() {
                            Logger.i(UpgradeActivity.this, tag, "download start");
                        }

                        @Override
                        public void onProgress(int progress) {
                            Logger.i(UpgradeActivity.this, tag, "download progress = " + progress);
                        }

                        @Override
                        public void onFinish(String path) {
                            Logger.i(UpgradeActivity.this, tag, "download success");
                            handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                        }

                        @Override
                        public void onFail(String err) {
                            Logger.i(UpgradeActivity.this, tag, "download fail");
                            handler.sendEmptyMessage(DOWNLOAD_FAIL);
                        }
                    });
                } else {
                    Logger.i(this, tag, "file uri is null");
                }

            } else if (type == 0x03) {
                Logger.i(this, tag, "UK upgrade");
                if (fileUri != null) {
                    Logger.i(this, tag, "file uri not null fileUri=" + fileUri + "\ttype=" + type);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String fPath = getExternalFilesDir("").getPath() + "/WoFit/File/static/";
                        File file = new File(fPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String target = getExternalFilesDir("").getPath() + "/WoFit/File/" + fileUri;
                        if (!isInFolder(getExternalFilesDir("").getPath() + "/WoFit/File/", target)) {
                            Logger.i(this, tag, "invalid file path");
                            handler.sendEmptyMessage(DOWNLOAD_FAIL);
                            return;
                        }
                        filePath = target;
                        File file2 = new File(filePath);
                        if (file2.exists()) {
                            file2.delete();
                        }
                        file2.createNewFile();
                    } else {
                        String fPath = Environment.getExternalStorageDirectory().getPath() + "/WoFit/File/static/";
                        File file = new File(fPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        String target = Environment.getExternalStorageDirectory().getPath() + "/WoFit/File/" + fileUri;
                        if (!isInFolder(Environment.getExternalStorageDirectory().getPath() + "/WoFit/File/", target)) {
                            Logger.i(this, tag, "invalid file path");
                            handler.sendEmptyMessage(DOWNLOAD_FAIL);
                            return;
                        }
                        filePath = target;
                        File file2 = new File(filePath);
                        if (file2.exists()) {
                            file2.delete();
                        }
                    }
                    downloadFile(fileUri, filePath, new DownloadListener() {
                        @Override
                        public void onStart() {
                            Logger.i(UpgradeActivity.this, tag, "download start");
                        }

                        @Override
                        public void onProgress(int progress) {
                            Logger.i(UpgradeActivity.this, tag, "download progress = " + progress);
                        }

                        @Override
                        public void onFinish(String path) {
                            Logger.i(UpgradeActivity.this, tag, "download success:="+filePath);
                            handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                        }

                        @Override
                        public void onFail(String err) {
                            Logger.i(UpgradeActivity.this, tag, "download fail="+err);
                            handler.sendEmptyMessage(DOWNLOAD_FAIL);
                        }
                    });
                } else {
                    Logger.i(this, tag, "file uri is null");
                }
            } else {
                // Every type other than 0x02 and 0x03 (in practice the vep path) skips the HTTP
                // download and lets the device SDK check the version and fetch the file itself.
                Logger.i(this, tag, "other upgrade");
                setting = new OadSetting(mac, version,testVersion, number, isOadMode);
                startUpgrade(setting);
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DOWNLOAD_FAIL);
        }

    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The trailing
     * separator means a sibling such as File2 does not match File, and the base folder itself does
     * not count as inside.
     */
    private static boolean isInFolder(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * The text is set only when the dialog is first built; later calls reuse it, and both callers
     * pass the same reconnect-failure text.
     */
    private void showTipDialog(String content) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setContent(content);
            tipDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTipDialog();
                }
            });
        }
        tipDialog.show();
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }


    /**
     * The negative option closes the screen and the active option only dismisses the dialog; like
     * the other dialogs, it is built once and reused.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog2(this);
            confirmDialog.setContent(getString(R.string.app_is_upgrade));
            confirmDialog.setNegativeOpt(getString(R.string.app_upgrade_exit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissConfirmDialog();
                    finish();
                }
            });
            confirmDialog.setActiveOpt(getString(R.string.app_upgrade_go_on), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissConfirmDialog();
                }
            });
        }
        confirmDialog.show();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Holds the activity weakly, so a message still queued after the screen is gone does nothing
     * instead of keeping the activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<UpgradeActivity> reference;

        MyHandler(UpgradeActivity context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            UpgradeActivity activity = reference.get();
            if (activity != null) {
                // Codes not listed here are ignored.
                switch (msg.what) {
                    case CHECK_FAIL:
                        activity.checkFail();
                        break;
                    case OAD_SUCCESS:
                        activity.oadSuccess();
                        break;
                    // On the vep path, the SDK's finished download only switches to the progress
                    // layout; flashing starts later, when OAD_SUCCESS arrives with the DFU
                    // device's address.
                    case DOWLOAD_SUCCESS:
                    case UPGRADE_BEGIN:
                        activity.upgradeBegin();
                        break;
                    case UPGRADE_PERCENT:
                        activity.upgradePercent(msg);
                        break;
                    case UPGRADE_FAIL:
                        activity.upgradeFail();
                        break;
                    case UPGRADE_SUCCESS:
                        activity.upgradeSuccess();
                        break;
                    case CHECK_SUCCESS:
                        activity.checkSuccess();
                        break;
                    // The download finished by startUpgrade continues on the matching path, using
                    // the activity's own mac.
                    case DOWNLOAD_SUCCESS:
                        activity.downloadSuccess(activity.mac);
                        break;
                    case DOWNLOAD_FAIL:
                        activity.downloadFail();
                        break;
                    // Sent by startUkOta right after the OTA starts; it clears the progress dialog
                    // shown by enterDfu and switches to the upgrading layout.
                    case RE_CONNECT_SUCCESS:
                        activity.dismissProgress();
                        activity.upgradeBegin();
                        String mac = (String) msg.obj;
                        break;
                    case DFU_FAIL:
                        activity.dfuFail();
                        break;
                    // msg.obj carries the address with its last byte increased, as prepared by
                    // enterDfu, and the rescan looks for that address.
                    case DFU_SUCCESS:
                        String newMac = (String) msg.obj;
                        activity.reConnect(newMac);
                        break;
                    case RE_CONNECT_FAIL:
                        activity.reConnectFail();
                        break;
                    case UPGRADE_FAIL2:
                        activity.upgradeFail2();
                        break;
                }

            }
        }
    }

    /**
     * Deletes the downloaded firmware if a path was ever set; it is safe to call more than once,
     * since a missing file is skipped.
     */
    private void delUpdateFile() {
        if (!TextUtils.isEmpty(filePath)) {
            File file2 = new File(filePath);
            if (file2.exists()) {
                file2.delete();
            }
        }
    }

    /**
     * Reports "ota fail" to the server, removes the downloaded file and closes the screen.
     */
    private void dfuFail() {
        upgradeFlag = false;
        showInfoToast(getString(R.string.app_dfu_fail));
        UpgradeResult result = new UpgradeResult();
        result.setDevNum(number);
        result.setDevMac(mac);
        result.setBatch(patch);
        result.setResult("ota fail");
        uploadUpgradeResult(result);
        delUpdateFile();
        finish();

    }

    /**
     * Routes a finished HTTP download: 0x02 asks the device to enter DFU mode, 0x03 starts the OTA
     * adapter, and other types do nothing.
     */
    private void downloadSuccess(String mac) {
        if (type == 0x02) {
            enterDfu(mac);
        } else if (type == 0x03) {
            Logger.d(this, tag, "文件下载成功准备升级");
            initUkOta(mac);
        }
    }

    /**
     * The adapter and callback are created only once, so the mac captured by the callback is the
     * one from the first call. Calling initialize then drives the callback, and reaching state
     * 0x0102 starts the OTA with filePath.
     */
    private void initUkOta(String mac) {
        if (dfuHelper == null) {
            dfuHelper = GattDfuAdapter.getInstance(this);
        }
        if (dfuHelperCallback == null) {
            dfuHelperCallback = new DfuAdapter.DfuHelperCallback() {
                @Override
                public void onStateChanged(int state) {
                    super.onStateChanged(state);
                    Logger.i(UpgradeActivity.this, tag, "state = " + state);
                    if (state == 0x0102) {
                        startUkCheck(mac, filePath);
                    }

                }

                @Override
                public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                    super.onTargetInfoChanged(deviceInfo);
                    Logger.i(UpgradeActivity.this, tag, "target info  = " + deviceInfo.toString());
                }

                @Override
                public void onError(int errCode, int errSubCode) {
                    super.onError(errCode, errSubCode);
                    Logger.i(UpgradeActivity.this, tag, "on error type = " + errCode + "code = " + errSubCode);
                    // Any adapter error becomes DFU_FAIL, which uploads the failure and closes the
                    // screen.
                    handler.sendEmptyMessage(DFU_FAIL);
                }

                @Override
                public void onProcessStateChanged(int ProcessState, Throughput throughput) {
                    super.onProcessStateChanged(ProcessState, throughput);
                    Logger.i(UpgradeActivity.this, tag, "progress state = " + ProcessState);
                    // Process state 0x20C is the only one treated as success; it is sent straight
                    // to upgradeSuccess.
                    if (ProcessState == 0x20C) {
                        handler.sendEmptyMessage(UPGRADE_SUCCESS);
                    }
                }

                // The adapter's progress value is forwarded the same way as the DFU service
                // percent, boxed in msg.obj.
                @Override
                public void onProgressChanged(DfuProgressInfo progressInfo) {
                    super.onProgressChanged(progressInfo);
                    int progress = progressInfo.getProgress();
                    Message msg = new Message();
                    msg.what = UPGRADE_PERCENT;
                    msg.obj = progress;
                    handler.sendMessage(msg);
                }
            };
        }
        dfuHelper.initialize(dfuHelperCallback);
    }

    /**
     * Currently just forwards to startUkOta with the same arguments.
     */
    private void startUkCheck(String mac, String filePath) {
        Logger.i(this, tag, "check uk bin");
        startUkOta(mac, filePath);
    }

    /**
     * Fills the reused config with the file and address and turns off its section-size and version
     * checks before starting the OTA.
     */
    private void startUkOta(String mac, String filePath) {
        Logger.i(this, tag, "start uk ota mac = " + mac + "filePath = " + filePath);
        if (dfuConfig == null) {
            dfuConfig = new DfuConfig();
        }
        dfuConfig.setFilePath(filePath);
        dfuConfig.setAddress(mac);
        dfuConfig.setSectionSizeCheckEnabled(false);
        dfuConfig.setVersionCheckEnabled(false);
        dfuHelper.startOtaProcess(dfuConfig);
        // The upgrading layout is shown as soon as the OTA process has been started, not after any
        // reconnect.
        handler.sendEmptyMessage(RE_CONNECT_SUCCESS);
    }

    /**
     * Builds connection parameters for the mac alone and asks the adapter to connect.
     */
    private void connectUkDevice(String mac) {
        Logger.i(this, tag, "connect uk device");
        ConnectParams connectParams = new ConnectParams.Builder().address(mac).build();
        dfuHelper.connectDevice(connectParams);
    }

    /**
     * After the device confirms DFU mode, a progress dialog appears and DFU_SUCCESS is posted 10 *
     * 500 = 5000 ms later, carrying the address with its last byte increased by one.
     */
    private void enterDfu(final String mac) {
        Logger.i(this, tag, "enter DFU mac = " + mac);
        DeviceOptManager.getInstance(this).enterDfu(new DfuListener() {
            @Override
            public void enterDfuSuccess() {
                showProgress("");
                Message msg = new Message();
                msg.what = DFU_SUCCESS;
                msg.obj = transformMac(mac);
                handler.sendMessageDelayed(msg, 10 * 500);
            }

            @Override
            public void enterDfuFail() {
                handler.sendEmptyMessage(DFU_FAIL);
            }
        });
    }

    /**
     * Shared by a failed HTTP download, a rejected file path and any I/O error; it uploads
     * "download fail", deletes the partial file and closes the screen.
     */
    private void downloadFail() {
        upgradeFlag = false;
        showInfoToast(getString(R.string.app_upgrade_fail));
        UpgradeResult result = new UpgradeResult();
        result.setDevNum(number);
        result.setDevMac(mac);
        result.setBatch(patch);
        result.setResult("download fail");
        uploadUpgradeResult(result);
        delUpdateFile();
        finish();
    }

    /**
     * Delegates to the shared HTTP helper; the listener's callbacks are the only way the result
     * comes back.
     */
    private void downloadFile(String url, String filePath, DownloadListener listener) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).downloadFile(url, filePath, listener);
    }

    /**
     * Compares dot-separated parts as numbers from left to right, treating missing parts as 0. For
     * example, "1.2" against "1.10" is true because 10 > 2. "1.0" against "1.0.0" is false because
     * every part ties, and equal versions are never new.
     */
    private boolean isNewVersion(String cur, String nw) {
        String[] curSplit = cur.split("\\.");
        String[] nwSplit = nw.split("\\.");
        int len = Math.max(curSplit.length, nwSplit.length);
        for (int i = 0; i < len; i++) {
            int curInt = i < curSplit.length ? tranStr2Int(curSplit[i]) : 0;
            int nwInt = i < nwSplit.length ? tranStr2Int(nwSplit[i]) : 0;
            if (nwInt != curInt) {
                return nwInt > curInt;
            }
        }
        return false;
    }

    /**
     * Any part that does not parse as a number becomes 0. For example, "07" gives 7, while "3b"
     * and an empty part from ".." give 0.
     */
    private int tranStr2Int(String str) {
        Logger.i(this, "UpgradeActivity", "str=" + str);
        String[] split = str.split("\\.");
        StringBuilder builder = new StringBuilder();
        for (String s : split) {
            builder.append(s);
        }
        int valueInt = 0;
        try {
            // Parsing through float and then casting truncates: "12" gives 12, and a value with a
            // fraction loses it.
            valueInt = (int) Float.valueOf(builder.toString()).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueInt;
    }

    /**
     * Asks the server for a uk upgrade and offers one only if the reply matches the request and
     * brings a file. Every other outcome, including network errors and non-zero result codes,
     * sends CHECK_FAIL.
     */
    private void checkUpgrade(final String mac, CheckUpgrade checkUpgrade) {
        final String vendor = checkUpgrade.getVendorType();
        final int deviceNum = checkUpgrade.getDeviceNumber();
        final int mVersion = checkUpgrade.getVersionCode();
        FitupHttpUtil.getInstance((MyApplication) getApplication()).checkUpgrade(checkUpgrade, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                showInfoToast(getString(R.string.app_net_work_error));
                handler.sendEmptyMessage(CHECK_FAIL);
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(UpgradeActivity.this, tag, "response = " + response);


                // Gson yields null for an empty body, which ends in CHECK_FAIL below.
                CheckUpgradeResultBean result = new Gson().fromJson(response, CheckUpgradeResultBean.class);
                if (result != null) {
                    int result_code = result.getResult_code();
                    if (result_code == 0) {
                        String vendorType = result.getVendorType();
                        int deviceNumber = result.getDeviceNumber();
                        int versionCode = result.getVersionCode();
                        String versionName = result.getVersionName();
                        boolean assignDevice = result.isAssignDevice();
                        String[] deviceMacs = result.getDeviceMacs();
                        result.getUpgradeDes();
                        String fileUrl = result.getFileUrl();
                        // The reply must echo the requested vendor and device number and carry a
                        // strictly higher version code. For example, request code 5 with reply
                        // code 6 passes, while 5 or lower is refused.
                        if (vendor.equals(vendorType) && deviceNum == deviceNumber
                                && mVersion < versionCode && fileUrl != null) {//服务器返回上传类型、设备编号与请求一致
                            // For a targeted release, this device's mac must be in the reply's
                            // list, compared case-insensitively, before the URL is accepted.
                            if (assignDevice) {//指定设备升级
                                boolean isContainsMac = false;
                                for (String mac2 : deviceMacs) {
                                    if (mac.equalsIgnoreCase(mac2)) {
                                        isContainsMac = true;
                                        break;
                                    }
                                }
                                if (isContainsMac) {
                                    if (fileUrl != null && !fileUrl.isEmpty()) {
                                        lastVersion = versionName;
                                        fileUri = fileUrl;
                                        handler.sendEmptyMessage(CHECK_SUCCESS);
                                    } else {
                                        handler.sendEmptyMessage(CHECK_FAIL);
                                    }
                                } else {
                                    handler.sendEmptyMessage(CHECK_FAIL);
                                }
                            } else {//否则根据服务器返回升级
                                if (fileUrl != null && !fileUrl.isEmpty()) {
                                    lastVersion = versionName;
                                    fileUri = fileUrl;
                                    handler.sendEmptyMessage(CHECK_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(CHECK_FAIL);
                                }

                            }
                        } else {
                            handler.sendEmptyMessage(CHECK_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(CHECK_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(CHECK_FAIL);
                }
            }

            @Override
            public void onFail(String err) {
                Logger.i(UpgradeActivity.this, tag, "check fail ");
                handler.sendEmptyMessage(CHECK_FAIL);
            }
        });
    }

    /**
     * Alternative check whose reply holds a need-upgrade flag, a URL, a target version text and a
     * batch. All three must be usable, that is, the flag true and the URL non-empty, for
     * CHECK_SUCCESS.
     */
    private void checkUpgrade2(CheckUpgradeRequest checkUpgradeRequest) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).checkUpgrade(checkUpgradeRequest, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                showInfoToast(getString(R.string.app_net_work_error));
                handler.sendEmptyMessage(CHECK_FAIL);
            }

            @Override
            public void onSuccess(String response) {
                CheckUpgradeResult result = new Gson().fromJson(response, CheckUpgradeResult.class);
                if (result != null) {
                    int result_code = result.getResult_code();
                    if (result_code == 0) {
                        boolean isNeedUpgrade = result.isNeedUpgrade();
                        String url = result.getUrl();
                        String patch = result.getBatch();
                        if (isNeedUpgrade && url != null && !url.isEmpty()) {
                            lastVersion = result.getTargetVerStr();
                            // The batch is stored for later result uploads; the local variable
                            // shadows the field, hence the explicit qualifier.
                            UpgradeActivity.this.patch = patch;
                            fileUri = url;
                            handler.sendEmptyMessage(CHECK_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(CHECK_FAIL);
                        }

                    } else {
                        handler.sendEmptyMessage(CHECK_FAIL);
                    }

                } else {
                    handler.sendEmptyMessage(CHECK_FAIL);
                }


            }

            @Override
            public void onFail(String err) {
                Logger.i(UpgradeActivity.this, tag, "check fail ");
                handler.sendEmptyMessage(CHECK_FAIL);
            }
        });
    }

    /**
     * Fire-and-forget: every callback only logs, so a failed upload changes nothing on screen, and
     * callers usually finish the activity right after the call.
     */
    private void uploadUpgradeResult(UpgradeResult result) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).uploadUpgradeResult(result, new HttpCallBack() {
            @Override
            public void onStart() {
                Logger.i(UpgradeActivity.this, tag, "upload upgrade start");

            }

            @Override
            public void onNetWorkError() {
                Logger.i(UpgradeActivity.this, tag, "upload upgrade net work error");
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(UpgradeActivity.this, tag, "upload upgrade success " + response);

            }

            @Override
            public void onFail(String err) {
                Logger.i(UpgradeActivity.this, tag, "upload upgrade fail");

            }
        });
    }

    /**
     * Queries the vep firmware service with the platform, the device number as text and the test
     * version. Only the version3 entry of the reply is read, and its version must be newer than
     * the device's for CHECK_SUCCESS.
     */
    private void checkNewVersion(OadSetting setting) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).vpCheckFirmwareUpgrade("android", setting.getDeviceNumber() + "", setting.getDeviceTestVersion(), new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                showInfoToast(getString(R.string.app_net_work_error));
                handler.sendEmptyMessage(CHECK_FAIL);
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(UpgradeActivity.this, tag, "check success =" + response);
                if (response != null) {
                    CheckFirmUpgradeBean bean = new Gson().fromJson(response, CheckFirmUpgradeBean.class);
                    if (bean != null) {
                        FirmwareUpgrade version3 = bean.getVersion3();
                        if (version3 != null) {
                            String newVersion = version3.getNewVersion();
                            if (newVersion != null) {
                                //与当前版本号比较
                                if (isNewVersion(setting.getDeviceVersion(), newVersion)) {
                                    lastVersion = newVersion;
                                    handler.sendEmptyMessage(CHECK_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(CHECK_FAIL);
                                }
                            } else {
                                handler.sendEmptyMessage(CHECK_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(CHECK_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(CHECK_FAIL);
                    }

                } else {
                    handler.sendEmptyMessage(CHECK_FAIL);
                }
            }

            @Override
            public void onFail(String err) {
                Logger.i(UpgradeActivity.this, tag, "check fail ");
                handler.sendEmptyMessage(CHECK_FAIL);
            }
        });
    }

    /**
     * Hands the OadSetting to the device SDK, which checks the server version, downloads the file
     * and looks for the device in DFU mode. The callbacks record the version, the file path and
     * the DFU address, and the last one starts flashing through OAD_SUCCESS.
     */
    private void startUpgrade(OadSetting setting) {
        Logger.i(this, tag, "mac = " + setting.getDeviceAddress()
                + " version = " + setting.getDeviceVersion()
                + " testVersion = " + setting.getDeviceTestVersion()
                + " isOad = " + setting.isOadModel());
        VPOperateManager.getMangerInstance(getApplicationContext()).checkVersionAndFile(setting, new OnUpdateCheckListener() {

            @Override
            public void onNetVersionInfo(int number, String netVersion, String netDescription) {
                Logger.i(UpgradeActivity.this, tag, "number=" + number + "version=" + netVersion + "des=" + netDescription);
                lastVersion = netVersion;
            }

            @Override
            public void onDownLoadOadFile(float percentage) {
                Logger.i(UpgradeActivity.this, tag, "dowload percent=" + percentage);

            }

            // Each known error tag only gets its own log line; every tag, known or not, ends in
            // CHECK_FAIL.
            @Override
            public void onCheckFail(int errorTag) {
                switch (errorTag) {
                    case 11:
                        Logger.i(UpgradeActivity.this, tag, "网络出错");
                        break;
                    case 12:
                        Logger.i(UpgradeActivity.this, tag, "服务器连接不上");

                        break;
                    case 13:
                        Logger.i(UpgradeActivity.this, tag, "服务器无此版本");
                        break;
                    case 14:
                        Logger.i(UpgradeActivity.this, tag, "设备是最新版本");
                        break;
                    case 15:
                        Logger.i(UpgradeActivity.this, tag, "文件不存在");
                        break;
                    case 16:
                        Logger.i(UpgradeActivity.this, tag, "文件md5不一致");
                        break;
                }
                handler.sendEmptyMessage(CHECK_FAIL);
            }

            // An empty path is ignored, so nothing moves on until a real file path arrives.
            @Override
            public void onCheckSuccess(String filePath) {
                Logger.i(UpgradeActivity.this, tag, "check success" + filePath);
                mOadFileName = filePath;
                if (!TextUtils.isEmpty(mOadFileName)) {
                    isCanEnterOadModel=true;
                    handler.sendEmptyMessage(DOWLOAD_SUCCESS);
                }
            }

            // Only a non-empty address is kept; it becomes the target of the DFU service in
            // startOad.
            @Override
            public void findOadDevice(String oadDeviceAddress) {
                Logger.i(UpgradeActivity.this, tag, "find oad device" + oadDeviceAddress);
                mOadAddress = oadDeviceAddress;
                if (!TextUtils.isEmpty(mOadAddress)) {
                    isFindOadDevice=true;
                    handler.sendEmptyMessage(OAD_SUCCESS);
                }
            }
        });
    }

    /**
     * Sleeps 300 ms on the calling thread before deciding, then either restarts the DFU or sends
     * UPGRADE_FAIL. For example, the fifth error makes failCount 5, which is not below 5, so the
     * upgrade ends.
     */
    private void oadFail() {
        failCount += 1;
        try {
            Thread.sleep(300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Retry the DFU until the allowed number of failures is reached
        if (failCount < MAX_ALLOW_FAIL_COUNT) {
            startOad();
        } else {
            handler.sendEmptyMessage(UPGRADE_FAIL);
        }
    }

    /**
     * When called from the handler this already runs on the main thread, so startOad runs at once,
     * before UPGRADE_BEGIN is queued.
     */
    private void oadSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startOad();
            }
        });
        handler.sendEmptyMessage(UPGRADE_BEGIN);
    }

    /**
     * Scans for the given address and marks it found when seen. If the scan stops or is cancelled
     * without a match, RE_CONNECT_FAIL clears the progress dialog and shows the failure dialog.
     */
    private void reConnect(final String mac) {
        Logger.i(this, tag, "mac = " + mac);
        finded = false;
        DeviceOptManager.getInstance(this).startScan(true, new DeviceScanListener() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanStop() {
                if (!finded) {
                    Logger.i(UpgradeActivity.this, tag, "scan stop");
                    handler.sendEmptyMessage(RE_CONNECT_FAIL);
                }
            }

            @Override
            public void onScanCancel() {
                if (!finded) {
                    Logger.i(UpgradeActivity.this, tag, "scan cancel");
                    handler.sendEmptyMessage(RE_CONNECT_FAIL);
                }


            }

            @Override
            public void onDeviceFond(BleDevice bleDevice) {
                if (bleDevice != null) {
                    String address = bleDevice.getMac();
                    if (address != null && !address.isEmpty()) {
                        // Addresses are compared case-insensitively; once found, the scan is
                        // stopped and the later stop callback sees finded already true.
                        if (address.equalsIgnoreCase(mac)) {
                            finded = true;
                            stopScan();
                            return;
                        }
                    }
                }

            }
        });
    }

    private void stopScan() {
        DeviceOptManager.getInstance(this).stopScan();

    }

    /**
     * Clears the upgrade state and the progress dialog from enterDfu, then shows the reconnect
     * failure; the screen stays open.
     */
    private void reConnectFail() {
        upgradeFlag = false;
        dismissProgress();
        showTipDialog(getString(R.string.app_re_connect_fail));
    }

    /**
     * Asks the device manager to disconnect; the completion callback does nothing.
     */
    private void disconnect() {
        DeviceOptManager.getInstance(this).disconnect(new DisconnectListener() {
            @Override
            public void onDisconnected() {

            }
        });
    }

    /**
     * Starts the DFU service against the address found in DFU mode, with the SDK's file as the zip
     * and bonding not kept. Any exception is only printed, so a failed start sends no message.
     */
    private void startOad() {
        try {
            DfuServiceInitiator initiator = new DfuServiceInitiator(mOadAddress)
                    .setDeviceName("veepoo")
                    .setKeepBond(false);
            initiator.setZip(null, mOadFileName);
            initiator.start(this, DfuService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设备地址加1。
     *
     * @param str mac地址
     * @return 新的mac地址
     */
    public static String transformMac(String str) {
        // Null or empty input returns an empty string rather than throwing.
        if (str == null || str.isEmpty()) {
            return "";
        } else {
            String[] split = str.split(":");
            String intStr = split[split.length - 1];
            // The last colon-separated part is read as hex, increased by one and wrapped to a
            // byte. For example, "0F" becomes "10" and "FF" wraps to "00"; a part that is not hex
            // throws NumberFormatException.
            String hexInt = String.format("%02X", (Integer.parseInt(intStr, 16) + 1) & 0xFF);
            // Everything before the last colon is kept unchanged, so only the final byte of the
            // address changes.
            String substring = str.substring(0, str.lastIndexOf(":"));
            return substring + ":" + hexInt.toUpperCase();
        }

    }

}
