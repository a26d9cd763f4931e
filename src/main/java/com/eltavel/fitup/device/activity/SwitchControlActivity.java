/*
 * Shows which watch features the connected device supports and lets the user switch them on or
 * off. onCreate finds the views, reads cached device data, attaches the switch listeners and posts
 * message 1. MyHandler then runs initData2, which applies saved preferences and device
 * capabilities through checkConfirmPwd and checkStatus and registers a connection listener. Switch
 * listeners save a preference with SpUtil and send a write through DeviceOptManager or
 * VPOperateManager; several rebuild a full setting from the SwitchSetting cached in
 * DeviceDataManager. The read methods set a switch with its listener detached and then attach a
 * replacement, so showing the watch's state sends no write.
 */
package com.eltavel.fitup.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.BpControlListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.Spo2ContinuousListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.listener.TemperatureSettingListener;
import com.eltavel.fitup.deviceopt.listener.WearDetectListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.OptStatus;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.deviceopt.model.WearDetect;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.TipDialog;
import com.eltavel.fitup.widget.TipDialog2;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.listener.data.IAllSetDataListener;
import com.veepoo.protocol.listener.data.ILowPowerListener;
import com.veepoo.protocol.model.datas.AllSetData;
import com.veepoo.protocol.model.datas.LowPowerData;
import com.veepoo.protocol.model.enums.EAllSetStatus;
import com.veepoo.protocol.model.enums.EAllSetType;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.settings.AllSetSetting;
import com.veepoo.protocol.model.settings.CustomSetting;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Implements IBleWriteResponse so the activity itself can be passed as the write callback to the
 * VPOperateManager calls below; their write statuses arrive in onResponse, which only logs them.
 * It also implements View.OnClickListener for the back button and the six detection-interval rows.
 */
public class SwitchControlActivity extends BaseActivity implements View.OnClickListener, IBleWriteResponse {

    private ImageButton ib_back;
    /**
     * Log tag passed to every Logger call in this class.
     */
    private final String tag = "SwitchControlActivity";
    /**
     * Connection service string stored by SpUtil for the current device's name and MAC.
     * checkConfirmPwd compares it with a literal to decide whether to read the SpO2 auto-detect
     * state back from the watch.
     */
    private String service;
    private RelativeLayout rl_weare_test;
    private Switch sb_weare_test;
    private RelativeLayout rl_rate_test;
    private Switch sb_rate_test;
    private RelativeLayout rl_bp_test;
    private Switch sb_bp_test;
    private RelativeLayout rl_spo2_test;
    private Switch sb_spo2_test;
    private  TextView tv_spo2_test;
    private RelativeLayout rl_find_phone;
    private Switch sb_find_phone;
    private RelativeLayout rl_custom_rate_test;
    private Switch sb_custom_rate_test;
    private LinearLayout ll_detect_interval;
    private RelativeLayout rl_one_minute;
    private ImageView iv_one_minute_right;
    private RelativeLayout rl_five_minute;
    private ImageView iv_five_minute_right;
    private RelativeLayout rl_ten_minute;
    private ImageView iv_ten_minute_right;
    private RelativeLayout rl_half_hour;
    private ImageView iv_half_hour_right;
    private RelativeLayout rl_one_hour;
    private ImageView iv_one_hour_right;
    private RelativeLayout rl_two_hour;
    private ImageView iv_two_hour_right;
    private RelativeLayout rl_custom_bp_test;
    private Switch sb_custom_bp_test;
    private RelativeLayout rl_auto_incall;
    private Switch sb_auto_incall;
    private RelativeLayout rl_disconnect_reminder;
    private Switch sb_disconnect_reminder;
    private RelativeLayout rl_precision_sleep;
    private Switch sb_precision_sleep;
    private RelativeLayout rl_low_power;
    private Switch sb_low_power;
    private LinearLayout ll_temperature;
    private Switch sb_temp_measure;
    private RelativeLayout rl_temp_adjust;
    private Switch sb_temp_adjust;
    private RelativeLayout rl_dual_slide;
    private Switch sb_dual_slide;
    private RelativeLayout rl_voice_assistant;
    private Switch sb_voice_assistant;
    /**
     * Read once in initData. It sets the unit flag in every temperature packet built here and
     * picks the text of tempDialog, so a unit change made elsewhere while this screen is open is
     * not seen until it is recreated.
     */
    private boolean isCelsius;
    /**
     * Created in initData before message 1 is sent. It holds the activity only weakly, and
     * onDestroy clears its queue.
     */
    private MyHandler handler;
    /**
     * Created on first use by showTipDialog and reused for every later tip: SpO2, low power,
     * precision sleep and find phone.
     */
    private TipDialog tipDialog;
    /**
     * Assigned only when the device is connected at the time initData2 runs. onDestroy removes it
     * from DeviceOptManager when it is not null.
     */
    private ConnectListener listener;
    private TipDialog2 tempDialog;
    private TipDialog hrTempDialog;
    private TipDialog bpDialog;
    private TipDialog spo2ContinuousDialog;
    /**
     * Last known "show temperature" state. It is set when setTemp succeeds or readTemp gets a
     * reply. The heart-rate-off paths read it to decide whether temperature measurement must be
     * switched off as well.
     */
    private boolean tempFlag;
    /**
     * Last known temperature adjust state, set alongside tempFlag by setTemp on success and by
     * readTemp.
     */
    private boolean adjustFlag;
    /**
     * SpO2 auto-detect state. checkConfirmPwd and readSpo2Test set it from the switch or the
     * watch, and setSpo2Test sets it from the reply's isOpen value.
     */
    private boolean spo2Flag;
    private RelativeLayout rl_spo2_continuous;
    private Switch sb_spo2_continuous;
    /**
     * Device snapshot taken in initData. The switch listeners do not use it: they fetch the
     * current device from the application on each change.
     */
    private Devices devices;

    /**
     * Support status of each heart-rate detection interval. They are filled from the cached HRP
     * params packet in checkConfirmPwd, or from a fixed fallback when that packet is null.
     */
    private DeviceFunctionStatus oneMinute;
    private DeviceFunctionStatus fiveMinute;
    private DeviceFunctionStatus tenMinute;
    private DeviceFunctionStatus halfHour;
    private DeviceFunctionStatus oneHour;
    private DeviceFunctionStatus twoHour;
    /**
     * Heart-rate detection interval in minutes that is sent by setCustomHrDetect. Valid values are
     * 1, 5, 10, 30, 60 and 120, matching the picker rows. 0 means nothing has been chosen yet.
     */
    private int selectInterval = 0;
    /**
     * Number of intervals the watch supports, counted once in checkConfirmPwd. A value of 1 means
     * no picker is needed, and the single supported interval is written directly.
     */
    private int count = 0;

    /**
     * Order matters here. initData posts message 1, but the message is handled only after onCreate
     * returns, so addListener has already attached the switch listeners when checkConfirmPwd sets
     * the switches. A setChecked there that changes a switch's state therefore also runs that
     * switch's listener and sends its write.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_control);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        rl_weare_test = (RelativeLayout) findViewById(R.id.rl_weare_test);
        sb_weare_test = findViewById(R.id.sb_weare_test);
        rl_rate_test =  findViewById(R.id.rl_rate_test);
        sb_rate_test =  findViewById(R.id.sb_rate_test);
        rl_custom_rate_test =  findViewById(R.id.rl_custom_rate_test);
        sb_custom_rate_test =  findViewById(R.id.sb_custom_rate_test);
        ll_detect_interval =  findViewById(R.id.ll_detect_interval);
        rl_one_minute =  findViewById(R.id.rl_one_minute);
        iv_one_minute_right =  findViewById(R.id.iv_one_minute_right);
        rl_five_minute =  findViewById(R.id.rl_five_minute);
        iv_five_minute_right =  findViewById(R.id.iv_five_minute_right);
        rl_ten_minute =  findViewById(R.id.rl_ten_minute);
        iv_ten_minute_right =  findViewById(R.id.iv_ten_minute_right);
        rl_half_hour =  findViewById(R.id.rl_half_hour);
        iv_half_hour_right =  findViewById(R.id.iv_half_hour_right);
        rl_one_hour =  findViewById(R.id.rl_one_hour);
        iv_one_hour_right =  findViewById(R.id.iv_one_hour_right);
        rl_two_hour =  findViewById(R.id.rl_two_hour);
        iv_two_hour_right =  findViewById(R.id.iv_two_hour_right);
        rl_bp_test =  findViewById(R.id.rl_bp_test);
        sb_bp_test =  findViewById(R.id.sb_bp_test);
        rl_custom_bp_test =  findViewById(R.id.rl_custom_bp_test);
        sb_custom_bp_test =  findViewById(R.id.sb_custom_bp_test);
        rl_spo2_test =  findViewById(R.id.rl_spo2_test);
        sb_spo2_test =  findViewById(R.id.sb_spo2_test);
        tv_spo2_test = findViewById(R.id.tv_spo2_test);
        ll_temperature =  findViewById(R.id.ll_temperature);
        sb_temp_measure =  findViewById(R.id.sb_temp_measure);
        rl_temp_adjust =  findViewById(R.id.rl_temp_adjust);
        sb_temp_adjust =  findViewById(R.id.sb_temp_adjust);
        rl_find_phone =  findViewById(R.id.rl_find_phone);
        sb_find_phone =  findViewById(R.id.sb_find_phone);
        rl_auto_incall =  findViewById(R.id.rl_auto_incall);
        sb_auto_incall =  findViewById(R.id.sb_auto_incall);
        rl_disconnect_reminder =  findViewById(R.id.rl_disconnect_reminder);
        sb_disconnect_reminder =  findViewById(R.id.sb_disconnect_reminder);
        rl_precision_sleep =  findViewById(R.id.rl_precision_sleep);
        sb_precision_sleep =  findViewById(R.id.sb_precision_sleep);
        rl_low_power =  findViewById(R.id.rl_low_power);
        sb_low_power =  findViewById(R.id.sb_low_power);
        rl_dual_slide =  findViewById(R.id.rl_dual_slide);
        sb_dual_slide =  findViewById(R.id.sb_dual_slide);
        rl_voice_assistant = findViewById(R.id.rl_voice_assistant);
        sb_voice_assistant = findViewById(R.id.sb_voice_assistant);
        rl_spo2_continuous =  findViewById(R.id.rl_spo2_continuous);
        sb_spo2_continuous =  findViewById(R.id.sb_spo2_continuous);
    }

    /**
     * Expects getMyDevices to return a device, because its name and MAC are read at once to load
     * the service string. The SpO2 row label depends on whether the device number is in the
     * full-SpO2 list; with no password data, the night label is used.
     */
    private void initData() {
        handler = new MyHandler(this);
        isCelsius = SpUtil.getCelsius(getApplicationContext());
        devices = ((MyApplication) getApplication()).getMyDevices();
        service = SpUtil.getConnectService(this, devices.getName(), devices.getMac());

        PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
        if (pwdData != null) {
            int deviceNumber = pwdData.getDeviceNumber();
            if (DeviceDataManager.getInstance().getFullSpo2Nums().contains(deviceNumber)) {
                tv_spo2_test.setText(getString(R.string.app_spo2_auto_test));
            } else {
                tv_spo2_test.setText(getString(R.string.app_spo2_night_test));
            }
        } else {
            tv_spo2_test.setText(getString(R.string.app_spo2_night_test));
        }

        // The progress indicator stays up until checkConfirmPwd calls dismissProgress at its end.
        // Sending message 1 instead of calling initData2 directly lets onCreate finish, with
        // listeners attached, before any device state is applied.
        showProgress("");
        handler.sendEmptyMessage(1);
    }

