/*
 * Gives the screens one entry point, obtained through getInstance, for all watch operations.
 * getType picks the watch's kind from the connection state reported by setConnectStatus, or else
 * from the name and MAC recorded by connectDevice or addConnectListener, or else from the saved
 * watch. getManager turns that kind into a manager each time a call is made. When a call finds no
 * manager, the method reports failure in its listener's own shape: a fail callback, a status
 * object marked failed, false or an empty reading. Some methods report nothing at all. Classic
 * Bluetooth discovery is handled here directly, through a broadcast receiver that is registered
 * when a scan starts and unregistered when it ends.
 */
package com.eltavel.fitup.deviceopt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.listener.BpControlListener;
import com.eltavel.fitup.deviceopt.listener.CheckSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.ClassicScanListener;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.ControlPhoneListener;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.listener.DeviceUserInfoListener;
import com.eltavel.fitup.deviceopt.listener.DfuListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.listener.DismissCallListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.deviceopt.listener.EarStatusListener;
import com.eltavel.fitup.deviceopt.listener.EcgTestListener;
import com.eltavel.fitup.deviceopt.listener.FindPhoneListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.MusicStatusListener;
import com.eltavel.fitup.deviceopt.listener.OptListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.listener.Spo2ContinuousListener;
import com.eltavel.fitup.deviceopt.listener.SportRateListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.listener.TemperatureSettingListener;
import com.eltavel.fitup.deviceopt.listener.TestSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.TodayStepListener;
import com.eltavel.fitup.deviceopt.listener.WearDetectListener;
import com.eltavel.fitup.deviceopt.model.DeviceLanguage;
import com.eltavel.fitup.deviceopt.model.DeviceType;
import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.OptStatus;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.deviceopt.model.WearDetect;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.listener.data.IWeatherStatusDataListener;
import com.veepoo.protocol.model.datas.Spo2hData;
import com.veepoo.protocol.model.datas.weather.WeatherData;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMusicPlayerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;

/**
 * The device calls of the screens. Each watch operation goes to the manager of the watch's type,
 * as stored at pairing ("service is UK"/"service is VEP"/"service is ZH" for its name and MAC; a
 * watch with no stored service is treated as UK, as the device list does). Only the UK watches have
 * a manager here; for the others the operation reports failure to its listener (the VEP screens
 * talk to VPOperateManager themselves). Scanning and the listener registrations always go to the
 * UK manager, whose scan reports every watch.
 */
public class DeviceOptManager {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile DeviceOptManager instance;
    private final String tag = "DeviceOptManager";
    /**
     * The application context, taken in the constructor, so that the singleton holds no screen.
     */
    private final Context context;

    //当前操作的设备
    private String deviceName;
    private String deviceMac;
    private boolean connected;
    /**
     * Written by setConnectStatus and kept after a disconnect; getType uses it only while
     * connected is true.
     */
    private DeviceType connectedType;
    /**
     * A plain holder, separate from the field of the same type in DeviceDataManager;
     * DeviceDataManager.clearDeviceData does not reset this one.
     */
    private ApplicationLayerHrpParamsPacket hrpParamsPacket;

    //经典蓝牙扫描
    private ClassicScanListener classicScanListener;
    private BroadcastReceiver classicScanReceiver;
    /**
     * Decides the final callback: true gives onScanCancel and false gives onScanStop.
     */
    private boolean classicScanCancelled;
    /**
     * Set only when a discovery that is already running is cancelled so that a new one can start;
     * it swallows the single DISCOVERY_FINISHED broadcast that the cancel causes.
     */
    private boolean classicScanSkipFinished;

