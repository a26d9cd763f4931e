package com.eltavel.fitup.deviceopt;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.listener.AddressBookToDeviceListener;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.AudioSwitchBackListener;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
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
import com.eltavel.fitup.deviceopt.listener.EcgTestListener;
import com.eltavel.fitup.deviceopt.listener.FindDeviceListener;
import com.eltavel.fitup.deviceopt.listener.FindPhoneListener;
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
import com.eltavel.fitup.deviceopt.listener.TodayStepListener;
import com.eltavel.fitup.deviceopt.model.AlarmConfig;
import com.eltavel.fitup.health.listener.EcgToDeviceListener;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.wosmart.ukprotocollibary.WristbandManagerCallback;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarm2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpListItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodayAdjustPacket;
import com.wosmart.ukprotocollibary.model.db.GlobalGreenDAO;
import java.util.List;
import java.util.Timer;
import android.os.Message;
import com.realsil.realteksdk.utility.DataConverter;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.model.Alarm;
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
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpItemPacket;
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
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSwitchPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTimerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.model.enums.DeviceLanguage;
import com.wosmart.ukprotocollibary.model.enums.TimerOpt;
import com.wosmart.ukprotocollibary.util.SDKLogger;
import com.wosmart.ukprotocollibary.util.SPWristbandConfigInfo;
import java.util.ArrayList;
import java.util.Iterator;
import com.eltavel.fitup.deviceopt.model.SleepDurationInfo;
import com.eltavel.fitup.deviceopt.model.TodaySleep;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.model.sleep.filter.SleepFilter;
import com.wosmart.ukprotocollibary.model.sleep.filter.SleepFilterData;
import com.wosmart.ukprotocollibary.util.ImeiHelper;
import java.math.BigInteger;
import java.util.TimerTask;
import com.google.gson.Gson;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.wosmart.ukprotocollibary.model.sport.SportData;
import java.util.Collections;
import java.util.Comparator;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.util.Log;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.model.BleDevice;
import com.eltavel.fitup.deviceopt.model.DeviceType;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.wosmart.ukprotocollibary.WristbandScanCallback;
import com.wosmart.ukprotocollibary.model.hrp.HrpData;
import com.eltavel.fitup.deviceopt.listener.BpSettingListener;
import com.eltavel.fitup.deviceopt.model.PrivateBpSetting;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.veepoo.protocol.model.enums.EBPStatus;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerPrivateBpPacket;
import com.wosmart.ukprotocollibary.model.enums.NotifyType;
import java.util.Random;
import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;
import com.veepoo.protocol.model.enums.ESex;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerUserPacket;
import com.eltavel.fitup.deviceopt.listener.EarStatusListener;
import com.eltavel.fitup.deviceopt.listener.SettingFullSyncListener;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMusicPlayerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepTimeAdjustPacket;
import com.eltavel.fitup.device.model.SendAddressBook;
import com.eltavel.fitup.deviceopt.listener.ClearDeviceListener;
import com.eltavel.fitup.deviceopt.listener.DefaultPagerConfigListener;
import com.eltavel.fitup.deviceopt.listener.DefaultPagerDataListener;
import com.eltavel.fitup.deviceopt.listener.DfuListener;
import com.eltavel.fitup.deviceopt.listener.DrinkWaterListener;
import com.eltavel.fitup.deviceopt.listener.HeartRateReminderListener;
import com.eltavel.fitup.deviceopt.listener.MedicalListener;
import com.eltavel.fitup.deviceopt.listener.MeetingListener;
import com.eltavel.fitup.deviceopt.listener.PwdListener;
import com.eltavel.fitup.deviceopt.listener.TestBreatheListener;
import com.eltavel.fitup.deviceopt.listener.WearDetectListener;
import com.eltavel.fitup.deviceopt.model.DefaultPagerConfig;
import com.eltavel.fitup.deviceopt.model.DefaultPagerData;
import com.eltavel.fitup.deviceopt.model.DrinkWater;
import com.eltavel.fitup.deviceopt.model.HeartRateReminder;
import com.eltavel.fitup.deviceopt.model.Medical;
import com.eltavel.fitup.deviceopt.model.Meeting;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.listener.data.IWeatherStatusDataListener;
import com.veepoo.protocol.model.datas.weather.WeatherData;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAddressBookPacket;
import com.eltavel.fitup.health.model.HomeHrvBean;

public class UkOptManager implements IOptManager {

    /**
     * The volatile field makes a fully constructed instance visible to every thread that reads it
     * afterwards. Without it, another thread could see the reference before the writes to its
     * non-final fields.
     */
    private static volatile UkOptManager instance;

    private String tag = "UkOptManager";

    private int battery;

    /**
     * These codes and the message codes below are blank finals, so every constructor path must
     * assign each one exactly once or the class will not compile. They are instance fields, not
     * compile-time constants, so none of them can be used as a case label in a switch, and
     * dispatch on them needs if/else comparisons. Codes that reach the same handler need distinct
     * values, or their messages cannot be told apart.
     */
    private final int SYNC_TODAY_STEP;
    private final int SYNC_TODAY_NEARLY_STEP;
    private final int SEND_HISTORY_INDEX;
    private final int SEND_TODAY_SLEEP;
    private final int SYNC_FULL_DATA;
    private final int SYNC_DATA_END;

    // Handler message codes, assigned in the constructor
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
    private final int MSG_CLASSIC_FAIL;
    private final int MSG_MAC_FAIL;
    private final int MSG_LOGIN;
    private final int MSG_TEST_BP_DELAY;
    private final int MSG_CHECK_SPORT_RATE_FAIL;
    private final int MSG_CHECK_SPORT_RATE_SUCCESS;
    private final int MSG_CHECK_SPORT_RATE_NO_RESPONSE;
    private final int MSG_SET_DISTURB;
    private final int MSG_HEALTH_DATA_FAIL2;
    private final int MSG_SLEEP_FAIL;
    private final int MSG_SLEEP_SUCCESS;
    private final int MSG_SET_SLEEP_ADJUST;
    private final int MSG_SYNC_DATA_NOT_FULL;
    private final int MSG_CHECK_TEMPERATURE_FAIL;
    private final int MSG_CHECK_TEMPERATURE_SUCCESS;
    private final int MSG_CHECK_TEMPERATURE_STATUS;
    private final int MSG_START_TEMPERATURE_FAIL;
    private final int MSG_START_TEMPERATURE_SUCCESS;
    private final int MSG_START_TEMPERATURE_VALUE;
    private final int MSG_STOP_TEMPERATURE_FAIL;
    private final int MSG_STOP_TEMPERATURE_SUCCESS;
    private final int MSG_READ_TEMPERATURE_FAIL;
    private final int MSG_READ_TEMPERATURE_SUCCESS;
    private final int MSG_READ_TEMPERATURE_RSP;
    private final int MSG_SET_TEMPERATURE_FAIL;
    private final int MSG_SET_TEMPERATURE_SUCCESS;
    private final int MSG_SET_TEMPERATURE_UNIT_FAIL;
    private final int MSG_SET_TEMPERATURE_UNIT_SUCCESS;
    private final int MSG_HEALTH_DATA_SUCCESS2;
    private final int MSG_INIT_HR_FAIL;
    private final int MSG_INIT_HR_SUCCESS;
    private final int MSG_SET_HR_FAIL;
    private final int MSG_SET_HR_SUCCESS;
    private final int MSG_READ_TODAY_SLEEP_SUCCESS;
    private final int MSG_READ_TODAY_SLEEP_FAIL;
    private final int MSG_READ_TODAY_SLEEP_RSP;
    private final int MSG_READ_BP2_CONTROL_FAIL;
    private final int MSG_READ_BP2_CONTROL_SUCCESS;
    private final int MSG_READ_BP2_CONTROL_RSP;
    private final int MSG_MUSIC_PLAY;
    private final int MSG_MUSIC_PAUSE;
    private final int MSG_MUSIC_TOGGLE;
    private final int MSG_MUSIC_PRE;
    private final int MSG_MUSIC_NEXT;
    private final int MSG_MUSIC_UP;
    private final int MSG_MUSIC_DOWN;
    private final int MSG_SILENCE_UPGRADE_FAIL;
    private final int MSG_SILENCE_UPGRADE_SUCCESS;
    private final int MSG_CUSTOM_UI_FAIL;
    private final int MSG_CUSTOM_UI_SUCCESS;
    private final int MSG_MUSIC_STATUS_FAIL;
    private final int MSG_MUSIC_STATUS_SUCCESS;
    private final int MSG_ALARM2;
    private final int MSG_CHECK_SILENCE_STATUS_FAIL;
    private final int MSG_CHECK_SILENCE_STATUS_SUCCESS;
    private final int MSG_SYNC_TIME_SUCCESS;
    private final int MSG_SYNC_TIME_FAIL;
    private final int MSG_EXERCISE_LACK_SUCCESS;
    private final int MSG_EXERCISE_LACK_FAIL;
    private final int MSG_START_TEST_SPO2_SUCCESS;
    private final int MSG_START_TEST_SPO2_FAIL;
    private final int MSG_START_TEST_SPO2_RSP;
    private final int MSG_START_TEST_SPO2_STATUS;
    private final int MSG_STOP_TEST_SPO2_SUCCESS;
    private final int MSG_STOP_TEST_SPO2_FAIL;
    private final int MSG_CHECK_SPO2_SUCCESS;
    private final int MSG_CHECK_SPO2_FAIL;
    private final int MSG_CUS_STATUS_SUCCESS;
    private final int MSG_CUS_STATUS_FAIL;
    private final int MSG_CUS_STATUS_RSP;
    private final int MSG_CUS_SETTING_STATUS_SUCCESS;
    private final int MSG_CUS_SETTING_STATUS_FAIL;
    private final int MSG_SPO2_CONTINUOUS_SUCCESS;
    private final int MSG_SPO2_CONTINUOUS_FAIL;
    private final int MSG_SPO2_CONTINUOUS_RSP;
    private final int MSG_READ_HEALTH_RSP;
    private final int MSG_SET_ADDRESS_BOOK_RSP;
    private final int MSG_RTK_HRV_DATA_RSP;
    private final int MSG_AUDIO_SWITCH_RSP;

    private boolean is24Model;
    private ConnectBackListener backListener;
    private DeviceLanguageListener languageListener;
    private DeviceUserInfoListener infoListener;
    private boolean connectFlag;
    /**
     * A java.util.Timer runs its tasks on its own background thread, not the main thread, so any
     * state a task touches is shared across threads. Once a Timer is cancelled, scheduling on it
     * throws IllegalStateException, so each restart after a cancel needs a new Timer.
     */
    private Timer syncDataTimer;
    private boolean bpTestFlag;
    private String pwd;
    private int stepCount, sportCount, sleepCount, rateCount;
    private TodaySleepListener todaySleepListener;
    private CustomUiListener customUiListener;

    private ApplicationLayerTodayAdjustPacket todayAdjustPacket;

    /**
     * The two alarm listeners share a type but are held apart. Replacing one does not affect
     * callbacks meant for the other.
     */
    private AlarmListener alarmListener;
    private AlarmListener alarm2Listener;
    private TakePhotoListener takePhotoListener;
    private SendMessageListener sendMessageListener;
    private HealthDataListener healthDataListener;
    private TodayStepListener todayStepListener;
    private TestBpListener bpListener;
    /**
     * setHrListener, initHrListener and hrDetectListener share one type but are separate slots.
     * Assigning one never replaces the others.
     */
    private HrDetectListener setHrListener;
    private HrDetectListener initHrListener;
    private DisturbListener setDisturbListener;
    private SwitchSettingListener switchSettingListener;
    private LongSeatListener longSeatListener;
    private NightTurnListener nightTurnListener;
    private DisturbListener readDisturbListener;
    private ScreenLightListener screenLightListener;
    private FindDeviceListener findDeviceListener;

    /**
     * Start and stop each hold their own TestSpo2Listener, so a new start registration leaves a
     * pending stop listener in place.
     */
    private TestSpo2Listener startSpo2Listener;
    private TestSpo2Listener stopSpo2Listener;
    /**
     * Start and stop sport-rate requests keep separate listeners, and checkSportRateListener below
     * is a third slot of the same type.
     */
    private SportRateListener startSportRateListener;
    private SportRateListener stopSportRateListener;
    private BpControlListener bpControlListener;
    private StartTemperatureMeasureListener startTemperatureMeasureListener;
    private StopTemperatureMeasureListener stopTemperatureMeasureListener;
    private CheckTemperatureListener checkTemperatureListener;
    /**
     * The three temperature setting listeners are separate slots of one type. Setting the unit,
     * setting a value and reading each keep their own registration.
     */
    private TemperatureSettingListener setTemperatureUnitListener;
    private TemperatureSettingListener setTemperatureListener;
    private TemperatureSettingListener readTemperatureListener;
    private HrMeasurementListener hrListener;
    private ControlPhoneListener controlPhoneListener;
    private SleepAdjustListener sleepAdjustListener;
    private SocialMsgListener socialMsgListener;
    private ReadHealthListener readHealthListener;
    private AudioSwitchBackListener audioSwitchBackListener;

    private MusicStatusListener musicStatusListener;
    private TimerDataListener readTimerDataListener;
    private TimerDataListener setTimerDataListener;
    private ScreenLightTimeListener screenLightTimeListener;
    private HomeStyleListener homeStyleListener;
    private SilenceUpgradeListener silenceUpgradeListener;
    private SilenceOtaStatusListener silenceOtaStatusListener;
    private CusStatusListener cusStatusListener;
    private OptListener syncTimeListener;
    private OptListener exerciseLackListener;
    private FindPhoneListener findPhoneListener;
    private EarAddressListener earAddressListener;
    private EarStateListener earStateListener;
    private HrDetectListener hrDetectListener;
    private EcgTestListener ecgTestListener;
    /**
     * Unlike the other listeners, this field is public, so any class can assign or clear it
     * directly. Code that reads it cannot rely on this class having set it.
     */
    public Spo2ContinuousListener spo2ContinuousListener;

    private List<AlarmConfig> alarmConfigs;
    private List<AlarmConfig> alarmConfigs2;

    private EcgToDeviceListener ecgToDeviceListener;
    private AddressBookToDeviceListener addressBookToDeviceListener;

    private int tempCount, dataCount;
    private List<ApplicationLayerAlarm2Packet> alarm2PacketList;
    private List<ApplicationLayerBpListItemPacket> bpTotalList;
    private List<ApplicationLayerSpo2Packet> spo2Packets;
    private boolean receiveSportRate;
    private int watchDay;
    private int alarmMaxSize;
    private boolean receivedBp;
    private ApplicationLayerBeginPacket beginPacket;
    private boolean isSchedule, healthDataReceived;
    /**
     * The same rules apply as for syncDataTimer. It has its own background thread, and it cannot
     * be reused after cancel.
     */
    private Timer checkSportRateTimer;
    private boolean syncEnd;
    private UserInfoResultDao uid;
    private int bindState, pairState;

    /**
     * Only the reference is final, fixed once in the constructor. The list's contents can still
     * change, so every user shares this one list and never replaces it.
     */
    private final List<ConnectListener> connectListeners;

    private Devices devices;

    private int todayStep;
    private float todayCalc;
    private float todayDistance;

    private CheckSpo2Listener checkSpo2Listener;
    private GlobalGreenDAO globalGreenDAO;
    private SportRateListener checkSportRateListener;
    private DismissCallListener dismissCallListener;
    private BatteryListener batteryListener;
    /**
     * An android CountDownTimer delivers onTick and onFinish through a Handler on the Looper of
     * the thread that created it. It must be built on a thread that has a Looper, and its
     * callbacks run on that thread.
     */
    private CountDownTimer timer;
    private int bpCount, spo2Count;

    /**
     * These two values are kept apart from the battery field above, so updating one does not
     * change the others.
     */
    private int batteryStatus, batteryValue;

    /**
     * This Context is held for as long as this object lives. Because the object can be referenced
     * from the static instance field, the stored Context stays reachable while that field points
     * here.
     */
    private Context context;
    private Handler handler;
    /**
     * The field is final, so the callback assigned in the constructor stays the same for the life
     * of this object.
     */
    private final WristbandManagerCallback callback;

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
        connectListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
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


    /**
     * Takes hex of any length, so "1F" gives "31". Empty or non-hex input throws
     * NumberFormatException.
     */
    public static String hexToDec(String hex){
        BigInteger b = new BigInteger(hex, 16);
        return b.toString(10);
    }

    /**
     * Packs bytes big-endian: {0x01, 0xFF} gives 0x01FF = 511. An empty array gives 0, and beyond
     * four bytes the leading bytes shift out of the int.
     */
    public static int byteToInt(byte[] data) {
        int tmp;
        int res = 0;
        for (int i = 0; i < data.length; i++) {
            res = res << 8;
            // The mask stops a negative byte from sign-extending over the higher bits already
            // packed into res.
            tmp = data[i] & 0x00ff;
            res = res | tmp;
        }
        return res;
    }

