package com.eltavel.fitup.deviceopt;

import android.content.Context;

import com.google.gson.Gson;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.deviceopt.model.SleepDurationInfo;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpListItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.wosmart.ukprotocollibary.model.db.GlobalGreenDAO;
import com.wosmart.ukprotocollibary.model.sleep.filter.SleepFilter;
import com.wosmart.ukprotocollibary.model.sleep.filter.SleepFilterData;
import com.wosmart.ukprotocollibary.model.sport.SportData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * WOSMART手环逻辑处理类
 */
public class UkOptManager implements IOptManager {
    private String tag = "UkOptManager";

    private Context context;
    private int watchDay;
    private GlobalGreenDAO globalGreenDAO;
    private List<ApplicationLayerBpListItemPacket> bpTotalList;
    private HealthDataListener healthDataListener;

    private List<ApplicationLayerSpo2Packet> spo2Packets;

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
                                minute3 = minute3 == 15 ? 0 : 30;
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

}
