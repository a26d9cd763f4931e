package com.eltavel.fitup.deviceopt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.eltavel.fitup.deviceopt.listener.AddressBookToDeviceListener;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.AudioSwitchBackListener;
import com.eltavel.fitup.deviceopt.listener.BpControlListener;
import com.eltavel.fitup.deviceopt.listener.CheckSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.CheckTemperatureListener;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.ControlPhoneListener;
import com.eltavel.fitup.deviceopt.listener.CusStatusListener;
import com.eltavel.fitup.deviceopt.listener.CustomUiListener;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DeviceUserInfoListener;
import com.eltavel.fitup.deviceopt.listener.DismissCallListener;
import com.eltavel.fitup.deviceopt.listener.DisturbListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.deviceopt.listener.FindDeviceListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.HrMeasurementListener;
import com.eltavel.fitup.deviceopt.listener.LongSeatListener;
import com.eltavel.fitup.deviceopt.listener.MusicStatusListener;
import com.eltavel.fitup.deviceopt.listener.NightTurnListener;
import com.eltavel.fitup.deviceopt.listener.OptListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightTimeListener;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.listener.SilenceOtaStatusListener;
import com.eltavel.fitup.deviceopt.listener.SilenceUpgradeListener;
import com.eltavel.fitup.deviceopt.listener.SleepAdjustListener;
import com.eltavel.fitup.deviceopt.listener.SocialMsgListener;
import com.eltavel.fitup.deviceopt.listener.Spo2ContinuousListener;
import com.eltavel.fitup.deviceopt.listener.SportRateListener;
import com.eltavel.fitup.deviceopt.listener.StartTemperatureMeasureListener;
import com.eltavel.fitup.deviceopt.listener.StopTemperatureMeasureListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.listener.TakePhotoListener;
import com.eltavel.fitup.deviceopt.listener.TemperatureSettingListener;
import com.eltavel.fitup.deviceopt.listener.TestBpListener;
import com.eltavel.fitup.deviceopt.listener.TestSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.TimerDataListener;
import com.eltavel.fitup.deviceopt.listener.TodaySleepListener;
import com.eltavel.fitup.deviceopt.model.Alarm;
import com.eltavel.fitup.deviceopt.model.BpTest;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;
import com.eltavel.fitup.deviceopt.model.Disturb;
import com.eltavel.fitup.deviceopt.model.HeartRate;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.deviceopt.model.LongSeat;
import com.eltavel.fitup.deviceopt.model.NightTurn;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.ScreenLight;
import com.eltavel.fitup.deviceopt.model.ScreenLightTime;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.deviceopt.model.TemperatureData;
import com.eltavel.fitup.deviceopt.model.TimerData;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.datas.Spo2hData;
import com.veepoo.protocol.model.enums.EBPDetectStatus;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EDeviceStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EHeartStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRtkHrvPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySleepPacket;
import com.wosmart.ukprotocollibary.util.SPWristbandConfigInfo;
import java.util.Iterator;
import java.util.List;

/**
 * IOptManager built on the WristbandManager protocol. Each operation keeps one listener slot, and
 * results reach it through numeric handler codes, so a new call overwrites the previous caller's
 * listener.
 */
public class UkOptManager implements IOptManager {

    private Context context;
    private Handler handler;
    private String tag = "UkOptManager";
    // listener
    private ConnectBackListener backListener;
    private FindDeviceListener findDeviceListener;
    private EarStateListener earStateListener;
    private EarAddressListener earAddressListener;
    private SendMessageListener sendMessageListener;
    private DismissCallListener dismissCallListener;
    private TakePhotoListener takePhotoListener;
    private HomeStyleListener homeStyleListener;
    private ScreenLightListener screenLightListener;
    private DeviceUserInfoListener infoListener;
    private SwitchSettingListener switchSettingListener;

    private ReadHealthListener readHealthListener;
    private HealthDataListener healthDataListener;
    private TestBpListener bpListener;
    private HrMeasurementListener hrListener;

    /**
     * Final, so the reference never changes. backListener is notified before this list on every
     * broadcast.
     */
    private final List<ConnectListener> connectListeners;
    private ScreenLightTimeListener screenLightTimeListener;
    private LongSeatListener longSeatListener;
    private NightTurnListener nightTurnListener;
    /**
     * The read and set disturb results both carry a Disturb; code 21 goes to the read listener and
     * code 55 to the set listener.
     */
    private DisturbListener readDisturbListener;
    private AlarmListener alarmListener;
    /**
     * Kept apart from alarmListener; code 100 goes here and code 22 goes there.
     */
    private AlarmListener alarm2Listener;
    private DisturbListener setDisturbListener;
    private SocialMsgListener socialMsgListener;
    private DeviceLanguageListener languageListener;
    private TimerDataListener setTimerDataListener;
    /**
     * Start, stop and check each keep their own slot, so one sport-rate call does not replace
     * another's listener.
     */
    private SportRateListener startSportRateListener;
    private SportRateListener stopSportRateListener;
    private HrDetectListener hrDetectListener;
    private SportRateListener checkSportRateListener;
    private boolean receiveSportRate;
    private SleepAdjustListener sleepAdjustListener;
    private ControlPhoneListener controlPhoneListener;
    private CustomUiListener customUiListener;
    private MusicStatusListener musicStatusListener;
    private SilenceUpgradeListener silenceUpgradeListener;
    private SilenceOtaStatusListener silenceOtaStatusListener;
    private AudioSwitchBackListener audioSwitchBackListener;
    private AddressBookToDeviceListener addressBookToDeviceListener;
    private OptListener syncTimeListener;
    private CusStatusListener cusStatusListener;
    private OptListener exerciseLackListener;

