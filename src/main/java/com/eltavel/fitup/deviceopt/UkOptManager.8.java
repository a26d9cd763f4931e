package com.eltavel.fitup.deviceopt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.DisturbListener;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.deviceopt.listener.FindDeviceListener;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.NightTurnListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightTimeListener;
import com.eltavel.fitup.deviceopt.listener.TimerDataListener;
import com.eltavel.fitup.deviceopt.model.Alarm;
import com.eltavel.fitup.deviceopt.model.AlarmConfig;
import com.eltavel.fitup.deviceopt.model.Disturb;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.NightTurn;
import com.eltavel.fitup.deviceopt.model.OptStatus;
import com.eltavel.fitup.deviceopt.model.ScreenLight;
import com.eltavel.fitup.deviceopt.model.ScreenLightTime;
import com.eltavel.fitup.deviceopt.model.TimerData;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.veepoo.protocol.model.enums.ENightTurnWristeStatus;
import com.veepoo.protocol.model.enums.EScreenLight;
import com.veepoo.protocol.model.enums.EScreenLightTime;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDisturbPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTimerPacket;
import com.wosmart.ukprotocollibary.model.enums.TimerOpt;
import com.wosmart.ukprotocollibary.util.SPWristbandConfigInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Device option operations: night turn, disturb, alarms, find device, screen light,
 * home style, timer, screen light time, heart-rate detection and ear state, each run
 * on a background thread that reports results through the handler.
 */
public class UkOptManager implements IOptManager {
    private String tag = "UkOptManager";

    private Context context;
    private int alarmMaxSize;
    /**
     * Every worker thread posts its result through this handler, so it must be set before any
     * operation runs. Each call starts its own thread, and concurrent calls have no set order
     * between their results.
     */
    private Handler handler;

    private NightTurnListener nightTurnListener;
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

    private DisturbListener readDisturbListener;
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


    private DisturbListener setDisturbListener;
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
    /**
     * All alarm operations share this one listener field, so each call replaces the listener
     * stored by the previous one.
     */
    private AlarmListener alarmListener;
    /**
     * This list stays null until readAlarm runs. Until then deleteAlarm, addAlarm and modifyAlarm
     * do nothing and post no message.
     */
    private List<AlarmConfig> alarmConfigs;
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

    private FindDeviceListener findDeviceListener;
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

    private ScreenLightListener screenLightListener;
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

    private HomeStyleListener homeStyleListener;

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


    private TimerDataListener readTimerDataListener;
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

    private TimerDataListener setTimerDataListener;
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

    private ScreenLightTimeListener screenLightTimeListener;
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

    private HrDetectListener hrDetectListener;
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

    private EarStateListener earStateListener;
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

}