    private DeviceOptManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceOptManager getInstance(Context context) {
        // Only the first call's context is used; a context passed on later calls is ignored.
        if (instance == null) {
            synchronized (DeviceOptManager.class) {
                if (instance == null) {
                    instance = new DeviceOptManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The type of the connected watch; with none connected, that of the watch last connected to
     * (or listened to), else of the saved watch.
     */
    public DeviceType getType() {
        // While a watch is connected, its reported type wins. After setConnectStatus(type, false),
        // connected is false, so the lookup below runs even though connectedType still holds a
        // value.
        if (connected && connectedType != null) {
            return connectedType;
        }
        String name = deviceName;
        String mac = deviceMac;
        // The recorded name is used only together with a recorded MAC. Before any connectDevice or
        // addConnectListener call, deviceMac is null and both name and MAC come from the saved
        // watch.
        if (mac == null) {
            name = SpUtil.getDeviceName(context);
            mac = SpUtil.getDeviceMac(context);
        }
        // The service string must match exactly; any other value, null included, falls through to
        // UK. Calling equals on the literal means a null service cannot throw.
        String service = SpUtil.getConnectService(context, name, mac);
        if ("service is VEP".equals(service)) {
            return DeviceType.VEP;
        } else if ("service is ZH".equals(service)) {
            return DeviceType.ZH;
        }
        return DeviceType.UK;
    }

    /**
     * The manager of the current watch's type, or null when its type has none.
     */
    private IOptManager getManager() {
        // The type is worked out again on every call, so a connect or disconnect between two calls
        // can change which manager is used.
        DeviceType type = getType();
        if (type == DeviceType.UK) {
            return UkOptManager.getInstance(context);
        }
        // VEP and ZH both end here, so their operations take each caller's no-manager branch.
        Logger.i(context, tag, "no manager for " + type);
        return null;
    }

    /**
     * Reported by a manager when its watch connects or goes away.
     */
    public void setConnectStatus(DeviceType type, boolean status) {
        Logger.i(context, tag, "setConnectStatus " + type + " " + status);
        // The type is stored even when status is false, which is why getType also checks
        // connected.
        connectedType = type;
        connected = status;
    }

    public boolean isConnected() {
        return connected;
    }

    public ApplicationLayerHrpParamsPacket getHrpParamsPacket() {
        return hrpParamsPacket;
    }

    public void setHrpParamsPacket(ApplicationLayerHrpParamsPacket hrpParamsPacket) {
        this.hrpParamsPacket = hrpParamsPacket;
    }

    public boolean isOpenBt() {
        // Bluetooth state, scanning and the listener registrations below always go to the UK
        // manager, whatever getType says.
        return UkOptManager.getInstance(context).isOpenBt();
    }

    public void startScan(boolean scan, DeviceScanListener listener) {
        UkOptManager.getInstance(context).startScan(scan, listener);
    }

    public void stopScan() {
        UkOptManager.getInstance(context).stopScan();
    }

    public void addConnectListener(DeviceInfoBean bean, ConnectListener listener) {
        // Recording the watch here means getType resolves by this watch's stored service before
        // any connection is made.
        deviceName = bean.getName();
        deviceMac = bean.getMac();
        UkOptManager.getInstance(context).registerConnectListener(bean.getMac(), listener);
    }

    public void removeConnectListener(ConnectListener listener) {
        UkOptManager.getInstance(context).removeConnectListener(listener);
    }

    public void addConnectBackListener(DeviceInfoBean bean, ConnectBackListener listener) {
        UkOptManager.getInstance(context).registerConnectBackListener(listener);
    }

    public void removeConnectBackListener(ConnectBackListener listener) {
        UkOptManager.getInstance(context).removeConnectBackListener(listener);
    }

    public void addFindPhoneListener(FindPhoneListener listener) {
        UkOptManager.getInstance(context).addFindPhoneListener(listener);
    }

    public void removeFindPhoneListener() {
        UkOptManager.getInstance(context).removeFindPhoneListener();
    }

    public void addControlListener(ControlPhoneListener listener) {
        UkOptManager.getInstance(context).addControlListener(listener);
    }

    public void removeControlListener() {
        UkOptManager.getInstance(context).removeControlListener();
    }

    public void connectDevice(DeviceInfoBean bean, String pwd, boolean is24Model, ConnectListener listener) {
        // Converts the list entry into the Devices form that the managers take, with the signal
        // strength as text and the device number copied over.
        Devices devices = new Devices(false, bean.getName(), bean.getMac(), String.valueOf(bean.getRssi()));
        devices.setDevNum(bean.getDevNum());
        connectDevice(devices, bean.getMac(), pwd, is24Model, listener);
    }

    public void connectDevice(Devices devices, String mac, String pwd, boolean is24Model, ConnectListener listener) {
        Logger.i(context, tag, "connectDevice " + devices.getName() + " " + mac);
        // The name and MAC are recorded before getManager so that getType looks up this watch's
        // stored service, not the previous watch's.
        deviceName = devices.getName();
        deviceMac = mac;
        // A failure from here on is a failed connection, not a disconnect asked for.
        AppConstants.deviceDisType = 0;
        IOptManager manager = getManager();
        if (manager != null) {
            manager.connectDevice(devices, mac, pwd, is24Model, listener);
        } else if (listener != null) {
            // The failure is reported at once, on the caller's thread.
            listener.onConnectFail();
        }
    }

    public void checkPwd(String pwd, boolean is24Model, ConnectListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.checkPwd(pwd, is24Model, listener);
        } else if (listener != null) {
            listener.onConnectFail();
        }
    }

    /**
     * Drops the link; the listener hears it at once.
     */
    public void disconnect(DisconnectListener listener) {
        Logger.i(context, tag, "disconnect");
        // Marks the coming link loss as one that was asked for; connectDevice sets it back to 0.
        AppConstants.deviceDisType = 1;
        // Goes to the UK manager whatever the watch type, unlike the operations that go through
        // getManager.
        UkOptManager.getInstance(context).disconnect();
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    /**
     * The phone's Bluetooth went off: the link is closed and the connect listeners hear the
     * disconnect.
     */
    public void bluetoothClose() {
        // The UK manager does the work here, with no type check.
        UkOptManager.getInstance(context).bluetoothClose();
    }

    public void removeBond() {
        // When there is no manager, nothing happens and there is no callback.
        IOptManager manager = getManager();
        if (manager != null) {
            manager.removeBond();
        }
    }

    /**
     * Closes the link and stops the service that keeps the watch connected.
     */
    public void stopBluetoothService() {
        Logger.i(context, tag, "stopBluetoothService");
        // The link is closed first, and then the service is stopped with an explicit Intent on the
        // application context.
        UkOptManager.getInstance(context).bluetoothClose1();
        context.stopService(new Intent(context, BlueToothConnectService.class));
    }

    public void readBattery(BatteryListener listener) {
        IOptManager manager = getManager();
        // Like syncTodayStep and queryEarStatus, this has no fallback, so when there is no manager
        // the listener is never called.
        if (manager != null) {
            manager.readBattery(listener);
        }
    }

    public void syncTime(OptListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.syncTime(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void syncUserInfo(DeviceUserInfo deviceUserInfo, DeviceUserInfoListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.syncUserInfo(deviceUserInfo, listener);
        } else if (listener != null) {
            // The caller's own object is marked failed and passed back, so the caller sees the
            // same instance changed.
            deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
            listener.onDeviceUserInfo(deviceUserInfo);
        }
    }

    public void syncTodayStep(TodayStepListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.syncTodayStep(listener);
        }
    }

    public void syncHealthData(int year, int month, int day, boolean hasGps, HealthDataListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.syncHealthData(year, month, day, hasGps, listener);
        } else if (listener != null) {
            listener.onHealthDataFail();
        }
    }

    public void setLanguage(DeviceLanguage deviceLanguage, DeviceLanguageListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setLanguage(deviceLanguage, listener);
        } else if (listener != null) {
            // The same pattern: the given language object returns to the listener marked
            // SETTING_FAIL.
            deviceLanguage.setStatus(OptStatus.SETTING_FAIL);
            listener.onLanguage(deviceLanguage);
        }
    }

    public void setCustomSetting(SwitchSetting switchSetting, SwitchSettingListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setCustomSetting(switchSetting, listener);
        } else if (listener != null) {
            // The failure uses the veepoo ECustomStatus value that SwitchSetting carries, and the
            // listener gets the caller's own object back.
            switchSetting.setStatus(ECustomStatus.FAIL);
            listener.onSwitchSetting(switchSetting);
        }
    }

    public void setWearDetect(boolean enable, WearDetectListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setWearDetect(enable, listener);
        } else if (listener != null) {
            // A fresh WearDetect with only its status set, since the caller passed a boolean
            // rather than an object.
            WearDetect wearDetect = new WearDetect();
            wearDetect.setOptStatus(OptStatus.SETTING_FAIL);
            listener.onWearDetect(wearDetect);
        }
    }

