package com.eltavel.fitup.deviceopt;
import android.content.Context;
import android.os.Message;
import com.realsil.realteksdk.utility.DataConverter;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.ControlPhoneListener;
import com.eltavel.fitup.deviceopt.listener.DisturbListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.deviceopt.listener.EcgTestListener;
import com.eltavel.fitup.deviceopt.listener.FindPhoneListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.HrMeasurementListener;
import com.eltavel.fitup.deviceopt.listener.LongSeatListener;
import com.eltavel.fitup.deviceopt.listener.NightTurnListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightTimeListener;
import com.eltavel.fitup.deviceopt.listener.SportRateListener;
import com.eltavel.fitup.deviceopt.listener.StartTemperatureMeasureListener;
import com.eltavel.fitup.deviceopt.listener.TakePhotoListener;
import com.eltavel.fitup.deviceopt.listener.TestBpListener;
import com.eltavel.fitup.deviceopt.listener.TestSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.TimerDataListener;
import com.eltavel.fitup.deviceopt.model.Alarm;
import com.eltavel.fitup.deviceopt.model.AlarmConfig;
import com.eltavel.fitup.deviceopt.model.BpTest;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.Disturb;
import com.eltavel.fitup.deviceopt.model.HeartRate;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.LongSeat;
import com.eltavel.fitup.deviceopt.model.NightTurn;
import com.eltavel.fitup.deviceopt.model.OptStatus;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.ScreenLight;
import com.eltavel.fitup.deviceopt.model.ScreenLightTime;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.deviceopt.model.TemperatureData;
import com.eltavel.fitup.deviceopt.model.TimerData;
import com.eltavel.fitup.health.listener.EcgToDeviceListener;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.Utils;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.Spo2hData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EBPDetectStatus;
import com.veepoo.protocol.model.enums.ECountDownStatus;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EDeviceStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EHeartStatus;
import com.veepoo.protocol.model.enums.ELongSeatStatus;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.veepoo.protocol.model.enums.ENightTurnWristeStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.veepoo.protocol.model.enums.EScreenLight;
import com.veepoo.protocol.model.enums.EScreenLightTime;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.wosmart.ukprotocollibary.WristbandManagerCallback;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarm2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpListItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpListPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDeviceInfoPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDeviceStatusPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDisturbPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerECGPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEarMacPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEarStatusPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerFacSensorPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerFunctionPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerLogResponsePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMultiSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerNotifyPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRateItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRateListPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRtkHrvPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerScreenStylePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSitPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSwitchPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTimerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodayAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket;
import com.wosmart.ukprotocollibary.model.db.GlobalGreenDAO;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.model.enums.DeviceLanguage;
import com.wosmart.ukprotocollibary.model.enums.TimerOpt;
import com.wosmart.ukprotocollibary.util.SDKLogger;
import com.wosmart.ukprotocollibary.util.SPWristbandConfigInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Describe 设备功能控制管理类
 */
public class UkOptManager implements IOptManager {

    private String tag = "UkOptManager";
    private Devices devices;
    private ConnectBackListener backListener;
    /**
     * True only from onConnectionSuccess until the next disconnect. It decides whether a dropped
     * link is reported as onDisconnect or as onConnectFail.
     */
    private boolean connectFlag;

    /**
     * Last bind and pair states taken from onEarStatus.
     */
    private int bindState;
    private int pairState;

    private boolean receivedBp;
    /**
     * Filled by onBpList across a sync. It is created on first use and emptied at each sync begin.
     */
    private List<ApplicationLayerBpListItemPacket> bpTotalList;

    private TestBpListener bpListener;
    /**
     * Cleared when the device cancels a single BP read.
     */
    private boolean bpTestFlag;
    private HrMeasurementListener hrListener;
    private EarStateListener earStateListener;
    private HrDetectListener hrDetectListener;
    private EarAddressListener earAddressListener;

    private AlarmListener alarmListener;
    private List<AlarmConfig> alarmConfigs;

    private TakePhotoListener takePhotoListener;
    private BatteryListener batteryListener;
    private ControlPhoneListener controlPhoneListener;
    private HomeStyleListener homeStyleListener;
    private FindPhoneListener findPhoneListener;
    private DisturbListener readDisturbListener;
    private TimerDataListener readTimerDataListener;
    private ScreenLightListener screenLightListener;
    private ScreenLightTimeListener screenLightTimeListener;
    private HealthDataListener healthDataListener;
    private SportRateListener startSportRateListener;
    private SportRateListener checkSportRateListener;
    private EcgToDeviceListener ecgToDeviceListener;
    private EcgTestListener ecgTestListener;
    private TestSpo2Listener startSpo2Listener;
    private ApplicationLayerBeginPacket beginPacket;
    /**
     * Every health data callback sets this flag, and so do the sync begin and end callbacks.
     */
    private boolean healthDataReceived;
    private boolean syncEnd;
    /**
     * Per-item counters: each stored item adds one to its own counter and one to dataCount.
     */
    private int stepCount;
    private int sportCount;
    private int sleepCount;
    private int rateCount;
    private int bpCount;
    private int spo2Count;
    private int dataCount;
    /**
     * Dropped on disconnect so that today values from the old session are not carried over.
     */
    private ApplicationLayerTodayAdjustPacket todayAdjustPacket;
    private StartTemperatureMeasureListener startTemperatureMeasureListener;
    /**
     * Set only by sport rate status 2 or 3.
     */
    private boolean receiveSportRate;
    /**
     * Null until the first sync begins, then emptied at each new sync.
     */
    private List<ApplicationLayerSpo2Packet> spo2Packets;
    private List<AlarmConfig> alarmConfigs2;
    private AlarmListener alarm2Listener;
    /**
     * Created on the first alarm2 packet. Entries with an id already present are not added again.
     */
    private List<ApplicationLayerAlarm2Packet> alarm2PacketList;
    private LongSeatListener longSeatListener;
    private NightTurnListener nightTurnListener;
    private final int MSG_CAN_TAKE_PHOTO;
    private final int MSG_SEND_MSG_SUCCESS;
    private final int MSG_SEND_MSG_FAIL;
    private final int MSG_DISMISS_SUCCESS;
    private final int MSG_DISMISS_FAIL;
    private final int MSG_TEST_BP_FAIL;
    private final int MSG_STOP_TEST_BP_SUCCESS;
    private final int MSG_STOP_TEST_BP_FAIL;
    private final int MSG_SETTING_SOCIAL_MESSAGE_SUCCESS;
    private final int MSG_SETTING_SOCIAL_MESSAGE_FAIL;
    private final int MSG_USER_PROFILE;
    private final int MSG_HEALTH_DATA_SUCCESS;
    private final int MSG_HEALTH_DATA_FAIL;
    private final int MSG_TEST_HR_FAIL;
    private final int MSG_STOP_TEST_HR_SUCCESS;
    private final int MSG_STOP_TEST_HR_FAIL;
    private final int MSG_SWITCH_SETTING;
    private final int MSG_DEVICE_LANGUAGE;
    private final int MSG_LONG_SIT;
    private final int MSG_NIGHT_TURN;
    private final int MSG_READ_DISTURB;
    private final int MSG_ALARM;
    private final int MSG_FIND_DEVICE_SUCCESS;
    private final int MSG_FIND_DEVICE_FAIL;
    private final int MSG_LIGHT_DURATION;
    private final int MSG_CHECK_FUNCTION_SUCCESS;
    private final int MSG_CHECK_FUNCTION_FAIL;
    private final int MSG_TEST_BP_SUCCESS;
    private final int MSG_CHECK_NOTIFY_SUCCESS;
    private final int MSG_CHECK_NOTIFY_FAIL;
    private final int MSG_CHECK_SWITCH_SUCCESS;
    private final int MSG_CHECK_SWITCH_FAIL;
    private final int MSG_READ_HR_PARAM_FAIL;
    private final int MSG_SET_HR_PARAM_SUCCESS;
    private final int MSG_SET_HR_PARAM_FAIL;
    private final int MSG_CHECK_DEVICE_INFO_FAIL;
    private final int MSG_READ_HOME_PAGER_FAIL;
    private final int MSG_SET_HOME_PAGER_SUCCESS;
    private final int MSG_SET_HOME_PAGER_FAIL;
    private final int MSG_SET_SCREEN_LIGHT;
    private final int MSG_READ_TIMER_FAIL;
    private final int MSG_SET_TIMER;
    private final int MSG_START_SPORT_RATE_SUCCESS;
    private final int MSG_START_SPORT_RATE_FAIL;
    private final int MSG_STOP_SPORT_RATE_SUCCESS;
    private final int MSG_STOP_SPORT_RATE_FAIL;
    private final int MSG_TODAY_STEP;
    private int batteryStatus;

