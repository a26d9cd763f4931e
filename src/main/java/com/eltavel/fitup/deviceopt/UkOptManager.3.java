package com.eltavel.fitup.deviceopt;
import android.content.Context;
import android.os.Handler;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.listener.SleepAdjustListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.SleepDurationInfo;
import com.eltavel.fitup.deviceopt.model.TodaySleep;
import com.eltavel.fitup.health.listener.EcgToDeviceListener;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.WristbandManagerCallback;
import com.wosmart.ukprotocollibary.model.db.GlobalGreenDAO;
import com.wosmart.ukprotocollibary.model.sleep.filter.SleepFilter;
import com.wosmart.ukprotocollibary.model.sleep.filter.SleepFilterData;
import com.wosmart.ukprotocollibary.util.ImeiHelper;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UkOptManager implements IOptManager {

    private String tag = UkOptManager.class.getSimpleName();

    private Context context;
    private Handler handler;
    private GlobalGreenDAO globalGreenDAO;
    private boolean healthDataReceived;
    private boolean receiveSportRate;
    private Timer syncDataTimer;
    private Timer checkSportRateTimer;
    private EcgToDeviceListener ecgToDeviceListener;
    private boolean syncEnd;

    private final WristbandManagerCallback callback;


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
}