    public void initHrControl(String name, HrDetectListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.initHrControl(name, listener);
        } else if (listener != null) {
            // The heart-rate, temperature, blood-pressure and SpO2 calls that follow all report
            // the missing manager through their listener's onFail.
            listener.onFail();
        }
    }

    public void setHrControl(HrDetectListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setHrControl(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void readHrDetect(HrDetectListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.readHrDetect(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void setHrDetect(HrDetect hrDetect, HrDetectListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setHrDetect(hrDetect, listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void readTemperatureSetting(TemperatureSettingListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.readTemperatureSetting(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void setTemperatureSetting(ApplicationLayerTemperatureControlPacket packet, TemperatureSettingListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setTemperatureSetting(packet, listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void readBp2Control(BpControlListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.readBp2Control(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void setBp2Control(ApplicationLayerBp2ControlPacket packet, BpControlListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setBp2Control(packet, listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void requestSpo2Continuous(Spo2ContinuousListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.requestSpo2Continuous(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public boolean setSpo2Continuous(boolean open, int startPage) {
        IOptManager manager = getManager();
        // The && short-circuits, so with no manager this returns false without calling anything.
        return manager != null && manager.setSpo2Continuous(open, startPage);
    }

    public void checkSpo2MeasureStatus(CheckSpo2Listener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.checkSpo2MeasureStatus(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    /**
     * A start the watch cannot take reaches the listener as a reading with no device state, which
     * the SpO2 screen shows as a failed test.
     */
    public void startTestSpo2(TestSpo2Listener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.startTestSpo2(listener);
        } else if (listener != null) {
            // A freshly built Spo2hData goes back through the normal result callback, not a fail
            // method.
            listener.onTestSpo2(new Spo2hData());
        }
    }

    public void stopTestSpo2(TestSpo2Listener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.stopTestSpo2(listener);
        } else if (listener != null) {
            listener.onStopFail();
        }
    }

    public boolean setEcgTestNotify(boolean open) {
        IOptManager manager = getManager();
        // The three ECG calls report failure only through their return value and never touch the
        // listener.
        return manager != null && manager.setEcgTestNotify(open);
    }

    public boolean startEcgTest(EcgTestListener listener) {
        IOptManager manager = getManager();
        return manager != null && manager.startEcgTest(listener);
    }

    public boolean stopEcgTest(EcgTestListener listener) {
        IOptManager manager = getManager();
        return manager != null && manager.stopEcgTest(listener);
    }

    public boolean readHealth(ReadHealthListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            return manager.readHealth(listener);
        }
        // The failure is reported both to the listener and through the false return value.
        if (listener != null) {
            listener.onSendFail();
        }
        return false;
    }

    public void checkSportRateStatus(SportRateListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.checkSportRateStatus(listener);
        } else if (listener != null) {
            // The failure is reported as the result false, so it looks the same as a negative
            // answer from the watch.
            listener.onResult(false);
        }
    }

    public void sendMessage(SendMessage message, SendMessageListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.sendMessage(message, listener);
        } else if (listener != null) {
            listener.onSendFail();
        }
    }

    public void dismissCall(DismissCallListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.dismissCall(listener);
        } else if (listener != null) {
            listener.onDismissFail();
        }
    }

    public void setMusicStatus(ApplicationLayerMusicPlayerPacket packet, MusicStatusListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setMusicStatus(packet, listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void readHomeStyle(HomeStyleListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.readHomeStyle(listener);
        } else if (listener != null) {
            HomeStyle homeStyle = new HomeStyle();
            // Both home-style fallbacks build a new HomeStyle. A read failure carries READ_FAIL
            // only; a set failure carries SETTING_FAIL and the index that was asked for.
            homeStyle.setOptStatus(EScreenStyle.READ_FAIL);
            listener.onHomeStyle(homeStyle);
        }
    }

    public void setHomeStyle(int index, HomeStyleListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setHomeStyle(index, listener);
        } else if (listener != null) {
            HomeStyle homeStyle = new HomeStyle();
            homeStyle.setOptStatus(EScreenStyle.SETTING_FAIL);
            // The index requested is echoed back so that the listener knows which style failed.
            homeStyle.setStyle(index);
            listener.onHomeStyle(homeStyle);
        }
    }

    /**
     * The VEP watches take the forecast through the veepoo SDK, whose types the call carries.
     */
    public void setWeatherData(WeatherData weatherData, IWeatherStatusDataListener listener) {
        // VEP watches skip getManager and go straight to the veepoo SDK. The write response code
        // is only logged, and the status listener is handed to the SDK.
        if (getType() == DeviceType.VEP) {
            VPOperateManager.getMangerInstance(context).settingWeatherData(new IBleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    Logger.i(context, tag, "setting weather code=" + code);
                }
            }, weatherData, listener);
            return;
        }
        // A ZH watch gets no manager here and no callback.
        IOptManager manager = getManager();
        if (manager != null) {
            manager.setWeatherData(weatherData, listener);
        }
    }

    public void queryEarStatus(EarStatusListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.queryEarStatus(listener);
        }
    }

    public void readEarAddress(EarAddressListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            // These calls are named differently on the manager: readEarAddress calls getEarAddress
            // and readEarPhoneState calls getEarPhoneState.
            manager.getEarAddress(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void readEarPhoneState(EarStateListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.getEarPhoneState(listener);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    public void enterDfu(DfuListener listener) {
        IOptManager manager = getManager();
        if (manager != null) {
            manager.enterDfu(listener);
        } else if (listener != null) {
            listener.enterDfuFail();
        }
    }

    /**
     * Discovers classic Bluetooth devices (the watch's earphone side). The listener hears the
     * start, each device, and the end: onScanCancel when stopClassicScan ended it, else
     * onScanStop.
     */
    public void startScanClassic(ClassicScanListener listener) {
        Logger.i(context, tag, "startScanClassic");
        BluetoothAdapter adapter = getBluetoothAdapter();
        // With no adapter, or with Bluetooth off, the scan ends at once with onScanCancel and no
        // onScanStart. The listener is called without a null check, so it must not be null.
        if (adapter == null || !adapter.isEnabled()) {
            listener.onScanCancel();
            return;
        }
        // Starting while another scan runs hands all later events, and the end callback, to this
        // new listener.
        classicScanListener = listener;
        classicScanCancelled = false;
        classicScanSkipFinished = false;
        // The receiver is built and registered only when none is registered; a scan that is still
        // running keeps the existing one.
        if (classicScanReceiver == null) {
            classicScanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The listener is read when each broadcast arrives, so events reach whichever
                    // listener is current at that moment.
                    ClassicScanListener l = classicScanListener;
                    String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        if (l != null) {
                            l.onScanStart();
                        }
                    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (l != null) {
                            l.onDeviceFond(device);
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // The skip flag consumes exactly one FINISHED broadcast; the next one ends
                        // the scan.
                        if (classicScanSkipFinished) {
                            classicScanSkipFinished = false;
                        } else {
                            endClassicScan();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(classicScanReceiver, filter);
        }
        // Example: a discovery is already running, so the skip flag is set and that discovery is
        // cancelled. The FINISHED broadcast from the cancel is swallowed, and the FINISHED
        // broadcast from the discovery started next ends the scan.
        if (adapter.isDiscovering()) {
            classicScanSkipFinished = true;
            adapter.cancelDiscovery();
        }
        // If discovery cannot start, the scan is ended as cancelled, which unregisters the
        // receiver and calls onScanCancel.
        if (!adapter.startDiscovery()) {
            classicScanCancelled = true;
            endClassicScan();
        }
    }

    public void stopClassicScan() {
        Logger.i(context, tag, "stopClassicScan");
        // The flag is set before cancelDiscovery so that the FINISHED broadcast caused by the
        // cancel ends the scan with onScanCancel. With no discovery running there is no broadcast
        // to wait for, so the scan ends right away.
        classicScanCancelled = true;
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        } else {
            endClassicScan();
        }
    }

    private void endClassicScan() {
        // Because of the null check, a second call does not unregister the same receiver twice.
        if (classicScanReceiver != null) {
            context.unregisterReceiver(classicScanReceiver);
            classicScanReceiver = null;
        }
        ClassicScanListener l = classicScanListener;
        // The field is cleared before the callback, so each scan ends with at most one callback. A
        // listener that starts a new scan from inside that callback keeps its new registration.
        classicScanListener = null;
        if (l != null) {
            if (classicScanCancelled) {
                l.onScanCancel();
            } else {
                l.onScanStop();
            }
        }
    }

    private BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns null when the system gives no Bluetooth service, and the callers above then
        // treat Bluetooth as unavailable.
        return manager == null ? null : manager.getAdapter();
    }
}
