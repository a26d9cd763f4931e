/*
 * Declares one contract for operating a connected watch: connecting and password checks,
 * notifications and calls, health measurements and data syncs, reminders, alarms, display and
 * device settings, firmware updates and weather. Most methods return nothing and take a listener
 * typed to their feature, so the listener is the only way an outcome can reach the caller. A few
 * return a boolean instead of a listener or alongside one. Read and set calls for the same feature
 * share one listener type. Several signatures take packet classes from one protocol library and
 * weather types from another, so any implementation depends on both libraries.
 */
package com.eltavel.fitup.deviceopt;

import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.SendAddressBook;
import com.eltavel.fitup.deviceopt.listener.AddressBookToDeviceListener;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.AudioSwitchBackListener;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.listener.BpControlListener;
import com.eltavel.fitup.deviceopt.listener.BpSettingListener;
import com.eltavel.fitup.deviceopt.listener.CheckSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.CheckTemperatureListener;
import com.eltavel.fitup.deviceopt.listener.ClearDeviceListener;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.ControlPhoneListener;
import com.eltavel.fitup.deviceopt.listener.CusStatusListener;
import com.eltavel.fitup.deviceopt.listener.CustomUiListener;
import com.eltavel.fitup.deviceopt.listener.DefaultPagerConfigListener;
import com.eltavel.fitup.deviceopt.listener.DefaultPagerDataListener;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DeviceUserInfoListener;
import com.eltavel.fitup.deviceopt.listener.DfuListener;
import com.eltavel.fitup.deviceopt.listener.DismissCallListener;
import com.eltavel.fitup.deviceopt.listener.DisturbListener;
import com.eltavel.fitup.deviceopt.listener.DrinkWaterListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.deviceopt.listener.EarStatusListener;
import com.eltavel.fitup.deviceopt.listener.EcgTestListener;
import com.eltavel.fitup.deviceopt.listener.FindDeviceListener;
import com.eltavel.fitup.deviceopt.listener.FindPhoneListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HeartRateReminderListener;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.HrMeasurementListener;
import com.eltavel.fitup.deviceopt.listener.LongSeatListener;
import com.eltavel.fitup.deviceopt.listener.MedicalListener;
import com.eltavel.fitup.deviceopt.listener.MeetingListener;
import com.eltavel.fitup.deviceopt.listener.MusicStatusListener;
import com.eltavel.fitup.deviceopt.listener.NightTurnListener;
import com.eltavel.fitup.deviceopt.listener.OptListener;
import com.eltavel.fitup.deviceopt.listener.PwdListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightTimeListener;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.listener.SettingFullSyncListener;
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
import com.eltavel.fitup.deviceopt.listener.TestBreatheListener;
import com.eltavel.fitup.deviceopt.listener.TestSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.TimerDataListener;
import com.eltavel.fitup.deviceopt.listener.TodaySleepListener;
import com.eltavel.fitup.deviceopt.listener.TodayStepListener;
import com.eltavel.fitup.deviceopt.listener.WearDetectListener;
import com.eltavel.fitup.deviceopt.model.AlarmConfig;
import com.eltavel.fitup.deviceopt.model.DefaultPagerConfig;
import com.eltavel.fitup.deviceopt.model.DefaultPagerData;
import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;
import com.eltavel.fitup.deviceopt.model.Disturb;
import com.eltavel.fitup.deviceopt.model.DrinkWater;
import com.eltavel.fitup.deviceopt.model.HeartRateReminder;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.LongSeat;
import com.eltavel.fitup.deviceopt.model.Medical;
import com.eltavel.fitup.deviceopt.model.Meeting;
import com.eltavel.fitup.deviceopt.model.NightTurn;
import com.eltavel.fitup.deviceopt.model.PrivateBpSetting;
import com.eltavel.fitup.deviceopt.model.ScreenLight;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.deviceopt.model.TimerData;
import com.eltavel.fitup.deviceopt.model.TodaySleep;
import com.veepoo.protocol.listener.data.IWeatherStatusDataListener;
import com.veepoo.protocol.model.datas.weather.WeatherData;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMusicPlayerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;

/**
 * The operations a watch vendor's manager offers. DeviceOptManager routes the screens' calls to the
 * manager of the connected watch's type; UkOptManager implements it for the UK watches.
 */