    /**
     * Runs once, from MyHandler on message 1. Switch state is applied and pushed to the watch
     * before the connection listener is registered.
     */
    private void initData2() {
        checkConfirmPwd();
        addConnectStatusListener();
    }

    /**
     * add observe connect status
     */
    private void addConnectStatusListener() {
        // The listener is registered only if the device reports connected right now. Otherwise
        // listener stays null and onDestroy has nothing to remove.
        if (devices != null && devices.isConnect()) {
            String rssi = devices.getRssi();
            // An empty RSSI string becomes 0, and "-67" becomes -67. Any other text must parse as
            // an int, or parseInt throws NumberFormatException.
            DeviceInfoBean infoBean = new DeviceInfoBean(devices.getName(), rssi.isEmpty() ? 0 : Integer.parseInt(rssi), devices.getMac());
            listener = new ConnectListener() {
                @Override
                public void onConnectSuccess() {
                }

                @Override
                public void onConnectFail() {
                }

                @Override
                public void onBindError() {
                }

                @Override
                public void onChipType(int chipType) {
                    // Stores the reported chip type in the global AppConstants field, where code
                    // outside this screen can read it.
                    AppConstants.deviceChipType = chipType;
                }

                @Override
                public void onDisconnect() {
                    // On disconnect the tip, heart-rate/temperature and temperature dialogs are
                    // closed and a toast is shown. Unlike goScan, the screen is not finished.
                    dismissTip();
                    dismissHrTempDialog();
                    dismissTempDialog();
                    showInfoToast(getString(R.string.app_device_unconnect));
                }

                @Override
                public void onDeviceFunction(DeviceFunction deviceFunction) {
                    if (deviceFunction != null) {
                        Logger.d(SwitchControlActivity.this, tag, "onDeviceFunction-->" + deviceFunction.toString());
                    } else {
                        Logger.d(SwitchControlActivity.this, tag, "onDeviceFunction-->");
                    }
                }

                @Override
                public void onSwitchSetting(SwitchSetting setting) {
                    if (setting != null) {
                        Logger.d(SwitchControlActivity.this, tag, "onSwitchSetting-->" + setting.toString());
                        // Replaces the cached SwitchSetting with the one the watch reports. The
                        // listeners for heart rate, blood pressure, find phone, incoming call,
                        // disconnect reminder, precision sleep, dual slide and voice assistant
                        // build their next write from this cache.
                        DeviceDataManager.getInstance().setCustomSettingData(setting);
                    } else {
                        Logger.d(SwitchControlActivity.this, tag, "onSwitchSetting-->");
                    }
                }

                @Override
                public void onPwd(PwdInfo pwdInfo) {

                }

                @Override
                public void onSocial(SocialMsg socialMsg) {

                }
            };
            DeviceOptManager.getInstance(this).addConnectListener(infoBean, listener);
        }
    }

