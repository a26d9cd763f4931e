package com.eltavel.fitup.health.fragment;

import android.os.Message;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.DevFunBean;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.HomeBpBean;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeRateBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.HomeTempBean;
import com.eltavel.fitup.health.model.HrStatisticsBean;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.SportStepBean;
import com.eltavel.fitup.health.util.DownloadDataUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.HeartRateView;
import com.eltavel.fitup.widget.HeartRateView3;
import com.eltavel.fitup.widget.SleepView;
import com.eltavel.fitup.widget.StepView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Home screen fragment showing the day's steps, sleep and heart rate. Each view has a second copy
 * (the fields ending in 2), and every update writes both. Work that reads storage runs on plain
 * threads and reports back through handler with message codes 3, 8, 9 and 49, so views are only
 * touched from the handler side.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private MyHandler handler;
    private TextView tv_target_step_num;
    private TextView tv_percent;
    private boolean isAdded;
    private StepView sv_step;

    private TextView tv_target_step_num2;
    private TextView tv_percent2;
    private int target;
    private SportStepDao ssd;
    private SleepView sv_sleep;
    private TextView tv_time;
    private TextView tv_fall_sleep;
    private TextView tv_wake_up;
    private TextView tv_status;
    private TextView tv_time2;
    private TextView tv_status2;
    private int span;
    private int stepMax;

    private HeartRateView hrv_rate;
    private TextView tv_rate_unit;
    private TextView tv_rate_num;
    private TextView tv_recent_rate_num;
    private HeartRateView3 hrv_rate2;
    private TextView tv_recent_rate_num2;
    private TextView tv_rate_num2;
    private TextView tv_rate_unit2;

    private int maxRate;
    private int rateRecent;
    private int rateAverage;
    private int rateMax;
    private int rateMin;
    private SleepDataDao sdd;
    private int sleepType;
    private int span2;
    private int accurateType;
    private int curTarget;

    private int step;


    /**
     * Splits the downloaded records by type, saves every type, then posts message 3 with true.
     * Message 3 is sent even when the list is null or empty, so the UI is still told the sync
     * finished.
     */
    private void translateData2(List<DownloadDataBean> downloadDataBeans) {
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   if (downloadDataBeans != null && downloadDataBeans.size() > 0) {
                          /*计数的锁*/
                       CountDownLatch countDownLatch = new CountDownLatch(9);
                       List totalStep = new ArrayList<>();
                       List totalSleep = new ArrayList<>();
                       List<HomeRateBean> rateList = new ArrayList<>();
                       List<HomeBpBean> bpList = new ArrayList<>();
                       List<HomeSpo2Bean> spo2List = new ArrayList<>();
                       List<HomeHrvBean> hrvList = new ArrayList<>();
                       List<DevFunBean> devFunList = new ArrayList<>();
                       List<EcgData> ecgList = new ArrayList<>();
                       List<HomeTempBean> tempList = new ArrayList<>();

                       // Taken before splitting, so the logged time covers both splitting and
                       // saving.
                       long start = System.currentTimeMillis();
                         /*处理数据*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).dearDlownload2(downloadDataBeans,
                               totalStep, totalSleep, rateList, bpList, spo2List,hrvList,devFunList,ecgList,tempList);
                       Logger.d(getMyActivity(), "HomeFragmentNew", "totalStep.size=" + totalStep.size() + "totalSleep.size=" + totalSleep.size());
                       /*步数的保存 */
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveStep(totalStep, countDownLatch);
                       /*睡眠的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSleep(totalSleep, countDownLatch);
                       /*心率的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveRate(rateList, countDownLatch);
                       /*血压的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBp(bpList, countDownLatch);
                       /*血氧的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSpo2(spo2List, countDownLatch);
                         /*hrv的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveHrv(hrvList, countDownLatch);
                         /*设备功能  的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveDevFun(devFunList, countDownLatch);
                         /*心电的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveEcg(ecgList, countDownLatch);
                         /*温度的的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveTemp(tempList, countDownLatch);


                       try {
                           // Blocks this worker thread until the latch reaches zero, so message 3
                           // is never sent while saves are still pending.
                           countDownLatch.await();
                       } catch (Exception e) {
                           e.printStackTrace();
                       } finally {
                           long temp = System.currentTimeMillis() - start;
                           // Integer division, so any run under one second logs 0.
                           Logger.i(getMyActivity(), "HomeFragmentNew", "save seconds=" + (temp / 1000));
                       }
                   }
               /*最终通知UI*/
                   Message message = new Message();
                   message.what = 3;
                   message.obj = true;
                   handler.sendMessage(message);
               }catch (Throwable e) {
                   throw rethrow$(e);
               }
           }
       }).start();
    }

    /**
     * Draws the step chart and, when there is data, posts message 49 carrying the current step
     * field. Nothing is drawn once the fragment is no longer added.
     */
    private void updateDayStep(List<SportStepBean> ssbs) {

        if (ssbs != null && ssbs.size() > 0) {

            if (isAdded) {

                // A span of 3600 selects chart mode 1; any other span uses mode 0.
                if (span == 3600) {
                    sv_step.setData(1, ssbs, stepMax);
                } else {
                    sv_step.setData(0, ssbs, stepMax);
                }
                sv_step.startDraw();
                Message message = new Message();
                message.what = 49;
                message.obj = step;
                handler.sendMessage(message);
            }

        } else {
            if (isAdded) {
                // With no data the chart gets an axis maximum of 2000, and both percent labels
                // show 0 against the stored target.
                sv_step.setData(0, null, 2000);
                sv_step.startDraw();
                tv_percent.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + "0"
                        + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num.setText("" + target);
                tv_percent2.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + "0"
                        + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num2.setText("" + target);
            }
        }
    }

    /**
     * Shows step progress against curTarget in both percent labels. A curTarget of zero or less
     * falls back to target, for example 4500 steps against 6000 gives 0.75 before
     * FloatUtil.parser2.
     */
    private void updateTvPercent(int step) {
        if (curTarget <= 0) {
            curTarget = target;
        }
        float parser = FloatUtil.parser2(step / ((float) curTarget));
        // The cast truncates, so 0.759 shows as 75, not 76.
        int percent = (int) (parser * 100);
        if(getMyActivity()!=null){
            tv_percent.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + percent
                    + getMyActivity().getResources().getString(R.string.app_percent_suf));
            tv_percent2.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + percent
                    + getMyActivity().getResources().getString(R.string.app_percent_suf));
        }
        tv_target_step_num.setText("" + curTarget);
        tv_target_step_num2.setText("" + curTarget);
    }

    /**
     * Loads one day's step records and span on a worker thread, then posts message 8 with the
     * list, which may be null or empty.
     */
    private void queryDayStep(long date) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "queryDayStep()");
                if (ssd == null) {
                    ssd = new SportStepDao(getMyActivity());
                }
                List<SportStepBean> ssbs = ssd.queryByDate(date);
              /*查询当天步数的步距*/
                span = ssd.querySpanByDate(date);
                if (ssbs != null && ssbs.size() > 0) {
                    stepMax = 0;
                    for (SportStepBean temp : ssbs) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "queryDayStep()-" + temp.toString());
                        stepMax = Math.max(stepMax, temp.getStep());
                    }
                    // Rounds up to the next whole thousand for the chart axis: 4321 becomes 5000,
                    // and an exact 4000 also becomes 5000. With no records stepMax keeps its
                    // previous value.
                    stepMax = (stepMax / 1000 + 1) * 1000;
                } else {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "ssbs = null");
                }
                Message mesage = new Message();
                mesage.what = 8;
                mesage.obj = ssbs;
                handler.sendMessage(mesage);
            }
        }).start();
    }

    /**
     * Fills the sleep chart, quality label, deep sleep total and fall-asleep and wake-up times in
     * both view sets.
     */
    private void updateDaySleep(List<SleepDataBean> ssbs) {
        if (ssbs != null && ssbs.size() > 0) {
            if (isAdded) {
                // A sleepType of 1 picks mode 2 or 3 from accurateType. Otherwise span2 equal to 1
                // gives mode 1, and anything else gives mode 0.
                if (sleepType == 1) {
                    if (accurateType == 1) {
                        sv_sleep.setData(2, ssbs);
                    } else {
                        sv_sleep.setData(3, ssbs);
                    }
                } else if (span2 == 1) {
                    sv_sleep.setData(1, ssbs);
                } else {
                    sv_sleep.setData(0, ssbs);
                }

                //睡眠质量
                int quality = 0;
                for (SleepDataBean temp : ssbs) {
                    if (temp != null) {
                        quality = Math.max(quality, temp.getSleepQulity());
                    }
                }
                if (quality == 5) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_perfet));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_perfet));
                } else if (quality == 4) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_well));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_well));
                } else if (quality == 3) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_good));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_good));
                } else if (quality == 2) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_general));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_general));
                } else {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_poor));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_poor));
                }

                //总深度睡眠时间
                int deep = 0;
                for (SleepDataBean temp : ssbs) {
                    deep = deep + temp.getDeepSleepTime();
                }
                // Deep sleep is summed in minutes: 135 shows as 2 h 15 min.
                int hour = deep / 60;
                int minute = deep % 60;
                tv_time.setText(hour + " " + getMyActivity().getResources().getString(R.string.app_sleep_hour_unit) + " " + minute + " " + getMyActivity().getResources().getString(R.string.app_sleep_min_unit));
                tv_time2.setText(hour + " " + getMyActivity().getResources().getString(R.string.app_sleep_hour_unit) + " " + minute + " " + getMyActivity().getResources().getString(R.string.app_sleep_min_unit));
                //睡着和醒来时间
                String fellSleep = DateUtil.formatHm(ssbs.get(0).getSleepDown());
                String wakeup = DateUtil.formatHm(ssbs.get(ssbs.size() - 1).getSleepUp());
                tv_fall_sleep.setText(fellSleep);
                tv_wake_up.setText(wakeup);
            }
        } else {
            if (isAdded) {
                sv_sleep.setData(0, null);
                tv_status.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_fall_sleep.setText("00:00");
                tv_wake_up.setText("00:00");


                tv_status2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

    /**
     * Loads sleep on a worker thread and posts message 9. Unless isPrecisionSleep is true, it
     * queries the day before date.
     */
    private void queryDaySleep(long date,boolean isPrecisionSleep/*true: the date is not moved back one day */) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sdd == null) {
                    sdd = new SleepDataDao(getMyActivity());
                }
                long _date =date;
                if(!isPrecisionSleep){
                    // One day in milliseconds, 86,400,000.
                    _date = date - 24 * 60 * 60 * 1000;
                }
                List<SleepDataBean> ssbs = sdd.queryByDate(_date);
                // These fields are written before message 9 is sent, so updateDaySleep picks its
                // chart mode from this query.
                sleepType = sdd.queryTypeByDate(_date);
                span2 = sdd.querySpanByDate(_date);
                accurateType = sdd.queryAccurateType(_date);
                Message mesage = new Message();
                mesage.what = 9;
                mesage.obj = ssbs;
                handler.sendMessage(mesage);
            }
        }).start();
    }

    /**
     * Shows the heart rate chart and numbers. The numbers come from the rate fields, not from
     * hrbs, so those fields have to be filled before this is called.
     */
    private void updateDayRate(List<HrStatisticsBean> hrbs) {
        if (hrbs != null && hrbs.size() > 0) {
            if (isAdded) {
                hrv_rate.setHrbs(hrbs, rateAverage, rateMax, rateMin, maxRate);
                // With data the number is larger and uses the medium typeface. The empty branch
                // returns to 15.8 and the default typeface, so both branches must set both.
                tv_rate_num.setTextSize(18.9f);
                tv_rate_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num.setText("" + rateAverage);
                tv_rate_unit.setVisibility(View.VISIBLE);
                tv_recent_rate_num.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));


                tv_rate_num2.setTextSize(18.9f);
                tv_rate_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num2.setText("" + rateAverage);
                tv_rate_unit2.setVisibility(View.VISIBLE);
                tv_recent_rate_num2.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));
            }
        } else {
            if (isAdded) {
                // With no data the chart is drawn with a fixed 40 to 160 range and an average of
                // 0.
                hrv_rate.setHrbs(null, 0, 160, 40, maxRate);
                tv_rate_num.setTextSize(15.8f);
                tv_rate_num.setTypeface(null);
                tv_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit.setVisibility(View.GONE);
                tv_recent_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));


                tv_rate_num2.setTextSize(15.8f);
                tv_rate_num2.setTypeface(null);
                tv_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit2.setVisibility(View.GONE);
                tv_recent_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

    /**
     * Same as updateDayRate but draws into hrv_rate2. Both versions write the same text views, so
     * whichever runs last sets the numbers.
     */
    private void updateDayRate2(List<HrStatisticsBean> hrbs) {
        if (hrbs != null && hrbs.size() > 0) {
            if (isAdded) {
                hrv_rate2.setHrbs(hrbs, rateAverage, rateMax, rateMin, maxRate);
                tv_rate_num.setTextSize(18.9f);
                tv_rate_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num.setText("" + rateAverage);
                tv_rate_unit.setVisibility(View.VISIBLE);
                tv_recent_rate_num.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));


                tv_rate_num2.setTextSize(18.9f);
                tv_rate_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num2.setText("" + rateAverage);
                tv_rate_unit2.setVisibility(View.VISIBLE);
                tv_recent_rate_num2.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));
            }
        } else {
            if (isAdded) {
                hrv_rate2.setHrbs(null, 0, 160, 40, maxRate);
                tv_rate_num.setTextSize(15.8f);
                tv_rate_num.setTypeface(null);
                tv_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit.setVisibility(View.GONE);
                tv_recent_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));


                tv_rate_num2.setTextSize(15.8f);
                tv_rate_num2.setTypeface(null);
                tv_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit2.setVisibility(View.GONE);
                tv_recent_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

}