public interface IOptManager {

    /**
     * Registration is keyed by a device address, but removal receives only the listener, so the
     * listener reference itself is the only thing removal can use to find what to drop.
     */
    void registerConnectListener(String address, ConnectListener connectListener);

    void removeConnectListener(ConnectListener connectListener);

    /**
     * Unlike registerConnectListener, this takes no address, so the listener is not tied to a
     * particular device by anything in the signature.
     */
    void registerConnectBackListener(ConnectBackListener connectBackListener);

    void removeConnectBackListener(ConnectBackListener connectBackListener);

    /**
     * Takes the device model, the MAC address and a password together, plus the same is24Model
     * flag that checkPwd takes; the connection outcome has no return value and must come back
     * through the ConnectListener.
     */
    void connectDevice(Devices devices, String mac, String pwd, boolean is24Model, ConnectListener connectListener);

    void disconnect();

    void removeBond();

    /**
     * Reuses ConnectListener rather than a password-specific listener, so a caller handling
     * connection results must also expect password-check results of the same type.
     */
    void checkPwd(String pwd, boolean is24Model, ConnectListener connectListener);

    void addFindPhoneListener(FindPhoneListener findPhoneListener);

    /**
     * Takes no argument, so it cannot name which find-phone listener to drop; the same shape holds
     * for removeControlListener and removeTakePhotoListener.
     */
    void removeFindPhoneListener();

    void sendMessage(SendMessage message, SendMessageListener sendMessageListener);

    void dismissCall(DismissCallListener dismissCallListener);

    void addControlListener(ControlPhoneListener controlPhoneListener);

    void removeControlListener();

    void readPrivateBp(BpSettingListener listener);

    void setPrivateBp(PrivateBpSetting setting, BpSettingListener listener);

    void addTakePhotoListener(TakePhotoListener takePhotoListener);

    void removeTakePhotoListener();

    /**
     * Start and stop both carry the isTest flag and a TestBpListener, so a caller stopping a test
     * passes the flag again rather than relying on state held from the start call.
     */
    void startTestBp(boolean isTest, TestBpListener bpListener);

    void stopTestBp(boolean isTest, TestBpListener bpListener);

    void checkSpo2MeasureStatus(CheckSpo2Listener checkSpo2Listener);

    void startTestSpo2(TestSpo2Listener startSpo2Listener);

    void stopTestSpo2(TestSpo2Listener stopSpo2Listener);

    void setSocialReminder(SocialMsg msg, SocialMsgListener socialMsgListener);

    void readBattery(BatteryListener batteryListener);

    void syncUserInfo(DeviceUserInfo deviceUserInfo, DeviceUserInfoListener l);

    void syncTodayStep(TodayStepListener todayStepListener);

    /**
     * The day to sync is given as three separate ints, and the signature puts no range on them;
     * hasGps is passed with the date, so one call covers one day.
     */
    void syncHealthData(int year, int month, int day, boolean hasGps, HealthDataListener l);

    void startHrMeasurement(HrMeasurementListener l);

    void stopHrMeasurement(HrMeasurementListener l);

    /**
     * Writes the switch settings; readCustomSetting further down returns them through the same
     * SwitchSettingListener type.
     */
    void setCustomSetting(SwitchSetting switchSetting, SwitchSettingListener l);

    void setLanguage(com.eltavel.fitup.deviceopt.model.DeviceLanguage deviceLanguage, DeviceLanguageListener l);

    void readLongSeat(LongSeatListener l);

    void setLongSeat(LongSeat longSeat, LongSeatListener l);

    void readNightTurn(NightTurnListener nightTurnListener);

    void setNightTurn(NightTurn night, NightTurnListener listener);

    void readDisturb(DisturbListener readDisturbListener);

    void setDisturb(Disturb disturb, DisturbListener setDisturbListener);

    /**
     * Alarms are read, deleted, added and modified as separate calls, and each takes an
     * AlarmConfig plus an AlarmListener; readAlarm2 and its siblings have exactly the same
     * parameter types, so the compiler cannot catch a call to the wrong family.
     */
    void readAlarm(AlarmListener alarmListener);

    void deleteAlarm(AlarmConfig config, AlarmListener alarmListener);