    private synchronized void scheduleCheckDataSync() {
        Logger.i(context, tag, "scheduleCheckDataSync");
        // Cancelling the earlier timer leaves at most one sync timeout pending, so a restarted
        // sync does not fire a stale timeout.
        if (syncDataTimer != null) {
            syncDataTimer.cancel();
            Logger.i(context, tag, "cancel timer");
        }
        syncDataTimer = new Timer();
        syncDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Message 56 goes out only if, 15 seconds later, the sync has neither ended nor
                // received any health data.
                if (!syncEnd && !healthDataReceived) {
                    Logger.i(context, tag, "sync health data time out");

                    handler.sendEmptyMessage(56);
                }
            }
        }, 15 * 1000);
        Logger.i(context, tag, "schedule timer");
        // This reset runs right after scheduling, well before the 15-second task can read the
        // flag.
        healthDataReceived = false;
    }

    /**
     * Reports a timeout if no sport heart rate result arrives within 5 seconds.
     */
    private void scheduleCheckSportRate() {
        // The timer is created once and reused, so each call adds one more 5-second check to it.
        if (checkSportRateTimer == null) {
            checkSportRateTimer = new Timer();
        }
        checkSportRateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!receiveSportRate) {
                    Logger.i(context, tag, "wait check sport rate no response");
                    handler.sendEmptyMessage(54);
                }
            }
        }, 5 * 1000);
    }

    public void setEcgToDeviceListener(EcgToDeviceListener ecgToDeviceListener) {
        this.ecgToDeviceListener = ecgToDeviceListener;
    }

    private void initCallBack() {
        WristbandManager.getInstance(context).registerCallback(callback);
    }

    private void todaySleepAdjust() {
        Logger.i(context, tag, "todaySleepAdjust");

        // 取得今天的 数据
        long today = DateUtil.getDate(DateUtil.getTodayDate());

        int year = DateUtil.getYear(today);
        int month = DateUtil.getMonth(today);
        int day = DateUtil.getDay(today);

        Logger.i(context, tag, " year = " + year + " month = " + month + " day = " + day);

        List sleepList = globalGreenDAO.loadSleepDataByDateSpec(year, month, day);
        List<SleepFilterData> filterList = SleepFilter.filter(year, month, day, sleepList);

        List<SleepFilterData> readyList = SleepFilter.filterBeginAndEnd(filterList);

        TodaySleep todaySleep = new TodaySleep();

        // Fewer than three entries count as no sleep, and every field is sent as zero.
        if (readyList != null && readyList.size() > 2) {
            Logger.i(context, tag, "sleep size = " + readyList.size());

            List<SleepDurationInfo> sleepList2 = new ArrayList<>();

            int lightMinutes = 0;
            int deepMinutes = 0;
            int wakeNum = 0;
            int fallMinute = 0;
            int wakeMinute = 0;
            int firstMinutes = 0;
            for (int i = 0; i < readyList.size(); i++) {
                SleepFilterData data = readyList.get(i);
                Logger.i(context, tag, "sleep data  = " + data.toString());

                int mode = data.getMode();
                int minutes2 = data.getMinutesAxes();

                // A segment lasts from its own axis minute to the next entry's. The last segment
                // runs to the first awake entry after it, or counts 0 when none is found.
                int minutes3 = 0;
                if (i == 0) { // first
                    int beginMinute = data.getMinutes();
                    fallMinute = beginMinute;
                    minutes3 = readyList.get(i + 1).getMinutesAxes() - minutes2;
                    // Only the older quality formula uses the length of the first segment.
                    firstMinutes = minutes3;
                } else if (i == readyList.size() - 1) { // last
                    int wakeUpMinute = SleepFilter.getFirstAwakeIndex(filterList, data.getMinutes());
                    if (wakeUpMinute >= 0 && wakeUpMinute < filterList.size()) {
                        SleepFilterData wakeUpMinuteData = filterList.get(wakeUpMinute);
                        minutes3 = wakeUpMinuteData.getMinutesAxes() - minutes2;
                        wakeMinute = wakeUpMinuteData.getMinutes();
                    } else {
                        wakeMinute = data.getMinutes();
                    }
                } else {
                    minutes3 = readyList.get(i + 1).getMinutesAxes() - minutes2;
                }

                // duration types: 2 light, 3 deep, 4 awake
                if (mode == 1) {
                    lightMinutes += minutes3;
                    sleepList2.add(new SleepDurationInfo(2, minutes3));
                } else if (mode == 2) {
                    deepMinutes += minutes3;
                    sleepList2.add(new SleepDurationInfo(3, minutes3));
                } else if (mode == 3) {
                    wakeNum += 1;
                    sleepList2.add(new SleepDurationInfo(4, minutes3));
                }
            }

            // 判断设备是否支持睡眠分析2
            DeviceFunction functionDeviceSupportData = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
            // Missing function data falls back to the older quality formula.
            boolean sleep2 = (functionDeviceSupportData != null &&
                    functionDeviceSupportData.getSleepQuality2() == EFunctionStatus.SUPPORT);


            int quality = 0;
            if (sleep2) {
                int sleepMinutes = lightMinutes + deepMinutes;
                quality = getSleepQuality2(sleepMinutes, deepMinutes, wakeNum);
            } else {
                int totalMinutes = lightMinutes + deepMinutes;
                quality = getSleepQuality(firstMinutes, deepMinutes, totalMinutes, wakeNum);
            }

            todaySleep.setLightMinutes(lightMinutes);
            todaySleep.setDeepMinutes(deepMinutes);
            todaySleep.setQuality(quality);

            // Minutes past midnight can exceed one day, so they wrap to a clock minute, for
            // example 1530 % 1440 = 90, which is 01:30.
            todaySleep.setFallSleepMinute(fallMinute % (24 * 60));
            todaySleep.setWakeUpMinute(wakeMinute % (24 * 60));
        } else {
            Logger.i(context, tag, "sleep size = 0 ");

            todaySleep.setLightMinutes(0);
            todaySleep.setDeepMinutes(0);
            todaySleep.setQuality(0);
            todaySleep.setFallSleepMinute(0);
            todaySleep.setWakeUpMinute(0);
        }

        Logger.i(context, tag, "todaySleepAdjust = " + todaySleep.toString());
        // The send result is ignored, so a failed adjustment is not retried here.
        setSleepAdjust(todaySleep, new SleepAdjustListener() {
            @Override
            public void onSendSuccess() {
                // NO OP
            }

            @Override
            public void onSendFail() {
                //  NO OP
            }
        });
    }

    private String getUserID() {
        // A logged-in user comes first, then the visitor record. With neither, the literal
        // "visitor" is returned.
        UserInfoResultBean uirb = UserManager.getInstance(context).getUirb();
        String userID = "visitor";
        if (uirb != null) {
            userID = uirb.getUserID();
        } else {
            VisitInfoResultBean virb = UserManager.getInstance(context).getVirb();
            if (virb != null) {
                Logger.i(context, tag, "virb not null");
                userID = virb.getUserID();

                // A visitor id of "visitor" is replaced by the device IMEI.
                if (userID.equals("visitor")) {
                    Logger.i(context, tag, "virb is visit");
                    userID = ImeiHelper.getIMEI(context);
                }
            } else {
                Logger.i(context, tag, "virb is null");
            }
        }
        Logger.i(context, tag, "user id  = " + userID);
        return userID;
    }

    /**
     * 检查数据
     */
    private void checkData() {
        // This walks back watchDay days from today, newest first. It builds one Sleep per day with
        // enough segments, then merges blood pressure into 10-minute buckets, then sends step data
        // per half hour. It finishes with the completion callbacks in a fixed order.
        String today = DateUtil.getTodayDate();
        Logger.i(context, tag, "today = " + today + "watchDay = " + watchDay);
        for (int i = 0; i < watchDay; i++) {

            String argsDate = DateUtil.getDateByDate(today, -i);
            long time = DateUtil.getDate(argsDate);
            int year = DateUtil.getYear(time);
            int month = DateUtil.getMonth(time);
            int day = DateUtil.getDay(time);
            Logger.i(context, tag, " year = " + year + " month = " + month + " day = " + day);
            // The unfiltered day list is kept because the wake-up lookup on the last segment
            // searches it.
            List<SleepFilterData> sleepData = SleepFilter.filter(year, month, day, globalGreenDAO.loadSleepDataByDateSpec(year, month, day));
            List<SleepFilterData> data = SleepFilter.filterBeginAndEnd(sleepData);
            if (data != null && data.size() > 2) {
                Logger.i(context, tag, "sleep size = " + data.size());
                Sleep sleep = new Sleep();
                List<SleepDurationInfo> sleepList = new ArrayList<>();
                int sleepTotal = 0;
                int deepSleepTotal = 0;
                int lowSleepTotal = 0;
                int oneDuration = 0;
                String realDown = "";
                String realUp = "";
                int wake = 0;
                for (int j = 0; j < data.size(); j++) {
                    SleepFilterData item = data.get(j);
                    Logger.i(context, tag, "不过滤数据：sleep data  = " + item.toString());
                    int mode = item.getMode();
                    int minutes = item.getMinutes();
                    // The minute count can run past midnight and wraps to a 24-hour clock. For
                    // example, 1470 gives 1470 / 60 = 24, and 24 % 24 = 0, so the time is 00:30.
                    int hour = minutes / 60 % 24;
                    int minute = minutes % 60;
                    int duration = 0;
                    int minutesAxes = item.getMinutesAxes();
                    if (j == 0) {
                        realDown = TimeData.getTwoStr(item.getYear()) + "-" + TimeData.getTwoStr(item.getMonth()) + "-" + TimeData.getTwoStr(item.getDay()) + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute);
                        // Each segment lasts until the next segment starts. This is why more than
                        // two segments are required: index 0 always has a successor.
                        duration = data.get(j + 1).getMinutesAxes() - minutesAxes;
                        // The first segment's length is kept only for the older quality formula
                        // below.
                        oneDuration = duration;
                    } else if (j == data.size() - 1) {
                        SleepFilterData last = null;
                        // The last segment ends at the first awake entry in the unfiltered
                        // sleepData, not in the trimmed list. If no valid index is found, its
                        // duration stays 0 and the wake-up time is the segment's own start.
                        int firstAwakeIndex = SleepFilter.getFirstAwakeIndex(sleepData, item.getMinutes());
                        if (firstAwakeIndex >= 0 && firstAwakeIndex < sleepData.size()) {
                            last = sleepData.get(firstAwakeIndex);
                        }
                        if (last != null) {
                            duration = last.getMinutesAxes() - minutesAxes;
                            minutes = last.getMinutes();
                            hour = minutes / 60 % 24;
                            minute = minutes % 60;
                            realUp = TimeData.getTwoStr(last.getYear()) + "-" + TimeData.getTwoStr(last.getMonth()) + "-" + TimeData.getTwoStr(last.getDay()) + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute);
                        } else {
                            realUp = TimeData.getTwoStr(item.getYear()) + "-" + TimeData.getTwoStr(item.getMonth()) + "-" + TimeData.getTwoStr(item.getDay()) + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute);
                        }
                    } else {
                        duration = data.get(j + 1).getMinutesAxes() - minutesAxes;
                    }
                    // Mode 1 counts as light sleep (type 2) and mode 2 as deep sleep (type 3).
                    // Mode 3 adds an awake segment (type 4) and a wake count but no sleep time.
                    // Any other mode is dropped from both totals and the list.
                    if (mode == 1) {
                        sleepTotal += duration;
                        lowSleepTotal += duration;
                        sleepList.add(new SleepDurationInfo(2, duration));
                    } else if (mode == 2) {
                        sleepTotal += duration;
                        deepSleepTotal += duration;
                        sleepList.add(new SleepDurationInfo(3, duration));
                    } else if (mode == 3) {
                        wake++;
                        sleepList.add(new SleepDurationInfo(4, duration));
                    }
                }
                sleep.setDate(argsDate);
                sleep.setCali_flag(0);
                sleep.setWakeCount(wake);
                sleep.setDeepSleepTime(deepSleepTotal);
                sleep.setLowSleepTime(lowSleepTotal);
                sleep.setAllSleepTime(sleepTotal);
                sleep.setSleepLine("");
                String oneSleepList = new Gson().toJson(sleepList);
                sleep.setOneSleLine(oneSleepList);
                sleep.setSpan(1);
                Logger.i(context, tag, "sleepDown = " + realDown + "sleepUp = " + realUp);
                long sleepDownTime = DateUtil.getTime(realDown);
                sleep.setSleepDown(new TimeData(DateUtil.getYear(sleepDownTime), DateUtil.getMonth(sleepDownTime), DateUtil.getDay(sleepDownTime), DateUtil.getHour(sleepDownTime), DateUtil.getMinute(sleepDownTime)));
                long sleepUpTime = DateUtil.getTime(realUp);
                sleep.setSleepUp(new TimeData(DateUtil.getYear(sleepUpTime), DateUtil.getMonth(sleepUpTime), DateUtil.getDay(sleepUpTime), DateUtil.getHour(sleepUpTime), DateUtil.getMinute(sleepUpTime)));
                DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                // A null function record counts as no support and falls back to the older quality
                // formula.
                boolean isSleepQuality2 = function != null && function.getSleepQuality2() == EFunctionStatus.SUPPORT;
                if (isSleepQuality2) {
                    sleep.setSleepQulity(getSleepQuality2(sleepTotal, deepSleepTotal, wake));
                } else {
                    sleep.setSleepQulity(getSleepQuality(oneDuration, deepSleepTotal, sleepTotal, wake));
                }
                Logger.i(context, tag, "sleep data = " + sleep.toString());
                healthDataListener.onSleepDataChange(sleep);
            } else {
                Logger.i(context, tag, "不过滤数据：sleep size = 0 ");
            }
        }
        // This is sent once after all days, even when no day produced a Sleep.
        healthDataListener.onSleepDataComplete();
        if (bpTotalList != null && bpTotalList.size() > 0) {

            //按照时间排序
            Collections.sort(bpTotalList, new Comparator<ApplicationLayerBpListItemPacket>() {
                @Override
                public int compare(ApplicationLayerBpListItemPacket herat1, ApplicationLayerBpListItemPacket herat2) {
                    // The packet year is offset from 2000 and has to be widened before it is
                    // parsed as a full date. Both sides are rebuilt as strings and parsed on every
                    // comparison.
                    int year1 = herat1.getmYear() + 2000;
                    int month1 = herat1.getmMonth();
                    int day1 = herat1.getmDay();
                    int minutes = herat1.getmMinutes();
                    int hour = minutes / 60;
                    int minute = minutes % 60;
                    String time1 = year1 + "-" + TimeData.getTwoStr(month1) + "-" + TimeData.getTwoStr(day1) + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute);
                    long value1 = DateUtil.getTime(time1);

                    int year2 = herat2.getmYear() + 2000;
                    int month2 = herat2.getmMonth();
                    int day2 = herat2.getmDay();
                    int minutes2 = herat2.getmMinutes();
                    int hour2 = minutes2 / 60;
                    int minute2 = minutes2 % 60;
                    String time2 = year2 + "-" + TimeData.getTwoStr(month2) + "-" + TimeData.getTwoStr(day2) + " " + TimeData.getTwoStr(hour2) + ":" + TimeData.getTwoStr(minute2);
                    long value2 = DateUtil.getTime(time2);
                    return Long.compare(value1, value2);
                }
            });

            List<HalfHourBpData> bpDataList = new ArrayList<>();
            int preYear = 0;
            int preMonth = 0;
            int preDay = 0;
            int preHour = 0;
            int preMin = 0;
            int preHigh = 0;
            int preLow = 0;

            // The current time is read once, so every bucket is compared against the same moment.
            Long curTime = DateUtil.getCurTime();
            int curYear = DateUtil.getYear(curTime);
            int curMonth = DateUtil.getMonth(curTime);
            int curDay = DateUtil.getDay(curTime);
            int curHour = DateUtil.getHour(curTime);
            int curMin = DateUtil.getMinute(curTime);
            int curMinIndex = curMin / 10;//0-5
            for (ApplicationLayerBpListItemPacket item : bpTotalList) {
                int year = item.getmYear() + 2000;
                int month = item.getmMonth();
                int day = item.getmDay();
                int minutes = item.getmMinutes();
                int hour = minutes / 60;
                int min = minutes % 60;
                if (preYear == 0) {
                    preMin = (min / 10) * 10;
                    preHigh = item.getmHighValue();
                    preLow = item.getmLowValue();
                    preYear = year;
                    preMonth = month;
                    preDay = day;
                    preHour = hour;
                } else if (year <= preYear && month <= preMonth && day <= preDay && hour <= preHour) {
                    //同一小时内，按10分钟合并
                    Logger.i(context, tag, "min = " + min + "preMin" + preMin);
                    // A gap of 10 or more minutes from the bucket start opens a new 10-minute
                    // bucket. preMin is floored to a multiple of 10, so a reading at 37 starts a
                    // bucket at 30, and a later reading at 41 gives 41 - 30 = 11 and opens
                    // another.
                    if (min - preMin > 9) {
                        // A bucket in the current hour of today is emitted only when its start
                        // minute is before the current minute. Every earlier hour or day is always
                        // emitted.
                        if (preYear != curYear || preMonth != curMonth || preDay != curDay || preHour != curHour || preMin < curMin) {
                            TimeData timeData = new TimeData(preYear, preMonth, preDay, preHour, preMin);
                            HalfHourBpData bp = new HalfHourBpData(timeData, preHigh, preLow);
                            Logger.i(context, tag, "HalfHourBpData = " + bp.toString());
                            bpDataList.add(bp);
                        }
                        preMin = min / 10 * 10;
                        preHigh = item.getmHighValue();
                        preLow = item.getmLowValue();
                        preMonth = month;
                        preDay = day;
                        preYear = year;
                        preHour = hour;
                    } else {
                        // This is a running pairwise average, so later readings weigh more than
                        // earlier ones. For example, highs of 120, 130 and 140 give 125 and then
                        // (125 + 140) / 2 = 132.5, which is truncated to 132.
                        preHigh = (int) ((preHigh + item.getmHighValue()) / 2.0f);
                        preLow = (int) ((preLow + item.getmLowValue()) / 2.0f);
                    }
                } else {
                    if (preYear != curYear || preMonth != curMonth || preDay != curDay || preHour != curHour || preMin < curMin) {
                        TimeData timeData = new TimeData(preYear, preMonth, preDay, preHour, preMin);
                        HalfHourBpData bp = new HalfHourBpData(timeData, preHigh, preLow);
                        Logger.i(context, tag, "HalfHourBpData = " + bp.toString());
                        bpDataList.add(bp);
                    }
                    preMin = min / 10 * 10;
                    preHigh = item.getmHighValue();
                    preLow = item.getmLowValue();
                    preMonth = month;
                    preDay = day;
                    preYear = year;
                    preHour = hour;
                }


            }
            // This flushes the last open bucket, which the loop never emits itself.
            if (preYear > 0) {
                if (preYear != curYear || preMonth != curMonth || preDay != curDay || preHour != curHour || preMin < curMin) {
                    TimeData timeData = new TimeData(preYear, preMonth, preDay, preHour, preMin);
                    HalfHourBpData bp = new HalfHourBpData(timeData, preHigh, preLow);
                    Logger.i(context, tag, "HalfHourBpData = " + bp.toString() + "\t");
                    bpDataList.add(bp);
                }

            }

            // Only the blood-pressure list is supplied, and the other two lists stay null.
            OriginHalfHourData originHalfHourData = new OriginHalfHourData(null, null, bpDataList, 0);
            healthDataListener.onHalfHourData(originHalfHourData);
        }

        for (int i = 0; i < watchDay; i++) {

            String argsDate = DateUtil.getDateByDate(today, -i);
            long time = DateUtil.getDate(argsDate);
            int year = DateUtil.getYear(time);
            int month = DateUtil.getMonth(time);
            int day = DateUtil.getDay(time);
            Logger.i(context, tag, " year2 = " + year + " month2 = " + month + " day2 = " + day);
            List<SportData> loadSportDataByDate = globalGreenDAO.loadSportDataByDate(year, month, day);
            // The DAO must return a non-null list, because the copy constructor would throw on
            // null.
            List<SportData> stepList = new ArrayList<>(loadSportDataByDate);
            if (stepList.size() > 0) {
                Logger.i(context, tag, "step size = " + stepList.size());
                SportData preStep = null;
                for (int j = 0; j < stepList.size(); j++) {
                    SportData item = stepList.get(j);

                    Logger.i(context, tag, "item= " + item.toString());

                    int year2 = item.getYear();
                    int month2 = item.getMonth();
                    int day2 = item.getDay();
                    int offSet = item.getOffset();
                    // Each offset is one quarter hour. For example, offset 5 gives 75 minutes,
                    // which is 01:15.
                    int offTime = offSet * 15;
                    int hour = offTime / 60;
                    int minute = offTime % 60;
                    Logger.i(context, tag, " year2 = " + year2 + " month2 = " + month2 + " day2 = " + day2 + " hour = " + hour + " minute = " + minute);
                    // Only minutes 0, 15, 30 or 45 are possible here, so this test picks the :00
                    // and :30 quarters. Such a quarter is held in preStep until the next quarter
                    // decides whether it is merged.
                    if (minute % 10 == 0) {
                        // A :00 or :30 quarter that is followed by another :00 or :30 quarter had
                        // no partner, so the held one is sent on its own.
                        if (preStep != null) {

                            int year3 = preStep.getYear();
                            int month3 = preStep.getMonth();
                            int day3 = preStep.getDay();
                            int offTime2 = preStep.getOffset() * 15;
                            int hour3 = offTime2 / 60;
                            int minute3 = offTime2 % 60;
                            TimeData timeData = new TimeData(year3, month3, day3, hour3, minute3);
                            List<HalfHourSportData> sportList = new ArrayList<>();
                            // Distance and calorie values are divided by 1000 for the record. For
                            // example, 2500 becomes 2.5.
                            HalfHourSportData data = new HalfHourSportData(timeData, preStep.getStepCount(), preStep.getStepCount(), preStep.getDistance() / 1000.0f, preStep.getCalory() / 1000.0f);
                            Logger.i(context, tag, "step5 = " + data.toString());
                            sportList.add(data);
                            OriginHalfHourData originHalfHourData = new OriginHalfHourData(null, sportList, null, 0);
                            healthDataListener.onHalfHourData(originHalfHourData);
                            Logger.i(context, tag, "step2 size = " + sportList.size());
                        }

                        // The last entry of the day will never be flushed by a later quarter, so
                        // it is sent at once.
                        if (j == stepList.size() - 1) {
                            TimeData timeData = new TimeData(year2, month2, day2, hour, minute);
                            List<HalfHourSportData> sportList = new ArrayList<>();
                            HalfHourSportData data = new HalfHourSportData(timeData, item.getStepCount(), item.getStepCount(), item.getDistance() / 1000.0f, item.getCalory() / 1000.0f);
                            Logger.i(context, tag, "step6 = " + data.toString());
                            sportList.add(data);
                            OriginHalfHourData originHalfHourData = new OriginHalfHourData(null, sportList, null, 0);
                            healthDataListener.onHalfHourData(originHalfHourData);
                            Logger.i(context, tag, "step3 size = " + sportList.size());
                        }

                        preStep = item;
                    } else {
                        // A :15 quarter belongs to the half hour starting at :00, and a :45
                        // quarter to the one starting at :30.
                        int curMin = minute == 15 ? 0 : 30;
                        TimeData timeData = new TimeData(year2, month2, day2, hour, curMin);
                        List<HalfHourSportData> sportList = new ArrayList<>();
                        if (preStep != null) {
                            int offSet2 = preStep.getOffset();
                            Logger.i(context, tag, "offSet = " + offSet + "offSet2 = " + offSet2);
                            // When the held quarter immediately precedes this one, both are summed
                            // into one half-hour record. For example, 300 + 200 steps are sent as
                            // 500.
                            if (offSet == offSet2 + 1) {
                                HalfHourSportData data = new HalfHourSportData(timeData, item.getStepCount() + preStep.getStepCount(), item.getStepCount() + preStep.getStepCount(),
                                        (item.getDistance() + preStep.getDistance()) / 1000.0f, (item.getCalory() + preStep.getCalory()) / 1000.0f);
                                Logger.i(context, tag, "step1 = " + data.toString());
                                sportList.add(data);
                            } else if (offSet > offSet2 + 1) {
                                int year3 = preStep.getYear();
                                int month3 = preStep.getMonth();
                                int day3 = preStep.getDay();
                                int offTime2 = preStep.getOffset() * 15;
                                int hour3 = offTime2 / 60;
                                int minute3 = offTime2 % 60;
                                minute3 = minute3 < 30 ? 0 : 30;
                                TimeData timeData2 = new TimeData(year3, month3, day3, hour3, minute3);
                                HalfHourSportData preData = new HalfHourSportData(timeData2, preStep.getStepCount(), preStep.getStepCount(), preStep.getDistance() / 1000.0f, preStep.getCalory() / 1000.0f);
                                Logger.i(context, tag, "step2 = " + preData.toString());
                                sportList.add(preData);

                                HalfHourSportData data = new HalfHourSportData(timeData, item.getStepCount(), item.getStepCount(), item.getDistance() / 1000.0f, item.getCalory() / 1000.0f);
                                Logger.i(context, tag, "step3 = " + data.toString());
                                sportList.add(data);
                            }
                        } else {
                            HalfHourSportData data = new HalfHourSportData(timeData, item.getStepCount(), item.getStepCount(), item.getDistance() / 1000.0f, item.getCalory() / 1000.0f);
                            Logger.i(context, tag, "step4 = " + data.toString());
                            sportList.add(data);
                        }
                        OriginHalfHourData originHalfHourData = new OriginHalfHourData(null, sportList, null, 0);
                        healthDataListener.onHalfHourData(originHalfHourData);
                        Logger.i(context, tag, "step1 size = " + originHalfHourData.toString());
                        // The held quarter has been consumed by this half hour, so it must not be
                        // sent again.
                        preStep = null;
                    }

                }
            } else {
                Logger.i(context, tag, "step size = 0 ");
            }
        }

        // These completion signals are always sent after the sleep, blood-pressure and step
        // passes, and the daily total query runs last.
        healthDataListener.onHrComplete(false);
        healthDataListener.onTemperatureComplete(false);
        healthDataListener.onSpo2List(spo2Packets);
        healthDataListener.onBaseDataComplete(1, false);
        queryTodayTotal();

    }


    private void startLogin() {
        // The wristband login is started with the same user ID that is logged here.
        Logger.d(context, tag, "开始绑定UUID-->" + getUserID());
        //Wosmart手环-登录
        WristbandManager.getInstance(context).startLoginProcess(getUserID());
    }


    private void dearSport(ApplicationLayerSportPacket packet) {
        // The packet carries a two-digit year, so 24 becomes 2024.
        int year = packet.getYear() + 2000;
        int month = packet.getMonth();
        int day = packet.getDay();
        String dateStr = TimeData.getTwoStr(year) + "-" + TimeData.getTwoStr(month) + "-" + TimeData.getTwoStr(day);
        List<ApplicationLayerSportItemPacket> list = packet.getSportItems();
        Logger.i(context, tag, "item = " + packet.toString());
        for (ApplicationLayerSportItemPacket item : list) {
            Logger.i(context, tag, "item = " + item.toString());
            int sportType = item.getSportModel();
            int step = item.getSteps();
            int dis = item.getDistance();
            int cal = item.getCalories();


            int minutes = item.getMinutes();
            // Splits minutes since midnight into a clock time, e.g. 605 becomes 10:05, which with
            // dateStr gives the start timestamp.
            int hour = minutes / 60;
            int minute = minutes % 60;
            item.getSeconds();

            int sportMinute = item.getSportMinute();
            int sportSecond = item.getSportSecond();
            // Active time in seconds, e.g. 12 min 30 s is 750.
            int duration = sportMinute * 60 + sportSecond;
            long t = DateUtil.getTime(dateStr + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute));

            if (sportType == 0 || sportType == 1 || sportType == 2 || sportType == 5 || sportType == 7 || sportType == 8) {
                if (dis < 100) {
                    continue;
                }
            } else {
                if (duration < 10) {
                    continue;
                }
            }

            SportInfoBean sportInfoBean = new SportInfoBean();
            sportInfoBean.setSportType("UK");
            sportInfoBean.setSportModel(item.getSportModel());
            sportInfoBean.setDatestr(dateStr);
            sportInfoBean.setT(t / 1000);
            // Sport models 9 and 10 store the duration multiplied by 1000; all other models keep
            // plain seconds.
            if (item.getSportModel() == 9 || item.getSportModel() == 10) {
                sportInfoBean.setDuration(duration * 1000);
            } else {
                sportInfoBean.setDuration(duration);
            }

            int pauseMinute = item.getPauseMinute();
            int pauseSecond = item.getPauseSecond();
            int pauseDuration = 0;
            sportInfoBean.setDurPause(pauseDuration);

            sportInfoBean.setSteps(step);
            // Distance and calories arrive in thousandths of the stored unit, e.g. 2500 becomes
            // 2.5.
            sportInfoBean.setLength((float) dis / 1000f);
            sportInfoBean.setEnergy((float) cal / 1000f);
            sportInfoBean.setRateArrayType(0);

            int rate = item.getRespirationRate();
            sportInfoBean.setRespirationRate(rate);

            int rateMinute = item.getRespirationRateMinute();
            sportInfoBean.setRespirationRateMinute(rateMinute);


            List<HrpData> dataList = globalGreenDAO.loadHrpDataByDate(year, month, day);
            // With no stored readings for that day, arrHB and avgHB are never set on the bean.
            if (dataList != null && dataList.size() > 0) {
                Logger.i(context, tag, "size = " + dataList.size());
                // A partly used last minute gets its own slot, e.g. 12 min 30 s gives 13 heart
                // slots.
                if (sportSecond > 0) {
                    sportMinute += 1;
                }
                int[] heart = new int[sportMinute];
                HrpData data;
                int sum = 0;
                int count = 0;
                for (int i = 0; i < sportMinute; i++) {
                    int result = 0;
                    int realR = 0;

                    // The device gives the start as minutes since midnight, so slot i of the heart
                    // array collects readings stored at minute start+i of the same day.
                    int doingMinute = minutes + i;
                    for (int j = 0; j < dataList.size(); j++) {
                        data = dataList.get(j);
                        int valueMinute = data.getMinutes();
                        if (valueMinute == doingMinute) {
                            int value = data.getValue();
                            if (value > 0) {
                                result = result + value;
                                realR++;
                            }
                        } else if (valueMinute > doingMinute) {
                            // Stopping at the first later minute assumes loadHrpDataByDate returns
                            // readings in ascending minute order; out-of-order readings after that
                            // point would be skipped.
                            break;
                        }
                    }

                    // Only positive readings are averaged. A minute with none stays 0 and is left
                    // out of the overall average, e.g. slots 80, 0, 90 give avgHB 85.
                    if (realR > 0) {
                        int avg = result / realR;
                        heart[i] = avg;
                        if (avg > 0) {
                            sum = sum + avg;
                            count++;
                        }
                    } else {
                        heart[i] = 0;
                    }

                }

                sportInfoBean.setArrHB(heart);
                if (count > 0) {
                    sportInfoBean.setAvgHB(sum / count);
                } else {
                    sportInfoBean.setAvgHB(0);
                }
            }
            Logger.i(context, tag, "sportInfoBean = " + sportInfoBean.toString());
            if (healthDataListener != null) {
                healthDataListener.onSportData(sportInfoBean);
            }
        }
    }

    /**
     * Expands the low seven bits of a repeat mask into a '0'/'1' string, bit 6 first; bit 7 is
     * ignored. E.g. 65 (0x41) gives "1000001".
     */
    private String parseRepeat(byte repeat) {
        Logger.i(context, tag, "repeat = " + repeat);
        StringBuilder builder = new StringBuilder();
        for (int i = 6; i >= 0; i--) {
            int result = (repeat >> i) & 0x01;
            if (result == 1) {
                builder.append("1");
            } else {
                builder.append("0");
            }
        }
        String str = builder.toString();
        Logger.i(context, tag, "str = " + str);
        return str;
    }

    /**
     * Inverse of parseRepeat(byte): the first character maps to bit 6, so "1000001" gives 65. Null
     * or any length other than 7 yields 0. A non-digit character throws NumberFormatException, and
     * digits other than 1 count as 0.
     */
    private byte parseRepeat(String repeat) {
        Logger.i(context, tag, "repeat = " + repeat);
        int result = 0;
        if (repeat != null && repeat.length() == 7) {
            for (int i = 0; i < repeat.length(); i++) {
                String temp = repeat.substring(i, i + 1);
                int r = Integer.parseInt(temp);
                if (r == 1) {
                    result = result + (int) Math.pow(2, 6 - i);
                }
            }
        }
        Logger.i(context, tag, "result  = " + result);
        return (byte) (result & 0xFF);
    }


    /**
     * 根据是否能入睡、浅睡、深睡、醒的次数，计算睡眠质量
     *
     * @param fallTime
     * @param deepTime
     * @param allSleepTime
     * @param wakeNum
     * @return
     */
    public int getSleepQuality(float fallTime, float deepTime, float allSleepTime, int wakeNum) {

        // Times are in minutes. The score is 0 for under 120 minutes of sleep. Otherwise it starts
        // at 5 and loses one point each for fallTime over 60, total under 240, deep share under
        // 30% and more than two wakes, so it stays within 1..5. E.g. fall 70, deep 40, all 200,
        // wakes 3 gives 1.
        Log.i(tag, "fall = " + fallTime + "deep = " + deepTime + "all = " +
                allSleepTime + "wakeNum = " + wakeNum);
        //睡眠时长小于2小时
        if (allSleepTime < 120) {
            return 0;
        }
        //默认为5 区间（5，60）
        //入睡时间
        int sleepQuality = 5;
        if (fallTime > 60) {
            sleepQuality = 4;
        }

        //睡眠时长区间（5，240），小于240，-1
        if (allSleepTime < 240) {
            sleepQuality = sleepQuality - 1;
        }

        //深睡时间占比（5，30），小于30%，-1
        float deepProportion = deepTime / allSleepTime;
        if (deepProportion < 0.3f) {
            sleepQuality = sleepQuality - 1;
        }

        //醒的次数（5，2）不包含2次，中间，-1
        if (wakeNum > 2) {
            sleepQuality = sleepQuality - 1;
        }

        return sleepQuality;
    }

    /**
     * Drops every single-slot listener, including findPhoneListener; connectListeners and
     * backListener are kept.
     */
    public void clearListener() {
        healthDataListener = null;
        takePhotoListener = null;
        sendMessageListener = null;
        dismissCallListener = null;
        socialMsgListener = null;
        infoListener = null;
        hrListener = null;
        bpListener = null;
        todayStepListener = null;
        switchSettingListener = null;
        languageListener = null;
        batteryListener = null;
        longSeatListener = null;
        nightTurnListener = null;
        alarmListener = null;
        findDeviceListener = null;
        screenLightTimeListener = null;
        readDisturbListener = null;
        setDisturbListener = null;
        hrDetectListener = null;
        homeStyleListener = null;
        screenLightListener = null;

        findPhoneListener = null;
        readTimerDataListener = null;
        setTimerDataListener = null;
        earStateListener = null;
        earAddressListener = null;


    }


    /**
     * Double-checked locking relies on instance being volatile so other threads see a fully built
     * object. Only the first caller's context reaches the constructor; later contexts are ignored.
     */
    public static UkOptManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UkOptManager.class) {
                if (instance == null) {
                    instance = new UkOptManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isOpenBt() {
        return WristbandManager.getInstance(context).isOpenBt();
    }

    public boolean openBt() {
        return WristbandManager.getInstance(context).openBt();
    }

    public void startScan(boolean scan, final DeviceScanListener listener) {
        Logger.i(context, tag, "start scan");
        WristbandManager.getInstance(context).startScan(scan, new WristbandScanCallback() {
            @Override
            public void onWristbandDeviceFind(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                super.onWristbandDeviceFind(bluetoothDevice, i, bytes);
                if (bluetoothDevice != null && listener != null) {
                    BleDevice bleDevice = new BleDevice();

                    String name = bluetoothDevice.getName();
                    // Devices with no name, or whose name is the literal text "null", are not
                    // reported.
                    if (name == null || name.equalsIgnoreCase("null")) {
                        return;
                    }
                    name = name.trim();
                    // Names with these prefixes are reported as the bare model name, so any suffix
                    // after the prefix is dropped.
                    if (name.startsWith("V15_")) {
                        name = "V15";
                    } else if (name.startsWith("WK03")) {
                        name = "WK03";
                    } else if (name.startsWith("SW51V")) {
                        name = "SW51V";
                    }
                    bleDevice.setName(name);
                    bleDevice.setRssi(i);
                    bleDevice.setMac(bluetoothDevice.getAddress());
                    listener.onDeviceFond(bleDevice);
                }
            }

            @Override
            public void onWristbandDeviceFind(BluetoothDevice bluetoothDevice, int i, ScanRecord scanRecord) {
                super.onWristbandDeviceFind(bluetoothDevice, i, scanRecord);
                if (bluetoothDevice != null && listener != null) {
                    BleDevice bleDevice = new BleDevice();
                    String name = bluetoothDevice.getName();
                    if (name == null || name.equalsIgnoreCase("null")) {
                        return;
                    }
                    name = name.trim();
                    if (name.startsWith("V15_")) {
                        name = "V15";
                    } else if (name.startsWith("WK03")) {
                        name = "WK03";
                    } else if (name.startsWith("SW51V")) {
                        name = "SW51V";
                    }
                    bleDevice.setName(name);
                    bleDevice.setRssi(i);
                    bleDevice.setMac(bluetoothDevice.getAddress());
                    // devices advertising no service UUIDs have no list to copy
                    if (scanRecord != null && scanRecord.getServiceUuids() != null) {
                        bleDevice.setUuidsString(scanRecord.getServiceUuids().toString().replace("[", ""));
                    }
                    listener.onDeviceFond(bleDevice);
                }
            }

            @Override
            public void onLeScanEnable(boolean b) {
                super.onLeScanEnable(b);

            }

            @Override
            public void onWristbandLoginStateChange(boolean b) {
                super.onWristbandLoginStateChange(b);
            }

            @Override
            public void onStartLeScan() {
                super.onStartLeScan();
                if (listener != null) {
                    listener.onScanStart();
                }
            }

            @Override
            public void onStopLeScan() {
                super.onStopLeScan();
                if (listener != null) {
                    listener.onScanStop();
                }
            }

            @Override
            public void onCancelLeScan() {
                super.onCancelLeScan();
                if (listener != null) {
                    listener.onScanCancel();
                }
            }
        });
    }

    public void stopScan() {
        Logger.i(context, tag, "start scan");
        WristbandManager.getInstance(context).stopScan();
    }

    @Override
    public void registerConnectListener(String address, ConnectListener connectListener) {
        Logger.i(context, tag, "registerConnectListener");
        // The address is not used. A listener that is already registered is not added twice.
        if (connectListener != null && !connectListeners.contains(connectListener)) {
            connectListeners.add(connectListener);
        }
    }

    @Override
    public void removeConnectListener(ConnectListener connectListener) {
        Logger.i(context, tag, "removeConnectListener");
        if (connectListeners != null && connectListener != null) {
            connectListeners.remove(connectListener);
        }
    }

    @Override
    public void registerConnectBackListener(ConnectBackListener connectBackListener) {
        Logger.i(context, tag, "registerConnectBackListener");
        this.backListener = connectBackListener;
    }

    @Override
    public void removeConnectBackListener(ConnectBackListener connectBackListener) {
        Logger.i(context, tag, "removeConnectBackListener");
        backListener = null;
    }

    public void bluetoothClose() {
        Logger.i(context, tag, "bluetoothClose");
        WristbandManager.getInstance(context).close();
        WristbandManager.getInstance(context).stopScan();
        setConnectStatus(false);
        connectFlag = false;
        // Listeners are cleared before the loop, but clearListener leaves connectListeners alone,
        // so those still receive onDisconnect.
        clearListener();
        for (ConnectListener connectListener : connectListeners) {
            if (connectListener != null) {
                connectListener.onDisconnect();
            }
        }
    }

    /**
     * Same teardown as bluetoothClose, but all listeners are kept and no onDisconnect is sent.
     */
    public void bluetoothClose1() {
        Logger.i(context, tag, "bluetoothClose1");
        WristbandManager.getInstance(context).close();
        WristbandManager.getInstance(context).stopScan();
        setConnectStatus(false);
        connectFlag = false;
    }

    @Override
    public void connectDevice(Devices devices, String mac, String pwd, boolean is24Model, ConnectListener connectListener) {
        Logger.i(context, tag, "connectDevice");
        SDKLogger.setIsOpenLog(true);
        // Same de-duplication as registerConnectListener. devices, pwd and is24Model are
        // overwritten on every call.
        if (connectListener != null && connectListeners != null && !connectListeners.contains(connectListener)) {
            connectListeners.add(connectListener);
        }
        this.devices = devices;
        this.pwd = pwd;
        this.is24Model = is24Model;
        WristbandManager.getInstance(context).connect(mac);
    }

    private void setConnectStatus(boolean status) {
        Logger.i(context, tag, "setConnectStatus");
        DeviceOptManager.getInstance(context).setConnectStatus(DeviceType.UK, status);
    }

    @Override
    public void disconnect() {
        // Unlike bluetoothClose, this neither stops scanning nor notifies connectListeners.
        Logger.i(context, tag, "disconnect");
        WristbandManager.getInstance(context).close();
        setConnectStatus(false);
        connectFlag = false;
        clearListener();
    }

    @Override
    public void removeBond() {
        Logger.i(context, tag, "removeBond");
        // The unbind command runs off the calling thread. Status and listeners are reset only
        // after it returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                WristbandManager.getInstance(context).sendRemoveBondCommand();
                setConnectStatus(false);
                connectFlag = false;
                clearListener();
            }
        }).start();
    }

    @Override
    public void checkPwd(String pwd, boolean is24Model, ConnectListener connectListener) {
        Logger.i(context, tag, "checkPwd");
        if (connectListener != null && !connectListeners.contains(connectListener)) {
            connectListeners.add(connectListener);
        }
        this.pwd = pwd;
        this.is24Model = is24Model;
        // Sends the post-connect requests in a fixed order on a worker thread, 100 ms apart. An
        // interrupted sleep is only logged and the sequence carries on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(context, tag, "set hour system");
                WristbandManager.getInstance(context).setHourSystem(is24Model);
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.i(context, tag, "read version");
                WristbandManager.getInstance(context).requestDeviceInfo();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.i(context, tag, "read support function");
                boolean result = WristbandManager.getInstance(context).sendFunctionReq();
                if (!result) {
                    // The handler gets 27 when the function request could not be sent and 26 when
                    // it was.
                    handler.sendEmptyMessage(27);
                } else {
                    handler.sendEmptyMessage(26);
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.i(context, tag, "read notify switch");
                result = WristbandManager.getInstance(context).sendNotifyModeRequest();
                if (!result) {
                    // Only a failed notify request is reported; success posts nothing.
                    handler.sendEmptyMessage(30);
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // fall back to default heart rate detection params when the request fails
                result = WristbandManager.getInstance(context).requestHrParams();
                if (!result) {
                    ApplicationLayerHrpParamsPacket packet = new ApplicationLayerHrpParamsPacket();
                    packet.setConsequentDetect(DeviceFunctionStatus.UN_SUPPORT);
                    packet.setFiveMinuteDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setTenMinuteDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setHalfHourDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setOneHourDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setTwoHourDetect(DeviceFunctionStatus.UN_SUPPORT);
                    DeviceOptManager.getInstance(context).setHrpParamsPacket(packet);
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The battery read comes last and its result is not checked.
                WristbandManager.getInstance(context).readBatteryLevel();
            }
        }).start();
    }

    /**
     * Sends the switch request off the calling thread; only a failure is reported, as message 32.
     */
    private void checkSwitch() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result = WristbandManager.getInstance(context).requestSwitch();
                if (!result) {
                    handler.sendEmptyMessage(32);
                }
            }
        }).start();
    }

    /**
     * The sync flag is sent from a new thread, so the call returns before the command is issued.
     */
    private void setAutoSync(boolean isEnable) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                WristbandManager.getInstance(context).setDataSync(isEnable);
            }
        }).start();
    }

    /**
     * Only one find-phone listener is held; registering another replaces it.
     */
    @Override
    public void addFindPhoneListener(FindPhoneListener findPhoneListener) {
        this.findPhoneListener = findPhoneListener;
    }

    @Override
    public void removeFindPhoneListener() {
        this.findPhoneListener = null;
    }

    @Override
    public void sendMessage(final SendMessage message, SendMessageListener sendMessageListener) {
        Logger.i(context, tag, "sendMessage");
        this.sendMessageListener = sendMessageListener;
        // message and its type must be non-null; an unlisted type sends nothing and posts no code,
        // so the stored listener gets no reply.
        switch (message.getType()) {
            case PHONE:
                sendCall(message);
                break;
            case SMS:
                sendNotify(message, NotifyType.SMS);
                break;
            case QQ:
                sendNotify(message, NotifyType.QQ);
                break;
            case WECHAT:
                sendNotify(message, NotifyType.WECHAT);
                break;
            case LINE:
                sendNotify(message, NotifyType.LINE);
                break;
            case TWITTER:
                sendNotify(message, NotifyType.TWITTER);
                break;
            case FACEBOOK:
                sendNotify(message, NotifyType.FACEBOOK);
                break;
            case MESSENGER:
                sendNotify(message, NotifyType.MESSENGER);
                break;
            case WHATS:
                sendNotify(message, NotifyType.WHATSAPP);
                break;
            case LINKIN:
                sendNotify(message, NotifyType.LINKEDIN);
                break;
            case INSTAGRAM:
                sendNotify(message, NotifyType.INSTAGRAM);
                break;
            case SKYPE:
                sendNotify(message, NotifyType.SKYPE);
                break;
            case VIBER:
                sendNotify(message, NotifyType.VIBER);
                break;
            case KAKAOTALK:
                sendNotify(message, NotifyType.KAKAOTALK);
                break;
            case VKONTAKTE:
                sendNotify(message, NotifyType.VKONTAKTE);
                break;
            case TIM:
                sendNotify(message, NotifyType.TIM);
                break;
            case GMAIL:
                sendNotify(message, NotifyType.GMAIL);
                break;
            case DINGTALK:
                sendNotify(message, NotifyType.DINGTALK);
                break;
            case WORKWECHAT:
                sendNotify(message, NotifyType.WORKWECHAT);
                break;
            case OTHER:
                sendNotify(message, NotifyType.OTHER);
                break;
            default:
                break;
        }
    }

    private void sendNotify(final SendMessage message, final NotifyType notifyType) {
        Logger.i(context, tag, "sendNotify");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds "title:content" when both are present, e.g. title "Alarm" and content
                // "Wake up" give "Alarm:Wake up"; either part alone is sent bare, and if both are
                // null or empty an empty string is still sent.
                StringBuilder builder = new StringBuilder();
                String title = message.getTitle();
                String content = message.getContent();
                if (title != null && !title.isEmpty()) {
                    builder.append(title);
                    if (content != null && !content.isEmpty()) {
                        builder.append(":").append(content);
                    }
                } else if (content != null && !content.isEmpty()) {
                    builder.append(content);
                }
                String s = builder.toString();
                // Posts 0x02 if the device accepts the text and 0x03 if it does not; sendCall uses
                // the same two codes.
                if (WristbandManager.getInstance(context).sendOtherNotifyInfo(notifyType, s)) {
                    handler.sendEmptyMessage(0x02);
                } else {
                    handler.sendEmptyMessage(0x03);
                }
            }
        }).start();
    }

    private void sendCall(final SendMessage message) {
        Logger.i(context, tag, "sendCall");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String title = message.getTitle();
                String content = message.getContent();
                // A non-empty title wins; otherwise content is passed on as is, even when it is
                // null or empty.
                if (title != null && !title.isEmpty()) {
                    if (WristbandManager.getInstance(context).sendCallNotifyInfo(title)) {
                        handler.sendEmptyMessage(0x02);
                    } else {
                        handler.sendEmptyMessage(0x03);
                    }
                } else {
                    if (WristbandManager.getInstance(context).sendCallNotifyInfo(content)) {
                        handler.sendEmptyMessage(0x02);
                    } else {
                        handler.sendEmptyMessage(0x03);
                    }
                }
            }
        }).start();
    }

    @Override
    public void dismissCall(DismissCallListener dismissCallListener) {
        Logger.i(context, tag, "dismissCall");
        this.dismissCallListener = dismissCallListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x04 on success and 0x05 on failure.
                if (WristbandManager.getInstance(context).sendCallAcceptNotifyInfo()) {
                    handler.sendEmptyMessage(0x04);
                } else {
                    handler.sendEmptyMessage(0x05);
                }
            }
        }).start();
    }

    @Override
    public void addControlListener(ControlPhoneListener controlPhoneListener) {
        Logger.i(context, tag, "addControlListener");
        this.controlPhoneListener = controlPhoneListener;
    }

    @Override
    public void removeControlListener() {
        Logger.i(context, tag, "removeControlListener");
        controlPhoneListener = null;
    }

    /**
     * Runs on the calling thread, unlike most calls here. With a null listener the device is still
     * read and the result is dropped.
     */
    @Override
    public void readPrivateBp(BpSettingListener listener) {
        ApplicationLayerPrivateBpPacket packet = WristbandManager.getInstance(context).readPrivateBp();
        if (listener != null) {
            PrivateBpSetting setting = new PrivateBpSetting();
            // A read reply is never an adjustment, so adjust is false and progress is 0.
            setting.setAdjust(false);
            setting.setProgress(0);
            setting.setPrivateMode(packet.isOpen());
            setting.setHigh(packet.getHighValue());
            setting.setLow(packet.getLowValue());
            setting.setStatus(EBPStatus.READ_SUCCESS);
            listener.onBpSetting(setting);
        }
    }

    /**
     * setting must be non-null because it is read before the listener check. The listener gets the
     * same setting object back with its status set from the requested mode.
     */
    @Override
    public void setPrivateBp(PrivateBpSetting setting, BpSettingListener listener) {
        ApplicationLayerPrivateBpPacket packet = new ApplicationLayerPrivateBpPacket();
        packet.setOpen(setting.isPrivateMode());
        packet.setHighValue(setting.getHigh());
        packet.setLowValue(setting.getLow());
        WristbandManager.getInstance(context).setPrivateBp(packet);
        if (listener != null && setting != null) {
            if (setting.isPrivateMode()) {
                setting.setStatus(EBPStatus.SETTING_PRIVATE_SUCCESS);
            } else {
                setting.setStatus(EBPStatus.SETTING_NORMAL_SUCCESS);
            }
            listener.onBpSetting(setting);
        }
    }

    @Override
    public void addTakePhotoListener(TakePhotoListener takePhotoListener) {
        Logger.i(context, tag, "addTakePhotoListener");
        this.takePhotoListener = takePhotoListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only success posts 0x01; a failed camera command reports nothing.
                if (WristbandManager.getInstance(context).sendCameraControlCommand(true)) {
                    handler.sendEmptyMessage(0x01);
                }
            }
        }).start();
    }

    @Override
    public void removeTakePhotoListener() {
        Logger.i(context, tag, "removeTakePhotoListener");
        // The listener is cleared first, then the device is told on another thread to leave camera
        // mode.
        takePhotoListener = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WristbandManager.getInstance(context).sendCameraControlCommand(false);
            }
        }).start();
    }

    @Override
    public void startTestBp(boolean isTest, TestBpListener bpListener) {
        Logger.i(context, tag, "startTestBp");
        this.bpListener = bpListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x06 if the read request fails and 0x1c if it is accepted.
                boolean readBpValue = WristbandManager.getInstance(context).readBpValue();
                if (!readBpValue) {
                    handler.sendEmptyMessage(0x06);
                } else {
                    // Reset before 0x1c is posted so the fresh test starts out as "no result
                    // received yet".
                    receivedBp = false;
                    handler.sendEmptyMessage(0x1c);
                }
                // Set after either code is posted, so the flag is true even when the read request
                // failed.
                bpTestFlag = true;
            }
        }).start();
    }

    /**
     * Reports STATE_BP_BUSY only while a test is flagged as running and no result has arrived;
     * without a listener it does nothing.
     */
    private void checkReceiverBp() {
        if (bpTestFlag && !receivedBp) {
            if (bpListener != null) {
                BpTest bpTest = new BpTest();
                bpTest.setStatus(EBPDetectStatus.STATE_BP_BUSY);
                bpListener.onTestBp(bpTest);
            }
        }
    }

    /**
     * Keeps at most one progress timer alive: any earlier timer is cancelled before the new one
     * replaces it.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // 32 seconds with one tick per second; the progress formula below assumes this exact 32000
        // ms span, so change both together.
        timer = new CountDownTimer(32000, 1000) {

            // Reports an estimated progress over the 32-second measurement until a result arrives
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i(context, tag, "millisUntilFinished=" + millisUntilFinished);
                // Ticks keep running after a result or a stop, but report nothing once receivedBp
                // is true or bpTestFlag is false.
                if (bpTestFlag && !receivedBp) {
                    if (bpListener != null) {
                        BpTest bpTest = new BpTest();
                        bpTest.setStatus(EBPDetectStatus.STATE_BP_NORMAL);
                        Random random = new Random();
                        int sec = 32 - (int) (millisUntilFinished / 1000);
                        // 100 / 32f is 3.125 percent per elapsed second, so with 16000 ms left sec
                        // is 16 and pre is (int) 50.0 = 50.
                        int pre = (int) (sec * (100 / 32f));
                        // nextInt(3) adds 1 to 3, so the example above reports 51 to 53; the
                        // jitter can push late ticks past 99, hence the cap, and the timer never
                        // reports 100.
                        int progress = pre + random.nextInt(3) + 1;
                        if (progress > 99) {
                            progress = 99;
                        }
                        Logger.i(context, tag, "sec = " + sec + " pre = " + pre + " progress = " + progress);
                        bpTest.setProgress(progress);
                        bpListener.onTestBp(bpTest);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    @Override
    public void stopTestBp(boolean isTest, TestBpListener bpListener) {
        Logger.i(context, tag, "stopTestBp");
        this.bpListener = bpListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x07 if the device accepts the stop request and 0x08 if it does not.
                boolean stopBpValue = WristbandManager.getInstance(context).stopReadBpValue();
                if (stopBpValue) {
                    handler.sendEmptyMessage(0x07);
                } else {
                    handler.sendEmptyMessage(0x08);
                }
                // Cleared whether or not the stop request succeeded, which silences progress ticks
                // and the busy check.
                bpTestFlag = false;
            }
        }).start();
    }

    @Override
    public void checkSpo2MeasureStatus(CheckSpo2Listener checkSpo2Listener) {
        this.checkSpo2Listener = checkSpo2Listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x71 if the status check succeeds and 0x72 if it does not.
                if (WristbandManager.getInstance(context).checkSpo2Status()) {
                    handler.sendEmptyMessage(0x71);
                } else {
                    handler.sendEmptyMessage(0x72);
                }
            }
        }).start();
    }


    /**
     * Start and stop keep separate listeners. Start posts 0x6b on success and 0x6c on failure;
     * stop posts 0x6f and 0x70.
     */
    @Override
    public void startTestSpo2(TestSpo2Listener startSpo2Listener) {
        Logger.i(context, tag, "startTestSpo2");
        this.startSpo2Listener = startSpo2Listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WristbandManager.getInstance(context).setSpo2Status(true)) {
                    handler.sendEmptyMessage(0x6b);
                } else {
                    handler.sendEmptyMessage(0x6c);
                }
            }
        }).start();
    }

    @Override
    public void stopTestSpo2(TestSpo2Listener stopSpo2Listener) {
        Logger.i(context, tag, "stopTestSpo2");
        this.stopSpo2Listener = stopSpo2Listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WristbandManager.getInstance(context).setSpo2Status(false)) {
                    handler.sendEmptyMessage(0x6f);
                } else {
                    handler.sendEmptyMessage(0x70);
                }
            }
        }).start();
    }

    @Override
    public void setSocialReminder(final SocialMsg msg, SocialMsgListener socialMsgListener) {
        Logger.i(context, tag, "setSocialReminder");
        this.socialMsgListener = socialMsgListener;
        // A null msg sends nothing and posts no code, yet the listener passed in still replaces
        // the stored one.
        if (msg != null) {
            // The statuses are read on the calling thread, before the worker starts, so the packet
            // reflects msg as it was at call time.
            final EFunctionStatus phone = msg.getPhone();
            final EFunctionStatus sms = msg.getMsg();
            final EFunctionStatus qq = msg.getQq();
            final EFunctionStatus weChat = msg.getWechat();
            final EFunctionStatus line = msg.getLine();
            final EFunctionStatus twitter = msg.getTwitter();
            final EFunctionStatus facebook = msg.getFacebook();
            final EFunctionStatus messenger = msg.getMessenger();
            final EFunctionStatus whatsApp = msg.getWhats();
            final EFunctionStatus linkedIn = msg.getLinkin();
            final EFunctionStatus instagram = msg.getInstagram();
            final EFunctionStatus skype = msg.getSkype();
            final EFunctionStatus viber = msg.getViber();
            final EFunctionStatus kakaoTalk = msg.getKakaoTalk();
            final EFunctionStatus vkonTakte = msg.getVkonTakte();
            final EFunctionStatus tim = msg.getTim();
            final EFunctionStatus gmail = msg.getGmail();
            final EFunctionStatus dingTalk = msg.getDingTalk();
            final EFunctionStatus workWeChat = msg.getWorkWeChat();
            final EFunctionStatus other = msg.getOther();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ApplicationLayerNotifyPacket packet = new ApplicationLayerNotifyPacket();
                    // Anything other than SUPPORT_OPEN, including null, is sent to the device as
                    // SUPPORT_CLOSE.
                    packet.setCall(phone == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setSms(sms == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setQQ(qq == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setWeChat(weChat == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setLine(line == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setTwitter(twitter == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setFacebook(facebook == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setMessenger(messenger == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setWhatsApp(whatsApp == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setLinkedIn(linkedIn == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setInstagram(instagram == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setSkype(skype == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setViber(viber == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setKakaoTalk(kakaoTalk == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setVkonTakte(vkonTakte == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setTim(tim == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setGmail(gmail == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setDingTalk(dingTalk == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setWorkWechat(workWeChat == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setOther(other == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    if (WristbandManager.getInstance(context).setAllNotify(packet)) {
                        // msg rides along as obj on both the success code 0x09 and the failure
                        // code 0x0a.
                        Message message = new Message();
                        message.what = 0x09;
                        message.obj = msg;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 0x0a;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                }
            });
            thread.start();
        }
    }

    @Override
    public void readBattery(BatteryListener batteryListener) {
        Logger.i(context, tag, "readBattery");
        // Only stores the listener and triggers the read; no code is posted from this thread.
        this.batteryListener = batteryListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WristbandManager.getInstance(context).readBatteryLevel();
            }
        }).start();
    }

    @Override
    public void syncUserInfo(final DeviceUserInfo deviceUserInfo, DeviceUserInfoListener l) {
        Logger.i(context, tag, "syncUserInfo");
        // Each call replaces the stored listener. A second call made before the first one reports
        // takes over delivery for both.
        infoListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ESex deviceUserSex = deviceUserInfo.getSex();

                int age = deviceUserInfo.getAge();
                int height = deviceUserInfo.getHeight();
                int weight = deviceUserInfo.getWeight();
                // Any sex other than MAN, null included, is sent as not male.
                ApplicationLayerUserPacket userPacket = new ApplicationLayerUserPacket(deviceUserSex == ESex.MAN, age, height, weight);

                // Four writes run in a chain: profile, target step, target calories, target sleep.
                // Each runs only if the previous one returned true. The first false posts code 11
                // with SETTING_FAIL and stops, so the later targets are not written.
                boolean isSetProfile = WristbandManager.getInstance(context).setUserProfile(userPacket);
                if(isSetProfile){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

                boolean isSetTargetStep = WristbandManager.getInstance(context).setTargetStep(deviceUserInfo.getTarget());
                if(isSetTargetStep){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

                boolean isSetTargetCalc = WristbandManager.getInstance(context).setTargetCalc(deviceUserInfo.getTargetCalc());
                if(isSetTargetCalc){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

                // Only this last write can report SETTING_SUCCESS. Success and failure both post
                // code 11 and differ only in the status set on deviceUserInfo.
                boolean isSetTargetSleep = WristbandManager.getInstance(context).setTargetSleep(deviceUserInfo.getTargetSleep());
                if(isSetTargetSleep){
                    deviceUserInfo.setStatus(OptStatus.SETTING_SUCCESS);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

            }
        }).start();
    }

    @Override
    public void syncTodayStep(TodayStepListener todayStepListener) {
        Logger.i(context, tag, "syncTodayStep");
        this.todayStepListener = todayStepListener;
        queryLocalTotal();
    }

    private void queryTodayTotal() {
        handler.sendEmptyMessage(47);
    }


    private void queryLocalTotal() {
        // The reply comes from the stored today fields, not from the wristband, and runs on the
        // caller's thread. With no listener set, nothing happens.
        if (this.todayStepListener != null) {
            com.veepoo.protocol.model.datas.SportData data = new com.veepoo.protocol.model.datas.SportData();
            data.setStep(todayStep);
            data.setDis(todayDistance);
            data.setKcal(todayCalc);
            this.todayStepListener.onTodayStep(data);
        }
    }



    @Override
    public void syncHealthData(final int year, final int month, final int day, final boolean hasGps, HealthDataListener l) {
        Logger.i(context, tag, "syncHealthData"+"watchDay = "+day);
        healthDataListener = l;
        // These fields are reset on the caller's thread before the worker starts. A new sync
        // therefore counts from zero even if an earlier sync is still reporting.
        watchDay = day;
        beginPacket = null;
        stepCount = 0;
        sleepCount=0;
        rateCount = 0;
        bpCount = 0;
        spo2Count = 0;
        tempCount = 0;
        sportCount = 0;
        dataCount = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(context,tag,"start data sync");
                // Requests go in a fixed order: today's step, history index, today's sleep,
                // optional full sync, then the data request. Each is followed by a 100 ms pause,
                // and an interrupted pause is printed and ignored.
                WristbandManager.getInstance(context).sendSyncTodayStepCommand();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                WristbandManager.getInstance(context).sendHistoryIndexRequest();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                WristbandManager.getInstance(context).sendTodaySleepRequest();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Full sync is requested only while the library's stored first-init flag is false.
                // It runs before sendDataRequest, so the data request always comes last.
                boolean isFirstInitFlag = SPWristbandConfigInfo.getFirstInitialFlag(context);
                if(!isFirstInitFlag){
                    Logger.i(context,tag,"start full sync");
                    WristbandManager.getInstance(context).setFullSync();
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean isSendData = WristbandManager.getInstance(context).sendDataRequest();
                Logger.d(context,tag,"isSend"+"Data="+isSendData);
                if(!isSendData){
                    // If the data request is not sent, code 13 is posted after 1000 ms. Nothing on
                    // this thread retries the request.
                    handler.sendEmptyMessageDelayed(13,1000);
                }
            }
        }).start();
    }

    public void setSyncDataEnd(){
        // The result of setDataSyncEnd is neither checked nor reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // tell the wristband that history data sync has ended
                WristbandManager.getInstance(context).setDataSyncEnd();
            }
        }).start();
    }


    @Override
    public void startHrMeasurement(HrMeasurementListener l) {
        Logger.i(context, tag, "startHrMeasurement");
        hrListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed start posts, as code 14. A successful start posts nothing from
                // here.
                boolean isStartHrp = WristbandManager.getInstance(context).readHrpValue();
                if(isStartHrp){
                   //nothing to do
                }else{
                    handler.sendEmptyMessage(14);
                }
            }
        }).start();
    }

    @Override
    public void stopHrMeasurement(HrMeasurementListener l) {
        Logger.i(context, tag, "stopHrMeasurement");
        hrListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed stop posts, as code 16. A successful stop posts nothing from here.
                boolean isStopHrpRead = WristbandManager.getInstance(context).stopReadHrpValue();
                if(isStopHrpRead){
                    //nothing to do
                }else{
                    handler.sendEmptyMessage(16);

                }
            }
        }).start();
    }

    @Override
    public void setCustomSetting(final SwitchSetting switchSetting, SwitchSettingListener l) {
        // switchSetting must not be null, because toString runs on the caller's thread before the
        // worker starts.
        Logger.i(context, tag, "setCustomSetting" + switchSetting.toString());
        switchSettingListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EFunctionStatus metricSystem = switchSetting.getMetricSystem();
                // Only SUPPORT_OPEN sends true for the unit system. SUPPORT_CLOSE, UNSUPPORT or
                // null send false. If this write fails, the switch packet is never built or sent.
                boolean isSetUnitSystem = WristbandManager.getInstance(context).settingUnitSystem(metricSystem == EFunctionStatus.SUPPORT_OPEN);
                if(isSetUnitSystem){
                    EFunctionStatus stopWatchStatus = switchSetting.getSecondsWatch();
                    EFunctionStatus findPhoneStatus = switchSetting.getFindPhoneUi();
                    EFunctionStatus autoLockStatus = switchSetting.getAutoLock();
                    EFunctionStatus dualStatus = switchSetting.getDualSlide();
                    EFunctionStatus voiceStatus = switchSetting.getVoiceAssistant();
                    ApplicationLayerSwitchPacket switchPacket = new ApplicationLayerSwitchPacket();
                    //stop watch
                    if(stopWatchStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setStopWatch(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(stopWatchStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setStopWatch(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setStopWatch(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //find phone
                    if(findPhoneStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setFindPhone(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(findPhoneStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setFindPhone(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setFindPhone(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //auto lock
                    if(autoLockStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setAutoLock(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(autoLockStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setAutoLock(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setAutoLock(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //dual
                    if(dualStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setDualSlide(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(dualStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setDualSlide(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setDualSlide(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //voice
                    if(voiceStatus== EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setVoiceAssistant(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(voiceStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setVoiceAssistant(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setVoiceAssistant(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    Logger.i(context,tag,"switchPacket"+switchPacket.toString());

                    // In all three outcomes the auto heart and auto blood pressure fields come
                    // back as UNSUPPORT, whatever the caller set. Only the status tells success
                    // from failure under code 17.
                    boolean isSettingAutoLock = WristbandManager.getInstance(context).settingAutoLock(switchPacket);
                    if(isSettingAutoLock){
                        switchSetting.setStatus(ECustomStatus.SETTING_SUCCESS);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = switchSetting;
                        handler.sendMessage(msg);

                    }else{
                        switchSetting.setStatus(ECustomStatus.FAIL);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = switchSetting;
                        handler.sendMessage(msg);
                    }


                }else{
                    switchSetting.setStatus(ECustomStatus.FAIL);
                    switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                    switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = switchSetting;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    @Override
    public void setLanguage(final com.eltavel.fitup.deviceopt.model.DeviceLanguage deviceLanguage, DeviceLanguageListener l) {
        Logger.i(context, tag, "setLanguage");
        languageListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null language throws inside the worker, and no result is posted. VIETNAM and
                // UNKONW are sent as English. A value with no case here sends nothing and posts
                // nothing.
                switch (deviceLanguage.getLanguage()) {
                    case CHINA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_SAMPLE_CHINESE);
                        break;
                    case CHINA_TRADITIONAL:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_TRADITIONAL_CHINESE);
                        break;
                    case ENGLISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ENGLISH);
                        break;
                    case JAPAN:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_JAPANESE);
                        break;
                    case KOREA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_KOREAN);
                        break;
                    case VIETNAM:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ENGLISH);
                        break;
                    case PORTUGUESA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_PORTUGUESE);
                        break;
                    case SWEDISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_SWEDISH);
                        break;
                    case FRENCH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_FRENCH);
                        break;
                    case SPANISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_SPANISH);
                        break;
                    case TURKISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_TURKISH);
                        break;
                    case RUSSIA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_RUSSIAN);
                        break;
                    case DEUTSCH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_GERMAN);
                        break;
                    case ITALIA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ITALIAN);
                        break;
                    case UNKONW:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ENGLISH);
                        break;
                }
            }
        }).start();
    }

    private void setDeviceLanguage(final com.eltavel.fitup.deviceopt.model.DeviceLanguage deviceLanguage, final DeviceLanguage language) {
        Logger.i(context, tag, "setDeviceLanguage");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success and failure both post code 18 and differ only in the status on
                // deviceLanguage.
                boolean isSetLanguage = WristbandManager.getInstance(context).settingLanguage(language);
                if(isSetLanguage){
                    deviceLanguage.setStatus(OptStatus.SETTING_SUCCESS);
                    Message msg = new Message();
                    msg.what = 18;
                    msg.obj = deviceLanguage;
                    handler.sendMessage(msg);
                    return;
                }else{
                    deviceLanguage.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 18;
                    msg.obj = deviceLanguage;
                    handler.sendMessage(msg);
                    return;
                }
            }
        }).start();
    }




    @Override
    public void readLongSeat(LongSeatListener l) {
        Logger.i(context, tag, "readLongSeat");
        longSeatListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSendSitRequest = WristbandManager.getInstance(context).sendLongSitRequest();
                // Only a failed request posts from here. It sends a new LongSeat with READ_FAIL
                // under code 19, the same code setLongSeat uses.
                if(!isSendSitRequest){
                    LongSeat longSit = new LongSeat();
                    longSit.setStatus(ELongSeatStatus.READ_FAIL);
                    Logger.i(context,tag,"readLongSeat=="+longSit.toString());
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = longSit;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void setLongSeat(final LongSeat longSeat, LongSeatListener l) {
        Logger.i(context, tag, "setLongSeat");
        longSeatListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApplicationLayerSitPacket sitPacket = new ApplicationLayerSitPacket();

                sitPacket.setmEnable(longSeat.isOpen());
                // The packet threshold is fixed at 2000 on every call. The value from
                // LongSeat.getThreshold is sent as the notify time instead.
                sitPacket.setmThreshold(2000);
                sitPacket.setmNotifyTime(longSeat.getThreshold());
                sitPacket.setmStartNotifyTime(longSeat.getStartHour());
                sitPacket.setmStopNotifyTime(longSeat.getEndHour());
                // Every day-flag bit is set. LongSeat supplies no day selection here, so the
                // reminder is not limited by day.
                sitPacket.setmDayFlags((byte)0xFF);

                boolean isSetSit = WristbandManager.getInstance(context).setLongSit(sitPacket);
                if(isSetSit){

                    // The status follows the requested direction, so a failed close becomes
                    // CLOSE_FAIL and a successful open becomes OPEN_SUCCESS.
                    if(longSeat.isOpen()) {
                        longSeat.setStatus(ELongSeatStatus.OPEN_SUCCESS);
                    }else{
                        longSeat.setStatus(ELongSeatStatus.CLOSE_SUCCESS);
                    }
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = longSeat;
                    handler.sendMessage(msg);

                }else{
                    if(longSeat.isOpen()) {
                        longSeat.setStatus(ELongSeatStatus.OPEN_FAIL);
                    }else{
                        longSeat.setStatus(ELongSeatStatus.CLOSE_FAIL);
                    }
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = longSeat;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    @Override
    public void readNightTurn(NightTurnListener nightTurnListener) {
        Logger.i(context, tag, "readNightTurn");
        this.nightTurnListener = nightTurnListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed request is reported from here. When the request is accepted, this
                // method posts nothing.
                boolean result = WristbandManager.getInstance(context).sendTurnOverWristRequest();
                if (!result) {
                    NightTurn nightTurn = new NightTurn();
                    nightTurn.setOprateStauts(ENightTurnWristeStatus.FAIL);
                    Message msg = new Message();
                    msg.what = 20;
                    msg.obj = nightTurn;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    @Override
    public void setNightTurn(NightTurn night, NightTurnListener listener) {
        Logger.i(context, tag, "setNightTurn");
        // A null night starts no thread and posts no message, so the listener is never told.
        if (night != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Both branches post the same night object under what = 20. Only the status
                    // differs, SUCCESS or FAIL, and the read-failure path uses the same code.
                    if (night.isNightTureWirsteStatusOpen()) {
                        boolean result = WristbandManager.getInstance(context).setTurnOverWrist(true);
                        if (result) {
                            Log.i(tag, "1");
                            night.setOprateStauts(ENightTurnWristeStatus.SUCCESS);
                            Message msg = new Message();
                            msg.what = 20;
                            msg.obj = night;
                            handler.sendMessage(msg);
                        } else {
                            Log.i(tag, "2");
                            night.setOprateStauts(ENightTurnWristeStatus.FAIL);
                            Message msg = new Message();
                            msg.what = 20;
                            msg.obj = night;
                            handler.sendMessage(msg);
                        }
                    } else {
                        boolean result = WristbandManager.getInstance(context).setTurnOverWrist(false);
                        if (result) {
                            Log.i(tag, "3");
                            night.setOprateStauts(ENightTurnWristeStatus.SUCCESS);
                            Message msg = new Message();
                            msg.what = 20;
                            msg.obj = night;
                            handler.sendMessage(msg);
                        } else {
                            Log.i(tag, "4");
                            night.setOprateStauts(ENightTurnWristeStatus.FAIL);
                            Message msg = new Message();
                            msg.what = 20;
                            msg.obj = night;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }).start();
        }
    }
    @Override
    public void readDisturb(DisturbListener readDisturbListener) {
        Logger.i(context, tag, "readDisturb");
        this.readDisturbListener = readDisturbListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The read failure and the read success both carry supportCustom = true. The open
                // flag and the start and end times are filled in only on success.
                boolean result = WristbandManager.getInstance(context).sendDisturbSettingReq();
                if (!result) {
                    Disturb disturb = new Disturb();
                    disturb.setSupportCustom(true);
                    disturb.setStatus(OptStatus.READ_FAIL);
                    Message msg = new Message();
                    msg.what = 21;
                    msg.obj = disturb;
                    handler.sendMessage(msg);

                } else {
                    Disturb disturb = new Disturb();
                    // These values come from SPWristbandConfigInfo right after the request returns
                    // true, not from a packet built in this method.
                    disturb.setOpen(SPWristbandConfigInfo.getDisturb(context));
                    disturb.setSupportCustom(true);
                    disturb.setStartHour(SPWristbandConfigInfo.getDisturbStartHour(context));
                    disturb.setStartMinute(SPWristbandConfigInfo.getDisturbStartMinute(context));
                    disturb.setEndHour(SPWristbandConfigInfo.getDisturbEndHour(context));
                    disturb.setEndMinute(SPWristbandConfigInfo.getDisturbEndMinute(context));
                    disturb.setStatus(OptStatus.READ_SUCCESS);

                    Message msg = new Message();
                    msg.what = 21;
                    msg.obj = disturb;


                }
            }
        }).start();
    }
    @Override
    public void setDisturb(Disturb disturb, DisturbListener setDisturbListener) {
        Logger.i(context, tag, "setDisturb");
        // The set result goes out under what = 55 and the read result under 21. That is why the
        // read and set listeners are kept in separate fields.
        this.setDisturbListener = setDisturbListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // disturb must not be null. It is first read inside the worker thread, so a null
                // throws there and not on the calling thread.
                ApplicationLayerDisturbPacket packet = new ApplicationLayerDisturbPacket();
                packet.setOpen(disturb.isOpen());
                packet.setStartHour(disturb.getStartHour());
                packet.setStartMinute(disturb.getStartMinute());
                packet.setEndHour(disturb.getEndHour());
                packet.setEndMinute(disturb.getEndMinute());
                boolean result = WristbandManager.getInstance(context).settingDisturb(packet);
                if (result) {
                    // The caller's disturb object is updated in place and posted back as msg.obj.
                    disturb.setStatus(OptStatus.SETTING_SUCCESS);
                    Message msg = new Message();
                    msg.what = 55;
                    msg.obj = disturb;
                    handler.sendMessage(msg);
                } else {
                    disturb.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 55;
                    msg.obj = disturb;
                    handler.sendMessage(msg);

                }
            }
        }).start();


    }
    @Override
    public void readAlarm(AlarmListener alarmListener) {
        Logger.i(context, tag, "readAlarm");

        this.alarmListener = alarmListener;

        // The list is emptied before the read request goes out. A failed read therefore reports an
        // empty list, not the earlier contents.
        if (alarmConfigs == null) {
            alarmConfigs = new ArrayList<>();
        } else {
            alarmConfigs.clear();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed request posts from here. A read that is accepted posts no message
                // from this method.
                boolean result = WristbandManager.getInstance(context).setClocksSyncRequest();
                if (!result) {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.READ_FAIL);
                    alarm.setAlarms(alarmConfigs);
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = alarm;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void deleteAlarm(AlarmConfig config, AlarmListener alarmListener) {
        Logger.i(context, tag, "deleteAlarm");
        this.alarmListener = alarmListener;

        // remove(config) matches by AlarmConfig.equals. If nothing matches, the list is unchanged
        // but the whole list is still sent to the device.
        if (alarmConfigs != null) {
            if (config != null) {
                alarmConfigs.remove(config);
                syncAlarm();
            }
        }
    }

    /**
     * Sends the full alarm list, not a change set, and reports SETTING_SUCCESS or SETTING_FAIL
     * under what = 22. An empty list is sent as an empty packet.
     */
    private void syncAlarm() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ApplicationLayerAlarmPacket> list = new ArrayList<>();
                for (AlarmConfig config : alarmConfigs) {
                    ApplicationLayerAlarmPacket packet = new ApplicationLayerAlarmPacket();
                    packet.setmId(config.getAlarmId());

                    String unRepeatDate = config.getUnRepeatDate();
                    // A null or "0000-00-00" date is replaced with today's date, so
                    // DateUtil.getDate always gets a real date.
                    if (unRepeatDate == null || unRepeatDate.equals("0000-00-00")) {
                        unRepeatDate = DateUtil.getTodayDate();
                    }
                    long timeStamp = DateUtil.getDate(unRepeatDate);
                    // The packet takes the year as an offset from 2000. For example, 2024 is sent
                    // as 24.
                    packet.setmYear(DateUtil.getYear(timeStamp) - 2000);
                    packet.setmMonth(DateUtil.getMonth(timeStamp));
                    packet.setmDay(DateUtil.getDay(timeStamp));

                    packet.setmHour(config.getAlarmHour());
                    packet.setmMinute(config.getAlarmMinute());
                    packet.setmDayFlags(parseRepeat(config.getRepeatStatus()));

                    list.add(packet);
                }

                ApplicationLayerAlarmsPacket aPacket = new ApplicationLayerAlarmsPacket();
                aPacket.add(list);
                boolean result = WristbandManager.getInstance(context).setClocks(aPacket);
                if (result) {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_SUCCESS);
                    alarm.setAlarms(alarmConfigs);
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = alarm;
                    handler.sendMessage(msg);
                } else {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_FAIL);
                    alarm.setAlarms(alarmConfigs);
                    Message msg = new Message();
                    msg.what = 22;
                    msg.obj = alarm;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void addAlarm(AlarmConfig config, AlarmListener alarmListener) {
        Logger.i(context, tag, "addAlarm");
        this.alarmListener = alarmListener;
        if (alarmConfigs != null) {
            // The full check comes before the null check on config. A full list reports ALARM_FULL
            // even when config is null.
            if (alarmConfigs.size() >= alarmMaxSize) {
                Alarm alarm = new Alarm();
                alarm.setOprate(EMultiAlarmOprate.ALARM_FULL);
                alarm.setAlarms(alarmConfigs);
                Message msg = new Message();
                msg.what = 22;
                msg.obj = alarm;
                handler.sendMessage(msg);
            } else {
                if (config != null) {
                    // A duplicate, matched by equals, is not added a second time, but the list is
                    // still synced and the result reported.
                    if (!alarmConfigs.contains(config)) {
                        alarmConfigs.add(config);
                    }
                    syncAlarm();
                }
            }
        }
    }


    @Override
    public void modifyAlarm(AlarmConfig alarm, AlarmListener alarmListener) {
        Logger.i(context, tag, "modifyAlarm");
        this.alarmListener = alarmListener;

        if ((alarmConfigs != null) && (alarm != null)) {
            int index = -1;
            int alarmId = alarm.getAlarmId();

            // Matches on alarm id only, and the first match wins.
            for (int i = 0; i < alarmConfigs.size(); i++) {
                if (alarmConfigs.get(i).getAlarmId() == alarmId) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                // The replaced entry moves to the end of the list, so list order changes after
                // every modify. An id that is not found is simply appended.
                alarmConfigs.remove(index);
                alarmConfigs.add(alarm);
            } else {
                alarmConfigs.add(alarm);
            }

            syncAlarm();
        }
    }
    @Override
    public void findDevice(FindDeviceListener findDeviceListener) {
        Logger.i(context, tag, "findDevice");
        this.findDeviceListener = findDeviceListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success and failure use separate message codes, 23 and 24, with no payload.
                boolean result = WristbandManager.getInstance(context).enableImmediateAlert(true);

                if(result){
                    handler.sendEmptyMessage(23);
                } else {
                    handler.sendEmptyMessage(24);
                }

            }
        }).start();
    }
    @Override
    public void readScreenLight(ScreenLightListener screenLightListener) {
        this.screenLightListener = screenLightListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = WristbandManager.getInstance(context).requestScreenLight();
                // Only a failed request is reported from here, with READ_FAIL under what = 40.
                if (!result) {
                    ScreenLight screenLight = new ScreenLight();
                    screenLight.setStatus(EScreenLight.READ_FAIL);
                    Message msg = new Message();
                    msg.what = 40;
                    msg.obj = screenLight;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    @Override
    public void setScreenLight(ScreenLight screenLight, ScreenLightListener screenLightListener) {
        this.screenLightListener = screenLightListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The level comes from getOtherLeverl. The caller's screenLight object gets the
                // result status and is posted back under what = 40.
                int level = screenLight.getOtherLeverl();
                boolean result = WristbandManager.getInstance(context).settingScreenLight(level);
                if (result) {
                    screenLight.setStatus(EScreenLight.SETTING_SUCCESS);
                    Message msg = new Message();
                    msg.what = 40;
                    msg.obj = screenLight;
                    handler.sendMessage(msg);

                } else {
                    screenLight.setStatus(EScreenLight.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 40;
                    msg.obj = screenLight;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    @Override
    public void readHomeStyle(HomeStyleListener homeStyleListener) {
        Logger.i(context, tag, "readHomeStyle");
        this.homeStyleListener = homeStyleListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = WristbandManager.getInstance(context).requestHomePager();
                // Only a failed request posts a message, what = 37. An accepted request posts
                // nothing from this method.
                if (!result) {
                    handler.sendEmptyMessage(37);
                }
            }
        }).start();
    }

    @Override
    public void setHomeStyle(final int index, HomeStyleListener homeStyleListener) {
        Logger.i(context, tag, "setHomeStyle");
        this.homeStyleListener = homeStyleListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success (38) and failure (39) both carry the requested index as msg.obj, so the
                // receiver knows which style was tried.
                boolean result = WristbandManager.getInstance(context).settingHomePager(index);
                if (result) {
                    Message msg = new Message();
                    msg.obj = index;
                    msg.what = 38;
                    handler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.obj = index;
                    msg.what = 39;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    @Override
    public void readTimer(TimerDataListener readTimerDataListener) {
        this.readTimerDataListener = readTimerDataListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed request posts a message, what = 41.
                boolean result = WristbandManager.getInstance(context).readTimerInfo();
                if (!result) {
                    handler.sendEmptyMessage(41);
                }

            }
        }).start();

    }
    @Override
    public void setTimer(TimerData timerData, TimerDataListener setTimerDataListener) {
        this.setTimerDataListener = setTimerDataListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                ApplicationLayerTimerPacket packet = new ApplicationLayerTimerPacket();
                packet.setShow(timerData.isOpen());
                packet.setSeconds(timerData.getTimerSeconds());

                // An app-counted timer is sent as SETTING. Any other timer is sent as BEGIN, so
                // the same seconds value either configures the timer or starts it.
                if(timerData.isCountByApp()) {
                    packet.setOpt(TimerOpt.SETTING);
                } else {
                    packet.setOpt(TimerOpt.BEGIN);
                }
                boolean result = WristbandManager.getInstance(context).setTimerInfo(packet);
                if (result) {
                    // The caller's timerData is marked with the outcome and posted back under what
                    // = 42 in both cases.
                    timerData.setOperateSuccess(true);
                    Message msg = new Message();
                    msg.what = 42;
                    msg.obj = timerData;
                    handler.sendMessage(msg);

                } else {
                    timerData.setOperateSuccess(false);
                    Message msg = new Message();
                    msg.what = 42;
                    msg.obj = timerData;
                    handler.sendMessage(msg);

                }
            }
        }).start();


    }
    @Override
    public void readScreenLightTime(ScreenLightTimeListener screenLightTimeListener) {
        Logger.i(context, tag, "readScreenLightTime");
        this.screenLightTimeListener = screenLightTimeListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = WristbandManager.getInstance(context).sendScreenLightDurationReq();
                if (!result) {
                    ScreenLightTime screenLightTime = new ScreenLightTime();
                    screenLightTime.setStatus(EScreenLightTime.READ_FAIL);
                    // The bounds 3 and 15 are fixed here and not read from the device. Every
                    // screen-light-time message carries them, whatever the outcome.
                    screenLightTime.setMaxDuration(15);
                    screenLightTime.setMinDuration(3);
                    Message msg = new Message();
                    msg.what = 25;
                    msg.obj = screenLightTime;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    @Override
    public void setScreenLightTime(final int value, ScreenLightTimeListener screenLightTimeListener) {
        Logger.i(context, tag, "setScreenLightTime");
        this.screenLightTimeListener = screenLightTimeListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // value is passed through unchecked. The 3 and 15 bounds are only reported to the
                // receiver, not enforced here.
                boolean result = WristbandManager.getInstance(context).settingScreenLightDuration(value);
                if (result) {
                    ScreenLightTime screenLightTime = new ScreenLightTime();
                    screenLightTime.setStatus(EScreenLightTime.SETTING_SUCCESS);
                    screenLightTime.setMaxDuration(15);
                    screenLightTime.setMinDuration(3);
                    Message msg = new Message();
                    msg.what = 25;
                    msg.obj = screenLightTime;
                    handler.sendMessage(msg);

                } else {
                    ScreenLightTime screenLightTime = new ScreenLightTime();
                    screenLightTime.setStatus(EScreenLightTime.SETTING_FAIL);
                    screenLightTime.setMaxDuration(15);
                    screenLightTime.setMinDuration(3);
                    Message msg = new Message();
                    msg.what = 25;
                    msg.obj = screenLightTime;
                    handler.sendMessage(msg);
                }


            }
        }).start();
    }
    @Override
    public void readHrDetect(HrDetectListener hrDetectListener) {
        Logger.i(context, tag, "readHrDetect");
        this.hrDetectListener = hrDetectListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed request posts a message, what = 33.
                boolean result = WristbandManager.getInstance(context).sendContinueHrpParamRequest();
                if (!result) {
                    handler.sendEmptyMessage(33);
                }

            }
        }).start();
    }

    @Override
    public void setHrDetect(final HrDetect hrDetect, HrDetectListener hrDetectListener) {
        // hrDetect must not be null. It is dereferenced here on the calling thread, before the
        // worker starts.
        Logger.i(context, tag, "setHrDetect open = " + hrDetect.isOpen() + " interval = " + hrDetect.getInterval());
        this.hrDetectListener = hrDetectListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success posts 34 and failure posts 35. Neither message carries the hrDetect
                // values.
                boolean result = WristbandManager.getInstance(context).setContinueHrp(hrDetect.isOpen(), hrDetect.getInterval());
                if (result) {
                    handler.sendEmptyMessage(34);
                } else {
                    handler.sendEmptyMessage(35);
                }

            }
        }).start();

    }
    @Override
    public void getEarPhoneState(EarStateListener earStateListener) {
        this.earStateListener = earStateListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed request posts a message, what = 48.
                boolean b = WristbandManager.getInstance(context).requestClassicStatus();
                if (!b) {
                    handler.sendEmptyMessage(48);
                }

            }
        }).start();
    }

    @Override
    public void getEarAddress(EarAddressListener earAddressListener) {
        this.earAddressListener = earAddressListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed request posts here, with code 49; a successful request posts
                // nothing from this method.
                boolean result = WristbandManager.getInstance(context).requestClassicAddress();
                if (!result) {
                    handler.sendEmptyMessage(49);
                }
            }
        }).start();
    }

    @Override
    public void startSportRate(SportRateListener startSportRateListener) {
        this.startSportRateListener = startSportRateListener;

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean flag = WristbandManager.getInstance(context).setAppSportRateDetect(true);
                if (flag) {
                    handler.sendEmptyMessage(43);
                } else {
                    handler.sendEmptyMessage(44);
                }
            }
        }).start();
    }

    @Override
    public void checkSportRateStatus(SportRateListener checkSportRateListener) {
        this.checkSportRateListener = checkSportRateListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // true posts the higher code, 53, and false the lower, 52. This is the reverse of
                // start and stop, where true posts the lower code of each pair.
                boolean flag = WristbandManager.getInstance(context).checkAppSportRateDetect();
                if (flag) {
                    handler.sendEmptyMessage(53);
                } else {
                    handler.sendEmptyMessage(52);
                }
            }
        }).start();
    }

    @Override
    public void stopSportRate(SportRateListener stopSportRateListener) {
        // The start listener is dropped first, so only the stop listener is held once a stop is
        // requested.
        startSportRateListener = null;
        this.stopSportRateListener = stopSportRateListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).setAppSportRateDetect(false);
                if (flag) {
                    handler.sendEmptyMessage(45);
                } else {
                    handler.sendEmptyMessage(46);
                }
            }
        }).start();
    }

    @Override
    public void queryEarStatus(EarStatusListener listener) {
        if (listener != null) {
            // Answers at once from bindState and pairState without contacting the device; a null
            // listener is ignored.
            listener.onEarStatus(bindState, pairState);
        }
    }

    @Override
    public void setSleepAdjust(final TodaySleep sleepData, SleepAdjustListener sleepAdjustListener) {
        this.sleepAdjustListener = sleepAdjustListener;

        // sleepData must not be null. Its getters run here on the caller thread, before any thread
        // starts, while the time packet below is built on the worker thread.
        final ApplicationLayerSleepAdjustPacket packet = new ApplicationLayerSleepAdjustPacket(sleepData.getLightMinutes(), sleepData.getDeepMinutes(), sleepData.getQuality());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApplicationLayerSleepTimeAdjustPacket timeAdjustPacket = new ApplicationLayerSleepTimeAdjustPacket(sleepData.getFallSleepMinute(), sleepData.getWakeUpMinute());

                // The time adjustment is sent only after the sleep adjustment succeeds. Either
                // failure posts 57, so the caller cannot tell which step failed; 58 means both
                // writes succeeded.
                boolean setSleepAdjust = WristbandManager.getInstance(context).settingSleepAdjust(packet);
                if (setSleepAdjust) {
                    boolean setSleepTime = WristbandManager.getInstance(context).settingSleepTimeAdjust(timeAdjustPacket);
                    if (setSleepTime) {
                        handler.sendEmptyMessage(58);

                    } else {
                        handler.sendEmptyMessage(57);
                    }

                } else {
                    handler.sendEmptyMessage(57);
                }

            }
        }).start();
    }


    private void setFullSync() {

        // Convenience overload with empty callbacks, for callers in this class that need no
        // result.
        setFullSync(new SettingFullSyncListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public void setFullSync(SettingFullSyncListener listener) {

        Logger.i(context, tag, "set full sync");
        new Thread(new Runnable() {
            @Override
            public void run() {

                WristbandManager.getInstance(context).setFullSync();

            }
        }).start();

    }

    @Override
    public void checkTemperatureStatus(CheckTemperatureListener checkTemperatureListener) {
        this.checkTemperatureListener = checkTemperatureListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // In the temperature and heart-rate requests, true always posts the higher code of
                // each pair, for example 62 and 61 here and 78 and 77 for the heart-rate init.
                boolean flag = WristbandManager.getInstance(context).checkTemperatureStatus();
                if(flag) {
                    handler.sendEmptyMessage(62);
                } else {
                    handler.sendEmptyMessage(61);
                }
            }
        }).start();
    }

    @Override
    public void startTemperatureMeasure(StartTemperatureMeasureListener startTemperatureMeasureListener) {

        this.startTemperatureMeasureListener = startTemperatureMeasureListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).setTemperatureStatus(true);
                if(flag) {
                    handler.sendEmptyMessage(65);
                } else {
                    handler.sendEmptyMessage(64);
                }
            }
        }).start();

    }

    @Override
    public void stopTemperature(StopTemperatureMeasureListener stopTemperatureMeasureListener) {
        this.stopTemperatureMeasureListener = stopTemperatureMeasureListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).setTemperatureStatus(false);
                if(flag) {
                    handler.sendEmptyMessage(68);
                } else {
                    handler.sendEmptyMessage(67);
                }
            }
        }).start();
    }

    @Override
    public void readTemperatureSetting(TemperatureSettingListener readTemperatureListener) {
        this.readTemperatureListener = readTemperatureListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).requestTemperatureSetting();
                if(flag) {
                    handler.sendEmptyMessage(70);
                } else {
                    handler.sendEmptyMessage(69);
                }

            }
        }).start();
    }

    @Override
    public void setTemperatureSetting(ApplicationLayerTemperatureControlPacket packet, TemperatureSettingListener setTemperatureListener) {
        this.setTemperatureListener = setTemperatureListener;

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean flag = WristbandManager.getInstance(context).setTemperatureControl(packet);
                if(flag) {
                    handler.sendEmptyMessage(73);
                } else {
                    handler.sendEmptyMessage(72);
                }
            }
        }).start();


    }

    @Override
    public void setTemperatureUnit(boolean isCelsiusUnit, TemperatureSettingListener setTemperatureUnitListener) {
        this.setTemperatureUnitListener = setTemperatureUnitListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).setTempUnit(isCelsiusUnit);
                if(flag) {
                    handler.sendEmptyMessage(75);
                } else {
                    handler.sendEmptyMessage(74);
                }
            }
        }).start();

    }


    @Override
    public void initHrControl(String name, HrDetectListener initHrListener) {
        this.initHrListener = initHrListener;

        // A null name only stores the listener: no request is sent and no message is posted.
        if (name != null) {

            // The open flag comes from the stored config; initHrControl2 takes it from the caller
            // instead.
            final boolean openFlag = SPWristbandConfigInfo.getContinueHrpControl(context);
            final int interval;


            // Names match case-insensitively, so "GT1" and "gt1" both give 30. Every unlisted name
            // other than v15c gets 1.
            if (name.equalsIgnoreCase("v08pro") || name.equalsIgnoreCase("贝刻手环") || name.equalsIgnoreCase("dido f6")
                    || name.equalsIgnoreCase("langco band") || name.equalsIgnoreCase("sw80v") || name.equalsIgnoreCase("gt1") || name.equalsIgnoreCase("t1")) {
                interval = 30;

            } else if (name.equalsIgnoreCase("v15c")) {

                // v15c gets 1 only when cached HRP params exist and report consecutive detection
                // as SUPPORT. With no params cached, or any other status, it gets 30.
                ApplicationLayerHrpParamsPacket params = DeviceDataManager.getInstance().getHrpParamsPacket();
                if (params != null && params.getConsequentDetect() == DeviceFunctionStatus.SUPPORT) {
                    interval = 1;

                } else {
                    interval = 30;
                }


            } else {
                interval = 1;

            }
            Logger.i(context, tag, "init hr control name = " + name + " open = " + openFlag + " interval = " + interval);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    boolean flag = WristbandManager.getInstance(context).setContinueHrp(openFlag, interval);
                    if (flag) {
                        handler.sendEmptyMessage(78);
                    } else {
                        handler.sendEmptyMessage(77);
                    }

                }
            }).start();
        }
    }

    @Override
    public void initHrControl2(String name, boolean open, HrDetectListener initHrListener) {
        this.initHrListener = initHrListener;

        if (name != null) {

            final boolean openFlag = open;
            final int interval;

            // This is the same name table as in initHrControl. A name added to one table and not
            // the other would give the two methods different intervals for the same device.
            if (name.equalsIgnoreCase("v08pro") || name.equalsIgnoreCase("贝刻手环") || name.equalsIgnoreCase("dido f6")
                    || name.equalsIgnoreCase("langco band") || name.equalsIgnoreCase("sw80v") || name.equalsIgnoreCase("gt1") || name.equalsIgnoreCase("t1")) {
                interval = 30;

            } else if (name.equalsIgnoreCase("v15c")) {

                ApplicationLayerHrpParamsPacket params = DeviceDataManager.getInstance().getHrpParamsPacket();
                if (params != null && params.getConsequentDetect() == DeviceFunctionStatus.SUPPORT) {
                    interval = 1;

                } else {
                    interval = 30;
                }


            } else {
                interval = 1;

            }
            Logger.i(context, tag, "init hr control2 name = " + name + " open = " + openFlag + "interval = " + interval);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    boolean flag = WristbandManager.getInstance(context).setContinueHrp(openFlag, interval);
                    if (flag) {
                        handler.sendEmptyMessage(78);
                    } else {
                        handler.sendEmptyMessage(77);
                    }

                }
            }).start();
        }
    }

    @Override
    public void setHrControl(HrDetectListener setHrListener) {
        this.setHrListener = setHrListener;
        Logger.i(context, tag, "set hr control ");

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean flag = WristbandManager.getInstance(context).setHrpParams();
                if (flag) {
                    handler.sendEmptyMessage(80);
                } else {
                    handler.sendEmptyMessage(79);
                }
            }
        }).start();
    }

    @Override
    public void readTodaySleep(TodaySleepListener todaySleepListener) {
        this.todaySleepListener = todaySleepListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the temperature and heart-rate pairs, true posts the lower code, 81, and
                // false posts 82.
                boolean flag = WristbandManager.getInstance(context).sendTodaySleepRequest();
                if (flag) {
                    handler.sendEmptyMessage(81);
                } else {
                    handler.sendEmptyMessage(82);
                }
            }
        }).start();
    }

    @Override
    public boolean setHrNotify(boolean open) {
        // Runs on the calling thread, not a worker, and returns the device call's result directly;
        // no message is posted.
        boolean result = WristbandManager.getInstance(context).setHeartRateNotify(open);
        if (result) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setDebugNotify(boolean open) {

        // Runs on the calling thread like setHrNotify; no message is posted.
        boolean flag = WristbandManager.getInstance(context).setDebugNotify(open);

        return flag;
    }

    @Override
    public void readBp2Control(final BpControlListener bpControlListener) {
        // Read and set share bpControlListener, so a set started while a read is pending replaces
        // the read's listener.
        this.bpControlListener = bpControlListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed read posts: code 84 with no obj. setBp2Control posts the same code
                // on failure with the packet as obj, so the two failures differ only by obj.
                boolean flag = WristbandManager.getInstance(context).setBpControlRequest();
                if (!flag) {
                    handler.sendEmptyMessage(84);
                }
            }
        }).start();
    }

    @Override
    public void setBp2Control(final ApplicationLayerBp2ControlPacket packet, BpControlListener bpControlListener) {
        this.bpControlListener = bpControlListener;

        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean flag = WristbandManager.getInstance(context).setBp2Control(packet);
                if (flag) {
                    handler.sendEmptyMessage(85);
                } else {
                    Message message = new Message();
                    message.what = 84;
                    message.obj = packet;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    @Override
    public void readSilenceUpgradeModel(SilenceUpgradeListener silenceUpgradeListener) {
        this.silenceUpgradeListener = silenceUpgradeListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).sendRequestSilenceModel();
                if (!flag) {
                    handler.sendEmptyMessage(94);
                }
            }
        }).start();
    }

    @Override
    public void setSilenceUpgradeModel(final int model, SilenceUpgradeListener silenceUpgradeListener) {
        this.silenceUpgradeListener = silenceUpgradeListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Failure posts 94, the same code readSilenceUpgradeModel uses. Success posts 95
                // with the model boxed as an Integer in obj.
                boolean flag = WristbandManager.getInstance(context).sendEnterSilenceModel(model);
                if (!flag) {
                    handler.sendEmptyMessage(94);
                } else {
                    Message message = new Message();
                    message.what = 95;
                    message.obj = model;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void readSilenceOtaStatus(SilenceOtaStatusListener silenceOtaStatusListener) {
        this.silenceOtaStatusListener = silenceOtaStatusListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).sendRequestSilenceOtaStatus();
                if (!flag) {
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    @Override
    public void readCustomUi(CustomUiListener customUiListener) {

        this.customUiListener = customUiListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).readCustomUi();
                if (!flag) {
                    handler.sendEmptyMessage(96);
                }
            }
        }).start();
    }

    @Override
    public void setCustomUi(final ApplicationLayerCustomUiPacket packet, CustomUiListener customUiListener) {
        this.customUiListener = customUiListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success posts 97 with the sent packet in obj. Failure shares code 96 with
                // readCustomUi.
                boolean flag = WristbandManager.getInstance(context).setCustomUi(packet);
                if (flag) {
                    Message message = new Message();
                    message.what = 97;
                    message.obj = packet;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(96);
                }
            }
        }).start();
    }

    @Override
    public void setMusicStatus(final ApplicationLayerMusicPlayerPacket packet, MusicStatusListener musicStatusListener) {
        // packet.toString() runs on the caller thread, so a null packet throws before the listener
        // is stored or any thread starts.
        Logger.i(context, tag, "set music status = " + packet.toString());
        this.musicStatusListener = musicStatusListener;

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = WristbandManager.getInstance(context).setMusicStatus(packet);
                if (flag) {
                    handler.sendEmptyMessage(99);
                } else {
                    handler.sendEmptyMessage(98);
                }
            }
        }).start();
    }

    @Override
    public void readAlarm2(AlarmListener alarm2Listener) {
        this.alarm2Listener = alarm2Listener;

        // Both lists are created on the first read and cleared on later ones. This happens on the
        // caller thread before the request thread starts, so each read begins with empty lists.
        if (alarmConfigs2 == null) {
            alarmConfigs2 = new ArrayList<>();
        } else {
            alarmConfigs2.clear();
        }

        if (alarm2PacketList == null) {
            alarm2PacketList = new ArrayList<>();
        } else {
            alarm2PacketList.clear();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed request posts from here. On failure it posts code 100 with an
                // Alarm marked READ_FAIL, holding alarmConfigs2, which was cleared above.
                boolean flag = WristbandManager.getInstance(context).requestAlarm2();
                if (!flag) {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.READ_FAIL);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void deleteAlarm2(final AlarmConfig alarmSetting, final AlarmListener alarm2Listener) {
        this.alarm2Listener = alarm2Listener;
        if (alarmConfigs2 == null) {
            alarmConfigs2 = new ArrayList<>();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (alarmConfigs2 != null && alarmSetting != null) {
                    // The local list drops the alarm before the device call, so both success and
                    // failure report the list without it.
                    alarmConfigs2.remove(alarmSetting);
                }
                ApplicationLayerAlarm2Packet alarmPacket = new ApplicationLayerAlarm2Packet();
                alarmPacket.setEnable(alarmSetting.isOpen());
                alarmPacket.setmId(alarmSetting.getAlarmId());
                String date = alarmSetting.getUnRepeatDate();
                // A missing date or the placeholder "0000-00-00" counts as no one-time date, and
                // today's date is used instead.
                if (date == null || date.equals("0000-00-00")) {
                    date = DateUtil.getTodayDate();
                }
                long time = DateUtil.getDate(date);
                alarmPacket.setmYear(DateUtil.getYear(time));
                // Only the year comes from the date here. Month, day and day flags are sent as 0,
                // while add and modify send the full date and the repeat flags.
                alarmPacket.setmMonth(0);
                alarmPacket.setmDay(0);
                alarmPacket.setmHour(alarmSetting.getAlarmHour());
                alarmPacket.setmMinute(alarmSetting.getAlarmMinute());
                alarmPacket.setmDayFlags((byte) 0);
                alarmPacket.setContent(alarmSetting.getLabel());
                // Delete, add and modify all go through setAlarm2. Only the packet contents differ
                // between them.
                boolean isDeleted = WristbandManager.getInstance(context).setAlarm2(alarmPacket);
                if (isDeleted) {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_SUCCESS);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    // All three alarm operations share what = 100. The handler tells them apart
                    // only by the operation stored in the Alarm object, and each message carries
                    // the whole local list.
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                } else {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_FAIL);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void addAlarm2(final AlarmConfig alarmSetting, final AlarmListener alarm2Listener) {
        this.alarm2Listener = alarm2Listener;
        if (alarmConfigs2 == null) {
            alarmConfigs2 = new ArrayList<>();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The local list holds at most 8 alarms. A ninth add reports ALARM_FULL without
                // contacting the device and without assigning an id.
                if (alarmConfigs2.size() >= 8) {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.ALARM_FULL);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                    return;
                }
                int alarmId = 0;
                // This takes the lowest id from 0 to 7 that no stored alarm uses. With stored ids
                // {0, 1, 3} the new alarm gets 2. The size check above leaves a free id only while
                // the stored ids are distinct and inside 0 to 7.
                if (alarmConfigs2 != null) {
                    // pick the lowest id from 0..7 not yet in use
                    for (int i = 0; i < 8; i++) {
                        boolean isExit = false;
                        for (AlarmConfig alarmConfig : alarmConfigs2) {
                            if (i == alarmConfig.getAlarmId()) {
                                isExit = true;
                                break;
                            }
                        }
                        if (isExit) {
                            continue;
                        }
                        alarmId = i;
                        break;
                    }
                    // The assigned id is written back into the caller's AlarmConfig, so later
                    // modify or delete calls with the same object address this slot.
                    alarmSetting.setAlarmId(alarmId);
                    if (alarmSetting != null) {
                        // The alarm goes into the local list before the device answers. A
                        // SETTING_FAIL result therefore still carries a list that contains it.
                        alarmConfigs2.add(alarmSetting);
                    }
                }
                ApplicationLayerAlarm2Packet alarmPacket = new ApplicationLayerAlarm2Packet();
                alarmPacket.setEnable(alarmSetting.isOpen());
                alarmPacket.setmId(alarmId);
                String date = alarmSetting.getUnRepeatDate();
                if (date == null || date.equals("0000-00-00")) {
                    date = DateUtil.getTodayDate();
                }
                long time = DateUtil.getDate(date);
                alarmPacket.setmYear(DateUtil.getYear(time));
                alarmPacket.setmMonth(DateUtil.getMonth(time));
                alarmPacket.setmDay(DateUtil.getDay(time));
                alarmPacket.setmHour(alarmSetting.getAlarmHour());
                alarmPacket.setmMinute(alarmSetting.getAlarmMinute());
                alarmPacket.setmDayFlags(parseRepeat(alarmSetting.getRepeatStatus()));
                alarmPacket.setContent(alarmSetting.getLabel());
                boolean isSetSuccess = WristbandManager.getInstance(context).setAlarm2(alarmPacket);
                if (isSetSuccess) {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_SUCCESS);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                } else {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_FAIL);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void modifyAlarm2(final AlarmConfig alarmSetting, final AlarmListener alarm2Listener) {
        this.alarm2Listener = alarm2Listener;
        if (alarmConfigs2 == null) {
            alarmConfigs2 = new ArrayList<>();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (alarmConfigs2 != null && alarmSetting != null) {
                    // The matching is done by alarm id, not by object. A match is removed and the
                    // new config appended, so the edited alarm moves to the end of the list. An
                    // unknown id is appended as a new entry.
                    int position = -1;
                    int alarmId = alarmSetting.getAlarmId();
                    for (int i = 0; i < alarmConfigs2.size(); i++) {
                        if (alarmConfigs2.get(i).getAlarmId() == alarmId) {
                            position = i;
                            break;
                        }
                    }
                    if (position >= 0) {
                        alarmConfigs2.remove(position);
                        alarmConfigs2.add(alarmSetting);
                    } else {
                        alarmConfigs2.add(alarmSetting);
                    }
                }
                ApplicationLayerAlarm2Packet alarmPacket = new ApplicationLayerAlarm2Packet();
                alarmPacket.setEnable(alarmSetting.isOpen());
                alarmPacket.setmId(alarmSetting.getAlarmId());
                String date = alarmSetting.getUnRepeatDate();
                if (date == null || date.equals("0000-00-00")) {
                    date = DateUtil.getTodayDate();
                }
                long time = DateUtil.getDate(date);
                alarmPacket.setmYear(DateUtil.getYear(time));
                alarmPacket.setmMonth(DateUtil.getMonth(time));
                alarmPacket.setmDay(DateUtil.getDay(time));
                alarmPacket.setmHour(alarmSetting.getAlarmHour());
                alarmPacket.setmMinute(alarmSetting.getAlarmMinute());
                alarmPacket.setmDayFlags(parseRepeat(alarmSetting.getRepeatStatus()));
                alarmPacket.setContent(alarmSetting.getLabel());
                boolean isModified = WristbandManager.getInstance(context).setAlarm2(alarmPacket);
                if (isModified) {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_SUCCESS);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                } else {
                    Alarm alarm = new Alarm();
                    alarm.setOprate(EMultiAlarmOprate.SETTING_FAIL);
                    alarm.setAlarms(alarmConfigs2);
                    Message message = new Message();
                    message.what = 100;
                    message.obj = alarm;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void syncTime(final OptListener syncTimeListener) {
        this.syncTimeListener = syncTimeListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A successful sync posts 103 and a failed one posts 104.
                boolean isSyncSuccess = WristbandManager.getInstance(context).setTimeSync();
                if (isSyncSuccess) {
                    handler.sendEmptyMessage(103);
                } else {
                    handler.sendEmptyMessage(104);
                }
            }
        }).start();
    }

    public void setExerciseLack(OptListener exerciseLackListener) {
        this.exerciseLackListener = exerciseLackListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A success posts 105 and a failure posts 106.
                boolean isSyncSuccess = WristbandManager.getInstance(context).setCustomExerciseLack();
                if (isSyncSuccess) {
                    handler.sendEmptyMessage(105);
                } else {
                    handler.sendEmptyMessage(106);
                }
            }
        }).start();
    }

    @Override
    public void readCusStatus(CusStatusListener cusStatusListener) {
        this.cusStatusListener = cusStatusListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A success posts 115 and a failure posts 116.
                boolean cusStatus = WristbandManager.getInstance(context).readCusStatus();
                if (cusStatus) {
                    handler.sendEmptyMessage(115);
                } else {
                    handler.sendEmptyMessage(116);
                }
            }
        }).start();
    }

    @Override
    public void setCusStatus(final int status, CusStatusListener cusStatusListener) {
        this.cusStatusListener = cusStatusListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A success posts 118 and a failure posts 119. These are separate from the read
                // codes, so the handler can tell a read from a write.
                boolean cusStatus = WristbandManager.getInstance(context).setCusStatus(status);
                if (cusStatus) {
                    handler.sendEmptyMessage(118);
                } else {
                    handler.sendEmptyMessage(119);
                }
            }
        }).start();
    }

    @Override
    public void requestSpo2Continuous(Spo2ContinuousListener spo2ContinuousListener) {
        this.spo2ContinuousListener = spo2ContinuousListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A success posts 126 and a failure posts 127.
                boolean spo2Status = WristbandManager.getInstance(context).requestSpo2Continuous();
                if (spo2Status) {
                    handler.sendEmptyMessage(126);
                } else {
                    handler.sendEmptyMessage(127);
                }
            }
        }).start();
    }

    /**
     * This runs on the caller's thread and returns the device call's result directly, unlike the
     * request method above.
     */
    @Override
    public boolean setSpo2Continuous(final boolean open, final int startPage) {
        if (WristbandManager.getInstance(context).setSpo2Continuous(open, startPage)){
            return true;
        }
        return false;
    }

    @Override
    public boolean setEcgTestNotify(boolean open) {
        return WristbandManager.getInstance(context).setEcgTestNotify(open);
    }

    /**
     * The listener is stored for results that arrive later. The return value is only what
     * startEcgTest reports.
     */
    @Override
    public boolean startEcgTest(EcgTestListener ecgTestListener) {
        this.ecgTestListener = ecgTestListener;
        return WristbandManager.getInstance(context).startEcgTest();
    }

    @Override
    public boolean stopEcgTest(EcgTestListener ecgTestListener) {
        this.ecgTestListener = ecgTestListener;
        return WristbandManager.getInstance(context).stopEcgTest();
    }

    @Override
    public boolean readHealth(ReadHealthListener readHealthListener) {
        this.readHealthListener = readHealthListener;
        return WristbandManager.getInstance(context).readHealth();
    }

    @Override
    public boolean readDeviceStatus() {
        return WristbandManager.getInstance(context).readDeviceStatus();
    }

    @Override
    public boolean setAddressBookToDevice(SendAddressBook sendAddressBook, AddressBookToDeviceListener addressBookToDeviceListener) {
        this.addressBookToDeviceListener = addressBookToDeviceListener;
        ApplicationLayerAddressBookPacket applicationLayerAddressBookPacket = new ApplicationLayerAddressBookPacket();
        // A null sendAddressBook still sends a packet, just one with none of its fields set.
        if (sendAddressBook != null) {
            applicationLayerAddressBookPacket.setSendState(sendAddressBook.getSendState());
            applicationLayerAddressBookPacket.setAddressLen(sendAddressBook.getAddressLen());
            applicationLayerAddressBookPacket.setAddressName(sendAddressBook.getAddressName());
            applicationLayerAddressBookPacket.setAddressPhone(sendAddressBook.getAddressPhone());
        }
        boolean isSuccess = WristbandManager.getInstance(context).setAddressBookToDevice(applicationLayerAddressBookPacket);
        return isSuccess;
    }

    @Override
    public boolean setAudioSwitch(int audioSwitch) {
        return WristbandManager.getInstance(context).setAudioSwitch(audioSwitch);
    }

    @Override
    public boolean getAudioSwitch(AudioSwitchBackListener audioSwitchBackListener) {
        this.audioSwitchBackListener = audioSwitchBackListener;
        return WristbandManager.getInstance(context).getAudioSwitch();
    }

    @Override
    public void enterDfu(DfuListener dfuListener) {

    }

    /**
     * This runs on the caller's thread, and optListener must not be null. A timeUnit of 1 follows
     * the phone's 12/24-hour setting, 2 forces 24-hour and 3 forces 12-hour. Any other value makes
     * no device call and reports success.
     */
    @Override
    public void setTimeUnit(OptListener optListener) {
        boolean result = true;
        boolean is24Hour = PhoneSystemUtil.is24Hour(context);
        int timeUnit = SpUtil.getTimeUnit(context);
        if (timeUnit == 1) {
            result = WristbandManager.getInstance(context).setHourSystem(is24Hour);
        } else if (timeUnit == 2) {
            result = WristbandManager.getInstance(context).setHourSystem(true);
        } else if (timeUnit == 3) {
            result = WristbandManager.getInstance(context).setHourSystem(false);
        }
        if (result) {
            optListener.onSuccess();
        } else {
            optListener.onFail();
        }
    }

    @Override
    public void clearDevice(ClearDeviceListener clearDeviceListener) {

    }

    public void setEcgCharacteristic(boolean notify) {
        WristbandManager.getInstance(context).setEcgCharacteristic(notify);
    }

    public void getDeviceFunction() {
        WristbandManager.getInstance(context).sendFunctionReq();
    }

    /**
     * Scores a night of sleep from 0 to 5 as the product of three factors, one each for total
     * minutes, deep-sleep share and number of wakings. The cast truncates, so 4.99 becomes 4. For
     * example, sumM 480 (1), deepM 120 giving a share of 0.25 (1) and wakeNum 2 (1) gives 5, while
     * sumM 400 (0.9), deepM 40 giving a share of 0.1 (0.7) and wakeNum 3 (0.8) gives 2.52, which
     * truncates to 2.
     */
    public  int getSleepQuality2(float sumM, float deepM, int wakeNum) {
        float score = 1;
        float sScore;
        float dScore;
        float wScore;
        // Totals from 420 up to but not including 600 minutes get the full factor of 1. Totals
        // under 120 get 0, which forces the whole score to 0.
        if (sumM >= 840) {
            sScore = 0.7f;
        } else if (sumM >= 780) {
            sScore = 0.8f;
        } else if (sumM >= 720) {
            sScore = 0.5f;
        } else if (sumM >= 660) {
            sScore = 0.9f;
        } else if (sumM >= 600) {
            sScore = 0.95f;
        } else if (sumM >= 420) {
            sScore = 1f;
        } else if (sumM >= 360) {
            sScore = 0.9f;
        } else if (sumM >= 300) {
            sScore = 0.7f;
        } else if (sumM >= 240) {
            sScore = 0.6f;
        } else if (sumM >= 180) {
            sScore = 0.5f;
        } else if (sumM >= 120) {
            sScore = 0.2f;
        } else {
            sScore = 0f;
        }
        // With sumM 0 this float division gives Infinity or NaN rather than throwing. Both fall to
        // a dScore of 0.5, and sScore is already 0 there, so the result is 0.
        float deepP = deepM / sumM;
        if (deepP >= 0.6f) {
            dScore = 0.5f;
        } else if (deepP >= 0.5f) {
            dScore = 0.9f;
        } else if (deepP >= 0.2f) {
            dScore = 1f;
        } else if (deepP >= 0.1f) {
            dScore = 0.7f;
        } else {
            dScore = 0.5f;
        }
        // Up to two wakings keep the full factor. From three on, each extra waking takes off 0.1,
        // with a floor of 0.1 at ten or more.
        if (wakeNum >= 10) {
            wScore = 0.1f;
        } else if (wakeNum >= 9) {
            wScore = 0.2f;
        } else if (wakeNum >= 8) {
            wScore = 0.3f;
        } else if (wakeNum >= 7) {
            wScore = 0.4f;
        } else if (wakeNum >= 6) {
            wScore = 0.5f;
        } else if (wakeNum >= 5) {
            wScore = 0.6f;
        } else if (wakeNum >= 4) {
            wScore = 0.7f;
        } else if (wakeNum >= 3) {
            wScore = 0.8f;
        } else {
            wScore = 1f;
        }
        return (int) (score * sScore * dScore * wScore * 5);
    }

    @Override
    public void setWearDetect(boolean enable, WearDetectListener listener) {

    }

    @Override
    public void readCustomSetting(SwitchSettingListener listener) {

    }

    @Override
    public void setMeeting(Meeting meeting, MeetingListener listener) {

    }

    @Override
    public void readMeeting(MeetingListener listener) {

    }

    @Override
    public void startTestBreathe(TestBreatheListener listener) {

    }

    @Override
    public void stopTestBreathe(TestBreatheListener listener) {

    }

    @Override
    public void setWeatherData(WeatherData weatherData, IWeatherStatusDataListener listener) {

    }

    @Override
    public void setDefaultPager(DefaultPagerConfig config, DefaultPagerConfigListener listener) {

    }

    @Override
    public void readDefaultPager(DefaultPagerConfigListener listener) {

    }

    @Override
    public void sendDefaultPager(DefaultPagerData data, DefaultPagerDataListener listener) {

    }

    @Override
    public void resetPwd(String pwd, PwdListener listener) {

    }

    @Override
    public void setHeartRateReminder(HeartRateReminder reminder, HeartRateReminderListener listener) {

    }

    @Override
    public void readHeartRateReminder(HeartRateReminderListener listener) {

    }

    @Override
    public void setMedical(Medical medical, MedicalListener listener) {

    }

    @Override
    public void readMedical(MedicalListener listener) {

    }

    @Override
    public void setDrinkWater(DrinkWater water, DrinkWaterListener listener) {

    }

    @Override
    public void readDrinkWater(DrinkWaterListener listener) {

    }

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
                    if (readTimerDataListener != null) {
                        TimerData timerData = new TimerData();
                        timerData.setOperateSuccess(false);
                        timerData.setSupportAutoCount(false);
                        timerData.setSupportAutoCount(false);
                        readTimerDataListener.onTimerDataChanged(timerData);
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
                // A started test needs no answer of its own: its readings follow through
                // onTestSpo2.
                case 107:
                    break;
                // A start the watch refused reaches the start listener as a reading with no
                // device state, which the SpO2 screen shows as a failed test.
                case 108:
                    if (startSpo2Listener != null) {
                        startSpo2Listener.onTestSpo2(new Spo2hData());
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
