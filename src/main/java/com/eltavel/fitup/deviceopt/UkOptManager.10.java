package com.eltavel.fitup.deviceopt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.eltavel.fitup.device.model.SendAddressBook;
import com.eltavel.fitup.deviceopt.listener.AddressBookToDeviceListener;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.AudioSwitchBackListener;
import com.eltavel.fitup.deviceopt.listener.ClearDeviceListener;
import com.eltavel.fitup.deviceopt.listener.CusStatusListener;
import com.eltavel.fitup.deviceopt.listener.DefaultPagerConfigListener;
import com.eltavel.fitup.deviceopt.listener.DefaultPagerDataListener;
import com.eltavel.fitup.deviceopt.listener.DfuListener;
import com.eltavel.fitup.deviceopt.listener.DrinkWaterListener;
import com.eltavel.fitup.deviceopt.listener.EcgTestListener;
import com.eltavel.fitup.deviceopt.listener.HeartRateReminderListener;
import com.eltavel.fitup.deviceopt.listener.MedicalListener;
import com.eltavel.fitup.deviceopt.listener.MeetingListener;
import com.eltavel.fitup.deviceopt.listener.OptListener;
import com.eltavel.fitup.deviceopt.listener.PwdListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.Spo2ContinuousListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.listener.TestBreatheListener;
import com.eltavel.fitup.deviceopt.listener.WearDetectListener;
import com.eltavel.fitup.deviceopt.model.Alarm;
import com.eltavel.fitup.deviceopt.model.AlarmConfig;
import com.eltavel.fitup.deviceopt.model.DefaultPagerConfig;
import com.eltavel.fitup.deviceopt.model.DefaultPagerData;
import com.eltavel.fitup.deviceopt.model.DrinkWater;
import com.eltavel.fitup.deviceopt.model.HeartRateReminder;
import com.eltavel.fitup.deviceopt.model.Medical;
import com.eltavel.fitup.deviceopt.model.Meeting;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.listener.data.IWeatherStatusDataListener;
import com.veepoo.protocol.model.datas.weather.WeatherData;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAddressBookPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarm2Packet;
import java.util.ArrayList;
import java.util.List;

/**
 * This IOptManager runs on WristbandManager. The list-style operations run the device call on a
 * new thread and report back through handler with a numeric message code. The listener passed in
 * is kept in a field, so a later call of the same kind replaces it.
 */
public class UkOptManager implements IOptManager {

    /**
     * This is a local mirror of the alarms sent with alarm packets, identified by ids 0 to 7.
     * Every alarm result message hands this same list to the caller.
     */
    private List<AlarmConfig> alarmConfigs2;

    private OptListener syncTimeListener;
    private OptListener exerciseLackListener;

    private AddressBookToDeviceListener addressBookToDeviceListener;

    private CusStatusListener cusStatusListener;

    public Spo2ContinuousListener spo2ContinuousListener;

    private AudioSwitchBackListener audioSwitchBackListener;

    private Context context;

    private EcgTestListener ecgTestListener;

    private AlarmListener alarm2Listener;

    private ReadHealthListener readHealthListener;

    /**
     * Worker threads post their results here. Each pair of success and failure codes below has to
     * match the handler's cases.
     */
    private Handler handler;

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
}