    /**
     * Public, unlike the other listener slots.
     */
    public Spo2ContinuousListener spo2ContinuousListener;
    private TestSpo2Listener startSpo2Listener;
    private TestSpo2Listener stopSpo2Listener;
    private CheckSpo2Listener checkSpo2Listener;

    private HrDetectListener initHrListener;
    private HrDetectListener setHrListener;

    private TemperatureSettingListener readTemperatureListener;
    private TemperatureSettingListener setTemperatureListener;

    private TodaySleepListener todaySleepListener;

    /**
     * Read only when case 36 builds its password result.
     */
    private int battery;
    private int batteryValue;
    private boolean syncEnd;
    private boolean healthDataReceived;

    private TemperatureSettingListener setTemperatureUnitListener;
    private StartTemperatureMeasureListener startTemperatureMeasureListener;
    private StopTemperatureMeasureListener stopTemperatureMeasureListener;
    private CheckTemperatureListener checkTemperatureListener;
    private BpControlListener bpControlListener;

    /**
     * Null means no total was announced. Case 125 treats that the same as a full receipt.
     */
    private ApplicationLayerBeginPacket beginPacket;
    /**
     * dataCount is compared with the announced total in case 125; the other counters are only
     * logged there.
     */
    private int dataCount;
    private int sleepCount;
    private int stepCount;
    private int sportCount;
    private int rateCount;
    private int bpCount;
    private int spo2Count;
    private int tempCount;

