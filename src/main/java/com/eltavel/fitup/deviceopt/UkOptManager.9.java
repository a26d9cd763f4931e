package com.eltavel.fitup.deviceopt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.BpControlListener;
import com.eltavel.fitup.deviceopt.listener.CheckTemperatureListener;
import com.eltavel.fitup.deviceopt.listener.CustomUiListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStatusListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.MusicStatusListener;
import com.eltavel.fitup.deviceopt.listener.SettingFullSyncListener;
import com.eltavel.fitup.deviceopt.listener.SilenceOtaStatusListener;
import com.eltavel.fitup.deviceopt.listener.SilenceUpgradeListener;
import com.eltavel.fitup.deviceopt.listener.SleepAdjustListener;
import com.eltavel.fitup.deviceopt.listener.SportRateListener;
import com.eltavel.fitup.deviceopt.listener.StartTemperatureMeasureListener;
import com.eltavel.fitup.deviceopt.listener.StopTemperatureMeasureListener;
import com.eltavel.fitup.deviceopt.listener.TemperatureSettingListener;
import com.eltavel.fitup.deviceopt.listener.TodaySleepListener;
import com.eltavel.fitup.deviceopt.model.Alarm;
import com.eltavel.fitup.deviceopt.model.AlarmConfig;
import com.eltavel.fitup.deviceopt.model.TodaySleep;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarm2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMusicPlayerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepTimeAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.util.SPWristbandConfigInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Every asynchronous request stores its listener in a field, then runs the WristbandManager call
 * on a new thread and reports the outcome by posting a message code to handler. Each call gets its
 * own thread, so two calls made back to back may reach the device in either order, for example a
 * start and a stop of sport rate detection.
 */
public class UkOptManager implements IOptManager {

    private String tag = "UkOptManager";

    private Context context;
    /**
     * Must be set before any asynchronous method runs. The worker threads post to it without a
     * null check, so a null handler throws on the worker thread and the caller never hears back.
     */
    private Handler handler;
    private EarAddressListener earAddressListener;
    private SportRateListener startSportRateListener;
    private SportRateListener stopSportRateListener;
    private SportRateListener checkSportRateListener;
    private SleepAdjustListener sleepAdjustListener;

    private CheckTemperatureListener checkTemperatureListener;
    private StartTemperatureMeasureListener startTemperatureMeasureListener;
    private StopTemperatureMeasureListener stopTemperatureMeasureListener;
    private TemperatureSettingListener readTemperatureListener;
    private TemperatureSettingListener setTemperatureListener;
    private TemperatureSettingListener setTemperatureUnitListener;

    private HrDetectListener initHrListener;
    private HrDetectListener setHrListener;
    private TodaySleepListener todaySleepListener;

    private BpControlListener bpControlListener;

    private SilenceUpgradeListener silenceUpgradeListener;

    private SilenceOtaStatusListener silenceOtaStatusListener;

    private CustomUiListener customUiListener;

    private MusicStatusListener musicStatusListener;
    private AlarmListener alarm2Listener;

    /**
     * Created and reused only by readAlarm2; null until the first read.
     */
    private List<AlarmConfig> alarmConfigs2;
    private List<ApplicationLayerAlarm2Packet> alarm2PacketList;

    private int bindState;
    private int pairState;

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


}