    /**
     * Does nothing but dismiss the progress unless DeviceDataManager reports the connection
     * confirmed. In that case every row keeps the visibility given by the layout.
     */
    private void checkConfirmPwd() {
        if (DeviceDataManager.getInstance().isConfirmed()) {
            PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
            SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
            DeviceDataManager.getInstance().getFunctionSocailMsgData();
            DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();

            Logger.d(this, tag, "checkStatus===1");
            // checkStatus runs first. The blood pressure block further down sets sb_bp_test again
            // from the preference alone, so for that switch the later step decides what is shown.
            checkStatus(customSettingData, pwdData);

            if (deviceFunction != null) {
                Logger.d(this, tag, "deviceFunction===" + deviceFunction.toString());

                EFunctionStatus spo2H = deviceFunction.getSpo2H();
                // The SpO2 row appears only when the function list reports SUPPORT. The switch is
                // set from the saved preference, and the same state is then written to the watch,
                // with the last AllSetSetting argument being 1 for on and 0 for off.
                if (spo2H != null && spo2H == EFunctionStatus.SUPPORT) {
                    if (SpUtil.getSpo22Test(this)) {
                        // Set from the preference before the write. setSpo2Test later replaces it
                        // with the isOpen value from the watch's reply.
                        spo2Flag = true;
                        sb_spo2_test.setChecked(true);
                        if (devices != null && devices.isConnect()) {
                            if (DeviceDataManager.getInstance().isConfirmed()) {
                                AllSetSetting allSetSetting = new AllSetSetting(EAllSetType.SPO2H_NIGHT_AUTO_DETECT, 22, 0, 8, 0, 0, 1);
                                // flag is true and showTip is false. A failure shows a toast, and
                                // the general SpO2 tip is suppressed.
                                setSpo2Test(allSetSetting, true, false);
                            } else {
                                showInfoToast(getString(R.string.app_setting_fail));
                            }
                        } else {
                            // goScan shows a toast and finishes the activity. The rest of this
                            // method still runs while the screen closes, and later blocks may call
                            // goScan again.
                            goScan();
                        }
                    } else {
                        spo2Flag = false;
                        sb_spo2_test.setChecked(false);
                        if (devices != null && devices.isConnect()) {
                            if (DeviceDataManager.getInstance().isConfirmed()) {
                                AllSetSetting allSetSetting = new AllSetSetting(EAllSetType.SPO2H_NIGHT_AUTO_DETECT, 22, 0, 8, 0, 0, 0);
                                setSpo2Test(allSetSetting, true, false);
                            } else {
                                showInfoToast(getString(R.string.app_setting_fail));
                            }
                        } else {
                            goScan();
                        }
                    }
                    // The saved choice is read from the watch only when the stored service string
                    // equals this literal. The read is requested after the writes above, so its
                    // reply shows the state they set. readSpo2Test replaces the switch listener
                    // when its reply arrives.
                    if (service.equals("service is VEP")) {
                        readSpo2Test();
                    }
                    rl_spo2_test.setVisibility(View.VISIBLE);
                } else {
                    rl_spo2_test.setVisibility(View.GONE);
                }

                // Because this runs after checkStatus, the preference alone decides the checked
                // state here. Example: preference true and watch SUPPORT_CLOSE, so checkStatus
                // unchecks the switch and this line checks it again. That change runs sb_bp_test's
                // listener, which writes blood pressure detection on.
                if (SpUtil.getBpTest(this)) {
                    sb_bp_test.setChecked(true);
                } else {
                    sb_bp_test.setChecked(false);
                }

                // Set from the BpTest1 preference. readCustomBp only swaps this switch's listener,
                // so the preference stays the shown state.
                if (SpUtil.getBpTest1(this)) {
                    sb_custom_bp_test.setChecked(true);
                } else {
                    sb_custom_bp_test.setChecked(false);
                }

                EFunctionStatus temperatureMeasure = deviceFunction.getTemperatureMeasure();
                // When temperature measurement is supported, the switch and adjust row follow the
                // two saved preferences, and one packet carrying both flags and the unit is sent.
                // tempFlag is not set here; it changes only when setTemp succeeds.
                if (temperatureMeasure != null && temperatureMeasure == EFunctionStatus.SUPPORT) {
                    if (SpUtil.getTempTest1(this)) {
                        sb_temp_measure.setChecked(true);
                        rl_temp_adjust.setVisibility(View.VISIBLE);
                        if (devices != null && devices.isConnect()) {
                            if (DeviceDataManager.getInstance().isConfirmed()) {
                                rl_temp_adjust.setVisibility(View.VISIBLE);
                                // The adjust preference drives both the adjust switch and the
                                // packet's adjust flag, so the screen and the watch receive the
                                // same value.
                                boolean tempTest2 = SpUtil.getTempTest2(this);
                                if (tempTest2) {
                                    sb_temp_adjust.setChecked(true);
                                } else {
                                    sb_temp_adjust.setChecked(false);
                                }
                                ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                                settings.setShow(true);
                                settings.setAdjust(tempTest2);
                                settings.setCelsiusUnit(isCelsius);
                                setTemp(settings);
                            } else {
                                showInfoToast(getString(R.string.app_setting_fail));
                            }
                        } else {
                            goScan();
                        }
                    } else {
                        // With measurement off, the adjust switch is cleared and hidden, and the
                        // packet turns both show and adjust off.
                        sb_temp_measure.setChecked(false);
                        rl_temp_adjust.setVisibility(View.GONE);
                        sb_temp_adjust.setChecked(false);
                        if (devices != null && devices.isConnect()) {
                            if (DeviceDataManager.getInstance().isConfirmed()) {
                                rl_temp_adjust.setVisibility(View.GONE);
                                ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                                settings.setShow(false);
                                settings.setAdjust(false);
                                settings.setCelsiusUnit(isCelsius);
                                setTemp(settings);
                            } else {
                                showInfoToast(getString(R.string.app_setting_fail));
                            }
                        } else {
                            goScan();
                        }
                    }
                    ll_temperature.setVisibility(View.VISIBLE);
                } else {
                    ll_temperature.setVisibility(View.GONE);
                }

                EFunctionStatus lowPower = deviceFunction.getLowPower();
                // Only the row's visibility is decided here. readLowPower sets the switch from the
                // watch's reply when it arrives.
                if (lowPower != null && lowPower == EFunctionStatus.SUPPORT) {
                    readLowPower();
                    rl_low_power.setVisibility(View.VISIBLE);
                } else {
                    rl_low_power.setVisibility(View.GONE);
                }

                EFunctionStatus customHrDetect = deviceFunction.getCustomHrDetect();
                if (customHrDetect != null && customHrDetect == EFunctionStatus.SUPPORT) {
                    // Interval support comes from the HRP params packet held by DeviceOptManager.
                    // When that packet is null, the fixed fallback in the else branch is used.
                    ApplicationLayerHrpParamsPacket hrpParamsPacket = DeviceOptManager.getInstance(SwitchControlActivity.this).getHrpParamsPacket();
                    if (hrpParamsPacket != null) {
                        oneMinute = hrpParamsPacket.getConsequentDetect();
                        fiveMinute = hrpParamsPacket.getFiveMinuteDetect();
                        tenMinute = hrpParamsPacket.getTenMinuteDetect();
                        halfHour = hrpParamsPacket.getHalfHourDetect();
                        oneHour = hrpParamsPacket.getOneHourDetect();
                        twoHour = hrpParamsPacket.getTwoHourDetect();

                        // Counts the supported intervals. Example: five, ten, half-hour, one-hour
                        // and two-hour report SUPPORT and one-minute does not, so count ends at 5.
                        // count is not reset first; this method runs once per activity.
                        if (oneMinute == DeviceFunctionStatus.SUPPORT) {
                            count++;
                        }
                        if (fiveMinute == DeviceFunctionStatus.SUPPORT) {
                            count++;
                        }
                        if (tenMinute == DeviceFunctionStatus.SUPPORT) {
                            count++;
                        }
                        if (halfHour == DeviceFunctionStatus.SUPPORT) {
                            count++;
                        }
                        if (oneHour == DeviceFunctionStatus.SUPPORT) {
                            count++;
                        }
                        if (twoHour == DeviceFunctionStatus.SUPPORT) {
                            count++;
                        }

                        // With no supported interval, the custom heart-rate row is hidden and
                        // readCustomHrDetect is not called.
                        if (count == 0) {
                            rl_custom_rate_test.setVisibility(View.GONE);
                        } else if (count == 1) {
                            if (SpUtil.getHrRetaTest2(this)) {
                                sb_custom_rate_test.setChecked(true);
                            } else {
                                sb_custom_rate_test.setChecked(false);
                            }

                            // Exactly one of these tests matches when count is 1. Example: only
                            // halfHour is SUPPORT, so selectInterval becomes 30. The picker is
                            // never shown, and that interval is what setCustomHrDetect sends.
                            if (oneMinute == DeviceFunctionStatus.SUPPORT) {
                                selectInterval = 1;
                            }
                            if (fiveMinute == DeviceFunctionStatus.SUPPORT) {
                                selectInterval = 5;
                            }
                            if (tenMinute == DeviceFunctionStatus.SUPPORT) {
                                selectInterval = 10;
                            }
                            if (halfHour == DeviceFunctionStatus.SUPPORT) {
                                selectInterval = 30;
                            }
                            if (oneHour == DeviceFunctionStatus.SUPPORT) {
                                selectInterval = 60;
                            }
                            if (twoHour == DeviceFunctionStatus.SUPPORT) {
                                selectInterval = 120;
                            }

                            // The reply arrives later. If the watch reports detection open,
                            // readCustomHrDetect writes open back using the selectInterval chosen
                            // above.
                            readCustomHrDetect();
                            rl_custom_rate_test.setVisibility(View.VISIBLE);
                        } else {
                            if (SpUtil.getHrRetaTest2(this)) {
                                sb_custom_rate_test.setChecked(true);
                            } else {
                                sb_custom_rate_test.setChecked(false);
                            }

                            // With two or more intervals, only the supported picker rows are
                            // shown. Tick marks and selectInterval are set from the watch's reply
                            // in readCustomHrDetect or when the user taps a row; until then
                            // selectInterval stays 0.
                            if (oneMinute == DeviceFunctionStatus.SUPPORT) {
                                rl_one_minute.setVisibility(View.VISIBLE);
                            } else {
                                rl_one_minute.setVisibility(View.GONE);
                            }
                            if (fiveMinute == DeviceFunctionStatus.SUPPORT) {
                                rl_five_minute.setVisibility(View.VISIBLE);
                            } else {
                                rl_five_minute.setVisibility(View.GONE);
                            }
                            if (tenMinute == DeviceFunctionStatus.SUPPORT) {
                                rl_ten_minute.setVisibility(View.VISIBLE);
                            } else {
                                rl_ten_minute.setVisibility(View.GONE);
                            }
                            if (halfHour == DeviceFunctionStatus.SUPPORT) {
                                rl_half_hour.setVisibility(View.VISIBLE);
                            } else {
                                rl_half_hour.setVisibility(View.GONE);
                            }
                            if (oneHour == DeviceFunctionStatus.SUPPORT) {
                                rl_one_hour.setVisibility(View.VISIBLE);
                            } else {
                                rl_one_hour.setVisibility(View.GONE);
                            }
                            if (twoHour == DeviceFunctionStatus.SUPPORT) {
                                rl_two_hour.setVisibility(View.VISIBLE);
                            } else {
                                rl_two_hour.setVisibility(View.GONE);
                            }

                            readCustomHrDetect();
                            rl_custom_rate_test.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Without a params packet, the code assumes every interval except one
                        // minute and sets count to 5 to match. This branch does not change the
                        // custom heart-rate row's visibility or its switch state.
                        oneMinute = DeviceFunctionStatus.UN_SUPPORT;
                        fiveMinute = DeviceFunctionStatus.SUPPORT;
                        tenMinute = DeviceFunctionStatus.SUPPORT;
                        halfHour = DeviceFunctionStatus.SUPPORT;
                        oneHour = DeviceFunctionStatus.SUPPORT;
                        twoHour = DeviceFunctionStatus.SUPPORT;
                        count = 5;

                        rl_one_minute.setVisibility(View.GONE);
                        rl_five_minute.setVisibility(View.VISIBLE);
                        rl_ten_minute.setVisibility(View.VISIBLE);
                        rl_half_hour.setVisibility(View.VISIBLE);
                        rl_one_hour.setVisibility(View.VISIBLE);
                        rl_two_hour.setVisibility(View.VISIBLE);

                        readCustomHrDetect();
                    }
                } else {
                    rl_custom_rate_test.setVisibility(View.GONE);
                }

                // The custom blood pressure row appears only when the RTK BP setting is SUPPORT. A
                // null status fails the == test, so the row is hidden.
                if (deviceFunction.getRtkBpSetting() == EFunctionStatus.SUPPORT) {
                    readCustomBp();
                    rl_custom_bp_test.setVisibility(View.VISIBLE);
                } else {
                    rl_custom_bp_test.setVisibility(View.GONE);
                }

                EFunctionStatus spo2Continuous = deviceFunction.getSpo2Continuous();
                // The continuous SpO2 preference is applied to the switch and then sent. If the
                // setChecked changes the state, the listener already attached also saves the
                // preference and sends the same setting.
                if (spo2Continuous != null && spo2Continuous == EFunctionStatus.SUPPORT) {
                    if (SpUtil.getSpo2Test(this)) {
                        sb_spo2_continuous.setChecked(true);
                        setSpo2Continuous(true);
                    } else {
                        sb_spo2_continuous.setChecked(false);
                        setSpo2Continuous(false);
                    }
                    rl_spo2_continuous.setVisibility(View.VISIBLE);
                } else {
                    rl_spo2_continuous.setVisibility(View.GONE);
                }
            } else {
                Logger.d(this, tag, "deviceFunction===null");
                // Without a function list, these four rows are hidden. The temperature and
                // low-power rows keep their layout visibility.
                rl_spo2_test.setVisibility(View.GONE);
                rl_custom_rate_test.setVisibility(View.GONE);
                rl_custom_bp_test.setVisibility(View.GONE);
                rl_spo2_continuous.setVisibility(View.GONE);
            }
        }
        // Reached whether or not the connection was confirmed, so the progress shown in initData
        // is always dismissed.
        dismissProgress();
    }

    /**
     * Sets the rows driven by the cached SwitchSetting, and the wear-detect row driven by pwdData.
     * Either argument may be null, and then its part is skipped. The voice assistant and
     * wear-detect parts also write their current state to the watch.
     */
    private void checkStatus(SwitchSetting customSettingData, PwdInfo pwdData) {
        if (customSettingData != null) {
            EFunctionStatus rate = customSettingData.getAutoHeartDetect();
            EFunctionStatus bp = customSettingData.getAutoBpDetect();
            EFunctionStatus findPhone = customSettingData.getFindPhoneUi();
            EFunctionStatus autoIncall = customSettingData.getAutoIncall();
            EFunctionStatus disconnectReminder = customSettingData.getDisconnectRemind();
            EFunctionStatus precisionSleep = customSettingData.getPrecisionSleep();
            EFunctionStatus dualSlide = customSettingData.getDualSlide();
            EFunctionStatus voiceAssistant = customSettingData.getVoiceAssistant();
            Logger.d(this, tag, "rate=" + rate + "\t" + "customSettingData=" + customSettingData.toString());

            // The row is shown for SUPPORT, SUPPORT_OPEN or SUPPORT_CLOSE. The switch is checked
            // only when the preference is on and the watch reports SUPPORT_OPEN. Example:
            // preference true and status SUPPORT gives an unchecked switch.
            if (rate != null && (rate == EFunctionStatus.SUPPORT || rate == EFunctionStatus.SUPPORT_OPEN || rate == EFunctionStatus.SUPPORT_CLOSE)) {
                if (SpUtil.getHrRetaTest1(this) && rate == EFunctionStatus.SUPPORT_OPEN) {
                    sb_rate_test.setChecked(true);
                } else {
                    sb_rate_test.setChecked(false);
                }
                rl_rate_test.setVisibility(View.VISIBLE);
            } else {
                rl_rate_test.setVisibility(View.GONE);
            }

            if (bp != null && (bp == EFunctionStatus.SUPPORT || bp == EFunctionStatus.SUPPORT_OPEN || bp == EFunctionStatus.SUPPORT_CLOSE)) {
                if (SpUtil.getBpTest(this) && bp == EFunctionStatus.SUPPORT_OPEN) {
                    sb_bp_test.setChecked(true);
                } else {
                    sb_bp_test.setChecked(false);
                }
                rl_bp_test.setVisibility(View.VISIBLE);
            } else {
                rl_bp_test.setVisibility(View.GONE);
            }

            // Only UNSUPPORT hides the find-phone row. A null or SUPPORT status shows the row
            // unchecked, and SUPPORT_OPEN shows it checked. The precision-sleep block below
            // follows the same rule.
            if (findPhone == EFunctionStatus.UNSUPPORT) {
                rl_find_phone.setVisibility(View.GONE);
            } else {
                if (findPhone == EFunctionStatus.SUPPORT_OPEN) {
                    sb_find_phone.setChecked(true);
                } else {
                    sb_find_phone.setChecked(false);
                }
                rl_find_phone.setVisibility(View.VISIBLE);
            }

            if (autoIncall != null && (autoIncall == EFunctionStatus.SUPPORT || autoIncall == EFunctionStatus.SUPPORT_OPEN || autoIncall == EFunctionStatus.SUPPORT_CLOSE)) {
                if (autoIncall == EFunctionStatus.SUPPORT_OPEN) {
                    sb_auto_incall.setChecked(true);
                } else {
                    sb_auto_incall.setChecked(false);
                }
                rl_auto_incall.setVisibility(View.VISIBLE);
            } else {
                rl_auto_incall.setVisibility(View.GONE);
            }

            if (disconnectReminder == EFunctionStatus.UNSUPPORT) {
                rl_disconnect_reminder.setVisibility(View.GONE);
            } else {
                // Reads the password data from DeviceDataManager again instead of using the
                // pwdData parameter. If it is null, the row is hidden.
                PwdInfo currentPwdData = DeviceDataManager.getInstance().getPwdData();
                if (currentPwdData != null) {
                    int deviceNumber = currentPwdData.getDeviceNumber();
                    // For device numbers in V19Num or V09SNum, the row is hidden and the cached
                    // setting is changed to SUPPORT_CLOSE. The write paths that rebuild from this
                    // cache then send the disconnect reminder as closed.
                    if (Arrays.asList(AppConstants.V19Num).contains(deviceNumber)) {
                        rl_disconnect_reminder.setVisibility(View.GONE);
                        customSettingData.setDisconnectRemind(EFunctionStatus.SUPPORT_CLOSE);

                    } else if (Arrays.asList(AppConstants.V09SNum).contains(deviceNumber)) {
                        rl_disconnect_reminder.setVisibility(View.GONE);
                        customSettingData.setDisconnectRemind(EFunctionStatus.SUPPORT_CLOSE);

                    } else {
                        if (disconnectReminder == EFunctionStatus.SUPPORT_OPEN) {
                            sb_disconnect_reminder.setChecked(true);
                        } else {
                            sb_disconnect_reminder.setChecked(false);
                        }
                        rl_disconnect_reminder.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_disconnect_reminder.setVisibility(View.GONE);
                }
            }

            if (precisionSleep == EFunctionStatus.UNSUPPORT) {
                rl_precision_sleep.setVisibility(View.GONE);
            } else {
                if (precisionSleep == EFunctionStatus.SUPPORT_OPEN) {
                    sb_precision_sleep.setChecked(true);
                } else {
                    sb_precision_sleep.setChecked(false);
                }
                rl_precision_sleep.setVisibility(View.VISIBLE);
            }

            if (dualSlide != null && (dualSlide == EFunctionStatus.SUPPORT || dualSlide == EFunctionStatus.SUPPORT_OPEN || dualSlide == EFunctionStatus.SUPPORT_CLOSE)) {
                // Unlike the rows above, the checked state comes only from the saved page-turn
                // preference, not from the watch's status.
                if (SpUtil.getTurnPagesTest(this)) {
                    sb_dual_slide.setChecked(true);
                } else {
                    sb_dual_slide.setChecked(false);
                }
                rl_dual_slide.setVisibility(View.VISIBLE);
            } else {
                rl_dual_slide.setVisibility(View.GONE);
            }

            // Sub users never see the voice assistant row. A null status is not UNSUPPORT, so a
            // null status still shows the row.
            if (!UserManager.getInstance(this).isSubUser() && voiceAssistant != EFunctionStatus.UNSUPPORT) {
                if (SpUtil.getVoiceAssistantTest(this)) {
                    //开启语音助手
                    sb_voice_assistant.setChecked(true);
                    if (devices != null && devices.isConnect()) {
                        if (DeviceDataManager.getInstance().isConfirmed()) {
                            if (customSettingData != null) {
                                // Rebuilds a full setting from the cache. Heart and blood pressure
                                // flags become booleans that are true only for SUPPORT_OPEN. Dual
                                // slide and voice assistant are set after construction, and voice
                                // assistant takes the preference's value. The trailing false flags
                                // mean a successful write shows no toast or tip.
                                CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                        PhoneSystemUtil.is24Hour(getApplicationContext()),
                                        customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                        customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                        customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                        customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                        customSettingData.getSkin(),
                                        customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                        customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                                customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                                SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                                customSettingData2.setDualSlide(customSettingData.getDualSlide());
                                customSettingData2.setVoiceAssistant(EFunctionStatus.SUPPORT_OPEN);
                                Logger.d(this, tag, "setCustomSetting-005");
                                setCustomSetting(customSettingData2, true, false, false, false);
                            } else {
                                showInfoToast(getString(R.string.app_setting_fail));
                            }
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        goScan();
                    }
                } else {
                    sb_voice_assistant.setChecked(false);
                    if (devices != null && devices.isConnect()) {
                        if (DeviceDataManager.getInstance().isConfirmed()) {
                            if (customSettingData != null) {
                                // The same rebuild as the branch above, with the voice assistant
                                // sent as SUPPORT_CLOSE because the preference is off.
                                CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                        PhoneSystemUtil.is24Hour(getApplicationContext()),
                                        customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                        customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                        customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                        customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                        customSettingData.getSkin(),
                                        customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                        customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                                customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                                SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                                customSettingData2.setDualSlide(customSettingData.getDualSlide());
                                customSettingData2.setVoiceAssistant(EFunctionStatus.SUPPORT_CLOSE);
                                Logger.d(this, tag, "setCustomSetting-006");
                                setCustomSetting(customSettingData2, true, false, false, false);
                            } else {
                                showInfoToast(getString(R.string.app_setting_fail));
                            }
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        goScan();
                    }
                }
                rl_voice_assistant.setVisibility(View.VISIBLE);
            } else {
                rl_voice_assistant.setVisibility(View.GONE);
            }
        }

        // Wear detection is described by the password data, not by the SwitchSetting. The row is
        // shown for SUPPORT, SUPPORT_OPEN or SUPPORT_CLOSE.
        if (pwdData != null) {
            EFunctionStatus wearDetectFunction = pwdData.getWearDetectFunction();
            Logger.d(this, tag, "pwdData status=" + wearDetectFunction);
            if (wearDetectFunction != null && (wearDetectFunction == EFunctionStatus.SUPPORT || wearDetectFunction == EFunctionStatus.SUPPORT_OPEN || wearDetectFunction == EFunctionStatus.SUPPORT_CLOSE)) {
                // Checked only when the preference and the watch both say on, and that state is
                // written to the watch either way. Example: preference false and watch
                // SUPPORT_OPEN gives an unchecked switch and a disable write.
                if (SpUtil.getWearTest(this) && wearDetectFunction == EFunctionStatus.SUPPORT_OPEN) {
                    sb_weare_test.setChecked(true);
                    if (devices != null && devices.isConnect()) {
                        if (DeviceDataManager.getInstance().isConfirmed()) {
                            setWeareTest(true, true);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        goScan();
                    }
                } else {
                    sb_weare_test.setChecked(false);
                    if (devices != null && devices.isConnect()) {
                        if (DeviceDataManager.getInstance().isConfirmed()) {
                            setWeareTest(false, true);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        goScan();
                    }
                }
                rl_weare_test.setVisibility(View.VISIBLE);
            } else {
                Logger.d(this, tag, "pwdData=null");
                rl_weare_test.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from onCreate after the handler message is posted, so these listeners are attached
     * before initData2 runs.
     */
    private void addListener() {
        ib_back.setOnClickListener(this);
        setSwitchListener();
        rl_one_minute.setOnClickListener(this);
        rl_five_minute.setOnClickListener(this);
        rl_ten_minute.setOnClickListener(this);
        rl_half_hour.setOnClickListener(this);
        rl_one_hour.setOnClickListener(this);
        rl_two_hour.setOnClickListener(this);
    }

    private void clearSwitchListener() {
        sb_weare_test.setOnCheckedChangeListener(null);
        sb_rate_test.setOnCheckedChangeListener(null);
        sb_custom_rate_test.setOnCheckedChangeListener(null);
        sb_bp_test.setOnCheckedChangeListener(null);
        sb_custom_bp_test.setOnClickListener(null);
        sb_spo2_test.setOnCheckedChangeListener(null);
        sb_find_phone.setOnCheckedChangeListener(null);
        sb_auto_incall.setOnCheckedChangeListener(null);
        sb_disconnect_reminder.setOnCheckedChangeListener(null);
        sb_precision_sleep.setOnCheckedChangeListener(null);
        sb_low_power.setOnCheckedChangeListener(null);
        sb_temp_measure.setOnCheckedChangeListener(null);
        sb_temp_adjust.setOnCheckedChangeListener(null);
        sb_dual_slide.setOnCheckedChangeListener(null);
        sb_voice_assistant.setOnCheckedChangeListener(null);
        sb_spo2_continuous.setOnCheckedChangeListener(null);
    }

    /**
     * Most listeners follow one pattern: save the preference, fetch the current device, require a
     * connection (otherwise goScan), require confirmation (otherwise a failure toast), then build
     * and send the write. Listeners that skip a step are noted where they are attached.
     */
    private void setSwitchListener() {
        sb_weare_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved before the connection test, so it changes even when no
                // write is sent.
                SpUtil.setWearTest(SwitchControlActivity.this, isChecked);
                // This local device shadows the devices field. It is the application's current
                // device at the moment of the change.
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        setWeareTest(isChecked, true);
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_rate_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setHrRetaTest1(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            // The heart flag is taken from the switch, and every other value is
                            // copied from the cached setting, so only automatic heart detection
                            // changes on the watch.
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                    PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    isChecked,
                                    customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                    customSettingData.getSkin(),
                                    customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                    customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            customSettingData2.setDualSlide(customSettingData.getDualSlide());
                            customSettingData2.setVoiceAssistant(customSettingData.getVoiceAssistant());
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-007");
                            // All message flags are off, so a successful write only updates the
                            // cache in setCustomSetting.
                            setCustomSetting(customSettingData2, true, false, false, false);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_custom_rate_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setHrRetaTest2(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    // This listener checks the connection but not DeviceDataManager confirmation
                    // before writing.
                    if (isChecked) {
                        // With a single supported interval, detection is written open with that
                        // interval and no picker appears.
                        if (count == 1) {
                            setCustomHrDetect(true);
                        } else {
                            ll_detect_interval.setVisibility(View.VISIBLE);

                            // Only the six picker values count as chosen. The starting value 0
                            // does not.
                            if (selectInterval == 1 || selectInterval == 5 || selectInterval == 10 || selectInterval == 30 || selectInterval == 60 || selectInterval == 120) {
                                setCustomHrDetect(true);
                            } else {
                                PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                                if (pwdData != null) {
                                    int deviceNumber = pwdData.getDeviceNumber();
                                    // For device numbers in V08ProNum, 30 minutes is chosen
                                    // automatically. Example: count 3 and selectInterval 0, so the
                                    // half-hour tick is shown and detection is written open at 30.
                                    if (Arrays.asList(AppConstants.V08ProNum).contains(deviceNumber)) {
                                        selectInterval = 30;
                                        iv_one_minute_right.setVisibility(View.INVISIBLE);
                                        iv_five_minute_right.setVisibility(View.INVISIBLE);
                                        iv_ten_minute_right.setVisibility(View.INVISIBLE);
                                        iv_half_hour_right.setVisibility(View.VISIBLE);
                                        iv_one_hour_right.setVisibility(View.INVISIBLE);
                                        iv_two_hour_right.setVisibility(View.INVISIBLE);

                                        setCustomHrDetect(true);
                                    } else {
                                        // For other devices the switch stays on, but nothing is
                                        // sent until the user taps an interval row in onClick.
                                        showInfoToast(getString(R.string.app_choose_hr_detect));
                                    }
                                } else {
                                    showInfoToast(getString(R.string.app_choose_hr_detect));
                                }
                            }
                        }
                    } else {
                        DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                        if (deviceFunction != null) {
                            if (deviceFunction.getTemperatureMeasure() == EFunctionStatus.SUPPORT) {
                                // When temperature is supported and showing, turning heart rate
                                // off also turns temperature off. Unchecking sb_temp_measure runs
                                // its listener, which sends show=false, and the dialog explains
                                // the link.
                                if (tempFlag) {
                                    ll_detect_interval.setVisibility(View.GONE);
                                    setCustomHrDetect(false);

                                    sb_temp_measure.setChecked(false);
                                    rl_temp_adjust.setVisibility(View.GONE);

                                    showHrTempDialog();
                                } else {
                                    ll_detect_interval.setVisibility(View.GONE);
                                    setCustomHrDetect(false);
                                }
                            } else {
                                ll_detect_interval.setVisibility(View.GONE);
                                setCustomHrDetect(false);
                            }

                            //close BP When manually closing HR
                            if (deviceFunction.getRtkBpSetting() == EFunctionStatus.SUPPORT) {
                                // When RTK BP is supported, a close packet is sent and the custom
                                // BP switch is unchecked. If it was on, unchecking runs its
                                // listener, which saves the preference, marks cached BP
                                // unsupported and sends a second close packet.
                                ApplicationLayerBp2ControlPacket packet = new ApplicationLayerBp2ControlPacket();
                                packet.setOpen(false);
                                setCustomBpControl(packet);

                                sb_custom_bp_test.setChecked(false);
                            }
                        } else {
                            // Without a function list, only heart-rate detection is turned off.
                            ll_detect_interval.setVisibility(View.GONE);
                            setCustomHrDetect(false);
                        }
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_bp_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setBpTest(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            // The blood pressure flag is taken from the switch, and every other
                            // value is copied from the cached setting.
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()), PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    isChecked,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                    customSettingData.getSkin(),
                                    customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                    customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            customSettingData2.setDualSlide(customSettingData.getDualSlide());
                            customSettingData2.setVoiceAssistant(customSettingData.getVoiceAssistant());
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-008");
                            setCustomSetting(customSettingData2, true, false, false, false);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        // This listener checks neither the connection nor confirmation before sending the packet.
        sb_custom_bp_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setBpTest1(SwitchControlActivity.this, isChecked);
                if (isChecked) {
                    showBpDialog();

                    // Custom blood pressure needs heart-rate detection. Checking that switch runs
                    // its listener, which writes heart-rate detection open.
                    if (!sb_custom_rate_test.isChecked()) {
                        sb_custom_rate_test.setChecked(true);
                    }

                    DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                    if (deviceFunction != null) {
                        // Changes the cached DeviceFunction itself, so other code that reads it
                        // from DeviceDataManager sees blood pressure as supported or not.
                        deviceFunction.setBp(EFunctionStatus.SUPPORT);
                        deviceFunction.setPrivateBp(EFunctionStatus.SUPPORT);
                    }
                } else {
                    DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                    if (deviceFunction != null) {
                        deviceFunction.setBp(EFunctionStatus.UNSUPPORT);
                        deviceFunction.setPrivateBp(EFunctionStatus.UNSUPPORT);
                    }
                }


                // The BP packet is sent for both directions, carrying the switch state.
                ApplicationLayerBp2ControlPacket packet = new ApplicationLayerBp2ControlPacket();
                packet.setOpen(isChecked);
                setCustomBpControl(packet);
            }
        });

        sb_spo2_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setSpo22Test(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        // Only the last argument changes with the switch: 1 for on and 0 for off.
                        AllSetSetting setting = new AllSetSetting(EAllSetType.SPO2H_NIGHT_AUTO_DETECT, 22, 0, 8, 0, 0, isChecked ? 1 : 0);
                        // Both flags are true, so a failure toast and the general tip can appear
                        // for a user change.
                        setSpo2Test(setting, true, true);
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_temp_measure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setTempTest1(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        if (isChecked) {
                            rl_temp_adjust.setVisibility(View.VISIBLE);
                            ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                            settings.setShow(true);
                            // The current adjust switch state goes into the packet, so turning
                            // measurement on or off keeps the adjust choice.
                            settings.setAdjust(sb_temp_adjust.isChecked());
                            settings.setCelsiusUnit(isCelsius);
                            setTemp(settings);

                            // Temperature measurement turns heart-rate detection on too. Checking
                            // that switch runs its listener and writes detection open.
                            if (!sb_custom_rate_test.isChecked()) {
                                sb_custom_rate_test.setChecked(true);
                            }

                            showTempDialog();
                        } else {
                            rl_temp_adjust.setVisibility(View.GONE);
                            ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                            settings.setShow(false);
                            settings.setAdjust(sb_temp_adjust.isChecked());
                            settings.setCelsiusUnit(isCelsius);
                            setTemp(settings);
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_temp_adjust.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setTempTest2(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                        // The show flag follows the current measurement switch, so only the adjust
                        // value changes.
                        settings.setShow(sb_temp_measure.isChecked());
                        settings.setAdjust(isChecked);
                        settings.setCelsiusUnit(isCelsius);
                        setTemp(settings);
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_find_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // No preference is saved for find phone. checkStatus shows it from the watch's
                // status alone.
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                    PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    isChecked ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE,
                                    customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(), customSettingData.getSkin(),
                                    customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                    customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            customSettingData2.setDualSlide(customSettingData.getDualSlide());
                            customSettingData2.setVoiceAssistant(customSettingData.getVoiceAssistant());
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-009");
                            // The last flag is the switch state, so the find-phone tip appears
                            // only after a successful change to on.
                            setCustomSetting(customSettingData2, true, false, false, isChecked);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_auto_incall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                    PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                    customSettingData.getSkin(),
                                    isChecked ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE, customSettingData.getAutoHrv(),
                                    customSettingData.getDisconnectRemind(), customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            customSettingData2.setDualSlide(customSettingData.getDualSlide());
                            customSettingData2.setVoiceAssistant(customSettingData.getVoiceAssistant());
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-010");
                            // isAutoInCall is true in both directions, so the incoming-call toast
                            // appears after any successful change.
                            setCustomSetting(customSettingData2, true, true, false, false);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_disconnect_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                    PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                    customSettingData.getSkin(),
                                    customSettingData.getAutoIncall(), customSettingData.getAutoHrv(),
                                    isChecked ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE,
                                    customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                            // The disconnect-reminder value comes from the switch. No preference
                            // is saved, and no toast or tip follows success.
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            customSettingData2.setDualSlide(customSettingData.getDualSlide());
                            customSettingData2.setVoiceAssistant(customSettingData.getVoiceAssistant());
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-011");
                            setCustomSetting(customSettingData2, true, false, false, false);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_precision_sleep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                    PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                    customSettingData.getSkin(),
                                    customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                    customSettingData.getSOS(),
                                    isChecked ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE);
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            customSettingData2.setDualSlide(customSettingData.getDualSlide());
                            customSettingData2.setVoiceAssistant(customSettingData.getVoiceAssistant());
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-012");
                            // The precision-sleep flag is the switch state, so its tip appears
                            // only after a successful change to on.
                            setCustomSetting(customSettingData2, true, false, isChecked, false);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_low_power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    // Requires a connection but not confirmation, and saves no preference. The
                    // result is reported by setLowPower's callback.
                    setLowPower(isChecked);
                } else {
                    goScan();
                }
            }
        });

        sb_dual_slide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setTurnPagesTest(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                    PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                    customSettingData.getSkin(),
                                    customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                    customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            // Dual slide is set after construction because the CustomSetting
                            // constructor has no parameter for it.
                            customSettingData2.setDualSlide(isChecked ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE);
                            customSettingData2.setVoiceAssistant(customSettingData.getVoiceAssistant());
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-013");
                            setCustomSetting(customSettingData2, true, false, false, false);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_voice_assistant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtil.setVoiceAssistantTest(SwitchControlActivity.this, isChecked);
                Devices devices = ((MyApplication) getApplication()).getMyDevices();
                if (devices != null && devices.isConnect()) {
                    if (DeviceDataManager.getInstance().isConfirmed()) {
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            CustomSetting customSetting = new CustomSetting(true, SpUtil.getMertricSystem(getApplicationContext()),
                                    PhoneSystemUtil.is24Hour(getApplicationContext()),
                                    customSettingData.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN,
                                    customSettingData.getSportOverRemain(), customSettingData.getVoiceBpHeart(),
                                    customSettingData.getFindPhoneUi(), customSettingData.getSecondsWatch(), customSettingData.getLowSpo2hRemain(),
                                    customSettingData.getSkin(),
                                    customSettingData.getAutoIncall(), customSettingData.getAutoHrv(), customSettingData.getDisconnectRemind(),
                                    customSettingData.getSOS(), customSettingData.getPrecisionSleep());
                            customSetting.setIsOpenLongClickLockScreen(customSettingData.getAutoLock());
                            SwitchSetting customSettingData2 = new SwitchSetting(customSetting);
                            customSettingData2.setDualSlide(customSettingData.getDualSlide());
                            // Voice assistant is set after construction, and the dual-slide value
                            // is copied from the cache.
                            customSettingData2.setVoiceAssistant(isChecked ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE);
                            Logger.d(SwitchControlActivity.this, tag, "setCustomSetting-014");
                            setCustomSetting(customSettingData2, true, false, false, false);
                        } else {
                            showInfoToast(getString(R.string.app_setting_fail));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    goScan();
                }
            }
        });

        sb_spo2_continuous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d(SwitchControlActivity.this, tag, "isChecked=" + isChecked);
                // No connection test. setSpo2Continuous reports failure through its synchronous
                // return value.
                SpUtil.setSpo2Test(SwitchControlActivity.this, isChecked);

                if (isChecked) {
                    showSpo2ContinDialog();
                }

                setSpo2Continuous(isChecked);
            }
        });

    }

    /**
     * Used wherever a write needs a connected device and finds none. It toasts and closes this
     * screen instead of opening a scan screen.
     */
    private void goScan() {
        showInfoToast(getString(R.string.app_device_unconnect));
        this.finish();
    }

    /**
     * Handles the back button and the six interval rows. Each interval row stores its minutes in
     * selectInterval, ticks only its own row, and writes detection open with that interval.
     */
    @Override
    public void onClick(View v) {
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_one_minute:
                if (devices != null && devices.isConnect()) {
                    // The open write is sent even if the custom heart-rate switch is off, and that
                    // switch is not changed. Example: tapping the one-hour row sets selectInterval
                    // to 60 and sends open with 60.
                    selectInterval = 1;

                    iv_one_minute_right.setVisibility(View.VISIBLE);
                    iv_five_minute_right.setVisibility(View.INVISIBLE);
                    iv_ten_minute_right.setVisibility(View.INVISIBLE);
                    iv_half_hour_right.setVisibility(View.INVISIBLE);
                    iv_one_hour_right.setVisibility(View.INVISIBLE);
                    iv_two_hour_right.setVisibility(View.INVISIBLE);

                    setCustomHrDetect(true);
                } else {
                    goScan();
                }
                break;
            case R.id.rl_five_minute:
                if (devices != null && devices.isConnect()) {
                    selectInterval = 5;

                    iv_one_minute_right.setVisibility(View.INVISIBLE);
                    iv_five_minute_right.setVisibility(View.VISIBLE);
                    iv_ten_minute_right.setVisibility(View.INVISIBLE);
                    iv_half_hour_right.setVisibility(View.INVISIBLE);
                    iv_one_hour_right.setVisibility(View.INVISIBLE);
                    iv_two_hour_right.setVisibility(View.INVISIBLE);
                    setCustomHrDetect(true);
                } else {
                    goScan();
                }
                break;
            case R.id.rl_ten_minute:
                if (devices != null && devices.isConnect()) {
                    selectInterval = 10;

                    iv_one_minute_right.setVisibility(View.INVISIBLE);
                    iv_five_minute_right.setVisibility(View.INVISIBLE);
                    iv_ten_minute_right.setVisibility(View.VISIBLE);
                    iv_half_hour_right.setVisibility(View.INVISIBLE);
                    iv_one_hour_right.setVisibility(View.INVISIBLE);
                    iv_two_hour_right.setVisibility(View.INVISIBLE);
                    setCustomHrDetect(true);
                } else {
                    goScan();
                }
                break;
            case R.id.rl_half_hour:
                if (devices != null && devices.isConnect()) {
                    selectInterval = 30;

                    iv_one_minute_right.setVisibility(View.INVISIBLE);
                    iv_five_minute_right.setVisibility(View.INVISIBLE);
                    iv_ten_minute_right.setVisibility(View.INVISIBLE);
                    iv_half_hour_right.setVisibility(View.VISIBLE);
                    iv_one_hour_right.setVisibility(View.INVISIBLE);
                    iv_two_hour_right.setVisibility(View.INVISIBLE);
                    setCustomHrDetect(true);
                } else {
                    goScan();
                }
                break;
            case R.id.rl_one_hour:
                if (devices != null && devices.isConnect()) {
                    selectInterval = 60;

                    iv_one_minute_right.setVisibility(View.INVISIBLE);
                    iv_five_minute_right.setVisibility(View.INVISIBLE);
                    iv_ten_minute_right.setVisibility(View.INVISIBLE);
                    iv_half_hour_right.setVisibility(View.INVISIBLE);
                    iv_one_hour_right.setVisibility(View.VISIBLE);
                    iv_two_hour_right.setVisibility(View.INVISIBLE);
                    setCustomHrDetect(true);
                } else {
                    goScan();
                }
                break;
            case R.id.rl_two_hour:
                if (devices != null && devices.isConnect()) {
                    selectInterval = 120;

                    iv_one_minute_right.setVisibility(View.INVISIBLE);
                    iv_five_minute_right.setVisibility(View.INVISIBLE);
                    iv_ten_minute_right.setVisibility(View.INVISIBLE);
                    iv_half_hour_right.setVisibility(View.INVISIBLE);
                    iv_one_hour_right.setVisibility(View.INVISIBLE);
                    iv_two_hour_right.setVisibility(View.VISIBLE);
                    setCustomHrDetect(true);
                } else {
                    goScan();
                }
                break;
        }
    }

    /**
     * Removing the connection listener stops onDisconnect from touching this finished activity's
     * dialogs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
        }
        if (handler != null) {
            // If the activity is destroyed before message 1 is handled, initData2 never runs.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Receives the write status for VPOperateManager calls that pass this activity as their
     * response callback. The code is only logged.
     */
    @Override
    public void onResponse(int code) {
        Logger.i(this, tag, "write status=" + code);
    }

    /**
     * Static so it holds no implicit reference to the activity. The WeakReference lets the
     * activity be collected while a message is still queued.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<SwitchControlActivity> reference;

        MyHandler(SwitchControlActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SwitchControlActivity activity = reference.get();
            // The activity may already be collected, and then the message is dropped.
            if (activity == null) {
                return;
            }
            // Message 1 is the only one sent, from initData, and it starts initData2.
            if (msg.what == 1) {
                activity.initData2();
            }
        }
    }

    /**
     * Created on first use and reused after that. The content text is set on each show.
     */
    private void showHrTempDialog() {
        if (hrTempDialog == null) {
            hrTempDialog = new TipDialog(this);
            hrTempDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissHrTempDialog();
                }
            });
        }
        hrTempDialog.setContent(getString(R.string.app_hr_temp_des));
        hrTempDialog.show();
    }

