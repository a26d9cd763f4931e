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
}