    void addAlarm(AlarmConfig config, AlarmListener alarmListener);

    void modifyAlarm(AlarmConfig alarm, AlarmListener alarmListener);

    void findDevice(FindDeviceListener findDeviceListener);

    void readScreenLight(ScreenLightListener screenLightListener);

    void setScreenLight(ScreenLight screenLight, ScreenLightListener screenLightListener);

    void readHomeStyle(HomeStyleListener homeStyleListener);

    /**
     * The home style is chosen by a bare int index with no range shown, so valid values are
     * defined outside this contract.
     */
    void setHomeStyle(int index, HomeStyleListener homeStyleListener);

    void readTimer(TimerDataListener readTimerDataListener);

    void setTimer(TimerData timerData, TimerDataListener setTimerDataListener);

    void readScreenLightTime(ScreenLightTimeListener screenLightTimeListener);

    /**
     * The screen-light time is a plain int with no unit in the signature.
     */
    void setScreenLightTime(int value, ScreenLightTimeListener screenLightTimeListener);

    void readHrDetect(HrDetectListener hrDetectListener);

    void setHrDetect(HrDetect hrDetect, HrDetectListener hrDetectListener);

    void getEarPhoneState(EarStateListener earStateListener);

    void getEarAddress(EarAddressListener earAddressListener);

    void startSportRate(SportRateListener startSportRateListener);

    void checkSportRateStatus(SportRateListener checkSportRateListener);

    void stopSportRate(SportRateListener stopSportRateListener);

    void queryEarStatus(EarStatusListener listener);

    void setSleepAdjust(TodaySleep sleepData, SleepAdjustListener sleepAdjustListener);

    void setFullSync(SettingFullSyncListener listener);

    void checkTemperatureStatus(CheckTemperatureListener checkTemperatureListener);

    void startTemperatureMeasure(StartTemperatureMeasureListener startTemperatureMeasureListener);

    void stopTemperature(StopTemperatureMeasureListener stopTemperatureMeasureListener);

    void readTemperatureSetting(TemperatureSettingListener readTemperatureListener);

    /**
     * Takes the protocol library's temperature control packet directly, so a caller must build
     * that library's type instead of an app model.
     */
    void setTemperatureSetting(ApplicationLayerTemperatureControlPacket packet, TemperatureSettingListener setTemperatureListener);

    /**
     * The unit is a single boolean, so only two units can be expressed through this call.
     */
    void setTemperatureUnit(boolean isCelsiusUnit, TemperatureSettingListener setTemperatureUnitListener);

    /**
     * initHrControl2 adds an open flag to the same name and listener, while setHrControl takes no
     * value at all, so whatever it writes is not supplied by this call.
     */
    void initHrControl(String name, HrDetectListener initHrListener);

    void initHrControl2(String name, boolean open, HrDetectListener initHrListener);

    void setHrControl(HrDetectListener setHrListener);

    void readTodaySleep(TodaySleepListener todaySleepListener);

    /**
     * Returns a boolean and takes no listener, so that boolean is the only outcome the caller
     * receives; setDebugNotify and setEcgTestNotify have the same shape.
     */
    boolean setHrNotify(boolean open);

    boolean setDebugNotify(boolean open);

    void readBp2Control(BpControlListener bpControlListener);

    /**
     * Like setCustomUi and setMusicStatus, this takes a protocol-library packet rather than an app
     * model.
     */
    void setBp2Control(ApplicationLayerBp2ControlPacket packet, BpControlListener bpControlListener);

    void readSilenceUpgradeModel(SilenceUpgradeListener silenceUpgradeListener);

    void setSilenceUpgradeModel(int model, SilenceUpgradeListener silenceUpgradeListener);

    void readSilenceOtaStatus(SilenceOtaStatusListener silenceOtaStatusListener);

    void readCustomUi(CustomUiListener customUiListener);

    void setCustomUi(ApplicationLayerCustomUiPacket packet, CustomUiListener customUiListener);

    void setMusicStatus(ApplicationLayerMusicPlayerPacket packet, MusicStatusListener musicStatusListener);

    /**
     * A second alarm family whose parameters match readAlarm, deleteAlarm, addAlarm and
     * modifyAlarm type for type; callers choose the family by method name alone.
     */
    void readAlarm2(AlarmListener alarm2Listener);