    private void dismissHrTempDialog() {
        if (hrTempDialog != null) {
            hrTempDialog.dismiss();
        }
    }

    /**
     * Uses TipDialog2, with text chosen by isCelsius. Its button closes the dialog and then shows
     * a follow-up toast about heart rate and temperature.
     */
    private void showTempDialog() {
        if (tempDialog == null) {
            tempDialog = new TipDialog2(this);
            tempDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTempDialog();
                    showInfoToast(getString(R.string.app_hr_temp_des2));
                }
            });
        }
        if (isCelsius) {
            tempDialog.setContent(getString(R.string.app_temp_des));
        } else {
            tempDialog.setContent(getString(R.string.app_temp_des2));
        }
        tempDialog.show();
    }

    private void dismissTempDialog() {
        if (tempDialog != null) {
            tempDialog.dismiss();
        }
    }

    /**
     * Shown when custom blood pressure is switched on. The dialog is created once and reused.
     */
    private void showBpDialog() {
        if (bpDialog == null) {
            bpDialog = new TipDialog(this);
            bpDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBpDialog();
                }
            });
        }
        bpDialog.setContent(getString(R.string.app_bp_data_hint));
        bpDialog.show();
    }

    private void dismissBpDialog() {
        if (bpDialog != null) {
            bpDialog.dismiss();
        }
    }

    /**
     * Shown when continuous SpO2 is switched on. The dialog is created once and reused.
     */
    private void showSpo2ContinDialog() {
        if (spo2ContinuousDialog == null) {
            spo2ContinuousDialog = new TipDialog(this);
            spo2ContinuousDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSpo2ContinDialog();
                }
            });
        }
        spo2ContinuousDialog.setContent(getString(R.string.app_spo2_continuous_pro2));
        spo2ContinuousDialog.show();
    }

    private void dismissSpo2ContinDialog() {
        if (spo2ContinuousDialog != null) {
            spo2ContinuousDialog.dismiss();
        }
    }

    /**
     * Reads the watch's temperature setting. A non-null reply updates tempFlag and adjustFlag and
     * sets both switches with their listeners detached, then attaches listeners that send writes
     * but, unlike setSwitchListener's versions, save no preferences.
     */
    private void readTemp() {
        DeviceOptManager.getInstance(getApplicationContext()).readTemperatureSetting(new TemperatureSettingListener() {
            @Override
            public void onSetting(ApplicationLayerTemperatureControlPacket packet) {
                if (packet != null) {
                    Logger.i(SwitchControlActivity.this, tag, "packet = " + packet.toString());
                    // Detached first so the setChecked calls below only show the watch's state and
                    // send nothing back.
                    sb_temp_measure.setOnCheckedChangeListener(null);
                    sb_temp_adjust.setOnCheckedChangeListener(null);

                    tempFlag = packet.isShow();
                    adjustFlag = packet.isAdjust();

                    if (tempFlag) {
                        sb_temp_measure.setChecked(true);
                        rl_temp_adjust.setVisibility(View.VISIBLE);
                    } else {
                        sb_temp_measure.setChecked(false);
                        rl_temp_adjust.setVisibility(View.GONE);
                    }

                    if (adjustFlag) {
                        sb_temp_adjust.setChecked(true);
                    } else {
                        sb_temp_adjust.setChecked(false);
                    }

                    sb_temp_measure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Devices devices = ((MyApplication) getApplication()).getMyDevices();
                            if (devices != null && devices.isConnect()) {
                                if (DeviceDataManager.getInstance().isConfirmed()) {
                                    if (isChecked) {
                                        rl_temp_adjust.setVisibility(View.VISIBLE);
                                        ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                                        settings.setShow(true);
                                        settings.setAdjust(sb_temp_adjust.isChecked());
                                        settings.setCelsiusUnit(isCelsius);
                                        setTemp(settings);

                                        if (!sb_custom_rate_test.isChecked()) {
                                            sb_custom_rate_test.setChecked(true);
                                        }

                                        showTempDialog();
                                    } else {
                                        rl_temp_adjust.setVisibility(View.GONE);
                                        ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                                        settings.setShow(false);
                                        settings.setAdjust(sb_temp_adjust.isChecked());
                                        settings.setCelsiusUnit(isCelsius);
                                        setTemp(settings);
                                    }
                                } else {
                                    showInfoToast(getString(R.string.app_setting_fail));
                                }
                            } else {
                                goScan();
                            }
                        }
                    });

                    sb_temp_adjust.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Devices devices = ((MyApplication) getApplication()).getMyDevices();
                            if (devices != null && devices.isConnect()) {
                                if (DeviceDataManager.getInstance().isConfirmed()) {
                                    ApplicationLayerTemperatureControlPacket settings = new ApplicationLayerTemperatureControlPacket();
                                    settings.setShow(sb_temp_measure.isChecked());
                                    settings.setAdjust(isChecked);
                                    settings.setCelsiusUnit(isCelsius);
                                    setTemp(settings);
                                } else {
                                    showInfoToast(getString(R.string.app_setting_fail));
                                }
                            } else {
                                goScan();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Sends one temperature packet. On success, tempFlag and adjustFlag take the values that were
     * sent, so the heart-rate-off path knows temperature is showing. On failure a toast is shown.
     */
    private void setTemp(ApplicationLayerTemperatureControlPacket settings) {
        DeviceOptManager.getInstance(getApplicationContext()).setTemperatureSetting(settings, new TemperatureSettingListener() {
            @Override
            public void onSetting(ApplicationLayerTemperatureControlPacket packet) {

            }

            @Override
            public void onSuccess() {
                // Reads the packet passed to setTemp, captured by the callback, not the onSetting
                // reply.
                tempFlag = settings.isShow();
                adjustFlag = settings.isAdjust();
            }

            @Override
            public void onFail() {
                showInfoToast(getString(R.string.app_setting_fail));
            }
        });
    }

    /**
     * Shows the watch's SpO2 auto-detect state. The replacement listener sends without a tip,
     * saves the preference with SpUtil, and does not check the connection.
     */
    private void readSpo2Test() {
        VPOperateManager.getMangerInstance(getApplicationContext()).readSpo2hAutoDetect(this, new IAllSetDataListener() {
            @Override
            public void onAllSetDataChangeListener(AllSetData allSetData) {
                if (allSetData != null) {
                    Logger.i(SwitchControlActivity.this, tag, "allSetData = " + allSetData.toString());
                    // Detached before setChecked so showing the watch's state does not send it
                    // back to the watch.
                    sb_spo2_test.setOnCheckedChangeListener(null);
                    int isOpen = allSetData.getIsOpen();
                    // isOpen equal to 1 means on. Any other value shows the switch off.
                    if (isOpen == 1) {
                        spo2Flag = true;
                        sb_spo2_test.setChecked(true);
                    } else {
                        spo2Flag = false;
                        sb_spo2_test.setChecked(false);
                    }
                    sb_spo2_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            SpUtil.setSpo22Test(SwitchControlActivity.this, isChecked);
                            if (DeviceDataManager.getInstance().isConfirmed()) {
                                AllSetSetting setting = new AllSetSetting(EAllSetType.SPO2H_NIGHT_AUTO_DETECT, 22, 0, 8, 0, 0, isChecked ? 1 : 0);
                                setSpo2Test(setting, true, false);
                            } else {
                                showInfoToast(getString(R.string.app_setting_fail));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the low-power state. A reply with readState 1 counts as success and shows the
     * low-power tip only when turning on. Any other readState gives a failure toast, and a null
     * reply is ignored.
     */
    private void setLowPower(boolean flag) {
        VPOperateManager.getMangerInstance(getApplicationContext()).settingLowpower(this, new ILowPowerListener() {
            @Override
            public void onLowpowerDataDataChange(LowPowerData data) {
                if (data != null) {
                    if (data.getReadState() == 1) {
                        if (flag) {
                            showTipDialog(getString(R.string.app_low_power_des));
                        }
                    } else {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                }
            }
        }, flag);
    }

    /**
     * Sends continuous SpO2 on or off, with 10 as the second argument. Failure is known at once
     * from the boolean result, not from a callback.
     */
    private void setSpo2Continuous(boolean flag) {
        boolean isSuccess = DeviceOptManager.getInstance(this).setSpo2Continuous(flag, 10);
        if (!isSuccess) {
            showInfoToast(getString(R.string.app_setting_fail));
        }
    }

    /**
     * Reads low-power mode. openState 1 checks the switch; otherwise it is unchecked. The
     * replacement listener calls setLowPower directly, without a connection test.
     */
    private void readLowPower() {
        VPOperateManager.getMangerInstance(getApplicationContext()).readLowPower(this, new ILowPowerListener() {
            @Override
            public void onLowpowerDataDataChange(LowPowerData data) {
                if (data != null) {
                    sb_low_power.setOnCheckedChangeListener(null);
                    if (data.getOpenState() == 1) {
                        sb_low_power.setChecked(true);
                    } else {
                        sb_low_power.setChecked(false);
                    }
                    sb_low_power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            setLowPower(isChecked);
                        }
                    });
                }
            }
        });
    }


    /**
     * On a non-null reply only the listener is replaced. The switch keeps the state set from the
     * preference in checkConfirmPwd.
     */
    private void readCustomBp() {
        DeviceOptManager.getInstance(getApplicationContext()).readBp2Control(new BpControlListener() {
            @Override
            public void onSuccess(ApplicationLayerBp2ControlPacket packet) {
                if (packet != null) {
                    sb_custom_bp_test.setOnCheckedChangeListener(null);
                    // Same as the setSwitchListener version, plus setBpTest on the cached
                    // DeviceFunction in both directions.
                    sb_custom_bp_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            SpUtil.setBpTest1(SwitchControlActivity.this, isChecked);

                            if (isChecked) {
                                showBpDialog();

                                if (!sb_custom_rate_test.isChecked()) {
                                    sb_custom_rate_test.setChecked(true);
                                }

                                DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                                if (deviceFunction != null) {
                                    deviceFunction.setBp(EFunctionStatus.SUPPORT);
                                    deviceFunction.setBpTest(EFunctionStatus.SUPPORT);
                                    deviceFunction.setPrivateBp(EFunctionStatus.SUPPORT);
                                }
                            } else {
                                DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                                if (deviceFunction != null) {
                                    deviceFunction.setBp(EFunctionStatus.UNSUPPORT);
                                    deviceFunction.setBpTest(EFunctionStatus.UNSUPPORT);
                                    deviceFunction.setPrivateBp(EFunctionStatus.UNSUPPORT);
                                }
                            }

                            ApplicationLayerBp2ControlPacket packet = new ApplicationLayerBp2ControlPacket();
                            packet.setOpen(isChecked);
                            setCustomBpControl(packet);
                        }
                    });
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Sets the switch from the watch's reply without detaching its listener first. If the state
     * changes, whatever listener is attached runs and may send a write. The replacement listener
     * saves no preference.
     */
    private void readSpo2Continuous() {
        DeviceOptManager.getInstance(this).requestSpo2Continuous(new Spo2ContinuousListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onParameter(boolean enable, int interval) {
                Logger.d(SwitchControlActivity.this, tag, "enable=" + enable + "\t" + "interval=" + interval);

                if (enable) {
                    sb_spo2_continuous.setChecked(true);
                } else {
                    sb_spo2_continuous.setChecked(false);
                }

                sb_spo2_continuous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Logger.d(SwitchControlActivity.this, tag, "isChecked=" + isChecked);
                        if (isChecked) {
                            showSpo2ContinDialog();
                        }
                        setSpo2Continuous(isChecked);
                    }
                });
            }

            @Override
            public void onFail() {
                Logger.d(SwitchControlActivity.this, tag, "获取连续血氧设置失败");
                // On failure the switch is left with no listener, so later changes send nothing.
                sb_spo2_continuous.setOnCheckedChangeListener(null);
            }
        });
    }

    /**
     * Reads the watch's heart-rate detection state and then writes back to match. An open watch
     * gets an open write with selectInterval, and a closed one goes through the same off path as
     * the switch. The interval ticks are then set, and a switch listener without a connection test
     * is attached.
     */
    private void readCustomHrDetect() {
        DeviceOptManager.getInstance(getApplicationContext()).readHrDetect(new HrDetectListener() {
            @Override
            public void onSuccess(HrDetect detect) {
                if (detect != null) {
                    // Detached while the reply is applied. The cascades below still run the
                    // temperature and BP listeners through their setChecked calls.
                    sb_custom_rate_test.setOnCheckedChangeListener(null);
                    boolean isOpen = detect.isOpen();
                    // With one supported interval, an open watch gets an open write with that
                    // single interval. A closed watch goes through the off path. The picker stays
                    // hidden either way.
                    if (count == 1) {
                        if (isOpen) {
                            if (count == 1) {
                                setCustomHrDetect(true);
                            } else {
                                ll_detect_interval.setVisibility(View.VISIBLE);

                                if (selectInterval == 1 || selectInterval == 5 || selectInterval == 10 || selectInterval == 30 || selectInterval == 60 || selectInterval == 120) {
                                    setCustomHrDetect(true);
                                } else {
                                    PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                                    if (pwdData != null) {
                                        int deviceNumber = pwdData.getDeviceNumber();
                                        if (Arrays.asList(AppConstants.V08ProNum).contains(deviceNumber)) {
                                            selectInterval = 30;
                                            iv_one_minute_right.setVisibility(View.INVISIBLE);
                                            iv_five_minute_right.setVisibility(View.INVISIBLE);
                                            iv_ten_minute_right.setVisibility(View.INVISIBLE);
                                            iv_half_hour_right.setVisibility(View.VISIBLE);
                                            iv_one_hour_right.setVisibility(View.INVISIBLE);
                                            iv_two_hour_right.setVisibility(View.INVISIBLE);

                                            setCustomHrDetect(true);
                                        } else {
                                            showInfoToast(getString(R.string.app_choose_hr_detect));
                                        }
                                    } else {
                                        showInfoToast(getString(R.string.app_choose_hr_detect));
                                    }
                                }
                            }
                        } else {
                            // Same off path as the switch listener: temperature is turned off if
                            // it was showing, and custom BP is closed when RTK BP is supported.
                            DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                            if (deviceFunction != null) {
                                if (deviceFunction.getTemperatureMeasure() == EFunctionStatus.SUPPORT) {
                                    if (tempFlag) {
                                        ll_detect_interval.setVisibility(View.GONE);
                                        setCustomHrDetect(false);

                                        sb_temp_measure.setChecked(false);
                                        rl_temp_adjust.setVisibility(View.GONE);

                                        showHrTempDialog();
                                    } else {
                                        ll_detect_interval.setVisibility(View.GONE);
                                        setCustomHrDetect(false);
                                    }
                                } else {
                                    ll_detect_interval.setVisibility(View.GONE);
                                    setCustomHrDetect(false);
                                }

                                //close BP When manually closing HR
                                if (deviceFunction.getRtkBpSetting() == EFunctionStatus.SUPPORT) {
                                    ApplicationLayerBp2ControlPacket packet = new ApplicationLayerBp2ControlPacket();
                                    packet.setOpen(false);
                                    setCustomBpControl(packet);

                                    sb_custom_bp_test.setChecked(false);
                                }
                            } else {
                                ll_detect_interval.setVisibility(View.GONE);
                                setCustomHrDetect(false);
                            }
                        }

                        // One supported interval never needs the picker.
                        ll_detect_interval.setVisibility(View.GONE);
                    } else {
                        // With several intervals, the watch's interval is copied into
                        // selectInterval before the write for an open watch. If it is not one of
                        // the picker values, that write falls back to the V08ProNum default or the
                        // toast.
                        if (isOpen) {
                            ll_detect_interval.setVisibility(View.VISIBLE);
                            selectInterval = detect.getInterval();

                            if (count == 1) {
                                setCustomHrDetect(true);
                            } else {
                                ll_detect_interval.setVisibility(View.VISIBLE);

                                if (selectInterval == 1 || selectInterval == 5 || selectInterval == 10 || selectInterval == 30 || selectInterval == 60 || selectInterval == 120) {
                                    setCustomHrDetect(true);
                                } else {
                                    PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                                    if (pwdData != null) {
                                        int deviceNumber = pwdData.getDeviceNumber();
                                        if (Arrays.asList(AppConstants.V08ProNum).contains(deviceNumber)) {
                                            selectInterval = 30;
                                            iv_one_minute_right.setVisibility(View.INVISIBLE);
                                            iv_five_minute_right.setVisibility(View.INVISIBLE);
                                            iv_ten_minute_right.setVisibility(View.INVISIBLE);
                                            iv_half_hour_right.setVisibility(View.VISIBLE);
                                            iv_one_hour_right.setVisibility(View.INVISIBLE);
                                            iv_two_hour_right.setVisibility(View.INVISIBLE);

                                            setCustomHrDetect(true);
                                        } else {
                                            showInfoToast(getString(R.string.app_choose_hr_detect));
                                        }
                                    } else {
                                        showInfoToast(getString(R.string.app_choose_hr_detect));
                                    }
                                }
                            }
                        } else {
                            // A closed watch hides the picker and goes through the heart-rate-off
                            // path. The tick marks are still set from the reported interval below.
                            ll_detect_interval.setVisibility(View.GONE);

                            DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                            if (deviceFunction != null) {
                                if (deviceFunction.getTemperatureMeasure() == EFunctionStatus.SUPPORT) {
                                    if (tempFlag) {
                                        ll_detect_interval.setVisibility(View.GONE);
                                        setCustomHrDetect(false);

                                        sb_temp_measure.setChecked(false);
                                        rl_temp_adjust.setVisibility(View.GONE);

                                        showHrTempDialog();
                                    } else {
                                        ll_detect_interval.setVisibility(View.GONE);
                                        setCustomHrDetect(false);
                                    }
                                } else {
                                    ll_detect_interval.setVisibility(View.GONE);
                                    setCustomHrDetect(false);
                                }

                                //close BP When manually closing HR
                                if (deviceFunction.getRtkBpSetting() == EFunctionStatus.SUPPORT) {
                                    ApplicationLayerBp2ControlPacket packet = new ApplicationLayerBp2ControlPacket();
                                    packet.setOpen(false);
                                    setCustomBpControl(packet);

                                    sb_custom_bp_test.setChecked(false);
                                }
                            } else {
                                ll_detect_interval.setVisibility(View.GONE);
                                setCustomHrDetect(false);
                            }
                        }

                        // The tick follows the interval the watch reported. Example: 60 sets
                        // selectInterval to 60 and ticks one hour. An unlisted value such as 15
                        // sets selectInterval to 0 and, if detection is open, asks the user to
                        // choose.
                        int interval = detect.getInterval();
                        if (interval == 1) {
                            selectInterval = 1;
                            iv_one_minute_right.setVisibility(View.VISIBLE);
                            iv_five_minute_right.setVisibility(View.INVISIBLE);
                            iv_ten_minute_right.setVisibility(View.INVISIBLE);
                            iv_half_hour_right.setVisibility(View.INVISIBLE);
                            iv_one_hour_right.setVisibility(View.INVISIBLE);
                            iv_two_hour_right.setVisibility(View.INVISIBLE);
                        } else if (interval == 5) {
                            selectInterval = 5;
                            iv_one_minute_right.setVisibility(View.INVISIBLE);
                            iv_five_minute_right.setVisibility(View.VISIBLE);
                            iv_ten_minute_right.setVisibility(View.INVISIBLE);
                            iv_half_hour_right.setVisibility(View.INVISIBLE);
                            iv_one_hour_right.setVisibility(View.INVISIBLE);
                            iv_two_hour_right.setVisibility(View.INVISIBLE);
                        } else if (interval == 10) {
                            selectInterval = 10;
                            iv_one_minute_right.setVisibility(View.INVISIBLE);
                            iv_five_minute_right.setVisibility(View.INVISIBLE);
                            iv_ten_minute_right.setVisibility(View.VISIBLE);
                            iv_half_hour_right.setVisibility(View.INVISIBLE);
                            iv_one_hour_right.setVisibility(View.INVISIBLE);
                            iv_two_hour_right.setVisibility(View.INVISIBLE);
                        } else if (interval == 30) {
                            selectInterval = 30;
                            iv_one_minute_right.setVisibility(View.INVISIBLE);
                            iv_five_minute_right.setVisibility(View.INVISIBLE);
                            iv_ten_minute_right.setVisibility(View.INVISIBLE);
                            iv_half_hour_right.setVisibility(View.VISIBLE);
                            iv_one_hour_right.setVisibility(View.INVISIBLE);
                            iv_two_hour_right.setVisibility(View.INVISIBLE);
                        } else if (interval == 60) {
                            selectInterval = 60;
                            iv_one_minute_right.setVisibility(View.INVISIBLE);
                            iv_five_minute_right.setVisibility(View.INVISIBLE);
                            iv_ten_minute_right.setVisibility(View.INVISIBLE);
                            iv_half_hour_right.setVisibility(View.INVISIBLE);
                            iv_one_hour_right.setVisibility(View.VISIBLE);
                            iv_two_hour_right.setVisibility(View.INVISIBLE);
                        } else if (interval == 120) {
                            selectInterval = 120;
                            iv_one_minute_right.setVisibility(View.INVISIBLE);
                            iv_five_minute_right.setVisibility(View.INVISIBLE);
                            iv_ten_minute_right.setVisibility(View.INVISIBLE);
                            iv_half_hour_right.setVisibility(View.INVISIBLE);
                            iv_one_hour_right.setVisibility(View.INVISIBLE);
                            iv_two_hour_right.setVisibility(View.VISIBLE);
                        } else {
                            selectInterval = 0;
                            if (isOpen) {
                                showInfoToast(getString(R.string.app_choose_hr_detect));
                            }
                        }
                    }

                    // Same logic as the setSwitchListener version, but this replacement does not
                    // check the connection before writing.
                    sb_custom_rate_test.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            SpUtil.setHrRetaTest2(SwitchControlActivity.this, isChecked);
                            if (isChecked) {
                                if (count == 1) {
                                    setCustomHrDetect(true);
                                } else {
                                    ll_detect_interval.setVisibility(View.VISIBLE);

                                    if (selectInterval == 1 || selectInterval == 5 || selectInterval == 10 || selectInterval == 30 || selectInterval == 60 || selectInterval == 120) {
                                        setCustomHrDetect(true);
                                    } else {
                                        PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                                        if (pwdData != null) {
                                            int deviceNumber = pwdData.getDeviceNumber();
                                            if (Arrays.asList(AppConstants.V08ProNum).contains(deviceNumber)) {
                                                selectInterval = 30;
                                                iv_one_minute_right.setVisibility(View.INVISIBLE);
                                                iv_five_minute_right.setVisibility(View.INVISIBLE);
                                                iv_ten_minute_right.setVisibility(View.INVISIBLE);
                                                iv_half_hour_right.setVisibility(View.VISIBLE);
                                                iv_one_hour_right.setVisibility(View.INVISIBLE);
                                                iv_two_hour_right.setVisibility(View.INVISIBLE);

                                                setCustomHrDetect(true);
                                            } else {
                                                showInfoToast(getString(R.string.app_choose_hr_detect));
                                            }
                                        } else {
                                            showInfoToast(getString(R.string.app_choose_hr_detect));
                                        }
                                    }
                                }
                            } else {
                                DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                                if (deviceFunction != null) {
                                    if (deviceFunction.getTemperatureMeasure() == EFunctionStatus.SUPPORT) {
                                        if (tempFlag) {
                                            ll_detect_interval.setVisibility(View.GONE);
                                            setCustomHrDetect(false);

                                            sb_temp_measure.setChecked(false);
                                            rl_temp_adjust.setVisibility(View.GONE);

                                            showHrTempDialog();
                                        } else {
                                            ll_detect_interval.setVisibility(View.GONE);
                                            setCustomHrDetect(false);
                                        }
                                    } else {
                                        ll_detect_interval.setVisibility(View.GONE);
                                        setCustomHrDetect(false);
                                    }

                                    //close BP When manually closing HR
                                    if (deviceFunction.getRtkBpSetting() == EFunctionStatus.SUPPORT) {
                                        ApplicationLayerBp2ControlPacket packet = new ApplicationLayerBp2ControlPacket();
                                        packet.setOpen(false);
                                        setCustomBpControl(packet);

                                        sb_custom_bp_test.setChecked(false);
                                    }
                                } else {
                                    ll_detect_interval.setVisibility(View.GONE);
                                    setCustomHrDetect(false);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Sends a BP packet. Success is ignored and failure shows a toast.
     */
    private void setCustomBpControl(ApplicationLayerBp2ControlPacket packet) {
        DeviceOptManager.getInstance(getApplicationContext()).setBp2Control(packet, new BpControlListener() {
            @Override
            public void onSuccess(ApplicationLayerBp2ControlPacket packet) {

            }

            @Override
            public void onFail() {
                showInfoToast(getString(R.string.app_setting_fail));
            }
        });
    }

    /**
     * Sends the current selectInterval as it is. It can be 0 if nothing has been chosen, since
     * this method does not check the value.
     */
    private void setCustomHrDetect(boolean flag) {
        HrDetect detect = new HrDetect();
        detect.setOpen(flag);
        detect.setInterval(this.selectInterval);

        setHrDetect(detect);
    }

    /**
     * Only failure is reported, with a toast. On success nothing is updated here.
     */
    private void setHrDetect(HrDetect detect) {
        DeviceOptManager.getInstance(getApplicationContext()).setHrDetect(detect, new HrDetectListener() {
            @Override
            public void onSuccess(HrDetect detect) {
            }

            @Override
            public void onFail() {
                showInfoToast(getString(R.string.app_setting_fail));
            }
        });
    }

    /**
     * flag allows the failure toast and the success tip. showTip allows the general tip, but
     * devices in the full-SpO2 list get their own tip whenever flag is true and detection ended up
     * on. A reply that is not null and not a success status is reported like a null reply.
     */
    private void setSpo2Test(AllSetSetting setting, boolean flag, boolean showTip) {
        Logger.i(this, tag, setting.toString());
        VPOperateManager.getMangerInstance(getApplicationContext()).settingSpo2hAutoDetect(this, new IAllSetDataListener() {
            @Override
            public void onAllSetDataChangeListener(AllSetData allSetData) {
                if (allSetData != null) {
                    Logger.i(SwitchControlActivity.this, tag, "allSetData = " + allSetData.toString());
                    EAllSetStatus oprateResult = allSetData.getOprateResult();
                    // Any of these three statuses counts as success. Any other non-null status is
                    // handled like a null reply.
                    if (oprateResult == EAllSetStatus.CLOSE_SUCCESS || oprateResult == EAllSetStatus.OPEN_SUCCESS || oprateResult == EAllSetStatus.SETTING_SUCCESS) {
                        int isOpen = allSetData.getIsOpen();
                        // Taken from the reply, so spo2Flag reflects what the watch says, not what
                        // was requested.
                        spo2Flag = isOpen == 1;
                        if (flag && spo2Flag) {
                            PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                            if (pwdData != null) {
                                int deviceNumber = pwdData.getDeviceNumber();
                                if (DeviceDataManager.getInstance().getFullSpo2Nums().contains(deviceNumber)) {
                                    showTipDialog(getString(R.string.app_spo2_tip2));
                                } else {
                                    if (showTip) {
                                        showTipDialog(getString(R.string.app_spo2_tip));
                                    }
                                }
                            } else {
                                if (showTip) {
                                    showTipDialog(getString(R.string.app_spo2_tip));
                                }
                            }
                        }
                    } else if (flag) {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                } else {
                    if (flag) {
                        showInfoToast(getString(R.string.app_setting_fail));
                    }
                }
            }
        }, setting);
    }

    /**
     * Writes wear detection on or off. On SETTING_SUCCESS the cached password data is updated, so
     * checkStatus later sees SUPPORT_OPEN or SUPPORT_CLOSE. Any other status gives a failure
     * toast.
     */
    private void setWeareTest(boolean flag, boolean showTip) {
        DeviceOptManager.getInstance(getApplicationContext()).setWearDetect(flag, new WearDetectListener() {
            @Override
            public void onWearDetect(WearDetect wearDetect) {
                Logger.i(SwitchControlActivity.this, tag, wearDetect.toString());
                if (wearDetect.getOptStatus() == OptStatus.SETTING_SUCCESS) {
                    PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                    if (pwdData != null) {
                        if (flag) {
                            pwdData.setWearDetectFunction(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            pwdData.setWearDetectFunction(EFunctionStatus.SUPPORT_CLOSE);
                        }
                    }
                } else {
                    showInfoToast(getString(R.string.app_setting_fail));
                }
            }
        });
    }

    /**
     * Shared single dialog. A new tip replaces the text of one already showing instead of opening
     * a second dialog.
     */
    private void showTipDialog(String content) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTip();
                }
            });
        }
        tipDialog.setContent(content);
        tipDialog.show();
    }

    private void dismissTip() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * set custom setting
     *
     * @param customSetting     功能开关设置
     * @param isAutoInCall      是否设置来电提醒
     * @param isPrecisionSleep  是否设置精准睡眠提醒
     * @param isOpenFindPhoneUI 是否更换为寻找手机界面
     */
    private void setCustomSetting(SwitchSetting customSetting, boolean isSetting, boolean isAutoInCall, boolean isPrecisionSleep, boolean isOpenFindPhoneUI) {
        // Sends the rebuilt setting. On a reply with SETTING_SUCCESS, it shows at most one message
        // and then merges the reply into the cached setting.
        Logger.i(this, tag, "set custom setting" + customSetting.toString());
        DeviceOptManager.getInstance(this).setCustomSetting(customSetting, new SwitchSettingListener() {
            // The callback parameter shadows the method's customSetting argument, so inside it
            // customSetting is the watch's reply.
            @Override
            public void onSwitchSetting(SwitchSetting customSetting) {
                if (customSetting != null) {
                    Logger.i(SwitchControlActivity.this, tag, customSetting.toString());
                    if (customSetting.getStatus() == ECustomStatus.SETTING_SUCCESS) {
                        // Checked in this order, so at most one message appears: the incoming-call
                        // toast, then the precision-sleep tip, then the find-phone tip.
                        if (isAutoInCall) {
                            showInfoToast(getString(R.string.app_auto_in_call_des));
                        } else if (isPrecisionSleep) {
                            String content;

                            content = getString(R.string.app_precision_sleep_des);
                            showTipDialog(content);
                        } else if (isOpenFindPhoneUI) {
                            String content;

                            content = getString(R.string.app_find_phone_des);
                            showTipDialog(content);
                        }

                        // Copies the reply into the shared cache field by field, skipping fields
                        // the cache marks UNSUPPORT so they stay unsupported. Example: cached dual
                        // slide UNSUPPORT and reply SUPPORT_OPEN leaves the cache at UNSUPPORT.
                        SwitchSetting customSettingData = DeviceDataManager.getInstance().getCustomSettingData();
                        if (customSettingData != null) {
                            if (customSettingData.getAutoBpDetect() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setAutoBpDetect(customSetting.getAutoBpDetect());
                            }
                            if (customSettingData.getAutoHeartDetect() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setAutoHeartDetect(customSetting.getAutoHeartDetect());
                            }
                            if (customSettingData.getFindPhoneUi() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setFindPhoneUi(customSetting.getFindPhoneUi());
                            }
                            if (customSettingData.getAutoIncall() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setAutoIncall(customSetting.getAutoIncall());
                            }
                            if (customSettingData.getDisconnectRemind() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setDisconnectRemind(customSetting.getDisconnectRemind());
                            }
                            if (customSettingData.getPrecisionSleep() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setPrecisionSleep(customSetting.getPrecisionSleep());
                            }
                            if (customSettingData.getDualSlide() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setDualSlide(customSetting.getDualSlide());
                            }
                            if (customSettingData.getVoiceAssistant() != EFunctionStatus.UNSUPPORT) {
                                customSettingData.setVoiceAssistant(customSetting.getVoiceAssistant());
                            }

                            // Runs after every successful write that finds a cached setting,
                            // whichever feature was changed.
                            MyApplication app = (MyApplication) getApplication();
                            app.unRegisterFindPhoneListener();
                        }
                    }
                }
            }
        });
    }

}