    // Dispatches device results to the registered listeners
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    if (takePhotoListener != null) {
                        takePhotoListener.onCanTakePhoto();
                    }
                    break;
                case 2:
                    if (sendMessageListener != null) {
                        sendMessageListener.onSendSuccess();
                    }
                    break;
                case 3:
                    if (sendMessageListener != null) {
                        sendMessageListener.onSendFail();
                    }
                    break;
                case 4:
                    if (dismissCallListener != null) {
                        dismissCallListener.onDismissSuccess();
                    }
                    break;
                case 5:
                    if (dismissCallListener != null) {
                        dismissCallListener.onDismissFail();
                    }
                    break;
                // A BUSY result built here, not read from a device payload.
                case 6:
                    if (bpListener != null) {
                        BpTest bpTest = new BpTest();
                        bpTest.setStatus(EBPDetectStatus.STATE_BP_BUSY);
                        bpListener.onTestBp(bpTest);
                    }
                    break;
                case 7:
                    if (bpListener != null) {
                        bpListener.onStopSuccess();
                    }
                    break;
                case 8:
                    if (bpListener != null) {
                        bpListener.onStopFail();
                    }
                    break;
                case 9:
                    if (socialMsgListener != null) {
                        socialMsgListener.onSocialMsg((SocialMsg) message.obj);
                    }
                    break;
                case 11:
                    if (infoListener != null) {
                        infoListener.onDeviceUserInfo((DeviceUserInfo) message.obj);
                    }
                    break;
                // The listener hears completion before setSyncDataEnd runs. A listener that
                // inspects sync state inside the callback sees it before the end step.
                case 12:
                    Logger.i(context, tag, "sync health data success");
                    if (healthDataListener != null) {
                        healthDataListener.onHealthDataComplete(false);
                        healthDataListener.onHrvComplete(true);
                    }
                    setSyncDataEnd();
                    break;
                case 13:
                    Logger.i(context, tag, "sync health data fail");
                    if (healthDataListener != null) {
                        healthDataListener.onHealthDataFail();
                    }
                    // Runs whether or not a listener is registered. Case 56 makes the same call.
                    WristbandManager.getInstance(context).updateWristState(4);
                    break;
                // Reported as a wear error built here; no device data is attached.
                case 14:
                    if (hrListener != null) {
                        HeartRate heartRate = new HeartRate();
                        heartRate.setStatus(EHeartStatus.STATE_HEART_WEAR_ERROR);
                        hrListener.onHrMeasurement(heartRate);
                    }
                    break;
                case 16:
                    if (hrListener != null) {
                        hrListener.onStopFail();
                    }
                    break;
                case 17:
                    if (switchSettingListener != null) {
                        switchSettingListener.onSwitchSetting((SwitchSetting) message.obj);
                    }
                    break;
                case 18:
                    if (languageListener != null) {
                        languageListener.onLanguage((com.eltavel.fitup.deviceopt.model.DeviceLanguage) message.obj);
                    }
                    break;
                case 19:
                    if (longSeatListener != null) {
                        longSeatListener.onLongSeat((LongSeat) message.obj);
                    }
                    break;
                case 20:
                    if (nightTurnListener != null) {
                        nightTurnListener.onNightTurn((NightTurn) message.obj);
                    }
                    break;
                case 21:
                    if (readDisturbListener != null) {
                        readDisturbListener.onDisturb((Disturb) message.obj);
                    }
                    break;
                case 22:
                    if (alarmListener != null) {
                        alarmListener.onAlarm((Alarm) message.obj);
                    }
                    break;
                case 23:
                    if (findDeviceListener != null) {
                        findDeviceListener.onSendSuccess();
                    }
                    break;
                case 24:
                    if (findDeviceListener != null) {
                        findDeviceListener.onSendFail();
                    }
                    break;
                case 25:
                    if (screenLightTimeListener != null) {
                        screenLightTimeListener.onScreenLightTime((ScreenLightTime) message.obj);
                    }
                    break;
                // Builds a full default capability set when the function check fails. Only the
                // three blood pressure flags and the RTK BP setting follow the stored BP-measure
                // config; every other flag and number is fixed. The same function and
                // switchSetting instances go to every listener, so a change made by one listener
                // is seen by the listeners after it.
                case 27:
                    Logger.i(context, tag, "check function fail");
                    if (connectListeners != null) {
                        // fallback function set used when the device does not answer the query
                        DeviceFunction function = new DeviceFunction();
                        boolean bpMeasure = SPWristbandConfigInfo.getBpMeasure(context);
                        if (bpMeasure) {
                            function.setBp(EFunctionStatus.SUPPORT);
                            function.setBpTest(EFunctionStatus.SUPPORT);
                            function.setPrivateBp(EFunctionStatus.SUPPORT);
                        } else {
                            function.setBp(EFunctionStatus.UNSUPPORT);
                            function.setBpTest(EFunctionStatus.UNSUPPORT);
                            function.setPrivateBp(EFunctionStatus.UNSUPPORT);
                        }
                        function.setPrivateBpTest(EFunctionStatus.UNSUPPORT);
                        function.setDrink(EFunctionStatus.UNSUPPORT);
                        function.setLongseat(EFunctionStatus.SUPPORT);
                        function.setHeartWaring(EFunctionStatus.UNSUPPORT);
                        function.setWeChatSport(EFunctionStatus.SUPPORT);
                        function.setCamera(EFunctionStatus.SUPPORT);
                        function.setFatigue(EFunctionStatus.UNSUPPORT);
                        function.setSpo2H(EFunctionStatus.UNSUPPORT);
                        function.setSpo2HAdjuster(EFunctionStatus.UNSUPPORT);
                        function.setSpo2HBreathBreak(EFunctionStatus.UNSUPPORT);
                        function.setWomen(EFunctionStatus.UNSUPPORT);
                        function.setAlarm2(EFunctionStatus.SUPPORT);
                        function.setEventFunction(EFunctionStatus.UNSUPPORT);
                        function.setEventFunction2(EFunctionStatus.UNSUPPORT);
                        function.setNewCalcSport(EFunctionStatus.SUPPORT);
                        function.setCountDown(EFunctionStatus.UNSUPPORT);
                        function.setAngioAdjuster(EFunctionStatus.UNSUPPORT);
                        function.setScreenLight(EFunctionStatus.UNSUPPORT);
                        function.setHeartDetect(EFunctionStatus.SUPPORT);
                        function.setSportModel(EFunctionStatus.UNSUPPORT);
                        function.setNightTurnSetting(EFunctionStatus.SUPPORT);
                        function.setHidFuction(EFunctionStatus.UNSUPPORT);
                        function.setScreenStyleFunction(EFunctionStatus.UNSUPPORT);
                        function.setBeathFunction(EFunctionStatus.UNSUPPORT);
                        function.setScreenLightTime(EFunctionStatus.SUPPORT);
                        function.setEcgDetect(EFunctionStatus.UNSUPPORT);
                        function.setPrecisionSleep(EFunctionStatus.UNSUPPORT);
                        function.setPwdFunction(EFunctionStatus.UNSUPPORT);
                        function.setDrinkWaterFunction(EFunctionStatus.UNSUPPORT);
                        function.setMedicineFunction(EFunctionStatus.UNSUPPORT);
                        function.setMeetingFunction(EFunctionStatus.UNSUPPORT);
                        function.setDisturbFunction(EFunctionStatus.SUPPORT);
                        function.setFindDeviceFunction(EFunctionStatus.SUPPORT);
                        function.setWeatherFunction(EFunctionStatus.UNSUPPORT);
                        function.setDefaultPagerFunction(EFunctionStatus.UNSUPPORT);
                        function.setCustomHrDetect(EFunctionStatus.SUPPORT);
                        function.setClearData(EFunctionStatus.UNSUPPORT);
                        function.setEarPhone(EFunctionStatus.UNSUPPORT);
                        function.setSportRate(EFunctionStatus.UNSUPPORT);
                        function.setBaseSwitch(EFunctionStatus.UNSUPPORT);
                        function.setTodayAdjust(EFunctionStatus.UNSUPPORT);
                        function.setSleepAdjust(EFunctionStatus.UNSUPPORT);
                        function.setTemperatureMeasure(EFunctionStatus.UNSUPPORT);
                        function.setRtkBpSetting(bpMeasure ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);
                        function.setLabelAlarm(EFunctionStatus.UNSUPPORT);
                        function.setCustomUi(EFunctionStatus.UNSUPPORT);
                        function.setMusicControl(EFunctionStatus.UNSUPPORT);
                        function.setDownloadUi(EFunctionStatus.UNSUPPORT);
                        function.setSpo2Measure(EFunctionStatus.UNSUPPORT);
                        function.setModeUpgrade(EFunctionStatus.UNSUPPORT);
                        function.setSleepQuality2(EFunctionStatus.UNSUPPORT);
                        function.setSpo2Continuous(EFunctionStatus.UNSUPPORT);
                        // Fixed numeric defaults, passed through unchanged.
                        function.setWathcDay(7);
                        function.setContactMsgLength(20);
                        function.setSportmodelday(3);
                        function.setScreenstyle(0);
                        function.setProtocolVersion(1);
                        SwitchSetting switchSetting = new SwitchSetting();
                        // Reported as READ_SUCCESS even though the values are built locally, with
                        // every switch UNSUPPORT. Case 32 builds the same values.
                        switchSetting.setStatus(ECustomStatus.READ_SUCCESS);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setSecondsWatch(EFunctionStatus.UNSUPPORT);
                        switchSetting.setFindPhoneUi(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoLock(EFunctionStatus.UNSUPPORT);
                        // backListener is always notified before the connectListeners, which are
                        // called in list order. Cases 30, 32 and 36 keep the same order.
                        if (backListener != null) {
                            backListener.onDeviceFunction(function);
                            backListener.onSwitchSetting(switchSetting);
                        }
                        for (ConnectListener listener : connectListeners) {
                            listener.onDeviceFunction(function);
                            listener.onSwitchSetting(switchSetting);
                        }
                    }
                    break;
                case 28:
                    startTimer();
                    break;
                // When the notify check fails, every social channel is reported as SUPPORT_CLOSE.
                case 30:
                    Logger.i(context, tag, "check notify fail");
                    if (connectListeners != null) {
                        SocialMsg socialMsg = new SocialMsg();
                        socialMsg.setPhone(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setMsg(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setWechat(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setQq(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setFacebook(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setTwitter(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setLinkin(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setWhats(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setLine(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setInstagram(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setSkype(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setViber(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setMessenger(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setKakaoTalk(EFunctionStatus.SUPPORT_CLOSE);
                        socialMsg.setVkonTakte(EFunctionStatus.SUPPORT_CLOSE);
                        if (backListener != null) {
                            backListener.onSocial(socialMsg);
                        }
                        for (Iterator<ConnectListener> iterator = connectListeners.iterator(); iterator.hasNext(); ) {
                            iterator.next().onSocial(socialMsg);
                        }
                    }
                    break;
                // Same switch defaults as case 27, sent without a function set.
                case 32:
                    Logger.i(context, tag, "check switch fail");
                    if (connectListeners != null) {
                        SwitchSetting switchSetting = new SwitchSetting();
                        switchSetting.setStatus(ECustomStatus.READ_SUCCESS);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setSecondsWatch(EFunctionStatus.UNSUPPORT);
                        switchSetting.setFindPhoneUi(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoLock(EFunctionStatus.UNSUPPORT);
                        if (backListener != null) {
                            backListener.onSwitchSetting(switchSetting);
                        }
                        for (Iterator<ConnectListener> iterator = connectListeners.iterator(); iterator.hasNext(); ) {
                            iterator.next().onSwitchSetting(switchSetting);
                        }
                    }
                    break;
                // Codes 33 and 35 both end in onFail for the same listener.
                case 33:
                    if (hrDetectListener != null) {
                        hrDetectListener.onFail();
                    }
                    break;
                case 34:
                    // Success is reported with a null payload, and so are codes 78 and 80; those
                    // listeners must accept null.
                    if (hrDetectListener != null) {
                        hrDetectListener.onSuccess(null);
                    }
                    break;
                case 35:
                    if (hrDetectListener != null) {
                        hrDetectListener.onFail();
                    }
                    break;
                // Synthesized password-check result with status CHECK_SUCCESS. Only the two
                // battery fields carry values held by this class; version numbers and strings are
                // fixed zeros.
                case 36:
                    if (connectListeners != null) {
                        PwdInfo pwdInfo = new PwdInfo();
                        pwdInfo.setmStatus(EPwdStatus.CHECK_SUCCESS);
                        pwdInfo.setDeviceNumber(0);
                        pwdInfo.setDeviceVersionNumber(0);
                        pwdInfo.setDeviceVersion("0.00.00");
                        pwdInfo.setDeviceTestVersion("0.00.00");
                        pwdInfo.setBatteryType(1);
                        // Takes whatever battery and batteryValue hold when this message runs;
                        // both are 0 if nothing has stored them yet.
                        pwdInfo.setDeviceBattery(battery);
                        pwdInfo.setBatteryValue(batteryValue);
                        pwdInfo.setMode1Version(0);
                        pwdInfo.setMode1Str("0.0.0.0");
                        pwdInfo.setMode3Version(0);
                        pwdInfo.setMode3Str("0.0.0.0");
                        if (backListener != null) {
                            backListener.onPwd(pwdInfo);
                        }
                        for (Iterator<ConnectListener> iterator = connectListeners.iterator(); iterator.hasNext(); ) {
                            iterator.next().onPwd(pwdInfo);
                        }
                    }
                    break;
                // A read failure always reports style 0.
                case 37:
                    if (homeStyleListener != null) {
                        HomeStyle homeStyle = new HomeStyle();
                        homeStyle.setOptStatus(EScreenStyle.READ_FAIL);
                        homeStyle.setStyle(0);
                        homeStyleListener.onHomeStyle(homeStyle);
                    }
                    break;
                // The obj is unboxed before the listener check. A missing or non-Integer obj
                // throws even when no listener is registered. Cases 39, 63, 110 and the
                // ScreenLight cast in case 40 behave the same way.
                case 38: {
                    int style = (Integer) message.obj;
                    if (homeStyleListener != null) {
                        HomeStyle homeStyle = new HomeStyle();
                        homeStyle.setOptStatus(EScreenStyle.SETTING_SUCCESS);
                        homeStyle.setStyle(style);
                        homeStyleListener.onHomeStyle(homeStyle);
                    }
                    break;
                }
                case 39: {
                    int style = (Integer) message.obj;
                    if (homeStyleListener != null) {
                        HomeStyle homeStyle = new HomeStyle();
                        homeStyle.setOptStatus(EScreenStyle.SETTING_FAIL);
                        homeStyle.setStyle(style);
                        homeStyleListener.onHomeStyle(homeStyle);
                    }
                    break;
                }
                case 40: {
                    ScreenLight screenLight = (ScreenLight) message.obj;
                    if (screenLightListener != null) {
                        screenLightListener.onScreenLight(screenLight);
                    }
                    break;
                }
                // A failure result with every flag false.
                case 41:
                    if (setTimerDataListener != null) {
                        TimerData timerData = new TimerData();
                        timerData.setOperateSuccess(false);
                        timerData.setSupportAutoCount(false);
                        timerData.setSupportAutoCount(false);
                        setTimerDataListener.onTimerDataChanged(timerData);
                    }
                    break;
                case 42:
                    if (setTimerDataListener != null) {
                        setTimerDataListener.onTimerDataChanged((TimerData) message.obj);
                    }
                    break;
                case 43:
                    if (startSportRateListener != null) {
                        startSportRateListener.onResult(true);
                    }
                    break;
                case 44:
                    if (startSportRateListener != null) {
                        startSportRateListener.onResult(false);
                    }
                    break;
                case 45:
                    if (stopSportRateListener != null) {
                        stopSportRateListener.onResult(true);
                    }
                    break;
                case 46:
                    if (stopSportRateListener != null) {
                        stopSportRateListener.onResult(false);
                    }
                    break;
                // Codes 47, 50, 51, 59 and 60 run follow-up steps on this handler's thread instead
                // of notifying a listener.
                case 47:
                    queryLocalTotal();
                    break;
                case 48:
                    if (earStateListener != null) {
                        earStateListener.onFail();
                    }
                    break;
                case 49:
                    if (earAddressListener != null) {
                        earAddressListener.onFail();
                    }
                    break;
                case 50:
                    startLogin();
                    break;
                case 51:
                    checkReceiverBp();
                    break;
                case 52:
                    if (checkSportRateListener != null) {
                        checkSportRateListener.onResult(false);
                    }
                    break;
                // receiveSportRate is cleared before the next check is scheduled, so the following
                // round starts from false.
                case 53:
                    receiveSportRate = false;
                    if (checkSportRateListener != null) {
                        checkSportRateListener.onResult(true);
                    }
                    scheduleCheckSportRate();
                    break;
                case 54:
                    if (checkSportRateListener != null) {
                        checkSportRateListener.onNotResponse();
                    }
                    break;
                case 55:
                    if (setDisturbListener != null) {
                        setDisturbListener.onDisturb((Disturb) message.obj);
                    }
                    break;
                // Ends the sync as failed. syncEnd is set and healthDataReceived cleared before
                // any callback. checkData runs only when a listener is set, but the wrist state
                // update always runs.
                case 56:
                    syncEnd = true;
                    healthDataReceived = false;
                    if (healthDataListener != null) {
                        checkData();
                        healthDataListener.onHealthDataFail();
                    }
                    WristbandManager.getInstance(context).updateWristState(4);
                    break;
                case 57:
                    if (sleepAdjustListener != null) {
                        sleepAdjustListener.onSendFail();
                    }
                    break;
                case 58:
                    if (sleepAdjustListener != null) {
                        sleepAdjustListener.onSendSuccess();
                    }
                    break;
                case 59:
                    todaySleepAdjust();
                    break;
                case 60:
                    setFullSync();
                    break;
                case 61:
                    if (checkTemperatureListener != null) {
                        checkTemperatureListener.onFail();
                    }
                    break;
                case 62:
                    if (checkTemperatureListener != null) {
                        checkTemperatureListener.onSuccess();
                    }
                    break;
                // A status of 0 also queues code 64, so the check listener sees the status first
                // and the start-measure listener then gets onFail.
                case 63: {
                    int status = (Integer) message.obj;
                    if (checkTemperatureListener != null) {
                        checkTemperatureListener.onStatus(status);
                    }
                    if (status == 0) {
                        handler.sendEmptyMessage(64);
                    }
                    break;
                }
                case 64:
                    if (startTemperatureMeasureListener != null) {
                        startTemperatureMeasureListener.onFail();
                    }
                    break;
                case 65:
                    if (startTemperatureMeasureListener != null) {
                        startTemperatureMeasureListener.onSuccess();
                    }
                    break;
                case 66:
                    if (startTemperatureMeasureListener != null) {
                        startTemperatureMeasureListener.onTemperatureData((TemperatureData) message.obj);
                    }
                    break;
                case 67:
                    if (stopTemperatureMeasureListener != null) {
                        stopTemperatureMeasureListener.onFail();
                    }
                    break;
                case 68:
                    if (stopTemperatureMeasureListener != null) {
                        stopTemperatureMeasureListener.onSuccess();
                    }
                    break;
                case 69:
                    if (readTemperatureListener != null) {
                        readTemperatureListener.onFail();
                    }
                    break;
                case 70:
                    if (readTemperatureListener != null) {
                        readTemperatureListener.onSuccess();
                    }
                    break;
                case 71:
                    if (readTemperatureListener != null) {
                        readTemperatureListener.onSetting((ApplicationLayerTemperatureControlPacket) message.obj);
                    }
                    break;
                case 72:
                    if (setTemperatureListener != null) {
                        setTemperatureListener.onFail();
                    }
                    break;
                case 73:
                    if (setTemperatureListener != null) {
                        setTemperatureListener.onSuccess();
                    }
                    break;
                case 74:
                    if (setTemperatureUnitListener != null) {
                        setTemperatureUnitListener.onFail();
                    }
                    break;
                case 75:
                    if (setTemperatureUnitListener != null) {
                        setTemperatureUnitListener.onSuccess();
                    }
                    break;
                // Same callbacks as case 12 plus onDataLost. setSyncDataEnd is not called here and
                // no sleep adjust follows.
                case 76:
                    Logger.i(context, tag, "sync health data success");
                    if (healthDataListener != null) {
                        healthDataListener.onHealthDataComplete(false);
                        healthDataListener.onHrvComplete(true);
                        healthDataListener.onDataLost();
                    }
                    break;
                case 77:
                    if (initHrListener != null) {
                        initHrListener.onFail();
                    }
                    break;
                case 78:
                    if (initHrListener != null) {
                        initHrListener.onSuccess(null);
                    }
                    break;
                case 79:
                    if (setHrListener != null) {
                        setHrListener.onFail();
                    }
                    break;
                case 80:
                    if (setHrListener != null) {
                        setHrListener.onSuccess(null);
                    }
                    break;
                case 81:
                    if (todaySleepListener != null) {
                        todaySleepListener.onSuccess();
                    }
                    break;
                case 82:
                    if (todaySleepListener != null) {
                        todaySleepListener.onFail();
                    }
                    break;
                case 83:
                    if (todaySleepListener != null) {
                        todaySleepListener.onResult((ApplicationLayerTodaySleepPacket) message.obj);
                    }
                    break;
                case 84:
                    if (bpControlListener != null) {
                        bpControlListener.onFail();
                    }
                    break;
                // Codes 85 and 86 share one success path and both pass the packet.
                case 85:
                case 86:
                    if (bpControlListener != null) {
                        bpControlListener.onSuccess((ApplicationLayerBp2ControlPacket) message.obj);
                    }
                    break;
                // Codes 87, 88 and 89 all map to play/pause.
                case 87:
                case 88:
                case 89:
                    if (controlPhoneListener != null) {
                        controlPhoneListener.onPlayPauseMusic();
                    }
                    break;
                case 90:
                    if (controlPhoneListener != null) {
                        controlPhoneListener.onPreMusic();
                    }
                    break;
                case 91:
                    if (controlPhoneListener != null) {
                        controlPhoneListener.onNextMusic();
                    }
                    break;
                case 92:
                    if (controlPhoneListener != null) {
                        controlPhoneListener.onVolumeUp();
                    }
                    break;
                case 93:
                    if (controlPhoneListener != null) {
                        controlPhoneListener.onVolumeDown();
                    }
                    break;
                case 94:
                    if (silenceUpgradeListener != null) {
                        silenceUpgradeListener.onFail();
                    }
                    break;
                case 95:
                    if (silenceUpgradeListener != null) {
                        silenceUpgradeListener.onSuccess((Integer) message.obj);
                    }
                    break;
                case 96:
                    if (customUiListener != null) {
                        customUiListener.onFail();
                    }
                    break;
                case 97:
                    if (customUiListener != null) {
                        customUiListener.onSuccess((ApplicationLayerCustomUiPacket) message.obj);
                    }
                    break;
                case 98:
                    if (musicStatusListener != null) {
                        musicStatusListener.onFail();
                    }
                    break;
                case 99:
                    if (musicStatusListener != null) {
                        musicStatusListener.onSuccess();
                    }
                    break;
                case 100:
                    if (alarm2Listener != null) {
                        alarm2Listener.onAlarm((Alarm) message.obj);
                    }
                    break;
                case 101:
                    if (silenceOtaStatusListener != null) {
                        silenceOtaStatusListener.onFail();
                    }
                    break;
                case 102:
                    if (silenceOtaStatusListener != null) {
                        silenceOtaStatusListener.onSuccess((Integer) message.obj);
                    }
                    break;
                case 103:
                    if (syncTimeListener != null) {
                        syncTimeListener.onSuccess();
                    }
                    break;
                case 104:
                    if (syncTimeListener != null) {
                        syncTimeListener.onFail();
                    }
                    break;
                case 105:
                    if (exerciseLackListener != null) {
                        exerciseLackListener.onSuccess();
                    }
                    break;
                case 106:
                    if (exerciseLackListener != null) {
                        exerciseLackListener.onFail();
                    }
                    break;
                case 107:
                    if (startSpo2Listener != null) {
                        startSpo2Listener.onStopSuccess();
                    }
                    break;
                case 108:
                    if (startSpo2Listener != null) {
                        startSpo2Listener.onStopFail();
                    }
                    break;
                case 109:
                    if (startSpo2Listener != null) {
                        startSpo2Listener.onTestSpo2((Spo2hData) message.obj);
                    }
                    break;
                // A status of 0 reaches the start listener as a BUSY device state. The check
                // listener gets the raw status for every value, including 0.
                case 110: {
                    int status = (Integer) message.obj;
                    if (startSpo2Listener != null && status == 0) {
                        Spo2hData spo2hData = new Spo2hData();
                        spo2hData.setDeviceState(EDeviceStatus.BUSY);
                        startSpo2Listener.onTestSpo2(spo2hData);
                    }
                    if (checkSpo2Listener != null) {
                        checkSpo2Listener.onStatus(status);
                    }
                    break;
                }
                case 111:
                    if (stopSpo2Listener != null) {
                        stopSpo2Listener.onStopSuccess();
                    }
                    break;
                case 112:
                    if (stopSpo2Listener != null) {
                        stopSpo2Listener.onStopFail();
                    }
                    break;
                case 113:
                    if (checkSpo2Listener != null) {
                        checkSpo2Listener.onSuccess();
                    }
                    break;
                case 114:
                    if (checkSpo2Listener != null) {
                        checkSpo2Listener.onFail();
                    }
                    break;
                // Codes 115 and 118 both map to success, and 116 and 119 both map to failure.
                case 115:
                case 118:
                    if (cusStatusListener != null) {
                        cusStatusListener.onSuccess();
                    }
                    break;
                case 116:
                case 119:
                    if (cusStatusListener != null) {
                        cusStatusListener.onFail();
                    }
                    break;
                case 117:
                    if (cusStatusListener != null) {
                        cusStatusListener.onStatus((Integer) message.obj);
                    }
                    break;
                // Codes 120 to 124 only send a command through the WristbandManager singleton; no
                // listener is told.
                case 120:
                    WristbandManager.getInstance(context).sendSyncTodayStepCommand();
                    break;
                case 121:
                    WristbandManager.getInstance(context).sendSyncTodayNearlyOffsetStepCommand();
                    break;
                case 122:
                    WristbandManager.getInstance(context).sendHistoryIndexRequest();
                    break;
                case 123:
                    WristbandManager.getInstance(context).sendTodaySleepRequest();
                    break;
                case 124:
                    WristbandManager.getInstance(context).setFullSync();
                    break;
                // Closes a health sync round. The today-adjust request always goes out first, then
                // the counters are logged, then one of three paths is picked. A null beginPacket
                // means no total was announced, and that case is handled exactly like a full
                // receipt. Every follow-up is scheduled only when healthDataListener is set.
                // Without a listener none of codes 12, 59 or 76 is posted, so setSyncDataEnd is
                // not reached from here.
                case 125:
                    Logger.d(context, tag, "\u540c\u6b65\u5b8c\u6210\u6821\u51c6--sendTodayAdjustRequest");
                    WristbandManager.getInstance(context).sendTodayAdjustRequest();
                    Logger.i(context, tag, "dataCount = " + dataCount + "stepCount = " + stepCount
                            + "sleepCount = " + sleepCount + "rateCount = " + rateCount
                            + "bpCount = " + bpCount + "spo2Count = " + spo2Count
                            + "tempCount = " + tempCount + "sportCount = " + sportCount);
                    if (beginPacket == null) {
                        Logger.i(context, tag, "receive data check not support");
                        if (healthDataListener != null) {
                            checkData();
                            handler.sendEmptyMessageDelayed(12, 3000L);
                            handler.sendEmptyMessageDelayed(59, 4000L);
                        }
                    } else if (dataCount >= beginPacket.getTotalCount()) {
                        Logger.i(context, tag, "receive data full");
                        if (healthDataListener != null) {
                            checkData();
                            // Code 12 fires 3000 ms and code 59 fires 4000 ms after this message
                            // is handled. Completion and sync end are therefore reported one
                            // second before the today sleep adjust runs.
                            handler.sendEmptyMessageDelayed(12, 3000L);
                            handler.sendEmptyMessageDelayed(59, 4000L);
                        }
                    } else {
                        Logger.i(context, tag, "receive data not full");
                        if (healthDataListener != null) {
                            checkData();
                            // A partial receipt reports through code 76 instead. That path adds
                            // onDataLost but posts no code 59.
                            handler.sendEmptyMessageDelayed(76, 3000L);
                        }
                    }
                    break;
                case 126:
                    if (spo2ContinuousListener != null) {
                        spo2ContinuousListener.onSuccess();
                    }
                    break;
                case 127:
                    if (spo2ContinuousListener != null) {
                        spo2ContinuousListener.onFail();
                    }
                    break;
                case 128:
                    if (spo2ContinuousListener != null) {
                        // Needs a Boolean obj and the int value in arg1.
                        spo2ContinuousListener.onParameter((Boolean) message.obj, message.arg1);
                    }
                    break;
                case 129:
                    if (readHealthListener != null) {
                        readHealthListener.onReadHealthData((ApplicationLayerReadHealthPacket) message.obj);
                    }
                    break;
                case 130:
                    if (addressBookToDeviceListener != null) {
                        addressBookToDeviceListener.onDeviceRsp((Integer) message.obj);
                    }
                    break;
                // The packet time is in seconds and is multiplied by a long constant, so the
                // millisecond product is computed in long arithmetic. In int arithmetic any time
                // above 2,147,483 seconds would overflow when multiplied by 1000; for example
                // 86,400 s becomes 86,400,000 ms. The toString call runs before the listener
                // check, so a null obj throws even when no listener is set.
                case 131: {
                    ApplicationLayerRtkHrvPacket hrvPacket = (ApplicationLayerRtkHrvPacket) message.obj;
                    Logger.d(context, tag, "rtkHrvData=" + hrvPacket.toString());
                    if (healthDataListener != null) {
                        long timeMillis = hrvPacket.getTime() * 1000L;
                        HomeHrvBean hrvBean = new HomeHrvBean();
                        hrvBean.setDataType("RTKHRV");
                        hrvBean.setDatestr(DateUtil.toDate(timeMillis));
                        hrvBean.setT(timeMillis);
                        hrvBean.setHHmmStr(DateUtil.formatHm(timeMillis));
                        hrvBean.setRrStr("");
                        hrvBean.setHrvValue(hrvPacket.getHrvValue());
                        hrvBean.setTemp1(0);
                        hrvBean.setHealthIndex(0);
                        // Span, temp, health index and upload flag are fixed values for every
                        // record built here; only time and HRV value come from the packet.
                        hrvBean.setSpan(60);
                        hrvBean.setUploaded(0);
                        healthDataListener.onHrvData(hrvBean);
                    }
                    break;
                }
                case 132:
                    if (audioSwitchBackListener != null) {
                        audioSwitchBackListener.onAudioSwitchBack((Integer) message.obj);
                    }
                    break;
                // Codes without a case, such as 10, 15, 26, 29 and 31, land here and are dropped.
                default:
                    break;
            }
        }
    }

}
