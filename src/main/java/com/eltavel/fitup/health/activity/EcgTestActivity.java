/*
 * Runs one ECG measurement from the connected wearable and picks one of two device protocols from
 * the stored connect service. When that service is "service is UK", the code uses DeviceOptManager
 * and UkOptManager; any other value uses VPOperateManager. The start/stop button drives either
 * path. Live samples go to EcgView and into originSings, and heart rate, QT and HRV readings
 * update the three number views. MyHandler brings delayed steps back to the activity: result
 * processing, re-enabling the button, switching to the real waveform, registering listeners and
 * reading device state. When a test finishes, an EcgData record is filled and a save dialog stores
 * it through EcgDao, then opens EcgInfoActivity.
 */
package com.eltavel.fitup.health.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.EcgTestListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.listener.EcgToDeviceListener;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.utils.AppInfoUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.ConfirmDialog;
import com.eltavel.fitup.widget.EcgView;
import com.eltavel.fitup.widget.FullDialog;
import com.eltavel.fitup.widget.TipDialog;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.data.IECGDetectListener;
import com.veepoo.protocol.model.datas.EcgDetectInfo;
import com.veepoo.protocol.model.datas.EcgDetectResult;
import com.veepoo.protocol.model.datas.EcgDetectState;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EDeviceStatus;
import com.veepoo.protocol.model.enums.EECGResultType;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerECGPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks for both the back button and the start/stop button. testFlag tracks a
 * VPOperateManager test and ecgTestFlag a "service is UK" test, and either one being true blocks
 * leaving the screen.
 */