    /**
     * Private, so instances only come from inside this class. The order of steps matters. Message
     * ids and default state are set first. The SDK callback is built next. initCallBack() runs
     * only after both callback and handler hold their objects, so it never sees either field
     * unset.
     */
    private UkOptManager(Context context) {
        // Each MSG_ and SYNC_ id up to 132 is a what value the handler dispatches on. The ids must
        // stay unique. A changed value works only if every sender and the handler refer to the
        // same field.
        MSG_CAN_TAKE_PHOTO = 1;
        MSG_SEND_MSG_SUCCESS = 2;
        MSG_SEND_MSG_FAIL = 3;
        MSG_DISMISS_SUCCESS = 4;
        MSG_DISMISS_FAIL = 5;
        MSG_TEST_BP_FAIL = 6;
        MSG_STOP_TEST_BP_SUCCESS = 7;
        MSG_STOP_TEST_BP_FAIL = 8;
        MSG_SETTING_SOCIAL_MESSAGE_SUCCESS = 9;
        MSG_SETTING_SOCIAL_MESSAGE_FAIL = 10;
        MSG_USER_PROFILE = 11;
        MSG_HEALTH_DATA_SUCCESS = 12;
        MSG_HEALTH_DATA_FAIL = 13;
        MSG_TEST_HR_FAIL = 14;
        MSG_STOP_TEST_HR_SUCCESS = 15;
        MSG_STOP_TEST_HR_FAIL = 16;
        MSG_SWITCH_SETTING = 17;
        MSG_DEVICE_LANGUAGE = 18;
        MSG_LONG_SIT = 19;
        MSG_NIGHT_TURN = 20;
        MSG_READ_DISTURB = 21;
        MSG_ALARM = 22;
        MSG_FIND_DEVICE_SUCCESS = 23;
        MSG_FIND_DEVICE_FAIL = 24;
        MSG_LIGHT_DURATION = 25;
        MSG_CHECK_FUNCTION_SUCCESS = 26;
        MSG_CHECK_FUNCTION_FAIL = 27;
        MSG_TEST_BP_SUCCESS = 28;
        MSG_CHECK_NOTIFY_SUCCESS = 29;
        MSG_CHECK_NOTIFY_FAIL = 30;
        MSG_CHECK_SWITCH_SUCCESS = 31;
        MSG_CHECK_SWITCH_FAIL = 32;
        MSG_READ_HR_PARAM_FAIL = 33;
        MSG_SET_HR_PARAM_SUCCESS = 34;
        MSG_SET_HR_PARAM_FAIL = 35;
        MSG_CHECK_DEVICE_INFO_FAIL = 36;
        MSG_READ_HOME_PAGER_FAIL = 37;
        MSG_SET_HOME_PAGER_SUCCESS = 38;
        MSG_SET_HOME_PAGER_FAIL = 39;
        MSG_SET_SCREEN_LIGHT = 40;
        MSG_READ_TIMER_FAIL = 41;
        MSG_SET_TIMER = 42;
        MSG_START_SPORT_RATE_SUCCESS = 43;
        MSG_START_SPORT_RATE_FAIL = 44;
        MSG_STOP_SPORT_RATE_SUCCESS = 45;
        MSG_STOP_SPORT_RATE_FAIL = 46;
        MSG_TODAY_STEP = 47;
        MSG_CLASSIC_FAIL = 48;
        MSG_MAC_FAIL = 49;
        MSG_LOGIN = 50;
        MSG_TEST_BP_DELAY = 51;
        MSG_CHECK_SPORT_RATE_FAIL = 52;
        MSG_CHECK_SPORT_RATE_SUCCESS = 53;
        MSG_CHECK_SPORT_RATE_NO_RESPONSE = 54;
        MSG_SET_DISTURB = 55;
        MSG_HEALTH_DATA_FAIL2 = 56;
        MSG_SLEEP_FAIL = 57;
        MSG_SLEEP_SUCCESS = 58;
        MSG_SET_SLEEP_ADJUST = 59;
        MSG_SYNC_DATA_NOT_FULL = 60;
        MSG_CHECK_TEMPERATURE_FAIL = 61;
        MSG_CHECK_TEMPERATURE_SUCCESS = 62;
        MSG_CHECK_TEMPERATURE_STATUS = 63;
        MSG_START_TEMPERATURE_FAIL = 64;
        MSG_START_TEMPERATURE_SUCCESS = 65;
        MSG_START_TEMPERATURE_VALUE = 66;
        MSG_STOP_TEMPERATURE_FAIL = 67;
        MSG_STOP_TEMPERATURE_SUCCESS = 68;
        MSG_READ_TEMPERATURE_FAIL = 69;
        MSG_READ_TEMPERATURE_SUCCESS = 70;
        MSG_READ_TEMPERATURE_RSP = 71;
        MSG_SET_TEMPERATURE_FAIL = 72;
        MSG_SET_TEMPERATURE_SUCCESS = 73;
        MSG_SET_TEMPERATURE_UNIT_FAIL = 74;
        MSG_SET_TEMPERATURE_UNIT_SUCCESS = 75;
        MSG_HEALTH_DATA_SUCCESS2 = 76;
        MSG_INIT_HR_FAIL = 77;
        MSG_INIT_HR_SUCCESS = 78;
        MSG_SET_HR_FAIL = 79;
        MSG_SET_HR_SUCCESS = 80;
        MSG_READ_TODAY_SLEEP_SUCCESS = 81;
        MSG_READ_TODAY_SLEEP_FAIL = 82;
        MSG_READ_TODAY_SLEEP_RSP = 83;
        MSG_READ_BP2_CONTROL_FAIL = 84;
        MSG_READ_BP2_CONTROL_SUCCESS = 85;
        MSG_READ_BP2_CONTROL_RSP = 86;
        MSG_MUSIC_PLAY = 87;
        MSG_MUSIC_PAUSE = 88;
        MSG_MUSIC_TOGGLE = 89;
        MSG_MUSIC_PRE = 90;
        MSG_MUSIC_NEXT = 91;
        MSG_MUSIC_UP = 92;
        MSG_MUSIC_DOWN = 93;
        MSG_SILENCE_UPGRADE_FAIL = 94;
        MSG_SILENCE_UPGRADE_SUCCESS = 95;
        MSG_CUSTOM_UI_FAIL = 96;
        MSG_CUSTOM_UI_SUCCESS = 97;
        MSG_MUSIC_STATUS_FAIL = 98;
        MSG_MUSIC_STATUS_SUCCESS = 99;
        MSG_ALARM2 = 100;
        MSG_CHECK_SILENCE_STATUS_FAIL = 101;
        MSG_CHECK_SILENCE_STATUS_SUCCESS = 102;
        MSG_SYNC_TIME_SUCCESS = 103;
        MSG_SYNC_TIME_FAIL = 104;
        MSG_EXERCISE_LACK_SUCCESS = 105;
        MSG_EXERCISE_LACK_FAIL = 106;
        MSG_START_TEST_SPO2_SUCCESS = 107;
        MSG_START_TEST_SPO2_FAIL = 108;
        MSG_START_TEST_SPO2_RSP = 109;
        MSG_START_TEST_SPO2_STATUS = 110;
        MSG_STOP_TEST_SPO2_SUCCESS = 111;
        MSG_STOP_TEST_SPO2_FAIL = 112;
        MSG_CHECK_SPO2_SUCCESS = 113;
        MSG_CHECK_SPO2_FAIL = 114;
        MSG_CUS_STATUS_SUCCESS = 115;
        MSG_CUS_STATUS_FAIL = 116;
        MSG_CUS_STATUS_RSP = 117;
        MSG_CUS_SETTING_STATUS_SUCCESS = 118;
        MSG_CUS_SETTING_STATUS_FAIL = 119;
        SYNC_TODAY_STEP = 120;
        SYNC_TODAY_NEARLY_STEP = 121;
        SEND_HISTORY_INDEX = 122;
        SEND_TODAY_SLEEP = 123;
        SYNC_FULL_DATA = 124;
        SYNC_DATA_END = 125;
        MSG_SPO2_CONTINUOUS_SUCCESS = 126;
        MSG_SPO2_CONTINUOUS_FAIL = 127;
        MSG_SPO2_CONTINUOUS_RSP = 128;
        MSG_READ_HEALTH_RSP = 129;
        MSG_SET_ADDRESS_BOOK_RSP = 130;
        MSG_RTK_HRV_DATA_RSP = 131;
        MSG_AUDIO_SWITCH_RSP = 132;
        batteryStatus = 0;
        // -1 marks that no battery reading has arrived yet. After the first reading the level is
        // always between 0 and 9.
        battery = -1;
        batteryValue = 0;
        // Eight or more alarms read back from either alarm path are reported as full.
        alarmMaxSize = 8;
        // -1 marks that no today adjust packet with a non-negative step count has arrived yet. The
        // calorie and distance fields below use -1.0F the same way.
        todayStep = -1;
        todayCalc = -1.0F;
        todayDistance = -1.0F;
        // Password and 24-hour flag that checkPwd sends when login state 3 is reported.
        pwd = "0000";
        is24Model = true;
        // Only the application context is kept, so this manager never holds on to an Activity or
        // Service context.
        this.context = context.getApplicationContext();
        connectListeners = new ArrayList<>();
        handler = new MyHandler();
        callback = new WristbandManagerCallback() {
            @Override
            public void onBondDeviceFail() {
                super.onBondDeviceFail();
                if (connectListeners != null) {
                    for (ConnectListener listener : connectListeners) {
                        listener.onBondDeviceFail();
                    }
                }
            }

            @Override
            public void onBondDeviceTimeout() {
                super.onBondDeviceTimeout();
                if (connectListeners != null) {
                    for (ConnectListener listener : connectListeners) {
                        listener.onBondDeviceTimeout();
                    }
                }
            }

            @Override
            public void onBondDeviceConfirm() {
                super.onBondDeviceConfirm();
                if (connectListeners != null) {
                    for (ConnectListener listener : connectListeners) {
                        listener.onBondDeviceConfirm();
                    }
                }
            }

            @Override
            public void onEcgToDeviceRsp(ApplicationLayerEcgToDevicePacket packet) {
                super.onEcgToDeviceRsp(packet);
                if (ecgToDeviceListener != null) {
                    ecgToDeviceListener.onEcgToDevice(packet);
                }
            }

            @Override
            public void onEcgTestDataPacket(ApplicationLayerECGPacket packet) {
                super.onEcgTestDataPacket(packet);
                Logger.d(context, tag, "ecgPacket=" + packet.toString());
                if (ecgTestListener != null) {
                    ecgTestListener.onEcgTestData(packet);
                }
            }

            @Override
            public void onEcgTestData(byte[] ecgBytes) {
                super.onEcgTestData(ecgBytes);

                ArrayList<Integer> indexList = new ArrayList<>();
                List<Integer> valueList = new ArrayList<>();

                // Any payload that is null or not exactly 100 bytes is dropped with only a log
                // line. The listener therefore never receives a partial frame, and it gets no call
                // at all for that frame.
                if (ecgBytes != null && ecgBytes.length == 100) {

                    // 25 samples of 4 bytes each; bytes 2-3 hold a signed 16-bit big-endian value
                    for (int i = 0; i < 25; i++) {

                        // For i == 0 the offsets i * 4 + 2 and i * 4 + 3 are 2 and 3, so both
                        // branches decode the same bytes the same way.
                        if (i == 0) {

                            // Worked example for one sample: bytes 0xFF and 0x38 combine to 65336,
                            // which is above 32767, so 65536 is subtracted and -200 is stored.
                            // Bytes 0x01 and 0x2C give 300, which is kept unchanged. The first two
                            // bytes of each four-byte group are never read.
                            int index = (ecgBytes[2] & 0xff) << 8 | (ecgBytes[3] & 0xff);
                            if (index > 32767)
                                index = index - 65536;
                            valueList.add(index);

                        } else {
                            int index = (ecgBytes[i * 4 + 2] & 0xff) << 8 | (ecgBytes[i * 4 + 3] & 0xff);
                            if (index > 32767)
                                index = index - 65536;
                            valueList.add(index);
                        }
                    }

                    // When this line is reached, the values list holds exactly 25 decoded samples
                    // in the order they appear in the frame.
                    if (ecgTestListener != null) {
                        ecgTestListener.onEcgTestData(indexList, valueList);
                    }
                } else {
                    Logger.d(context, tag, "Ecg数据出错");
                }
            }

            @Override
            public void onEcgTestStatus(int status) {
                super.onEcgTestStatus(status);
                Logger.d(context, tag, "onEcgTestStatus=" + status);
                if (ecgTestListener != null) {
                    ecgTestListener.onEcgTestStatus(status);
                }
            }

            @Override
            public void onBondReqChipType(int chipType) {
                super.onBondReqChipType(chipType);
                Logger.d(context, tag, "onChipType = " + chipType);
                if (connectListeners != null) {
                    // The chip type goes to the back listener only while the connect listener list
                    // exists, then to every connect listener.
                    if (backListener != null) {
                        backListener.onChipType(chipType);
                    }
                    for (ConnectListener listener : connectListeners) {
                        listener.onChipType(chipType);
                    }
                }
            }

            @Override
            public void onConnectionStateChange(boolean status) {
                super.onConnectionStateChange(status);
                Logger.i(context, tag, "onConnectionStateChange status = " + status);
                if (status) {
                    // A successful link does not log in at once. MSG_LOGIN is posted with a
                    // one-second delay, and the handler acts on it from there.
                    handler.sendEmptyMessageDelayed(MSG_LOGIN, 1000);
                } else {
                    if (connectListeners != null) {
                        for (ConnectListener listener : connectListeners) {
                            // connectFlag is read once per listener before it is reset below. A
                            // drop after onConnectionSuccess is reported as onDisconnect, and a
                            // drop before any success is reported as onConnectFail. Moving the
                            // reset above this loop would turn every disconnect into a connect
                            // failure.
                            if (connectFlag) {
                                Logger.i(context, tag, "dis Connect");
                                listener.onDisconnect();
                            } else {
                                Logger.i(context, tag, "connect Fail");
                                listener.onConnectFail();
                            }
                        }
                    }
                    // Cleanup runs only after every listener has been told. The stored today
                    // adjust packet is also dropped, so step values from the old session are not
                    // reused after a reconnect.
                    setConnectStatus(false);
                    connectFlag = false;
                    todayAdjustPacket = null;
                    clearListener();
                }

            }

            @Override
            public void onConnectionSuccess(boolean status) {
                super.onConnectionSuccess(status);
                // connectFlag becomes true only here. It stays true until the next
                // onConnectionStateChange(false), and during that time a drop counts as a
                // disconnect rather than a failed connect.
                setConnectStatus(true);
                connectFlag = true;
                // SDK logging is switched off each time a connection succeeds, whatever it was set
                // to before.
                SDKLogger.setIsOpenLog(false);
                if (connectListeners != null) {
                    for (ConnectListener listener : connectListeners) {
                        listener.onConnectSuccess();
                    }
                }
            }

            @Override
            public void onLoginStateChange(int state) {
                super.onLoginStateChange(state);
                Logger.i(context, tag, "onLoginStateChange state = " + state);
                // Only login state 3 triggers checkPwd. It sends the stored pwd ("0000" unless
                // changed) and the is24Model flag (true by default), with no callback. Every other
                // state is only logged.
                if (state == 3) {
                    checkPwd(pwd, is24Model, null);
                }
            }

            @Override
            public void onError(int error) {
                super.onError(error);
                Logger.i(context, tag, "onError error = " + error);
                // Error 101 tells every listener that the connect failed and then disconnects.
                // Only when AppConstants.loginType is 1 does it also send the log, mark the device
                // with fail indent 1, and record data collection event 13. That event needs a user
                // whose userinfo is set.
                if (error == 101) {
                    if (connectListeners != null) {
                        for (ConnectListener listener : connectListeners) {
                            listener.onConnectFail();
                        }
                    }
                    disconnect();
                    if (AppConstants.loginType == 1) {
                        Utils.sendLog(context);
                        UserInfoResultBean uirb = UserManager.getInstance(context).getUirb();
                        if (devices != null) {
                            devices.setFailIndent(1);
                        }
                        if (uirb != null && uirb.getUserinfo() != null) {
                            DataCollectionUtils.setDataCollection(context, uirb.getUserinfo(), 13, "connectDeviceFail", devices);
                        }
                    }
                } else if (error == 2) {
                    if (connectListeners != null) {
                        for (ConnectListener listener : connectListeners) {
                            listener.onBindError();
                        }
                    }
                }
            }

            @Override
            public void onStepDataReceiveIndication(ApplicationLayerStepPacket packet) {
                super.onStepDataReceiveIndication(packet);
                Logger.i(context, tag, "onStepDataReceiveIndication ");
                // Every health data indication sets healthDataReceived and reschedules the sync
                // check, so the check keeps moving back while packets keep arriving.
                healthDataReceived = true;
                scheduleCheckDataSync();
                if (packet != null) {
                    Logger.i(context, tag, "packet  date = " + packet.getYear() + ":" + packet.getMonth() + ":" + packet.getDay());
                    List<ApplicationLayerStepItemPacket> items = packet.getStepsItems();
                    for (ApplicationLayerStepItemPacket item : items) {
                        Logger.i(context, tag, "item  = " + item.toString());
                        // stepCount and the shared dataCount grow by one per item. They are not
                        // reset in this class when a sync begins, so they keep counting from
                        // wherever they stood.
                        stepCount++;
                        dataCount++;
                    }
                }
            }

            @Override
            public void onSportDataReceiveIndication(final ApplicationLayerSportPacket packet) {
                super.onSportDataReceiveIndication(packet);
                Logger.i(context, tag, "onSportDataReceiveIndication ");
                healthDataReceived = true;
                scheduleCheckDataSync();
                if (packet != null) {
                    List<ApplicationLayerSportItemPacket> items = packet.getSportItems();
                    for (ApplicationLayerSportItemPacket item : items) {
                        Logger.i(context, tag, "item = " + item.toString());
                        sportCount++;
                        dataCount++;
                    }
                }
                if (packet != null) {
                    // Sport items are counted at once, but dearSport runs four seconds later on
                    // the handler. packet is final so that the delayed Runnable can capture it. A
                    // disconnect inside those four seconds does not cancel the call.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dearSport(packet);
                        }
                    }, 4000);
                }
            }

            @Override
            public void onSleepDataReceiveIndication(ApplicationLayerSleepPacket packet) {
                super.onSleepDataReceiveIndication(packet);
                Logger.i(context, tag, "onSleepDataReceiveIndication ");
                healthDataReceived = true;
                scheduleCheckDataSync();
                if (packet != null) {
                    Logger.i(context, tag, "packet  date = " + packet.getYear() + ":" + packet.getMonth() + ":" + packet.getDay());
                    List<ApplicationLayerSleepItemPacket> items = packet.getSleepItems();
                    for (ApplicationLayerSleepItemPacket item : items) {
                        Logger.i(context, tag, "item  = " + item.toString());
                        sleepCount++;
                        dataCount++;
                    }
                }
            }

            @Override
            public void onHrpDataReceiveIndication(ApplicationLayerHrpPacket packet) {
                super.onHrpDataReceiveIndication(packet);
                Logger.i(context, tag, "onHrpDataReceiveIndication");
                healthDataReceived = true;
                scheduleCheckDataSync();
                if (packet != null) {
                    Logger.i(context, tag, "packet  date = " + packet.getYear() + ":" + packet.getMonth() + ":" + packet.getDay());
                    // The packet year is added to 2000, and the date string is built once for all
                    // items in the packet as yyyy-MM-dd. TimeData.getTwoStr is used to pad the
                    // month and day.
                    int year = packet.getYear() + 2000;
                    int month = packet.getMonth();
                    int day = packet.getDay();
                    StringBuilder builder = new StringBuilder();
                    builder.append(year).append("-").append(TimeData.getTwoStr(month)).append("-").append(TimeData.getTwoStr(day));
                    List<ApplicationLayerHrpItemPacket> items = packet.getHrpItems();
                    for (int i = 0; i < items.size(); i++) {
                        ApplicationLayerHrpItemPacket item = items.get(i);
                        Logger.i(context, tag, "item  = " + item.toString());
                        rateCount++;
                        dataCount++;
                        if (healthDataListener != null) {
                            // getMinutes() counts minutes within the day. For example, 635 splits
                            // into hour 10 and minute 35.
                            int minute = item.getMinutes();
                            int hour = minute / 60;
                            minute = minute % 60;
                            OriginData rateData = new OriginData();
                            rateData.setDate(builder.toString());
                            // The items are numbered from 1 to items.size() within this packet, so
                            // the listener can tell when it has the last one of the packet.
                            rateData.setAllPackage(items.size());
                            rateData.setPackageNumber(i + 1);
                            rateData.setmTime(new TimeData(year, month, day, hour, minute));
                            rateData.setRateValue(item.getValue());
                            healthDataListener.onFiveMinuteData(rateData);
                        }
                        // Each rate item also goes out as a live measurement with normal status,
                        // and to the sport rate listener when one is set. A history packet
                        // therefore reaches every listener that is registered at that moment.
                        if (hrListener != null) {
                            HeartRate heartRate = new HeartRate();
                            heartRate.setStatus(EHeartStatus.STATE_HEART_NORMAL);
                            heartRate.setRateValue(item.getValue());
                            hrListener.onHrMeasurement(heartRate);
                        }
                        if (startSportRateListener != null) {
                            startSportRateListener.onRateValue(item);
                        }
                    }
                }
            }

            @Override
            public void onDeviceCancelSingleHrpRead() {
                super.onDeviceCancelSingleHrpRead();
                Logger.i(context, tag, "onDeviceCancelSingleHrpRead");
                if (hrListener != null) {
                    hrListener.onStopSuccess();
                }
            }

            @Override
            public void onBpDataReceiveIndication(ApplicationLayerBpPacket packet) {
                super.onBpDataReceiveIndication(packet);
                Logger.i(context, tag, "onBpDataReceiveIndication");
                if (packet != null) {
                    // receivedBp is set only when a non-null BP packet arrives. Every such packet
                    // is also appended to a file whose name starts with today's date, so each day
                    // gets its own file.
                    receivedBp = true;
                    FileUtil.appendToFile("\n" + DateUtil.toTime2(DateUtil.getCurTime()) + " " + packet.toString(), DateUtil.getTodayDate() + "bpData.txt");
                    List<ApplicationLayerBpItemPacket> items = packet.getBpItems();
                    for (ApplicationLayerBpItemPacket item : items) {
                        Logger.i(context, tag, "item  = " + item.toString());
                        bpCount++;
                        dataCount++;
                        if (bpListener != null) {
                            // Each stored BP item is reported as a finished test at 100 percent
                            // progress with normal status.
                            BpTest bpTest = new BpTest();
                            bpTest.setStatus(EBPDetectStatus.STATE_BP_NORMAL);
                            bpTest.setProgress(100);
                            bpTest.setHighBp(item.getmHighValue());
                            bpTest.setLowBp(item.getmLowValue());
                            bpListener.onTestBp(bpTest);
                        }
                    }
                }
            }

            @Override
            public void onDeviceCancelSingleBpRead() {
                super.onDeviceCancelSingleBpRead();
                // The device ending a single BP read clears bpTestFlag before the listener is
                // told. A listener that checks the flag therefore already sees it cleared.
                bpTestFlag = false;
                Logger.i(context, tag, "onDeviceCancelSingleBpRead");
                if (bpListener != null) {
                    bpListener.onStopSuccess();
                }
            }

            @Override
            public void onHrpContinueParamRsp(boolean enable, int intervalValue) {
                super.onHrpContinueParamRsp(enable, intervalValue);
                Logger.i(context, tag, "onHrpContinueParamRsp enable = " + enable + " interval = " + intervalValue);
                if (hrDetectListener != null) {
                    HrDetect hrDetect = new HrDetect();
                    hrDetect.setOpen(enable);
                    hrDetect.setInterval(intervalValue);
                    hrDetectListener.onSuccess(hrDetect);
                }
            }

            @Override
            public void onAlarmsDataReceive(ApplicationLayerAlarmsPacket packet) {
                super.onAlarmsDataReceive(packet);
                Logger.i(context, tag, "onAlarmsDataReceive");
                // Nothing is built unless an alarm listener is set. When one is set, a null or
                // empty packet still produces a READ_SUCCESS result with an empty list.
                if (alarmListener != null) {
                    List<AlarmConfig> lstConfigs = new ArrayList<>();
                    if (packet != null) {
                        List<ApplicationLayerAlarmPacket> alarms = packet.getAlarms();
                        if (alarms != null && alarms.size() > 0) {
                            for (int i = 0; i < alarms.size(); i++) {
                                ApplicationLayerAlarmPacket item = alarms.get(i);
                                AlarmConfig alarmConfig = new AlarmConfig();
                                alarmConfig.setAlarmId(item.getId());
                                alarmConfig.setAlarmHour(item.getHour());
                                alarmConfig.setAlarmMinute(item.getMinute());
                                byte dayFlag = item.getDayFlags();
                                // A day flag of 0 marks a one-time alarm. It carries a zero-padded
                                // yyyy-MM-dd date with 2000 added to the year, and its repeat
                                // string is all zeros. For example, month 3 and day 7 are written
                                // as 03 and 07.
                                if (dayFlag == 0) {  //不重复 用日期
                                    alarmConfig.setRepeatStatus("0000000");
                                    int year = item.getYear();
                                    int month = item.getmMonth();
                                    int day = item.getDay();
                                    StringBuilder builder1 = new StringBuilder();
                                    builder1.append(year + 2000).append("-");
                                    if (month > 9) {
                                        builder1.append(month).append("-");
                                    } else {
                                        builder1.append("0").append(month).append("-");
                                    }
                                    if (day > 9) {
                                        builder1.append(day);
                                    } else {
                                        builder1.append("0").append(day);
                                    }
                                    alarmConfig.setUnRepeatDate(builder1.toString());
                                } else { //按周重复
                                    alarmConfig.setUnRepeatDate("0000-00-00");
                                    alarmConfig.setRepeatStatus(parseRepeat(dayFlag));
                                }
                                // Alarms of this kind are always reported as open, with an empty
                                // label, and as not closable.
                                alarmConfig.setOpen(true);
                                alarmConfig.setLabel("");
                                alarmConfig.setSupportClose(false);
                                lstConfigs.add(alarmConfig);
                            }
                        }
                    }
                    Alarm alarm = new Alarm();
                    // alarmMaxSize is 8. Eight or more alarms read back are reported as ALARM_FULL
                    // instead of READ_SUCCESS, and the full list is attached either way.
                    if (lstConfigs.size() >= alarmMaxSize) {
                        alarm.setOprate(EMultiAlarmOprate.ALARM_FULL);
                    } else {
                        alarm.setOprate(EMultiAlarmOprate.READ_SUCCESS);
                    }
                    alarm.setAlarms(lstConfigs);
                    // The last list read is kept in alarmConfigs so that later calls can compare
                    // against what the device holds.
                    alarmConfigs = lstConfigs;
                    alarmListener.onAlarm(alarm);
                }
            }

            @Override
            public void onAlarm2(ApplicationLayerAlarm2Packet packet) {
                super.onAlarm2(packet);
                Logger.i(context, tag, "onAlarm2");
                // Alarm2 packets arrive one at a time. Each one is kept in alarm2PacketList unless
                // a packet with the same id is already there, so a repeated id keeps the first
                // copy.
                if (alarm2PacketList == null) {
                    alarm2PacketList = new ArrayList<ApplicationLayerAlarm2Packet>();
                }
                boolean hasAdd = false;
                int alarmSize2 = alarm2PacketList.size();
                if (alarmSize2 > 0) {
                    for (ApplicationLayerAlarm2Packet packet2 : alarm2PacketList) {
                        if (packet2.getmId() == packet.getmId()) {
                            hasAdd = true;
                            break;
                        }
                    }
                }
                if (!hasAdd) {
                    alarm2PacketList.add(packet);
                }
                if (alarm2Listener != null) {
                    // A count of 0 means the device has no alarms. An empty READ_SUCCESS result is
                    // sent, and the stored list is left untouched.
                    if (packet.getCount() == 0) {  //设备端没有设置
                        List<AlarmConfig> lstConfigs = new ArrayList<>();
                        Alarm alarm = new Alarm();
                        alarm.setOprate(EMultiAlarmOprate.READ_SUCCESS);
                        alarm.setAlarms(lstConfigs);
                        alarmConfigs2 = lstConfigs;
                        alarm2Listener.onAlarm(alarm);
                    } else if (packet.getCurIndex() == packet.getCount()) {   //最后一个闹钟已收到
                        List<AlarmConfig> lstConfigs = new ArrayList<>();
                        if (alarm2PacketList != null && alarm2PacketList.size() > 0) {
                            for (int i = 0; i < alarm2PacketList.size(); i++) {
                                ApplicationLayerAlarm2Packet item = alarm2PacketList.get(i);
                                AlarmConfig alarmConfig = new AlarmConfig();
                                alarmConfig.setOpen(item.isEnable());
                                alarmConfig.setAlarmId(item.getmId());
                                alarmConfig.setAlarmHour(item.getmHour());
                                alarmConfig.setAlarmMinute(item.getmMinute());
                                byte dayFlag = item.getmDayFlags();
                                if (dayFlag == 0) {  //不重复 用日期
                                    alarmConfig.setRepeatStatus("0000000");
                                    int year = item.getmYear();
                                    int month = item.getmMonth();
                                    int day = item.getmDay();
                                    StringBuilder builder1 = new StringBuilder();
                                    // Unlike the first alarm path, the year here is written
                                    // exactly as received, with nothing added.
                                    builder1.append(year).append("-");
                                    if (month > 9) {
                                        builder1.append(month).append("-");
                                    } else {
                                        builder1.append("0").append(month).append("-");
                                    }
                                    if (day > 9) {
                                        builder1.append(day);
                                    } else {
                                        builder1.append("0").append(day);
                                    }
                                    alarmConfig.setUnRepeatDate(builder1.toString());
                                } else { //按周重复
                                    alarmConfig.setUnRepeatDate("0000-00-00");
                                    alarmConfig.setRepeatStatus(parseRepeat(dayFlag));
                                }
                                // These alarms report their real enabled state and label, and they
                                // can be closed, unlike the alarms from onAlarmsDataReceive.
                                alarmConfig.setOpen(item.isEnable());
                                alarmConfig.setLabel(item.getContent());
                                alarmConfig.setSupportClose(true);
                                lstConfigs.add(alarmConfig);
                            }
                        }
                        Alarm alarm = new Alarm();
                        if (lstConfigs.size() >= alarmMaxSize) {
                            alarm.setOprate(EMultiAlarmOprate.ALARM_FULL);
                        } else {
                            alarm.setOprate(EMultiAlarmOprate.READ_SUCCESS);
                        }
                        alarm.setAlarms(lstConfigs);
                        alarmConfigs2 = lstConfigs;
                        alarm2Listener.onAlarm(alarm);
                    }
                }
            }

            @Override
            public void onNotifyModeSettingReceive(ApplicationLayerNotifyPacket packet) {
                super.onNotifyModeSettingReceive(packet);
                Logger.i(context, tag, "onNotifyModeSettingReceive " + packet.toString());
                if (connectListeners != null) {
                    // A null packet still produces a SocialMsg, left at its defaults, and it is
                    // sent to every listener.
                    SocialMsg socialMsg = new SocialMsg();
                    if (packet != null) {
                        DeviceFunctionStatus call = packet.getCall();
                        DeviceFunctionStatus sms = packet.getSms();
                        DeviceFunctionStatus qq = packet.getQQ();
                        DeviceFunctionStatus wechat = packet.getWeChat();
                        DeviceFunctionStatus line = packet.getLine();
                        DeviceFunctionStatus twitter = packet.getTwitter();
                        DeviceFunctionStatus facebook = packet.getFacebook();
                        DeviceFunctionStatus messenger = packet.getMessenger();
                        DeviceFunctionStatus whatsapp = packet.getWhatsApp();
                        DeviceFunctionStatus linkedin = packet.getLinkedIn();
                        DeviceFunctionStatus instagram = packet.getInstagram();
                        DeviceFunctionStatus skype = packet.getSkype();
                        DeviceFunctionStatus viber = packet.getViber();
                        DeviceFunctionStatus kakaotalk = packet.getKakaoTalk();
                        DeviceFunctionStatus vkontakte = packet.getVkonTakte();
                        DeviceFunctionStatus tim = packet.getTim();
                        DeviceFunctionStatus gmail = packet.getGmail();
                        DeviceFunctionStatus dingtalk = packet.getDingTalk();
                        DeviceFunctionStatus workWechat = packet.getWorkWechat();
                        DeviceFunctionStatus other = packet.getOther();

                        // The same three-way mapping is used for every app below. UN_SUPPORT maps
                        // to UNSUPPORT and SUPPORT_OPEN maps to SUPPORT_OPEN. Any other status,
                        // including SUPPORT or null, is reported as SUPPORT_CLOSE.
                        if (call == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setPhone(EFunctionStatus.UNSUPPORT);
                        } else if (call == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setPhone(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setPhone(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (sms == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setMsg(EFunctionStatus.UNSUPPORT);
                        } else if (sms == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setMsg(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setMsg(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (qq == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setQq(EFunctionStatus.UNSUPPORT);
                        } else if (qq == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setQq(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setQq(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (wechat == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setWechat(EFunctionStatus.UNSUPPORT);
                        } else if (wechat == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setWechat(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setWechat(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (line == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setLine(EFunctionStatus.UNSUPPORT);
                        } else if (line == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setLine(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setLine(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (twitter == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setTwitter(EFunctionStatus.UNSUPPORT);
                        } else if (twitter == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setTwitter(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setTwitter(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (facebook == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setFacebook(EFunctionStatus.UNSUPPORT);
                        } else if (facebook == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setFacebook(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setFacebook(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (messenger == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setMessenger(EFunctionStatus.UNSUPPORT);
                        } else if (messenger == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setMessenger(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setMessenger(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (whatsapp == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setWhats(EFunctionStatus.UNSUPPORT);
                        } else if (whatsapp == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setWhats(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setWhats(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (linkedin == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setLinkin(EFunctionStatus.UNSUPPORT);
                        } else if (linkedin == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setLinkin(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setLinkin(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (instagram == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setInstagram(EFunctionStatus.UNSUPPORT);
                        } else if (instagram == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setInstagram(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setInstagram(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (skype == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setSkype(EFunctionStatus.UNSUPPORT);
                        } else if (skype == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setSkype(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setSkype(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (viber == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setViber(EFunctionStatus.UNSUPPORT);
                        } else if (viber == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setViber(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setViber(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (kakaotalk == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setKakaoTalk(EFunctionStatus.UNSUPPORT);
                        } else if (kakaotalk == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setKakaoTalk(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setKakaoTalk(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (vkontakte == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setVkonTakte(EFunctionStatus.UNSUPPORT);
                        } else if (vkontakte == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setVkonTakte(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setVkonTakte(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (tim == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setTim(EFunctionStatus.UNSUPPORT);
                        } else if (tim == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setTim(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setTim(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (gmail == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setGmail(EFunctionStatus.UNSUPPORT);
                        } else if (gmail == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setGmail(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setGmail(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (dingtalk == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setDingTalk(EFunctionStatus.UNSUPPORT);
                        } else if (dingtalk == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setDingTalk(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setDingTalk(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (workWechat == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setWorkWeChat(EFunctionStatus.UNSUPPORT);
                        } else if (workWechat == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setWorkWeChat(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setWorkWeChat(EFunctionStatus.SUPPORT_CLOSE);
                        }
                        if (other == DeviceFunctionStatus.UN_SUPPORT) {
                            socialMsg.setOther(EFunctionStatus.UNSUPPORT);
                        } else if (other == DeviceFunctionStatus.SUPPORT_OPEN) {
                            socialMsg.setOther(EFunctionStatus.SUPPORT_OPEN);
                        } else {
                            socialMsg.setOther(EFunctionStatus.SUPPORT_CLOSE);
                        }
                    }
                    // The back listener is always told first, then each connect listener in the
                    // order it was added.
                    if (backListener != null) {
                        backListener.onSocial(socialMsg);
                    }
                    for (ConnectListener listener : connectListeners) {
                        listener.onSocial(socialMsg);
                    }
                }
            }

            @Override
            public void onLongSitSettingReceive(ApplicationLayerSitPacket packet) {
                super.onLongSitSettingReceive(packet);
                Logger.i(context, tag, "onLongSitSettingReceive " + packet.toString());
                if (longSeatListener != null) {
                    LongSeat longSeat = new LongSeat();
                    longSeat.setStatus(ELongSeatStatus.READ_SUCCESS);
                    longSeat.setOpen(packet.getmEnable());
                    longSeat.setStartHour(packet.getmStartNotifyTime());
                    // The device gives start and end as whole hours, so both minute fields are
                    // always 0 and minute setting is reported as unsupported.
                    longSeat.setStartMinute(0);
                    longSeat.setEndHour(packet.getmStopNotifyTime());
                    longSeat.setEndMinute(0);
                    longSeat.setThreshold(packet.getmNotifyTime());
                    longSeat.setSupportMinute(false);
                    longSeat.setSupportAllTime(true);
                    longSeatListener.onLongSeat(longSeat);
                }
            }

            @Override
            public void onTurnOverWristSettingReceive(boolean enable) {
                super.onTurnOverWristSettingReceive(enable);
                Logger.i(context, tag, "onTurnOverWristSettingReceive mode = " + enable);
                if (nightTurnListener != null) {
                    NightTurn nightTurn = new NightTurn();
                    nightTurn.setOprateStauts(ENightTurnWristeStatus.SUCCESS);
                    // Only the on/off state comes from the device, and a custom time window is
                    // always reported as unsupported.
                    nightTurn.setSupportCustomSettingTime(false);
                    nightTurn.setNightTureWirsteStatusOpen(enable);
                    nightTurnListener.onNightTurn(nightTurn);
                }
            }

            @Override
            public void onTakePhotoRsp() {
                super.onTakePhotoRsp();
                Logger.i(context, tag, "onTakePhotoRsp");
                if (takePhotoListener != null) {
                    takePhotoListener.onTakePhoto();
                }
            }

            @Override
            public void onFacSensorDataReceive(ApplicationLayerFacSensorPacket packet) {
                super.onFacSensorDataReceive(packet);
                Logger.d(context, tag, "onFacSensorDataReceive");
            }

            @Override
            public void onVersionRead(int appVersion, int testVersion) {
                super.onVersionRead(appVersion, testVersion);
                Logger.i(context, tag, "onVersionRead appVersion = " + appVersion + " patchVersion = " + testVersion);
            }

            @Override
            public void onNameRead(String name) {
                super.onNameRead(name);
                Logger.i(context, tag, "onNameRead");
            }

            @Override
            public void onBatteryRead(int value) {
                super.onBatteryRead(value);
                Logger.i(context, tag, "onBatteryRead value = " + value);
                batteryValue = value;
                // The percentage maps to a level from 0 to 9 in steps of ten. For example, 85
                // gives 7, 100 or more gives 9, and anything below 20, including negative values,
                // gives 0. batteryValue keeps the raw percentage.
                if (value >= 100) {
                    battery = 9;
                } else if (value >= 90) {
                    battery = 8;
                } else if (value >= 80) {
                    battery = 7;
                } else if (value >= 70) {
                    battery = 6;
                } else if (value >= 60) {
                    battery = 5;
                } else if (value >= 50) {
                    battery = 4;
                } else if (value >= 40) {
                    battery = 3;
                } else if (value >= 30) {
                    battery = 2;
                } else if (value >= 20) {
                    battery = 1;
                } else {
                    battery = 0;
                }
                if (batteryListener != null) {
                    // The first argument is always 1 here. batteryStatus is the last value from
                    // onChargeStatus, or 0 until that callback has run.
                    batteryListener.onBatteryChange(1, batteryStatus, battery);
                }
                // The shared PwdInfo is updated only if one already exists. A battery reading that
                // arrives before the device info has been built is kept only in the fields of this
                // class.
                PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                if (pwdInfo != null) {
                    pwdInfo.setDeviceBattery(battery);
                    pwdInfo.setBatteryStatus(batteryStatus);
                    pwdInfo.setBatteryValue(batteryValue);
                }
            }

            @Override
            public void onBatteryChange(int value) {
                super.onBatteryChange(value);
                Logger.i(context, tag, "onBatteryChange value = " + value);
                batteryValue = value;
                // Same mapping as onBatteryRead. Any change to the thresholds has to be made in
                // both places, or the two sources will report different levels for the same
                // percentage.
                if (value >= 100) {
                    battery = 9;
                } else if (value >= 90) {
                    battery = 8;
                } else if (value >= 80) {
                    battery = 7;
                } else if (value >= 70) {
                    battery = 6;
                } else if (value >= 60) {
                    battery = 5;
                } else if (value >= 50) {
                    battery = 4;
                } else if (value >= 40) {
                    battery = 3;
                } else if (value >= 30) {
                    battery = 2;
                } else if (value >= 20) {
                    battery = 1;
                } else {
                    battery = 0;
                }
                if (batteryListener != null) {
                    batteryListener.onBatteryChange(1, batteryStatus, battery);
                }
                PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                if (pwdInfo != null) {
                    pwdInfo.setDeviceBattery(battery);
                    pwdInfo.setBatteryStatus(batteryStatus);
                    pwdInfo.setBatteryValue(batteryValue);
                }
            }

            @Override
            public void onLogCmdStart(long time) {
                super.onLogCmdStart(time);
                Logger.d(context, tag, "onLogCmdStart " + time);
            }

            @Override
            public void onLogCmdEnd() {
                super.onLogCmdEnd();
                Logger.d(context, tag, "onLogCmdEnd");
            }

            @Override
            public void onLogCmdRsp(ApplicationLayerLogResponsePacket packet) {
                super.onLogCmdRsp(packet);
                Logger.d(context, tag, "onLogCmdRsp");
            }

            @Override
            public void onEndCall() {
                super.onEndCall();
                Logger.i(context, tag, "onEndCall");
                if (controlPhoneListener != null) {
                    controlPhoneListener.onReject();
                }
            }

            @Override
            public void onAcceptCall() {
                super.onAcceptCall();
                Logger.i(context, tag, "onAcceptCall");
                if (controlPhoneListener != null) {
                    controlPhoneListener.onAccept();
                }
            }

            @Override
            public void onSportFunction(ApplicationLayerMultiSportPacket packet) {
                super.onSportFunction(packet);
                Logger.i(context, tag, "onSportFunction");
            }

            @Override
            public void onDeviceFunction(ApplicationLayerFunctionPacket packet) {
                super.onDeviceFunction(packet);
                Logger.i(context, tag, "onDeviceFunction-->设备功能列表：" + packet.toString());
                if (connectListeners != null) {
                    DeviceFunctionStatus dfsEar = packet.getEarPhone();
                    DeviceFunctionStatus dfsBp = packet.getBpDetection();
                    DeviceFunctionStatus dfsHeartRate = packet.getRate();
                    DeviceFunctionStatus dfsDisturb = packet.getDisturb();
                    DeviceFunctionStatus dfsDeviceStepDetect = packet.getStep();
                    DeviceFunctionStatus dfsDeviceSportSleepDetect = packet.getSleep();
                    DeviceFunctionStatus dfsWeRun = packet.getWeRun();
                    DeviceFunctionStatus dfsBacklight = packet.getLightDuration();
                    DeviceFunctionStatus dfsTodayNotifyMsgRemind = packet.getNotifyReminder();
                    DeviceFunctionStatus dfsScreenTheme = packet.getScreenTheme();
                    DeviceFunctionStatus dfsTurnLight = packet.getTurnLight();
                    DeviceFunctionStatus dfsMultiLanguage = packet.getMultiLanguage();
                    DeviceFunctionStatus dfsHourSystem = packet.getHourSystem();
                    DeviceFunctionStatus dfsMeasurementSystem = packet.getUnitSystem();
                    DeviceFunctionStatus dfsOTA = packet.getOTA();
                    DeviceFunctionStatus dfsNFC = packet.getNFC();
                    DeviceFunctionStatus dfsSportModel = packet.getMultiSport();
                    DeviceFunctionStatus dfsStepCount = packet.getStepWatch();
                    DeviceFunctionStatus dfsTimer = packet.getCountDown();
                    DeviceFunctionStatus dfsBleIntervalRate = packet.getRateReminder();
                    DeviceFunctionStatus dfsTakePhoto = packet.getCameraControl();
                    DeviceFunctionStatus dfsSearchPhone = packet.getFindPhone();
                    DeviceFunctionStatus dfsSearchBand = packet.getFindDevice();
                    DeviceFunctionStatus dfsConfigBkgr = packet.getLightControl();
                    DeviceFunctionStatus dfsSpeaker = packet.getMusicControl();
                    DeviceFunctionStatus dfsVolume = packet.getVolumeControl();
                    DeviceFunctionStatus dfsAlarm = packet.getAlarm();
                    DeviceFunctionStatus dfsLongsitRemind = packet.getLongSitReminder();
                    DeviceFunctionStatus dfsEveryDayRemind = packet.getEventReminder();
                    DeviceFunctionStatus dfsAutoLock = packet.getAutoLock();
                    DeviceFunctionStatus dfsSportRate = packet.getAppSportRateDetect();
                    DeviceFunctionStatus dfsBaseSwitch = packet.getBaseSwitch();
                    DeviceFunctionStatus dfsTodayAdjust = packet.getTodayAdjust();
                    DeviceFunctionStatus dfsSleepAdjust = packet.getSleepAdjust();
                    DeviceFunctionStatus dfsTemperature = packet.getTemperature();
                    DeviceFunctionStatus dfsBp2 = packet.getBp2();
                    DeviceFunctionStatus dfsAlarm2 = packet.getAlarm2();
                    DeviceFunctionStatus dfsCustomUi = packet.getCustomUi();
                    DeviceFunctionStatus dfsDownloadUi = packet.getDownloadUi();
                    DeviceFunctionStatus dfsSpo2 = packet.getSpo2Measure();
                    DeviceFunctionStatus dfsModeUpgrade = packet.getModeUpgrade();
                    DeviceFunctionStatus dfsSleepQuality2 = packet.getSleepQuality2();
                    DeviceFunctionStatus dfsSportRate2 = packet.getSportRate2();
                    DeviceFunctionStatus dfsHrTemp = packet.getRateTempPressure();
                    DeviceFunctionStatus dfsSpo2H = packet.getSpo2Continuous();
                    DeviceFunctionStatus dfsEcg = packet.getEcgFunction();
                    DeviceFunctionStatus dfsDevStateSyn = packet.getDeviceStateSync();
                    DeviceFunctionStatus dfsContact = packet.getAddressBook();
                    DeviceFunctionStatus dfsRtkHrv = packet.getRtkHrv();

                    DeviceFunction function = new DeviceFunction();

                    // Three BP flags come only from bp2 together with the user's BP visibility
                    // setting in SPWristbandConfigInfo. If bp2 is not exactly SUPPORT, the main
                    // and private BP flags stay off, and the BP test flag follows the plain BP
                    // detection status instead.
                    if (dfsBp2 == DeviceFunctionStatus.SUPPORT) {
                        boolean isBpVisible = SPWristbandConfigInfo.getBpMeasure(context);
                        if (isBpVisible) {
                            function.setBp(EFunctionStatus.SUPPORT);
                            function.setBpTest(EFunctionStatus.SUPPORT);
                            function.setPrivateBp(EFunctionStatus.SUPPORT);
                        } else {
                            function.setBp(EFunctionStatus.UNSUPPORT);
                            function.setBpTest(EFunctionStatus.UNSUPPORT);
                            function.setPrivateBp(EFunctionStatus.UNSUPPORT);
                        }
                    } else {
                        function.setBp(EFunctionStatus.UNSUPPORT);
                        function.setBpTest(dfsBp == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                        function.setPrivateBp(EFunctionStatus.UNSUPPORT);
                    }
                    function.setPrivateBpTest(EFunctionStatus.UNSUPPORT);
                    function.setDrink(EFunctionStatus.UNSUPPORT);
                    // Most flags below treat any status other than UN_SUPPORT as SUPPORT, so
                    // SUPPORT_OPEN and SUPPORT_CLOSE both count as supported.
                    function.setLongseat(dfsLongsitRemind == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setHeartWaring(dfsBleIntervalRate == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setWeChatSport(dfsWeRun == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setCamera(dfsTakePhoto == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    // These features are reported as fixed values whatever the device sends.
                    // Changing one here changes what the app offers for every device handled by
                    // this manager.
                    function.setFatigue(EFunctionStatus.UNSUPPORT); //疲劳 不支持
                    function.setSpo2H(EFunctionStatus.UNSUPPORT); //血氧 不支持
                    function.setSpo2HAdjuster(EFunctionStatus.UNSUPPORT); //血氧校准 不支持
                    function.setSpo2HBreathBreak(EFunctionStatus.UNSUPPORT); //呼吸暂停 不支持
                    function.setWomen(EFunctionStatus.UNSUPPORT); //女性 不支持
                    function.setAlarm2(dfsAlarm == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setEventFunction(EFunctionStatus.UNSUPPORT); //事件提醒 不支持
                    function.setEventFunction2(EFunctionStatus.UNSUPPORT);
                    function.setNewCalcSport(EFunctionStatus.SUPPORT); //新计步 支持
                    function.setCountDown(dfsTimer == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setAngioAdjuster(EFunctionStatus.UNSUPPORT); //血管年龄 不支持
                    function.setScreenLight(dfsConfigBkgr == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setHeartDetect(dfsHeartRate == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setSportModel(EFunctionStatus.UNSUPPORT); //运动模式 不支持
                    function.setNightTurnSetting(dfsTurnLight == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setHidFuction(EFunctionStatus.UNSUPPORT);
                    function.setScreenStyleFunction(dfsScreenTheme == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setBeathFunction(EFunctionStatus.UNSUPPORT); //呼吸指导 不支持
                    function.setScreenLightTime(dfsBacklight == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setEcgDetect(dfsEcg == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setDeviceStateSync(dfsDevStateSyn == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setPrecisionSleep(EFunctionStatus.UNSUPPORT); //精准睡眠 不支持
                    function.setPwdFunction(EFunctionStatus.UNSUPPORT); //密码 不支持
                    function.setDrinkWaterFunction(EFunctionStatus.UNSUPPORT); //喝水提醒 不支持
                    function.setMedicineFunction(EFunctionStatus.UNSUPPORT); //吃药提醒 不支持
                    function.setMeetingFunction(EFunctionStatus.UNSUPPORT); //会议提醒 不支持
                    function.setDisturbFunction(dfsDisturb == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setFindDeviceFunction(dfsSearchBand == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setWeatherFunction(EFunctionStatus.UNSUPPORT); //天气不支持
                    function.setDefaultPagerFunction(EFunctionStatus.UNSUPPORT); //不支持
                    function.setCustomHrDetect(EFunctionStatus.SUPPORT); //支持心率检测
                    function.setClearData(EFunctionStatus.UNSUPPORT);//不支持恢复出厂设置
                    function.setEarPhone(dfsEar == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setSportRate(dfsSportRate == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setBaseSwitch(dfsBaseSwitch == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setTodayAdjust(dfsTodayAdjust == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setSleepAdjust(dfsSleepAdjust == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setTemperatureMeasure(dfsTemperature == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setRtkBpSetting(dfsBp2 == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setLabelAlarm(dfsAlarm2 == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setCustomUi(dfsCustomUi == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setMusicControl(dfsSpeaker == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setDownloadUi(dfsDownloadUi == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setSpo2Measure(dfsSpo2 == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setModeUpgrade(dfsModeUpgrade == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setSleepQuality2(dfsSleepQuality2 == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    function.setSpo2Continuous(dfsSpo2H == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT);
                    // These five numeric values are fixed for every device and are not read from
                    // the packet.
                    function.setWathcDay(7);
                    function.setContactMsgLength(20);
                    function.setSportmodelday(3);
                    function.setScreenstyle(0);
                    function.setProtocolVersion(1);
                    function.setRtkHrv(dfsRtkHrv == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT); //rtk hrv
                    function.setSportRate2(dfsSportRate2 == DeviceFunctionStatus.UN_SUPPORT ? EFunctionStatus.UNSUPPORT : EFunctionStatus.SUPPORT); //sport rate
                    // These two flags use the stricter rule: only an exact SUPPORT enables them. A
                    // SUPPORT_OPEN or SUPPORT_CLOSE status leaves them UNSUPPORT.
                    function.setRateTempPressure(dfsHrTemp == DeviceFunctionStatus.SUPPORT ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT);
                    function.setAddressBook(dfsContact == DeviceFunctionStatus.SUPPORT ? EFunctionStatus.SUPPORT : EFunctionStatus.UNSUPPORT); //address

                    // Listeners get the function table before any switch setting is sent, so the
                    // switch values they receive next can be read against it.
                    if (backListener != null) {
                        backListener.onDeviceFunction(function);
                    }
                    for (ConnectListener listener : connectListeners) {
                        listener.onDeviceFunction(function);
                    }

                    // Both branches send the same all-UNSUPPORT switch setting straight away. Only
                    // when base switch is exactly SUPPORT is checkSwitch() called afterwards, and
                    // a later onSwitch reply then carries the actual per-switch states.
                    if (dfsBaseSwitch == DeviceFunctionStatus.SUPPORT) {
                        SwitchSetting switchSetting = new SwitchSetting();
                        switchSetting.setStatus(ECustomStatus.READ_SUCCESS);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setSecondsWatch(EFunctionStatus.UNSUPPORT);
                        switchSetting.setFindPhoneUi(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoLock(EFunctionStatus.UNSUPPORT);
                        switchSetting.setDualSlide(EFunctionStatus.UNSUPPORT);
                        switchSetting.setVoiceAssistant(EFunctionStatus.UNSUPPORT);
                        if (backListener != null) {
                            backListener.onSwitchSetting(switchSetting);
                        }
                        for (ConnectListener listener : connectListeners) {
                            listener.onSwitchSetting(switchSetting);
                        }
                        checkSwitch();
                    } else {
                        SwitchSetting switchSetting = new SwitchSetting();
                        switchSetting.setStatus(ECustomStatus.READ_SUCCESS);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setSecondsWatch(EFunctionStatus.UNSUPPORT);
                        switchSetting.setFindPhoneUi(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoLock(EFunctionStatus.UNSUPPORT);
                        switchSetting.setDualSlide(EFunctionStatus.UNSUPPORT);
                        switchSetting.setVoiceAssistant(EFunctionStatus.UNSUPPORT);
                        if (backListener != null) {
                            backListener.onSwitchSetting(switchSetting);
                        }
                        for (ConnectListener listener : connectListeners) {
                            listener.onSwitchSetting(switchSetting);
                        }
                    }
                }
                Logger.i(context, tag, "onDeviceFunction end");
            }

            @Override
            public void onHour(boolean enable) {
                super.onHour(enable);
                Logger.i(context, tag, "onHour");
            }

            @Override
            public void onUnit(boolean enable) {
                super.onUnit(enable);
                Logger.i(context, tag, "onUnit");
            }

            @Override
            public void onDisturb(ApplicationLayerDisturbPacket packet) {
                super.onDisturb(packet);
                Logger.d(context, tag, "onDisturb " + packet.toString());
                if (readDisturbListener != null) {
                    Disturb disturb = new Disturb();
                    disturb.setOpen(packet.isOpen());
                    // Custom do-not-disturb times are always reported as supported, and hour and
                    // minute are passed through as received.
                    disturb.setSupportCustom(true);
                    disturb.setStartHour(packet.getStartHour());
                    disturb.setStartMinute(packet.getStartMinute());
                    disturb.setEndHour(packet.getEndHour());
                    disturb.setEndMinute(packet.getEndMinute());
                    disturb.setStatus(OptStatus.READ_SUCCESS);
                    readDisturbListener.onDisturb(disturb);
                }
            }

            @Override
            public void onScreenLightDuration(int value) {
                super.onScreenLightDuration(value);
                Logger.i(context, tag, "onScreenLightDuration");
                if (screenLightTimeListener != null) {
                    ScreenLightTime screenLightTime = new ScreenLightTime();
                    screenLightTime.setStatus(EScreenLightTime.READ_SUCCESS);
                    screenLightTime.setDuration(value);
                    // Duration limits are fixed at 3 to 15 whatever the device supports. Only the
                    // current duration is read from the device.
                    screenLightTime.setMaxDuration(15);
                    screenLightTime.setMinDuration(3);
                    screenLightTimeListener.onScreenLightTime(screenLightTime);
                }
            }

            @Override
            public void onLanguage(DeviceLanguage language) {
                super.onLanguage(language);
                Logger.i(context, tag, "onLanguage");
            }

            @Override
            public void onEarMac(ApplicationLayerEarMacPacket packet) {
                super.onEarMac(packet);
                String mac = packet.getMacAddress();
                Logger.i(context, tag, "onEarMac " + mac);
                if (earAddressListener != null) {
                    earAddressListener.onSuccess(mac, packet.getBindState(), packet.getPairState());
                }
            }

            @Override
            public void onEarConnectStatus(int status) {
                super.onEarConnectStatus(status);
                Logger.i(context, tag, "onEarConnectStatus " + status);
                if (earStateListener != null) {
                    earStateListener.onSuccess(status);
                }
            }

            @Override
            public void onEarStatus(ApplicationLayerEarStatusPacket packet) {
                super.onEarStatus(packet);
                Logger.i(context, tag, "onEarStatus " + packet.toString());
                bindState = packet.getBindState();
                pairState = packet.getPairState();
                // Pair states map only while bindState is 1: 3 gives ear pair status 2, 0 gives 4,
                // and 1 or 2 give 3. Any other pair state leaves the stored status unchanged. Any
                // bindState other than 1 gives 3.
                if (bindState == 1) {
                    if (pairState == 3) {
                        DeviceDataManager.getInstance().setEarPairStatus(2);
                    } else if (pairState == 0) {
                        DeviceDataManager.getInstance().setEarPairStatus(4);
                    } else if (pairState == 1 || pairState == 2) {
                        DeviceDataManager.getInstance().setEarPairStatus(3);
                    }
                } else {
                    DeviceDataManager.getInstance().setEarPairStatus(3);
                }
            }

            @Override
            public void onSyncDataBegin(ApplicationLayerBeginPacket packet) {
                super.onSyncDataBegin(packet);
                beginPacket = packet;
                if (packet != null) {
                    Logger.i(context, tag, "onSyncDataBegin packet = " + packet.toString());
                } else {
                    Logger.i(context, tag, "onSyncDataBegin");
                }
                // A new sync resets syncEnd and empties the BP and SpO2 buffers. Lists from the
                // previous sync are therefore gone before any new item is added.
                syncEnd = false;
                healthDataReceived = true;
                if (bpTotalList == null) {
                    bpTotalList = new ArrayList<>();
                } else {
                    bpTotalList.clear();
                }
                if (spo2Packets == null) {
                    spo2Packets = new ArrayList<>();
                } else {
                    spo2Packets.clear();
                }
                // The sync check is scheduled at the start as well, so a sync that begins but
                // sends no data is still checked.
                scheduleCheckDataSync();
            }

            @Override
            public void onSyncDataEnd(ApplicationLayerTodaySumSportPacket packet) {
                super.onSyncDataEnd(packet);
                Logger.i(context, tag, "onSyncDataEnd");
                syncEnd = true;
                healthDataReceived = true;
                // The end is handled half a second later on the handler, which leaves room for
                // data callbacks still in flight to land first.
                handler.sendEmptyMessageDelayed(SYNC_DATA_END, 500);
            }

            @Override
            public void onHomePager(ApplicationLayerScreenStylePacket packet) {
                super.onHomePager(packet);
                Logger.i(context, tag, "onHomePager " + packet.toString());
                if (homeStyleListener != null) {
                    HomeStyle homeStyle = new HomeStyle();
                    homeStyle.setOptStatus(EScreenStyle.READ_SUCCESS);
                    // The current style index and the total number of styles are passed through
                    // exactly as the device sends them.
                    homeStyle.setStyle(packet.getCurIndex());
                    homeStyle.setCount(packet.getTotal());
                    homeStyleListener.onHomeStyle(homeStyle);
                }
            }

            @Override
            public void onChargeStatus(int status) {
                super.onChargeStatus(status);
                Logger.i(context, tag, "onChargeStatus " + status);
                batteryStatus = status;
                if (batteryListener != null) {
                    batteryListener.onBatteryChargeState(status);
                }
                PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                if (pwdInfo != null) {
                    pwdInfo.setDeviceBattery(battery);
                    pwdInfo.setBatteryStatus(batteryStatus);
                    pwdInfo.setBatteryValue(batteryValue);
                }
                // Charge status 1 also tells a running temperature measurement that the device is
                // charging. Any other status only updates the battery listener and the shared
                // PwdInfo.
                if (status == 1) {
                    if (startTemperatureMeasureListener != null) {
                        startTemperatureMeasureListener.onCharging();
                    }
                }
            }

            @Override
            public void onDeviceInfo(final ApplicationLayerDeviceInfoPacket packet) {
                super.onDeviceInfo(packet);
                Logger.i(context, tag, "onDeviceInfo " + packet.toString());
                // PwdInfo is built a second after the packet arrives. battery and batteryValue are
                // read when the Runnable runs, so a battery reading that lands within that second
                // is included.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListeners != null) {
                            PwdInfo pwdInfo = new PwdInfo();
                            pwdInfo.setmStatus(EPwdStatus.CHECK_AND_TIME_SUCCESS);
                            pwdInfo.setDeviceNumber(packet.getDeviceNumber());
                            pwdInfo.setDeviceVersionNumber(packet.getVersionCode());
                            pwdInfo.setDeviceVersion(packet.getVersionName());
                            // The test version is filled from the same version name as the main
                            // version.
                            pwdInfo.setDeviceTestVersion(packet.getVersionName());
                            pwdInfo.setBatteryType(1);
                            pwdInfo.setDeviceBattery(battery);
                            pwdInfo.setBatteryValue(batteryValue);
                            pwdInfo.setMode1Version(packet.getMode1Version());
                            pwdInfo.setMode1Str(packet.getMode1VersionStr());
                            pwdInfo.setMode3Version(packet.getMode3Version());
                            pwdInfo.setMode3Str(packet.getMode3VersionStr());
                            if (backListener != null) {
                                backListener.onPwd(pwdInfo);
                            }
                            for (ConnectListener listener : connectListeners) {
                                listener.onPwd(pwdInfo);
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onDeviceStatus(ApplicationLayerDeviceStatusPacket packet) {
                super.onDeviceStatus(packet);
                Logger.i(context, tag, "onDeviceStatus");
                if (packet != null) {
                    DeviceFunctionStatus lowPowerStatus = packet.getLowPower();
                    // The low-power flag is true only for SUPPORT_OPEN. Every other status stores
                    // false.
                    boolean isLowPower = lowPowerStatus == DeviceFunctionStatus.SUPPORT_OPEN;
                    DeviceDataManager.getInstance().setLowPower(isLowPower);
                }
            }

            @Override
            public void onHrpParams(ApplicationLayerHrpParamsPacket packet) {
                super.onHrpParams(packet);
                Logger.i(context, tag, "onHrpParams");
                DeviceDataManager.getInstance().setHrpParamsPacket(packet);
                // The same HRP parameter packet is handed to both managers, so both hold the same
                // packet object.
                DeviceOptManager.getInstance(context).setHrpParamsPacket(packet);
            }

            @Override
            public void onScreenLight(int value) {
                super.onScreenLight(value);
                Logger.i(context, tag, "onScreenLight");
                if (screenLightListener != null) {
                    // Only the brightness value comes from the device. Every other field is fixed,
                    // and the reported range is 20 to 100 in steps of 10.
                    ScreenLight screenLight = new ScreenLight(22, 0, 7, 0, 2, value);
                    screenLight.setMaxLevel(100);
                    screenLight.setMinLevel(20);
                    screenLight.setAuto(80);
                    screenLight.setStep(10);
                    screenLight.setStatus(EScreenLight.READ_SUCCESS);
                    screenLightListener.onScreenLight(screenLight);
                }
            }

            @Override
            public void onSwitch(ApplicationLayerSwitchPacket packet) {
                super.onSwitch(packet);
                Logger.d(context, tag, "onSwitch");
                if (connectListeners != null) {
                    SwitchSetting switchSetting = new SwitchSetting();
                    switchSetting.setStatus(ECustomStatus.READ_SUCCESS);
                    // Auto heart and auto BP detection are always reported as UNSUPPORT, whatever
                    // the packet holds.
                    switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                    switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                    DeviceFunctionStatus secondsWatchStatus = packet.getStopWatch();
                    DeviceFunctionStatus findPhoneStatus = packet.getFindPhone();
                    DeviceFunctionStatus autoLockStatus = packet.getAutoLock();
                    DeviceFunctionStatus dualSlideStatus = packet.getDualSlide();
                    DeviceFunctionStatus voiceAssistantStatus = packet.getVoiceAssistant();
                    // Each switch maps SUPPORT_OPEN and SUPPORT_CLOSE directly, and any other
                    // status becomes UNSUPPORT. This differs from the social message mapping,
                    // where the fallback is SUPPORT_CLOSE.
                    if (secondsWatchStatus == DeviceFunctionStatus.SUPPORT_OPEN) {
                        switchSetting.setSecondsWatch(EFunctionStatus.SUPPORT_OPEN);
                    } else if (secondsWatchStatus == DeviceFunctionStatus.SUPPORT_CLOSE) {
                        switchSetting.setSecondsWatch(EFunctionStatus.SUPPORT_CLOSE);
                    } else {
                        switchSetting.setSecondsWatch(EFunctionStatus.UNSUPPORT);
                    }
                    if (findPhoneStatus == DeviceFunctionStatus.SUPPORT_OPEN) {
                        switchSetting.setFindPhoneUi(EFunctionStatus.SUPPORT_OPEN);
                    } else if (findPhoneStatus == DeviceFunctionStatus.SUPPORT_CLOSE) {
                        switchSetting.setFindPhoneUi(EFunctionStatus.SUPPORT_CLOSE);
                    } else {
                        switchSetting.setFindPhoneUi(EFunctionStatus.UNSUPPORT);
                    }
                    if (autoLockStatus == DeviceFunctionStatus.SUPPORT_OPEN) {
                        switchSetting.setAutoLock(EFunctionStatus.SUPPORT_OPEN);
                    } else if (autoLockStatus == DeviceFunctionStatus.SUPPORT_CLOSE) {
                        switchSetting.setAutoLock(EFunctionStatus.SUPPORT_CLOSE);
                    } else {
                        switchSetting.setAutoLock(EFunctionStatus.UNSUPPORT);
                    }
                    if (dualSlideStatus == DeviceFunctionStatus.SUPPORT_OPEN) {
                        switchSetting.setDualSlide(EFunctionStatus.SUPPORT_OPEN);
                    } else if (dualSlideStatus == DeviceFunctionStatus.SUPPORT_CLOSE) {
                        switchSetting.setDualSlide(EFunctionStatus.SUPPORT_CLOSE);
                    } else {
                        switchSetting.setDualSlide(EFunctionStatus.UNSUPPORT);
                    }
                    if (voiceAssistantStatus == DeviceFunctionStatus.SUPPORT_OPEN) {
                        switchSetting.setVoiceAssistant(EFunctionStatus.SUPPORT_OPEN);
                    } else if (voiceAssistantStatus == DeviceFunctionStatus.SUPPORT_CLOSE) {
                        switchSetting.setVoiceAssistant(EFunctionStatus.SUPPORT_CLOSE);
                    } else {
                        switchSetting.setVoiceAssistant(EFunctionStatus.UNSUPPORT);
                    }
                    if (backListener != null) {
                        backListener.onSwitchSetting(switchSetting);
                    }
                    for (ConnectListener listener : connectListeners) {
                        listener.onSwitchSetting(switchSetting);
                    }
                }
            }

            @Override
            public void onFindPhone() {
                super.onFindPhone();
                if (findPhoneListener != null) {
                    findPhoneListener.onFindPhone();
                }
            }

            @Override
            public void onFindPhone(int isOpen) {
                super.onFindPhone(isOpen);
                if (findPhoneListener != null) {
                    findPhoneListener.onFindPhone(isOpen);
                }
            }

            @Override
            public void onTimerInfo(ApplicationLayerTimerPacket packet) {
                super.onTimerInfo(packet);
                if (readTimerDataListener != null) {
                    TimerData timerData = new TimerData();
                    timerData.setOperateSuccess(true);
                    // SETTING is a read of the timer configured from the app. BEGIN and END come
                    // from the device counting. Any other opt leaves the status unset, and the
                    // object is still sent to the listener.
                    if (packet.getOpt() == TimerOpt.SETTING) {
                        timerData.setStatus(ECountDownStatus.COUNT_READ);
                        timerData.setCountByApp(true);
                    } else if (packet.getOpt() == TimerOpt.BEGIN) {
                        timerData.setStatus(ECountDownStatus.COUNT_ING);
                        timerData.setCountByApp(false);
                    } else if (packet.getOpt() == TimerOpt.END) {
                        timerData.setStatus(ECountDownStatus.COUNT_END);
                        timerData.setCountByApp(false);
                    }
                    timerData.setOpen(packet.isShow());
                    // Both the timer length and the current count take the same seconds value from
                    // the packet.
                    timerData.setTimerSeconds(packet.getSeconds());
                    timerData.setCountSeconds(packet.getSeconds());
                    timerData.setSupportAutoCount(false);
                    timerData.setSupportAutoCount(false);
                    readTimerDataListener.onTimerDataChanged(timerData);
                }
            }

            @Override
            public void onSportRateStatus(int value) {
                super.onSportRateStatus(value);
                Logger.d(context, tag, "onSportRateStatus " + value);
                // Status 0 and 1 go to the start listener as stop and start. Status 2 and 3 answer
                // a check: they set receiveSportRate and report busy or normal. Other values are
                // only logged.
                if (value == 0) { //停止测试
                    if (startSportRateListener != null) {
                        startSportRateListener.onStop();
                    }
                } else if (value == 1) {
                    if (startSportRateListener != null) {
                        startSportRateListener.onStart();
                    }
                } else if (value == 2) {
                    receiveSportRate = true;
                    if (checkSportRateListener != null) {
                        checkSportRateListener.onBusy();
                    }
                } else if (value == 3) {
                    receiveSportRate = true;
                    if (checkSportRateListener != null) {
                        checkSportRateListener.onNormal();
                    }
                }
            }

            @Override
            public void onRateList(ApplicationLayerRateListPacket packet) {
                super.onRateList(packet);
                Logger.i(context, tag, "on Rate List");
                healthDataReceived = true;
                scheduleCheckDataSync();
                List<ApplicationLayerRateItemPacket> items = packet.getRateList();
                // A null or empty rate list yields no listener call. Otherwise the whole packet is
                // delivered once as a single list, not item by item.
                if (items != null && items.size() > 0) {
                    List<OriginData> rateDatas = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ApplicationLayerRateItemPacket item = items.get(i);
                        Logger.i(context, tag, "item = " + item.toString());
                        rateCount++;
                        dataCount++;
                        int year = item.getYear() + 2000;
                        int month = item.getMonth();
                        int day = item.getDay();
                        StringBuilder builder = new StringBuilder();
                        builder.append(year).append("-").append(TimeData.getTwoStr(month)).append("-").append(TimeData.getTwoStr(day));
                        int minute = item.getMinutes();
                        int hour = minute / 60;
                        minute = minute % 60;
                        OriginData rateData = new OriginData();
                        rateData.setDate(builder.toString());
                        rateData.setAllPackage(items.size());
                        rateData.setPackageNumber(i + 1);
                        rateData.setmTime(new TimeData(year, month, day, hour, minute));
                        rateData.setRateValue(item.getValue());
                        rateDatas.add(rateData);
                    }
                    if (healthDataListener != null) {
                        healthDataListener.onRateDataList(rateDatas);
                    }
                }
            }

            @Override
            public void onTodayAdjust(ApplicationLayerTodayAdjustPacket packet) {
                super.onTodayAdjust(packet);
                Logger.i(context, tag, "on today adjust" + packet.toString());
                todayAdjustPacket = packet;
                int step = packet.getStepCount();
                // Distance is divided as a float, so 3500 gives 3.5F. Calories are divided as
                // integers first, so 2500 gives 2 and is stored as 2.0F.
                float distance = (float) packet.getDistanceCount() / (float) 1000;
                int calc = packet.getCaloryCount() / 1000;
                // A negative step count leaves the previous today values in place, while the
                // packet itself is still stored in todayAdjustPacket.
                if (step >= 0) { //只有步数有效时 才更新记录
                    todayStep = step;
                    todayDistance = distance;
                    todayCalc = calc;
                }
            }

            @Override
            public void onTemperatureData(ApplicationLayerHrpPacket packet) {
                super.onTemperatureData(packet);
                Logger.i(context, tag, "on temperature data");
                healthDataReceived = true;
                scheduleCheckDataSync();
                Logger.i(context, tag, "packet  date = " + packet.getYear() + ":" + packet.getMonth() + ":" + packet.getDay());
                int year = packet.getYear() + 2000;
                int month = packet.getMonth();
                int day = packet.getDay();
                StringBuilder builder = new StringBuilder();
                builder.append(year).append("-").append(TimeData.getTwoStr(month)).append("-").append(TimeData.getTwoStr(day));
                List<ApplicationLayerHrpItemPacket> items = packet.getHrpItems();
                for (int i = 0; i < items.size(); i++) {
                    ApplicationLayerHrpItemPacket item = items.get(i);
                    Message msg = new Message();
                    TemperatureData temperatureData = new TemperatureData();
                    temperatureData.setTemperature(item.getTemperature());
                    temperatureData.setWearStatus(item.isWearStatus());
                    temperatureData.setAdjustStatus(item.isAdjustStatus());
                    // Every item, including an animation item, is posted to the handler as a live
                    // temperature value. Only items that are not animation items are turned into
                    // stored records below.
                    msg.what = MSG_START_TEMPERATURE_VALUE;
                    msg.obj = temperatureData;
                    handler.sendMessage(msg);
                    if (!item.isAnimationStatus()) {
                        int minute = item.getMinutes();
                        int hour = minute / 60;
                        minute = minute % 60;
                        // The record time is built as yyyy-MM-dd HH:mm from the packet date and
                        // the minute of day. For example, minute 605 becomes 10:05.
                        String time = builder.toString() + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute);
                        long tempTime = DateUtil.getTime(time);

                        TemperatureBean temp = new TemperatureBean();
                        temp.setDate(DateUtil.getDate(builder.toString()));
                        temp.setTime(tempTime);
                        temp.setTemperature(item.getTemperature());
                        temp.setWearStatus(item.isWearStatus());
                        temp.setAdjustStatus(item.isAdjustStatus());
                        temp.setOriginValue(item.getTempOriginValue());
                        // Each new record starts with an upload flag of 0.
                        temp.setUploaded(0);
                        if (healthDataListener != null) {
                            healthDataListener.onTemperatureData(temp);
                        }
                    }
                }
            }

            @Override
            public void onTemperatureList(ApplicationLayerRateListPacket packet) {
                super.onTemperatureList(packet);
                Logger.i(context, tag, "on temperature data list");
                healthDataReceived = true;
                scheduleCheckDataSync();
                List<ApplicationLayerRateItemPacket> items = packet.getRateList();
                if (items != null && items.size() > 0) {
                    List<TemperatureBean> temps = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ApplicationLayerRateItemPacket item = items.get(i);
                        Logger.i(context, tag, "item = " + item.toString());
                        // Animation items are skipped. If every item in the packet is an animation
                        // item, an empty list is still sent to the listener.
                        if (!item.isAnimationStatus()) {
                            int year = item.getYear() + 2000;
                            int month = item.getMonth();
                            int day = item.getDay();
                            StringBuilder builder = new StringBuilder();
                            builder.append(year).append("-").append(TimeData.getTwoStr(month)).append("-").append(TimeData.getTwoStr(day));
                            int minute = item.getMinutes();
                            int hour = minute / 60;
                            minute = minute % 60;

                            String time = builder.toString() + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute);
                            long tempTime = DateUtil.getTime(time);
                            TemperatureBean temp = new TemperatureBean();
                            temp.setDate(DateUtil.getDate(builder.toString()));
                            temp.setTime(tempTime);
                            temp.setTemperature(item.getTemperature());
                            temp.setWearStatus(item.isWearStatus());
                            temp.setAdjustStatus(item.isAdjustStatus());
                            temp.setOriginValue(item.getTempOriginValue());
                            temp.setUploaded(0);
                            temps.add(temp);
                        }
                    }
                    if (healthDataListener != null) {
                        healthDataListener.onTemperatureList(temps);
                    }
                } else {
                    Logger.d(context, tag, "items = null");
                }
            }

            @Override
            public void onTemperatureMeasureStatus(int status) {
                super.onTemperatureMeasureStatus(status);
                Logger.i(context, tag, "on temperature measure status " + status);
                Message msg = new Message();
                msg.what = MSG_CHECK_TEMPERATURE_STATUS;
                // Status, packet and value callbacks from here on do no work themselves. They wrap
                // the payload in a Message and leave all handling to MyHandler through the
                // matching MSG_ id.
                msg.obj = status;
                handler.sendMessage(msg);
            }

            @Override
            public void onTemperatureMeasureSetting(ApplicationLayerTemperatureControlPacket packet) {
                super.onTemperatureMeasureSetting(packet);
                Logger.i(context, tag, "on temperature measure setting ");
                Message msg = new Message();
                msg.what = MSG_READ_TEMPERATURE_RSP;
                msg.obj = packet;
                handler.sendMessage(msg);
            }

            @Override
            public void onFacCmdTodaySleep(ApplicationLayerTodaySleepPacket packet) {
                super.onFacCmdTodaySleep(packet);
                Logger.i(context, tag, "onFacCmdTodaySleep = " + packet.toString());
                Message msg = new Message();
                msg.what = MSG_READ_TODAY_SLEEP_RSP;
                msg.obj = packet;
                handler.sendMessage(msg);
            }

            @Override
            public void onHeartRateValue(int value) {
                super.onHeartRateValue(value);
            }

            @Override
            public void onDebugDataReceiver(byte[] value) {
                super.onDebugDataReceiver(value);
                Logger.i(context, tag, "debug data receive");
                // Raw debug bytes are appended as hex to a file whose name starts with today's
                // date.
                FileUtil.appendToFile("\n" + DateUtil.toTime2(DateUtil.getCurTime()) + " " + DataConverter.bytes2Hex(value), DateUtil.getTodayDate() + "debugData.txt");
            }

            @Override
            public void onFacCmdHistoryIndex(byte[] value) {
                super.onFacCmdHistoryIndex(value);
                Logger.i(context, tag, "onFacCmdHistoryIndex" + DataConverter.bytes2Hex(value));
            }

            @Override
            public void onBpList(ApplicationLayerBpListPacket packet) {
                super.onBpList(packet);
                Logger.i(context, tag, "onBpList");
                if (packet != null) {
                    List<ApplicationLayerBpListItemPacket> items = packet.getBpListItemPackets();
                    // BP list items from every packet of a sync are added to bpTotalList. That
                    // list is emptied only when onSyncDataBegin runs.
                    if (items != null && items.size() > 0) {
                        if (bpTotalList == null) {
                            bpTotalList = new ArrayList<>();
                        }
                        bpTotalList.addAll(items);
                    }
                }
            }

            @Override
            public void onBp2Control(ApplicationLayerBp2ControlPacket packet) {
                super.onBp2Control(packet);
                Message msg = new Message();
                msg.what = MSG_READ_BP2_CONTROL_RSP;
                msg.obj = packet;
                handler.sendMessage(msg);
            }

            @Override
            public void onMusicPlay() {
                super.onMusicPlay();
                handler.sendEmptyMessage(MSG_MUSIC_PLAY);
            }

            @Override
            public void onMusicPause() {
                super.onMusicPause();
                handler.sendEmptyMessage(MSG_MUSIC_PAUSE);
            }

            @Override
            public void onMusicToggle() {
                super.onMusicToggle();
                handler.sendEmptyMessage(MSG_MUSIC_TOGGLE);
            }

            @Override
            public void onMusicPre() {
                super.onMusicPre();
                handler.sendEmptyMessage(MSG_MUSIC_PRE);
            }

            @Override
            public void onMusicNext() {
                super.onMusicNext();
                handler.sendEmptyMessage(MSG_MUSIC_NEXT);
            }

            @Override
            public void onMusicVolumeUp() {
                super.onMusicVolumeUp();
                handler.sendEmptyMessage(MSG_MUSIC_UP);
            }

            @Override
            public void onMusicVolumeDown() {
                super.onMusicVolumeDown();
                handler.sendEmptyMessage(MSG_MUSIC_DOWN);
            }

            @Override
            public void onSilenceUpgradeModel(int value) {
                super.onSilenceUpgradeModel(value);
                Logger.d(context, tag, "onSilenceUpgradeModel " + value);
                Message msg = new Message();
                msg.what = MSG_SILENCE_UPGRADE_SUCCESS;
                msg.obj = value;
                handler.sendMessage(msg);
            }

            @Override
            public void onCustomUiSetting(ApplicationLayerCustomUiPacket packet) {
                super.onCustomUiSetting(packet);
                Logger.d(context, tag, "onCustomUiSetting");
                Message msg = new Message();
                msg.what = MSG_CUSTOM_UI_SUCCESS;
                msg.obj = packet;
                handler.sendMessage(msg);
            }

            @Override
            public void onSilenceOtaStatus(int value) {
                super.onSilenceOtaStatus(value);
                Logger.i(context, tag, "onSilenceOtaStatus =" + value);
                Message msg = new Message();
                msg.what = MSG_CHECK_SILENCE_STATUS_SUCCESS;
                msg.obj = value;
                handler.sendMessage(msg);
            }

            @Override
            public void onSpo2DataReceive(ApplicationLayerSpo2Packet packet) {
                super.onSpo2DataReceive(packet);
                Logger.i(context, tag, "onSpo2DataReceive =" + packet.toString());
                healthDataReceived = true;
                scheduleCheckDataSync();
                Spo2hData spo2hData = new Spo2hData();
                // A received SpO2 value is always reported as a finished reading, with the device
                // free and no check in progress.
                spo2hData.setDeviceState(EDeviceStatus.FREE);
                spo2hData.setChecking(false);
                spo2hData.setValue(packet.getmCurValue());
                // spo2Packets is null until the first onSyncDataBegin, and packets that arrive
                // before then are not collected or counted. The live value is still posted and the
                // listener is still called.
                if (spo2Packets != null) {
                    spo2Packets.add(packet);
                    spo2Count++;
                    dataCount++;
                }
                Message spo2h = new Message();
                spo2h.what = MSG_START_TEST_SPO2_RSP;
                spo2h.obj = spo2hData;
                handler.sendMessage(spo2h);
                if (startSpo2Listener != null) {
                    startSpo2Listener.onTestSpo2(packet);
                }
            }

            @Override
            public void onSpo2MeasureStatus(int value) {
                super.onSpo2MeasureStatus(value);
                Message msg = new Message();
                msg.what = MSG_START_TEST_SPO2_STATUS;
                msg.obj = value;
                handler.sendMessage(msg);
            }

            @Override
            public void onCusStatus(int value) {
                super.onCusStatus(value);
                Logger.d(context, tag, "onCusStatus " + value);
                Message msg = new Message();
                msg.what = MSG_CUS_STATUS_RSP;
                msg.obj = value;
                handler.sendMessage(msg);
            }

            @Override
            public void requestSpo2Continuous(boolean enable, int intervalValue) {
                super.requestSpo2Continuous(enable, intervalValue);
                Logger.d(context, tag, "requestSpo2Continuous enable=" + enable + "\tinterval=" + intervalValue);
                Message msg = new Message();
                msg.what = MSG_SPO2_CONTINUOUS_RSP;
                // The enable flag travels in msg.obj and the interval in arg1, so the handler has
                // to read them from those two fields.
                msg.obj = enable;
                msg.arg1 = intervalValue;
                handler.sendMessage(msg);
            }

            @Override
            public void onReadHealthDataPacket(ApplicationLayerReadHealthPacket packet) {
                super.onReadHealthDataPacket(packet);
                Message msg = new Message();
                msg.what = MSG_READ_HEALTH_RSP;
                msg.obj = packet;
                handler.sendMessage(msg);
            }

            @Override
            public void onAddressBookToDevice(int states) {
                super.onAddressBookToDevice(states);
                Message msg = new Message();
                msg.what = MSG_SET_ADDRESS_BOOK_RSP;
                msg.obj = states;
                handler.sendMessage(msg);
            }

            @Override
            public void onRtkHrvDataRsp(ApplicationLayerRtkHrvPacket packet) {
                super.onRtkHrvDataRsp(packet);
                Message msg = new Message();
                msg.what = MSG_RTK_HRV_DATA_RSP;
                msg.obj = packet;
                handler.sendMessage(msg);
            }

            @Override
            public void onAudioSwitchRsp(int value) {
                super.onAudioSwitchRsp(value);
                Message msg = new Message();
                msg.what = MSG_AUDIO_SWITCH_RSP;
                msg.obj = value;
                handler.sendMessage(msg);
            }
        };
        initCallBack();
        globalGreenDAO = GlobalGreenDAO.getInstance();
    }

}