    void deleteAlarm2(AlarmConfig alarmSetting, AlarmListener alarm2Listener);

    void addAlarm2(AlarmConfig alarmSetting, AlarmListener alarm2Listener);

    void modifyAlarm2(AlarmConfig alarmSetting, AlarmListener alarm2Listener);

    /**
     * Takes only a listener, so the time to send is not given by the caller in this signature;
     * setTimeUnit has the same single-listener shape.
     */
    void syncTime(OptListener syncTimeListener);

    void readCusStatus(CusStatusListener cusStatusListener);

    void setCusStatus(int status, CusStatusListener cusStatusListener);

    void requestSpo2Continuous(Spo2ContinuousListener spo2ContinuousListener);

    /**
     * Takes an on/off flag and a start page index, returns a boolean, and takes no listener;
     * continuous SpO2 results are requested through requestSpo2Continuous instead.
     */
    boolean setSpo2Continuous(boolean open, int startPage);

    boolean setEcgTestNotify(boolean open);

    /**
     * Returns a boolean and also takes a listener, so a caller can get an immediate outcome from
     * the return value and further results through the listener; stopEcgTest, readHealth and
     * getAudioSwitch are built the same way.
     */
    boolean startEcgTest(EcgTestListener ecgTestListener);

    boolean stopEcgTest(EcgTestListener ecgTestListener);

    boolean readHealth(ReadHealthListener readHealthListener);

    /**
     * Returns a boolean and takes no listener or model, so any status data it obtains has no path
     * back to the caller through this signature.
     */
    boolean readDeviceStatus();

    boolean setAddressBookToDevice(SendAddressBook sendAddressBook, AddressBookToDeviceListener addressBookToDeviceListener);

    /**
     * Sets the audio switch from a plain int and returns a boolean, while getAudioSwitch reads the
     * setting back through AudioSwitchBackListener.
     */
    boolean setAudioSwitch(int audioSwitch);

    boolean getAudioSwitch(AudioSwitchBackListener audioSwitchBackListener);

    void enterDfu(DfuListener dfuListener);

    void setTimeUnit(OptListener optListener);

    void clearDevice(ClearDeviceListener clearDeviceListener);

    /**
     * Wear detection is only switched on or off here; this contract has no matching read call.
     */
    void setWearDetect(boolean enable, WearDetectListener listener);

    /**
     * Shares SwitchSettingListener with setCustomSetting, so one listener type carries both
     * written and read switch settings.
     */
    void readCustomSetting(SwitchSettingListener listener);

    void setMeeting(Meeting meeting, MeetingListener listener);

    void readMeeting(MeetingListener listener);

    void startTestBreathe(TestBreatheListener listener);

    void stopTestBreathe(TestBreatheListener listener);

    /**
     * Takes weather types from a different protocol library than the packet-based calls above,
     * together with that library's status listener.
     */
    void setWeatherData(WeatherData weatherData, IWeatherStatusDataListener listener);

    /**
     * The default-pager configuration is set and read through DefaultPagerConfigListener, while
     * page content goes through sendDefaultPager with its own DefaultPagerDataListener.
     */
    void setDefaultPager(DefaultPagerConfig config, DefaultPagerConfigListener listener);

    void readDefaultPager(DefaultPagerConfigListener listener);

    void sendDefaultPager(DefaultPagerData data, DefaultPagerDataListener listener);

    /**
     * Takes the new password as a plain string and reports the result through a password-specific
     * listener, not the ConnectListener used by checkPwd.
     */
    void resetPwd(String pwd, PwdListener listener);

    /**
     * Reminders for heart rate, medication and drinking water each come as a set and read pair
     * sharing one listener type, so the listener passed to a set call also receives the types used
     * for reads.
     */
    void setHeartRateReminder(HeartRateReminder reminder, HeartRateReminderListener listener);

    void readHeartRateReminder(HeartRateReminderListener listener);

    void setMedical(Medical medical, MedicalListener listener);

    void readMedical(MedicalListener listener);

    void setDrinkWater(DrinkWater water, DrinkWaterListener listener);

    void readDrinkWater(DrinkWaterListener listener);
}