public class EcgTestActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "EcgTestActivity";
    /**
     * HRV readings collected during a VPOperateManager test; dearResult averages them into the
     * record, and startEcgMeasure replaces the list.
     */
    private List<Integer> hrvList;                      // hrv集合
    /**
     * Nonzero heart-rate readings collected during a VPOperateManager test and averaged by
     * dearResult.
     */
    private List<Integer> hvList;                      // hr集合
    /**
     * Nonzero QTc readings collected during a VPOperateManager test and averaged by dearResult.
     */
    private List<Integer> qtList;                      // qt集合
    /**
     * Every sample drawn during the current test, on either path, including the warm-up zeros on
     * the "service is UK" path; it becomes the record's filter signs and is replaced by a new list
     * at each start.
     */
    private List<Integer> originSings;                  // 原始波形数据
    private ImageButton ib_back;
    private TextView tv_test_des;                       // 状态描述
    private EcgView ev_ecg;
    private TextView tv_rate_num;                       // 心率值
    private TextView tv_qt_num;
    private TextView tv_hrv_num;
    private Button btn_test;
    private ConfirmDialog resultDialog;
    /**
     * True from startEcgMeasure until stopEcgMeasure or dearResult clears it; every
     * VPOperateManager callback checks it and ignores data when it is false.
     */
    private boolean testFlag;                           // 测量状态
    /**
     * Wall-clock milliseconds at test start. It is the record time on the "service is UK" path,
     * and on the other path when the device result carries no time.
     */
    private long startT;                                // 当次测量时间
    private EcgData ecgData;                            // 当次心电实体类
    private EcgDao ecgDao;                              // 保存
    private Dialog confirmDialog;                       // 心电结果保存Dialog
    private TipDialog tipDialog;                        // 心电结果提示
    /**
     * Counts state reports where the device is FREE but reports wear value 1; startEcgMeasure
     * resets it to 0.
     */
    private int notWearCount;                           // 佩戴计数
    /**
     * Set by handler message 1 just before dearResult runs; from then on onEcgADCChange stops
     * appending samples, and each start clears it.
     */
    private boolean resultFlag;
    /**
     * The "service is UK" counterpart of testFlag; it is set by starts, by status 1 and by type 1
     * packets, and cleared by stops, by status 2 and by type 0 packets.
     */
    private boolean ecgTestFlag = false;
    private Devices myDevice = null;
    private Handler handler;
    private String service = "";
    /**
     * Stays 0 for the first 4.5 seconds of a "service is UK" test and becomes 1 when message 3
     * arrives; while it is 0, onEcgTestData draws zeros instead of the device signal.
     */
    private int startEcg = 0;
    private Dialog reminderDialog;
    private CheckBox cb_reminder;
    private Button btn_ecg_measure_get;
    private String packName;
    private ConnectListener listener;
    /**
     * Counts wear-abnormal reports on the "service is UK" path; at 5 the test is stopped, and
     * stopUKEcgMeasure and dearUKResult reset it to 0.
     */
    private int wearCount = 0;
    /**
     * Cleared when a wear failure arrives as an ecg-to-device packet, so a later type 0 packet
     * does not open the save dialog.
     */
    private boolean isSaveData = true;                  // UK平台是否需要保存数据
    /**
     * Every packet received by the ecg-to-device listener during the current test; saveTestEcg
     * hands the whole sequence to DataUtils.formatEcgToDevice.
     */
    private List<ApplicationLayerEcgToDevicePacket> ecgPackets;
    private Dialog testEcgConfirm;
    /**
     * Last status reported to ecgTestListener; progress text from data packets is shown only while
     * it equals 1.
     */
    private int connectStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getName is called on the result straight away, so if no device is set on the application
        // this throws a NullPointerException.
        myDevice = ((MyApplication) getApplication()).getMyDevices();
        service = SpUtil.getConnectService(EcgTestActivity.this, myDevice.getName(), myDevice.getMac());
        // The stored service string picks the protocol for the whole screen, and SDK type 1 or 0
        // is recorded for this device name and MAC. The service field is read again in every later
        // branch.
        if (service.equals("service is UK")) {
            //UK service
            SpUtil.setConnectServiceSdkType(this, myDevice.getName(), myDevice.getMac(), 1);
        } else {
            SpUtil.setConnectServiceSdkType(this, myDevice.getName(), myDevice.getMac(), 0);
        }

        setContentView(R.layout.activity_ecg_test);
        // The ecg-to-device listener registered in setListener acts only while this flag is 1, and
        // onDestroy sets it back to 0.
        AppConstants.ecgTestToDevice = 1;
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_ecg_test_status_bar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        // Compared in several places against one fixed package name; a match skips the reminder
        // dialog both before a test and after a failed test.
        packName = this.getResources().getString(R.string.app_package_name);
        // Views must be looked up before initData sets their fonts and before addListener attaches
        // click handlers.
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ib_back = findViewById(R.id.ib_back);
        tv_test_des = findViewById(R.id.tv_test_des);
        ev_ecg = findViewById(R.id.ev_ecg);
        tv_rate_num = findViewById(R.id.tv_rate_num);
        tv_qt_num = findViewById(R.id.tv_qt_num);
        tv_hrv_num = findViewById(R.id.tv_hrv_num);
        btn_test = findViewById(R.id.btn_test);
    }

    private void initData() {
        // The handler must exist before any click, because both start methods and onDestroy post
        // to it or remove messages from it.
        handler = new MyHandler(EcgTestActivity.this);
        setFont();
    }

    private void setFont() {
        tv_rate_num.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        tv_qt_num.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        tv_hrv_num.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
    }

    /**
     * Holds the activity weakly, so messages delayed by up to 5 seconds do not keep a finished
     * activity alive. Codes are 1 for a VPOperateManager result, 2 to re-enable the button, 3 to
     * switch to the real waveform, 4 to register the "service is UK" listeners, and 5 to read the
     * device health state.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<EcgTestActivity> reference;

        public MyHandler(EcgTestActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EcgTestActivity activity = reference.get();
            // Once the activity has been collected, the message is dropped without any effect.
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                // Setting resultFlag first stops onEcgADCChange from adding samples while
                // dearResult copies originSings into the record.
                activity.resultFlag = true;
                activity.dearResult((EcgDetectResult) msg.obj);
            } else if (msg.what == 2) {
                activity.setTestBtnEnabled();
            } else if (msg.what == 3) {
                activity.setStartEcg();
            } else if (msg.what == 4) {
                activity.setListener();
            } else if (msg.what == 5) {
                activity.getHealth();
            }
        }
    }

    /**
     * 添加连接状态变化监听
     */
    private void addConnectStatusListener() {
        // Called from every onResume and paired with removal in onPause, so the listener is only
        // registered while the screen is visible. With no connected device it returns without
        // registering.
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        if (devices == null || !devices.isConnect()) {
            return;
        }

        String rssi = devices.getRssi();
        // An empty RSSI string becomes 0; any other non-numeric string would make Integer.parseInt
        // throw NumberFormatException.
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean(devices.getName(), rssi.isEmpty() ? 0 : Integer.parseInt(rssi), devices.getMac());
        listener = new ConnectListener() {
            @Override
            public void onDisconnect() {
                // On a disconnect the VPOperateManager-path flags, the waveform and all readings
                // are reset, so the button offers to begin again.
                Logger.i(EcgTestActivity.this, tag, "on disconnect");
                testFlag = false;
                resultFlag = false;
                ev_ecg.stopDrawEcg();
                tv_test_des.setText("");
                tv_rate_num.setText("--");
                tv_qt_num.setText("--");
                tv_hrv_num.setText("--");
                btn_test.setText(getString(R.string.app_begin));
                showInfoToast(getString(R.string.app_device_unconnect));
            }

            @Override
            public void onConnectFail() {

            }

            @Override
            public void onConnectSuccess() {

            }

            @Override
            public void onPwd(PwdInfo pwdInfo) {

            }

            @Override
            public void onBindError() {

            }

            @Override
            public void onSocial(SocialMsg socialMsg) {

            }

            @Override
            public void onSwitchSetting(SwitchSetting switchSetting) {
                // A null setting is ignored; otherwise the setting is stored in DeviceDataManager
                // for other screens to read.
                if (switchSetting != null) {
                    DeviceDataManager.getInstance().setCustomSettingData(switchSetting);
                }
            }

            @Override
            public void onChipType(int chipType) {
                // Stores the reported chip type globally in AppConstants.
                AppConstants.deviceChipType = chipType;
            }

            @Override
            public void onDeviceFunction(DeviceFunction deviceFunction) {

            }
        };
        DeviceOptManager.getInstance(this).addConnectListener(deviceInfoBean, listener);
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        btn_test.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme 2 passes false to setStatusBarDark, and every other theme passes true.
        if (SpUtil.getSelectTheme(getApplicationContext()) == 2) {
            setStatusBarDark(false);
        } else {
            setStatusBarDark(true);
        }
        addConnectStatusListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) {
            // Matches the registration made in onResume, so the manager does not keep a listener
            // for a paused screen.
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Device cleanup runs only while the device is still connected. The "service is UK" path
        // stops only a running test, and the other path always dismisses the save dialog and sends
        // a stop.
        if (myDevice != null && myDevice.isConnect()) {
            if (service.equals("service is UK")) {
                //UK service
                if (ecgTestFlag) {
                    DeviceOptManager.getInstance(this).setEcgTestNotify(false);
                    DeviceOptManager.getInstance(this).stopEcgTest(ecgTestListener);
                    ev_ecg.stopDrawEcg();
                }
            } else {
                dismissSaveDialog();
                stopEcgMeasure();
            }
        }
        // Removes the pending button-enable and waveform-switch messages queued by
        // startUKEcgMeasure; messages with other codes that are still queued stay in place.
        handler.removeMessages(2);
        handler.removeMessages(3);
        // Turns the global flag back to 0, so the ecg-to-device listener ignores any packets
        // arriving after this screen is gone.
        AppConstants.ecgTestToDevice = 0;
    }

    private void setTestBtnEnabled() {
        btn_test.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // The system back key is refused while either path reports a running test, the same rule
        // the on-screen back button follows.
        if (!ecgTestFlag && !testFlag) {
            finish();
        } else {
            showInfoToast(getResources().getString(R.string.app_stop_measure_first));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                if (ecgTestFlag || testFlag) {
                    showInfoToast(getResources().getString(R.string.app_stop_measure_first));
                } else {
                    finish();
                }
                break;
            case R.id.btn_test:
                // Reads the device again at click time, because the connection may have changed
                // since onCreate.
                myDevice = ((MyApplication) getApplication()).getMyDevices();
                Logger.d(EcgTestActivity.this, tag, "myDevice=" + myDevice + "\tservice=" + service);
                if (myDevice != null) {
                    if (myDevice.isConnect()) {
                        // A test may not start or stop while data sync is running. This rejection,
                        // like the disconnected branches below, clears both running flags.
                        if (!DeviceDataManager.getInstance().isSyncData()) {
                            //当前不是同步状态
                            if (service.equals("service is UK")) {
                                //UK service
                                if (DeviceDataManager.getInstance().getFunctionDeviceSupportData().getDeviceStateSync() == EFunctionStatus.SUPPORT) {
                                    //设备支持状态同步功能
                                    if (!ecgTestFlag) {
                                        // Devices that support state sync first read their health
                                        // state through message 5; getHealth then starts only if
                                        // the device reports no other activity.
                                        handler.sendEmptyMessage(5);
                                    } else {
                                        stopUKEcgMeasure();
                                    }
                                } else {
                                    // 当前未测试ecg
                                    if (!ecgTestFlag) {
                                        // Without state sync, the fixed package starts straight
                                        // away; otherwise a stored reminder value of 1 shows the
                                        // reminder dialog, whose button starts the test.
                                        if (packName.equals("com.hl.deepfit")) {
                                            startUKEcgMeasure();
                                        } else {
                                            if (SpUtil.getEcgReminder(getApplicationContext()) == 1) {
                                                showReminderDialog(true);
                                            } else {
                                                startUKEcgMeasure();
                                            }
                                        }
                                    } else {
                                        stopUKEcgMeasure();
                                    }
                                }
                            } else {
                                // On the VPOperateManager path the button toggles on testFlag,
                                // stopping a running test or starting a new one.
                                if (testFlag) {
                                    stopEcgMeasure();
                                } else {
                                    if (packName.equals("com.hl.deepfit")) {
                                        startEcgMeasure();
                                    } else {
                                        if (SpUtil.getEcgReminder(getApplicationContext()) == 1) {
                                            showReminderDialog(true);
                                        } else {
                                            startEcgMeasure();
                                        }
                                    }
                                }
                            }
                        } else {
                            showInfoToast(getResources().getString(R.string.app_is_sync));
                            ecgTestFlag = false;
                            testFlag = false;
                        }
                    } else {
                        showInfoToast(getResources().getString(R.string.app_device_unconnect));
                        ecgTestFlag = false;
                        testFlag = false;
                    }
                } else {
                    showInfoToast(getResources().getString(R.string.app_device_unconnect));
                    ecgTestFlag = false;
                    testFlag = false;
                }
                break;
        }
    }

    /**
     * 获取UK设备状态信息
     */
    private void getHealth() {
        // Does nothing when the device is not connected. The readHealth reply decides whether a
        // test may start, and a failed send only shows a busy message.
        Devices devices = ((MyApplication) EcgTestActivity.this.getApplication()).getMyDevices();
        if (devices != null && devices.isConnect()) {
            DeviceOptManager.getInstance(EcgTestActivity.this).readHealth(new ReadHealthListener() {
                @Override
                public void onSendFail() {
                    showInfoToast(getResources().getString(R.string.app_device_busy));
                }

                @Override
                public void onSendSuccess() {

                }

                @Override
                public void onReadHealthData(ApplicationLayerReadHealthPacket packet) {
                    // A test starts only if none of the six activity indicators equals 1 and the
                    // battery is not reported low. For example, a reply with getSportIng() equal
                    // to 1 shows the busy message instead.
                    if (packet.getEcgTestIng() != 1 && packet.getSportIng() != 1 && packet.getSpo2ManualIng() != 1 && packet.getBpManualIng() != 1
                            && packet.getHrpManualIng() != 1 && packet.getPressureManualIng() != 1) {
                        if (DeviceDataManager.getInstance().isLowPower()) {
                            showInfoToast(getResources().getString(R.string.app_uk_low_power_des));
                        } else {
                            if (packName.equals("com.hl.deepfit")) {
                                startUKEcgMeasure();
                            } else {
                                if (SpUtil.getEcgReminder(getApplicationContext()) == 1) {
                                    showReminderDialog(true);
                                } else {
                                    startUKEcgMeasure();
                                }
                            }
                        }
                    } else {
                        showInfoToast(getResources().getString(R.string.app_device_busy));
                    }
                }
            });
        }
    }

    /**
     * 是否提醒
     *
     * @param flag
     */
    private void showReminderDialog(boolean flag) {
        // The dialog and its checkbox and button are built on first use only and reused on every
        // later call.
        if (reminderDialog == null) {
            reminderDialog = new FullDialog(EcgTestActivity.this);
            View view = LayoutInflater.from(EcgTestActivity.this).inflate(R.layout.view_ecg_reminder, null);
            ImageView iv_ecg = view.findViewById(R.id.iv_ecg);
            TextView tv_ecg_measure_des = view.findViewById(R.id.tv_ecg_measure_des);
            cb_reminder = view.findViewById(R.id.cb_reminder);
            btn_ecg_measure_get = view.findViewById(R.id.btn_ecg_measure_get);

            String deviceName = SpUtil.getDeviceName(getApplicationContext());
            // A fixed set of device names, matched without case, gets a different illustration and
            // description; every other name, and a null name, gets the default.
            if (deviceName != null && (deviceName.equalsIgnoreCase("gt2") ||
                    deviceName.equalsIgnoreCase("h1") || deviceName.equalsIgnoreCase("c7") || deviceName.equalsIgnoreCase("wa-8"))) {
                SkinManager.get().setImageDrawable(iv_ecg, R.drawable.img_ecg_gt2);
                tv_ecg_measure_des.setText(getString(R.string.app_ecg_measure_des3));
            } else {
                SkinManager.get().setImageDrawable(iv_ecg, R.drawable.img_ecg);
                tv_ecg_measure_des.setText(getString(R.string.app_ecg_measure_des));
            }
            reminderDialog.setContentView(view);
        }

        // The click listener is attached again on every call, so it uses the latest flag. With
        // true, set from the start button, it saves the checkbox choice and starts a test on the
        // current path. With false, used after a failed test, it only closes the dialog.
        btn_ecg_measure_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissReminderDialog();
                if (flag) {
                    // A checked box stores 0, so later starts skip this dialog; an unchecked box
                    // stores 1 and keeps showing it.
                    if (cb_reminder.isChecked()) {
                        SpUtil.setEcgReminder(getApplicationContext(), 0);
                    } else {
                        SpUtil.setEcgReminder(getApplicationContext(), 1);
                    }

                    //开始测量
                    if (service.equals("service is UK")) {
                        //UK service
                        startUKEcgMeasure();
                    } else {
                        startEcgMeasure();
                    }
                }
            }
        });
        if (!reminderDialog.isShowing()) {
            reminderDialog.show();
        }
    }

    private void dismissReminderDialog() {
        if (reminderDialog != null && reminderDialog.isShowing()) {
            reminderDialog.dismiss();
        }
    }

    /**
     * Runs from message 3, 4.5 seconds after startUKEcgMeasure; from then on onEcgTestData draws
     * the real filtered signal instead of zeros.
     */
    private void setStartEcg() {
        startEcg = 1;
    }

    private void setListener() {
        // Runs from message 4. If notifications cannot be enabled, the pending waveform switch is
        // cancelled and the test stopped. The ecg-to-device listener is registered in either case.
        if (DeviceOptManager.getInstance(this).setEcgTestNotify(true)) {
            DeviceOptManager.getInstance(this).startEcgTest(ecgTestListener);
        } else {
            Logger.d(EcgTestActivity.this, tag, "enter EcgTest fail");
            handler.removeMessages(3);
            stopUKEcgMeasure();
        }
        UkOptManager.getInstance(this).setEcgToDeviceListener(new EcgToDeviceListener() {
            @Override
            public void onEcgToDevice(ApplicationLayerEcgToDevicePacket packet) {
                // Packets are handled only between onCreate and onDestroy, while the global flag
                // is 1.
                if (AppConstants.ecgTestToDevice == 1) {
                    // A type 1 packet marks the start of a test. It clears the samples and packets
                    // gathered so far, which requires startUKEcgMeasure to have created both
                    // lists.
                    if (packet != null && packet.getDataType() == 1) {
                        Logger.d(EcgTestActivity.this, tag, "App开始测试Ecg");
                        originSings.clear();
                        ecgPackets.clear();
                        ecgTestFlag = true;
                        String testText = getString(R.string.app_testing);
                        tv_test_des.setText(testText);
                        btn_test.setText(R.string.app_stop);
                    }

                    if (packet != null && packet.getDataType() == 2) {
                        tv_rate_num.setText(packet.getBpmNumber() + "");
                        tv_qt_num.setText(packet.getQtNumber() + "");
                        tv_hrv_num.setText(packet.getHrvNumber() + "");

                        // A progress value above 100 is shown as 99; for example, 120 shows
                        // "(99%)". Zero or negative values show only the testing text.
                        int progress = packet.getProgress();
                        if (progress > 100) {
                            progress = 99;
                        }

                        String testText = getString(R.string.app_testing);
                        if (progress <= 0) {
                            tv_test_des.setText(testText);
                        } else {
                            tv_test_des.setText(testText + " (" + progress + "%)");
                        }
                    }

                    if (packet != null && packet.getDataType() == 3) {
                        // Each type 3 waveform chunk is both kept for the record and drawn.
                        originSings.addAll(packet.getFilterSigns());
                        ev_ecg.addAdc(packet.getFilterSigns());
                    }

                    if (packet != null && packet.getDataType() == 4) {
                        // State 3 counts one wear error; the fifth stops the test and blocks
                        // saving. State 7 stops the test and blocks saving at once.
                        if (packet.getTestState() == 3) {
                            wearCount++;
                            String tip = getString(R.string.app_ecg_not_wear);
                            tv_test_des.setText(tip);
                            if (wearCount >= 5) {
                                DeviceOptManager.getInstance(EcgTestActivity.this).setEcgTestNotify(false);
                                stopUKEcgMeasure();
                                if (!packName.equals("com.hl.deepfit")) {
                                    showReminderDialog(false);
                                }

                                isSaveData = false;
                            }
                        }

                        if (packet.getTestState() == 7) {
                            DeviceOptManager.getInstance(EcgTestActivity.this).setEcgTestNotify(false);
                            stopUKEcgMeasure();
                            if (!packName.equals("com.hl.deepfit")) {
                                showReminderDialog(false);
                            }

                            isSaveData = false;
                        }
                    }
                    // Every packet is appended, including state packets, the end packet and null
                    // packets, so formatEcgToDevice receives the full sequence.
                    ecgPackets.add(packet);
                    // Once a wear failure clears isSaveData, end packets are ignored here until
                    // startEcgMeasure or startUKEcgMeasure sets it to true again.
                    if (isSaveData) {
                        // A type 0 packet ends the test and opens the packet-based save dialog,
                        // but only if no wear failure has cleared isSaveData.
                        if (packet != null && packet.getDataType() == 0) {
                            Logger.d(EcgTestActivity.this, tag, "App结束测试Ecg");
                            ecgTestFlag = false;
                            startEcg = 0;
                            String tipText = getString(R.string.app_ecg_test_finish);
                            tv_test_des.setText(tipText);
                            btn_test.setText(R.string.app_start);
                            ev_ecg.stopDrawEcg();
                            showTestEcgConfirm();
                        }
                    }
                }
            }
        });
    }

    private void startUKEcgMeasure() {
        // Disables the button for 5 seconds, so a new test cannot be stopped before its listeners
        // and waveform switch have run.
        ecgTestFlag = true;
        isSaveData = true;
        btn_test.setEnabled(false);
        String testText = getString(R.string.app_prepare_test_ecg);
        tv_test_des.setText(testText);
        btn_test.setText(R.string.app_stop);
        ev_ecg.startDrawEcg(false);
        startT = System.currentTimeMillis();
        ecgData = new EcgData();
        originSings = new ArrayList<>();
        ecgPackets = new ArrayList<>();
        tv_rate_num.setText("--");
        tv_qt_num.setText("--");
        tv_hrv_num.setText("--");

        // 注册监听，5秒后恢复按钮，4.5秒后开始绘制真实波形
        handler.sendEmptyMessage(4);
        handler.sendEmptyMessageDelayed(2, 5000);
        handler.sendEmptyMessageDelayed(3, 4500);
        // This path always records 250 for both frequencies, while the VPOperateManager path takes
        // them from the device's info callback.
        ecgData.setFrequency(250);
        ecgData.setDrawFrequency(250);
    }

    /**
     * 开始测量
     */
    private void startEcgMeasure() {
        // Resets the readings lists, the wear counter and resultFlag, then asks VPOperateManager
        // to start detection with a listener that feeds info, state, result and ADC samples back
        // into this screen.
        testFlag = true;
        isSaveData = true;
        ev_ecg.startDrawEcg(true);
        startT = System.currentTimeMillis();
        ecgData = new EcgData();
        notWearCount = 0;
        originSings = new ArrayList<>();
        hvList = new ArrayList<>();
        qtList = new ArrayList<>();
        hrvList = new ArrayList<>();
        tv_rate_num.setText("--");
        tv_qt_num.setText("--");
        tv_hrv_num.setText("--");
        resultFlag = false;

        VPOperateManager.getMangerInstance(getApplicationContext()).startDetectECG(new BleWriteResponse() {
            @Override
            public void onResponse(int i) {

            }
        }, true, new IECGDetectListener() {
            @Override
            public void onEcgDetectInfoChange(EcgDetectInfo ecgDetectInfo) {
                Logger.i(EcgTestActivity.this, tag, "ecgDetectInfo = " + ecgDetectInfo.toString());
                // The device-reported sample and draw frequencies replace the defaults in the
                // record for this test.
                ecgData.setFrequency(ecgDetectInfo.getFrequency());
                ecgData.setDrawFrequency(ecgDetectInfo.getDrawFrequency());
            }

            @Override
            public void onEcgDetectStateChange(EcgDetectState ecgDetectState) {
                Logger.i(EcgTestActivity.this, tag, "ecgDetectState = " + ecgDetectState.toString());
                if (testFlag) {
                    EDeviceStatus deviceState = ecgDetectState.getDeviceState();
                    // Only the FREE state carries live readings. Low charge, a failed wear check
                    // and any other state each stop the test with their own message.
                    if (deviceState == EDeviceStatus.FREE) {
                        if (ecgDetectState.getWear() == 1) {
                            // The first not-worn report is ignored, reports 2 to 5 show a tip, and
                            // the sixth shows the failure tip, stops the test and may show the
                            // reminder dialog.
                            notWearCount += 1;
                            if (notWearCount > 1) {
                                if (notWearCount > 5) {
                                    showTip();
                                    stopEcgMeasure();
                                    if (!packName.equals("com.hl.deepfit")) {
                                        showReminderDialog(false);
                                    }
                                } else {
                                    String tip = getString(R.string.app_ecg_not_wear);
                                    tv_test_des.setText(tip);
                                    showInfoToast(tip);
                                }
                            }
                        } else {
                            int progress = ecgDetectState.getProgress();
                            // Progress of 100 or more is shown as 99, so the text never reads 100%
                            // before the result arrives.
                            if (progress >= 100) {
                                progress = 99;
                            }
                            String testText = getString(R.string.app_testing);
                            StringBuilder sb = new StringBuilder();
                            sb.append(testText).append(" (").append(progress).append("%)");
                            tv_test_des.setText(sb.toString());

                            int hr1 = ecgDetectState.getHr1();
                            int qtc = ecgDetectState.getQtc();
                            int hrv = ecgDetectState.getHrv();

                            // Zero heart rate or QTc and an HRV of 255 are neither shown nor added
                            // to the averages.
                            if (hr1 != 0) {
                                tv_rate_num.setText(hr1 + "");
                                hvList.add(hr1);
                            }
                            if (qtc != 0) {
                                tv_qt_num.setText(qtc + "");
                                qtList.add(qtc);
                            }
                            if (hrv != 255) {
                                tv_hrv_num.setText(hrv + "");
                                hrvList.add(hrv);
                            }
                        }
                    } else if (deviceState == EDeviceStatus.CHARG_LOW) {
                        showInfoToast(getString(R.string.app_battery_low));
                        stopEcgMeasure();
                    } else if (deviceState == EDeviceStatus.UNPASS_WEAR) {
                        stopEcgMeasure();
                        showInfoToast(getString(R.string.app_wear_error));
                    } else {
                        stopEcgMeasure();
                        showInfoToast(getString(R.string.app_device_do_other_detect));
                    }
                }
            }

            @Override
            public void onEcgDetectResultChange(EcgDetectResult ecgDetectResult) {
                Logger.i(EcgTestActivity.this, tag, "ecgDetectResult = " + ecgDetectResult.toString());
                // The result reaches dearResult through message 1 after 3 seconds. Until then
                // resultFlag is still false, so ADC samples keep being appended and drawn.
                if (testFlag) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = ecgDetectResult;
                    handler.sendMessageDelayed(message, 3000);
                }
            }

            @Override
            public void onEcgADCChange(int[] ecgAdcs) {
                Logger.i(EcgTestActivity.this, tag, "onEcgADCChange=" + Arrays.toString(ecgAdcs));
                // Samples are ignored once the test has stopped or a result is being processed;
                // each array is boxed into a list for both originSings and the view.
                if (testFlag && !resultFlag) {
                    List<Integer> adcs = new ArrayList<>();
                    for (int ecgAdc : ecgAdcs) {
                        adcs.add(ecgAdc);
                    }
                    originSings.addAll(adcs);
                    ev_ecg.addAdc(adcs);
                }
            }
        });
        // The button shows stop as soon as the start request is sent, before the device answers.
        btn_test.setText(R.string.app_stop);
    }

    /**
     * 整理测量结果
     *
     * @param ecgDetectResult 测量结果
     */
    private void dearResult(EcgDetectResult ecgDetectResult) {
        // Builds the VPOperateManager-path record. The date and time come from the device result
        // when present, otherwise from today's date and startT.
        TimeData timeBean = ecgDetectResult.getTimeBean();
        ecgData.setDataType("ECG");
        if (timeBean != null) {
            StringBuilder sb_date = new StringBuilder();
            sb_date.append(TimeData.getTwoStr(timeBean.year)).append("-")
                    .append(TimeData.getTwoStr(timeBean.month)).append("-")
                    .append(TimeData.getTwoStr(timeBean.day));
            ecgData.setDateStr(sb_date.toString());

            StringBuilder sbT = new StringBuilder();
            sbT.append(TimeData.getTwoStr(timeBean.year)).append("-")
                    .append(TimeData.getTwoStr(timeBean.month)).append("-")
                    .append(TimeData.getTwoStr(timeBean.day)).append(" ")
                    .append(TimeData.getTwoStr(timeBean.hour)).append(":")
                    .append(TimeData.getTwoStr(timeBean.minute));
            // The combined date, hour and minute string is turned into the record time by
            // DateUtil.getTime.
            ecgData.setT(DateUtil.getTime(sbT.toString()));
        } else {
            ecgData.setDateStr(DateUtil.getTodayDate());
            ecgData.setT(startT);
        }
        EECGResultType type = ecgDetectResult.getType();
        // Handheld results are stored as type 2, automatic results as type 3, and anything else as
        // type 4.
        if (type == EECGResultType.DATA_FORM_HANDLER) {
            ecgData.setType(2);
        } else if (type == EECGResultType.DATA_FORM_AUTO) {
            ecgData.setType(3);
        } else {
            ecgData.setType(4);
        }
        Logger.d(EcgTestActivity.this, tag, "duration=" + ecgDetectResult.getDuration());
        ecgData.setDuration(ecgDetectResult.getDuration());
        ecgData.setLeadSign(ecgDetectResult.getLeadSign());
        ecgData.setAvgResRate(ecgDetectResult.getAveResRate());

        // Averages use integer division and truncate; for example, HRV values 40 and 41 sum to 81
        // and give 40. An empty or null list stores 0.
        if (hrvList != null && hrvList.size() > 0) {
            int hrvSum = 0;
            for (int i = 0; i < hrvList.size(); i++) {
                hrvSum += hrvList.get(i);
            }
            int hrvAvg = hrvSum / hrvList.size();
            ecgData.setAvgHrv(hrvAvg);
        } else {
            ecgData.setAvgHrv(0);
        }
        if (hvList != null && hvList.size() > 0) {
            int hrSum = 0;
            for (int i = 0; i < hvList.size(); i++) {
                hrSum += hvList.get(i);
            }

            int hrAvg = hrSum / hvList.size();
            ecgData.setAvgHr(hrAvg);
        } else {
            ecgData.setAvgHr(0);
        }
        if (qtList != null && qtList.size() > 0) {
            int qtSum = 0;
            for (int i = 0; i < qtList.size(); i++) {
                qtSum += qtList.get(i);
            }

            int qtAvg = qtSum / qtList.size();
            ecgData.setAvgQt(qtAvg);
        } else {
            ecgData.setAvgQt(0);
        }
        ecgData.setFilterSigns(originSings);
        ecgData.setAppName(getString(R.string.app_name));
        ecgData.setAppVersion(AppInfoUtil.getAppVersionName(this));

        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        if (pwdInfo != null) {
            ecgData.setDeviceVersion(pwdInfo.getDeviceVersion());
        }
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        if (devices != null) {
            ecgData.setDeviceName(devices.getName());
        }
        ecgData.setPhoneType(AppInfoUtil.getMode());
        ecgData.setPhoneSystemVersion(AppInfoUtil.getAndroidVersion());
        // Marks the record as coming from the VPOperateManager path; dearUKResult stores 1.
        ecgData.setSdkType(0);
        // Clearing testFlag before the dialog opens lets later device callbacks be ignored and
        // allows the screen to be left.
        testFlag = false;
        tv_test_des.setText(getString(R.string.app_ecg_test_finish));
        showSaveDialog();
    }

    /**
     * Builds the "service is UK" record with fixed values: today's date, startT, type 4, a
     * duration of 50 and a lead sign of 0. The heart-rate, QT and HRV values were already written
     * by the latest data packet in ecgTestListener.
     */
    private void dearUKResult() {
        wearCount = 0;
        ecgData.setDataType("ECG");
        StringBuilder sb_date = new StringBuilder();
        sb_date.append(DateUtil.getTodayDate());
        ecgData.setDateStr(sb_date.toString());

        ecgData.setT(startT);
        ecgData.setType(4);
        ecgData.setDuration(50);
        ecgData.setLeadSign(0);
        ecgData.setFilterSigns(originSings);
        ecgData.setAppName(getString(R.string.app_name));
        ecgData.setAppVersion(AppInfoUtil.getAppVersionName(this));

        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        if (pwdInfo != null) {
            ecgData.setDeviceVersion(pwdInfo.getDeviceVersion());
        }
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        if (devices != null) {
            ecgData.setDeviceName(devices.getName());
        }
        ecgData.setPhoneType(AppInfoUtil.getMode());
        ecgData.setPhoneSystemVersion(AppInfoUtil.getAndroidVersion());
        ecgData.setSdkType(1);
        ecgTestFlag = false;
        tv_test_des.setText(getString(R.string.app_ecg_test_finish));
        showSaveDialog();
    }

    /**
     * 停止测量
     */
    private void stopEcgMeasure() {
        // Resets the display and sends a stop request whose response and listener callbacks all do
        // nothing.
        testFlag = false;
        ev_ecg.stopDrawEcg();
        tv_rate_num.setText("--");
        tv_qt_num.setText("--");
        tv_hrv_num.setText("--");
        tv_test_des.setText(getString(R.string.app_ecg_detect_des));
        btn_test.setText(R.string.app_start);
        VPOperateManager.getMangerInstance(getApplicationContext()).stopDetectECG(new BleWriteResponse() {
            @Override
            public void onResponse(int i) {

            }
        }, true, new IECGDetectListener() {
            @Override
            public void onEcgDetectInfoChange(EcgDetectInfo ecgDetectInfo) {

            }

            @Override
            public void onEcgDetectStateChange(EcgDetectState ecgDetectState) {

            }

            @Override
            public void onEcgDetectResultChange(EcgDetectResult ecgDetectResult) {

            }

            @Override
            public void onEcgADCChange(int[] ecgAdcs) {

            }
        });
    }

    /**
     * 停止UK手环心电手动测量
     */
    private void stopUKEcgMeasure() {
        // Clears the running flags and both counters and resets the display before turning off
        // notifications and sending the stop request. The listener only logs the reported status.
        ecgTestFlag = false;
        startEcg = 0;
        wearCount = 0;
        ev_ecg.stopDrawEcg();
        tv_rate_num.setText("--");
        tv_qt_num.setText("--");
        tv_hrv_num.setText("--");
        tv_test_des.setText(getString(R.string.app_ecg_detect_des));
        btn_test.setText(R.string.app_start);
        DeviceOptManager.getInstance(this).setEcgTestNotify(false);
        DeviceOptManager.getInstance(this).stopEcgTest(new EcgTestListener() {
            @Override
            public void onEcgTestStatus(int status) {
                Logger.d(EcgTestActivity.this, tag, "点击结束：onEcgTestStatus=" + status);
            }

            @Override
            public void onEcgTestData(List<Integer> originData, List<Integer> filterData) {

            }

            @Override
            public void onEcgTestData(ApplicationLayerECGPacket packet) {

            }
        });
    }

    /**
     * 显示手势提示窗
     */
    private void showConfirm() {
        // Built once with a no/yes pair; yes closes the dialog and opens
        // EcgMeasurePostureActivity.
        if (resultDialog == null) {
            resultDialog = new ConfirmDialog(EcgTestActivity.this);
            resultDialog.setTitle(getString(R.string.app_ecg_result_confirm));
            resultDialog.setContent(getString(R.string.app_ecg_posture));
            resultDialog.setNegativeOpt(getString(R.string.app_no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissConfirm();
                }
            });
            resultDialog.setActiveOpt(getString(R.string.app_yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissConfirm();
                    Intent intent = new Intent();
                    intent.setClass(EcgTestActivity.this, EcgMeasurePostureActivity.class);
                    startActivity(intent);
                }
            });
        }
        resultDialog.show();
    }

    private void dismissConfirm() {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    /**
     * 显示测量失败
     */
    private void showTip() {
        // Built once and shown when the VPOperateManager path receives its sixth not-worn report.
        if (tipDialog == null) {
            tipDialog = new TipDialog(EcgTestActivity.this);
            tipDialog.setContent(getString(R.string.app_ecg_test_fail));
            tipDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissTip();
                }
            });
        }
        tipDialog.show();
    }

    private void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 保存心电数据
     *
     * @param des 备注
     */
    private void saveEcg(String des) {
        // Creates the DAO on first use; with a null ecgData nothing is inserted.
        if (ecgDao == null) {
            ecgDao = new EcgDao(EcgTestActivity.this);
        }
        if (ecgData != null) {
            ecgData.setRemarks(des);
            ecgDao.insert(ecgData);
        }
    }

    /**
     * 保存对话框
     */
    private void showSaveDialog() {
        // Built on first use and reused afterwards. A reused dialog still holds the remark text
        // from the last time unless cancel or the clear button emptied it.
        if (confirmDialog == null) {
            confirmDialog = new FullDialog(EcgTestActivity.this);
            View view = LayoutInflater.from(EcgTestActivity.this).inflate(R.layout.view_ecg_save, null);
            ImageButton ib_clean = view.findViewById(R.id.ib_clean);
            EditText et_des = view.findViewById(R.id.et_des);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            Button btn_sure = view.findViewById(R.id.btn_sure);

            et_des.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The clear button is visible only while the remark field has text.
                    if (charSequence.toString().isEmpty()) {
                        ib_clean.setVisibility(View.INVISIBLE);
                    } else {
                        ib_clean.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            ib_clean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_des.setText("");
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_des.setText("");
                    dismissSaveDialog();
                    // On the VPOperateManager path, cancelling also sends a stop to the device and
                    // resets the screen; on the "service is UK" path it only closes the dialog.
                    if (!service.equals("service is UK")) {
                        stopEcgMeasure();
                        tv_test_des.setText(getString(R.string.app_ecg_detect_des));
                        testFlag = false;
                        ev_ecg.stopDrawEcg();
                        btn_test.setText(R.string.app_start);
                    }
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String des = et_des.getText().toString().trim();
                    dismissSaveDialog();
                    if (!service.equals("service is UK")) {
                        stopEcgMeasure();
                        tv_test_des.setText(getString(R.string.app_ecg_detect_des));
                        testFlag = false;
                        ev_ecg.stopDrawEcg();
                        btn_test.setText(R.string.app_start);
                    }

                    // The record is stored with the trimmed remark and then passed to
                    // EcgInfoActivity. This screen finishes before the new one is started.
                    saveEcg(des);
                    Intent intent = new Intent();
                    intent.setClass(EcgTestActivity.this, EcgInfoActivity.class);
                    intent.putExtra("ecgData", ecgData);
                    intent.putExtra("needUpdate", true);
                    finish();
                    startActivity(intent);
                }
            });
            confirmDialog.setContentView(view);
            // Touching outside does not close it, so the user must choose cancel or save.
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
        } else {
            confirmDialog.show();
        }
    }

    private void dismissSaveDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Save dialog for a test that ended with a type 0 ecg-to-device packet. Unlike showSaveDialog,
     * both buttons reset the screen on every path, and save builds the record from the collected
     * packets.
     */
    private void showTestEcgConfirm() {
        if (testEcgConfirm == null) {
            testEcgConfirm = new FullDialog(EcgTestActivity.this);
            View view = LayoutInflater.from(EcgTestActivity.this).inflate(R.layout.view_ecg_save, null);
            ImageButton ib_clean = view.findViewById(R.id.ib_clean);
            EditText et_des = view.findViewById(R.id.et_des);
            Button btn_cancel = view.findViewById(R.id.btn_cancel);
            Button btn_sure = view.findViewById(R.id.btn_sure);

            et_des.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence.toString().isEmpty()) {
                        ib_clean.setVisibility(View.INVISIBLE);
                    } else {
                        ib_clean.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            ib_clean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_des.setText("");
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_des.setText("");
                    dismissTestEcgSave();
                    if (!service.equals("service is UK")) {
                        // A stop is sent only on the VPOperateManager path; the "service is UK"
                        // test has already ended with its type 0 packet.
                        stopEcgMeasure();
                    }
                    tv_test_des.setText(getString(R.string.app_ecg_detect_des));
                    testFlag = false;
                    ev_ecg.stopDrawEcg();
                    btn_test.setText(R.string.app_start);
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String des = et_des.getText().toString().trim();
                    dismissTestEcgSave();
                    if (!service.equals("service is UK")) {
                        stopEcgMeasure();
                    }
                    tv_test_des.setText(getString(R.string.app_ecg_detect_des));
                    testFlag = false;
                    ev_ecg.stopDrawEcg();
                    btn_test.setText(R.string.app_start);
                    // saveTestEcg finishes this screen and opens EcgInfoActivity, so the resets
                    // above matter only until the finish takes effect.
                    saveTestEcg(des);
                }
            });
            testEcgConfirm.setContentView(view);
            testEcgConfirm.setCanceledOnTouchOutside(false);
            testEcgConfirm.show();
        } else {
            testEcgConfirm.show();
        }
    }

    private void dismissTestEcgSave() {
        if (testEcgConfirm != null && testEcgConfirm.isShowing()) {
            testEcgConfirm.dismiss();
        }
    }

    /**
     * 保存UK手环ecg测试数据
     *
     * @param des 备注
     */
    private void saveTestEcg(String des) {
        // Creates the DAO on first use and passes it to DataUtils, which receives the packets,
        // type 4 and the remark.
        if (ecgDao == null) {
            ecgDao = new EcgDao(EcgTestActivity.this);
        }
        // With no packets, ecgData keeps its earlier value and is passed on without being
        // converted or stored here.
        if (ecgPackets != null && ecgPackets.size() > 0) {
            ecgData = DataUtils
                    .getInstance((MyApplication) getApplication())
                    .formatEcgToDevice(ecgPackets, ecgDao, 4, des);
        }
        Intent intent = new Intent();
        intent.setClass(EcgTestActivity.this, EcgInfoActivity.class);
        intent.putExtra("ecgData", ecgData);
        intent.putExtra("needUpdate", true);
        finish();
        startActivity(intent);
    }

    /**
     * UK设备测量心电监听
     */
    private EcgTestListener ecgTestListener = new EcgTestListener() {
        @Override
        public void onEcgTestStatus(int status) {
            Logger.d(EcgTestActivity.this, tag, "自动结束：onEcgTestStatus=" + status);
            connectStatus = status;
            if (status == 1) {
                //开始测量
                ecgTestFlag = true;
                String testText = getString(R.string.app_testing);
                tv_test_des.setText(testText);
                btn_test.setText(R.string.app_stop);
            } else if (status == 2) {
                //结束测量
                DeviceOptManager.getInstance(EcgTestActivity.this).setEcgTestNotify(false);
                ecgTestFlag = false;
                startEcg = 0;
                tv_test_des.setText(getString(R.string.app_ecg_detect_des));
                btn_test.setText(R.string.app_start);
                ev_ecg.stopDrawEcg();
                // 生成结果
                dearUKResult();
            } else if (status == 3) {
                // 佩戴异常
                wearCount++;
                String tip = getString(R.string.app_ecg_not_wear);
                tv_test_des.setText(tip);
                // The fifth wear error stops the test and, outside the fixed package, shows the
                // reminder dialog without starting anything.
                if (wearCount >= 5) {
                    DeviceOptManager.getInstance(EcgTestActivity.this).setEcgTestNotify(false);
                    stopUKEcgMeasure();
                    if (!packName.equals("com.hl.deepfit")) {
                        showReminderDialog(false);
                    }
                }
            } else if (status == 4) {
                DeviceOptManager.getInstance(EcgTestActivity.this).setEcgTestNotify(false);
                stopUKEcgMeasure();
                if (!packName.equals("com.hl.deepfit")) {
                    showReminderDialog(false);
                }
            }
        }

        @Override
        public void onEcgTestData(List<Integer> originData, List<Integer> filterData) {
            // Before message 3 each sample is replaced by 0. For example, a 25-sample chunk during
            // warm-up adds 25 zeros, so the timeline keeps its length while the signal settles.
            if (startEcg == 0) {
                List<Integer> adcs = new ArrayList<>();
                for (int i = 0; i < filterData.size(); i++) {
                    adcs.add(0);
                }

                originSings.addAll(adcs);
                ev_ecg.addAdc(adcs);
            } else {
                originSings.addAll(filterData);
                ev_ecg.addAdc(filterData);
            }
        }

        @Override
        public void onEcgTestData(ApplicationLayerECGPacket packet) {
            tv_rate_num.setText(packet.getBpmNumber() + "");
            tv_qt_num.setText(packet.getQtNumber() + "");
            tv_hrv_num.setText(packet.getHrvNumber() + "");
            // Each packet overwrites the record's readings, so dearUKResult saves the last values
            // reported rather than an average.
            ecgData.setAvgHr(packet.getBpmNumber());
            ecgData.setAvgResRate(0);
            ecgData.setAvgQt(packet.getQtNumber());
            ecgData.setAvgHrv(packet.getHrvNumber());

            // Progress text is updated only while the last status was 1. As in the packet
            // listener, values above 100 show as 99 and values of 0 or less show no percentage.
            if (connectStatus == 1) {
                int progress = packet.getProgress();
                if (progress > 100) {
                    progress = 99;
                }
                String testText = getString(R.string.app_testing);
                if (progress <= 0) {
                    tv_test_des.setText(testText);
                } else {
                    tv_test_des.setText(testText + " (" + progress + "%)");
                }
            }
        }
    };
}
