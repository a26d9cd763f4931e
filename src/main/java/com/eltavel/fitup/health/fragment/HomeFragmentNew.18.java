package com.eltavel.fitup.health.fragment;

import android.os.Message;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.dao.HrvDao;
import com.eltavel.fitup.health.dao.Spo2Dao;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.HrvStatisticsBean;
import com.eltavel.fitup.health.model.Spo2StatisticsBean;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.EcgPreview;
import com.eltavel.fitup.widget.HrvRtkView;
import com.eltavel.fitup.widget.HrvView;
import com.eltavel.fitup.widget.Spo2View2;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen fragment that loads daily SpO2, HRV and ECG data on background threads and renders
 * them into paired card views through the handler.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private VisitInfoDao dao;
    private MyHandler handler;
    private Devices myDevices;
    private String currService;

    private Spo2View2 sp_spo23;

    private TextView tv_sum_apnea_num3, tv_sum_apnea_num4, tv_sum_apnea_unit3, tv_sum_apnea_unit4;
    private TextView tv_spo2_num3, tv_spo2_num4;

    /**
     * Fills both SpO2 cards from the last reading and the slot list from queryDaySpo22, and the
     * min/max labels from the slots. An empty or null list shows placeholders.
     */
    private void updateDaySpo23(List<Spo2StatisticsBean> dataList) {
        // Returns without touching any view when there is no activity to read resources from.
        MainActivityNew mainActivity = (MainActivityNew) getMyActivity();
        if (mainActivity == null) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            Logger.d(getMyActivity(), "HomeFragmentNew", "lastSpo2=" + lastSpo2 +
                    "\tlastSpo2High=" + lastSpo2High + "\tlastSpo2Low=" + lastSpo2Low);
            // A single last reading takes precedence. The low-high range is shown only when there
            // is no single value and both of its ends are positive.
            if (lastSpo2 > 0) {
                String spo2_last_value = mainActivity.getResources().getString(R.string.app_percent_pre) +
                        lastSpo2 + mainActivity.getResources().getString(R.string.app_percent_suf);
                // Real values use 18.9 with the medium face, and placeholders use 15.8 with the
                // default face. Both card copies (3 and 4) are always set together.
                tv_spo2_num3.setTextSize(18.9f);
                tv_spo2_num3.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num3.setText(spo2_last_value);
                tv_spo2_num4.setTextSize(18.9f);
                tv_spo2_num4.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num4.setText(spo2_last_value);
                sp_spo23.setData(dataList);
            } else if (lastSpo2High > 0 && lastSpo2Low > 0) {
                String spo2_last_low_value = mainActivity.getResources().getString(R.string.app_percent_pre) +
                        lastSpo2Low + mainActivity.getResources().getString(R.string.app_percent_suf);
                // The range text is the low value, then "-", then the high value, each wrapped in
                // the percent prefix and suffix. For example, low 92 and high 98 give
                // pre92suf-pre98suf.
                String spo2_last_high_value = "-" + mainActivity.getResources().getString(R.string.app_percent_pre) +
                        lastSpo2High + mainActivity.getResources().getString(R.string.app_percent_suf);
                tv_spo2_num3.setTextSize(18.9f);
                tv_spo2_num3.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num3.setText(spo2_last_low_value + spo2_last_high_value);
                tv_spo2_num4.setTextSize(18.9f);
                tv_spo2_num4.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num4.setText(spo2_last_low_value + spo2_last_high_value);
                sp_spo23.setData(dataList);
                // min starts above any percentage. Zero minimums are skipped so that empty slots
                // do not pull the lowest value down to 0.
                int max = 0, min = 1000;
                for (int i = 0; i < dataList.size(); i++) {
                    Spo2StatisticsBean bean = dataList.get(i);
                    if (bean.getMaxValue() > max) {
                        max = bean.getMaxValue();
                    }
                    if (bean.getMinValue() < min && bean.getMinValue() != 0) {
                        min = bean.getMinValue();
                    }
                }
                Logger.d(getMyActivity(), "HomeFragmentNew", "max=" + max + "\tmin=" + min);
                if (max > 0 && min > 0) {
                    String min_value = getMyActivity().getResources().getString(R.string.app_percent_pre) +
                            min + getMyActivity().getResources().getString(R.string.app_percent_suf);
                    String max_value = "-" + getMyActivity().getResources().getString(R.string.app_percent_pre) +
                            max + getMyActivity().getResources().getString(R.string.app_percent_suf);
                    tv_sum_apnea_num3.setText(min_value);
                    tv_sum_apnea_num4.setText(min_value);
                    tv_sum_apnea_unit3.setText(max_value);
                    tv_sum_apnea_unit4.setText(max_value);
                } else {
                    tv_sum_apnea_num3.setText("--");
                    tv_sum_apnea_num4.setText("--");
                    tv_sum_apnea_unit3.setText("");
                    tv_sum_apnea_unit4.setText("");
                }
            } else {
                sp_spo23.setData(null);
                tv_spo2_num3.setTextSize(15.8f);
                tv_spo2_num3.setTypeface(null);
                tv_spo2_num3.setText(mainActivity.getResources().getString(R.string.app_empty));
                tv_spo2_num4.setTextSize(15.8f);
                tv_spo2_num4.setTypeface(null);
                tv_spo2_num4.setText(mainActivity.getResources().getString(R.string.app_empty));
                tv_sum_apnea_num3.setText("--");
                tv_sum_apnea_num4.setText("--");
                tv_sum_apnea_unit3.setText("");
                tv_sum_apnea_unit4.setText("");
            }
        } else {
            sp_spo23.setData(null);
            tv_spo2_num3.setTextSize(15.8f);
            tv_spo2_num3.setTypeface(null);
            tv_spo2_num3.setText(mainActivity.getResources().getString(R.string.app_empty));
            tv_sum_apnea_num3.setText("--");
            tv_spo2_num4.setTextSize(15.8f);
            tv_spo2_num4.setTypeface(null);
            tv_spo2_num4.setText(mainActivity.getResources().getString(R.string.app_empty));
            tv_sum_apnea_num4.setText("--");
            tv_sum_apnea_unit3.setText("");
            tv_sum_apnea_unit4.setText("");
        }
    }

    /**
     * Queries 10-minute SpO2 statistics off the main thread and posts the list to the handler. The
     * DAO is created on first use.
     */
    private void queryDaySpo2(final String date, final boolean isFullTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (spo2Dao == null) {
                    spo2Dao = new Spo2Dao(getMyActivity());
                }
                List<Spo2StatisticsBean> dataList = new ArrayList<>();
                long start = DateUtil.getDate(date);
                // The day is split into 10-minute slots: 42 slots cover the first 7 hours and 144
                // cover the full 24 hours. For example, i = 3 queries from start+30 min to
                // start+39 min.
                int size = 42;
                if (isFullTime) {
                    size = 144;
                }
                Logger.i(getMyActivity(), "HomeFragmentNew", "full Spo2 " + isFullTime);
                for (int i = 0; i < size; i++) {
                    Spo2StatisticsBean bean;
                    // Slots from index 42 on, the hours after the first seven, pass 90 as the last
                    // query argument, while the first 42 slots pass 75. The values are handed to
                    // Spo2Dao unchanged.
                    if (i >= 42) {
                        long s = start + 10 * 60 * 1000L * i;
                        long e = s + 9 * 60 * 1000;
                        bean = spo2Dao.queryStatistics(s, e, 90);
                    } else {
                        long s = start + 10 * 60 * 1000L * i;
                        long e = s + 9 * 60 * 1000;
                        bean = spo2Dao.queryStatistics(s, e, 75);
                    }
                    if (bean != null) {
                        dataList.add(bean);
                        Logger.i(getMyActivity(), "HomeFragmentNew", bean.toString());
                    }
                }
                avgSpo2 = Math.round(spo2Dao.queryAvgSpo2(date));
                long end = start + 7 * 60 * 60 * 1000;
                // The apnea sum covers only the first 7 hours (25,200,000 ms), even when
                // isFullTime asks for 144 slots.
                sumApnea = Math.round(spo2Dao.querySumApnea(start, end));
                Message message = new Message();
                // The handler tells the two slot counts apart only by 'what': 18 for the full day
                // and 12 for the first 7 hours.
                if (isFullTime) {
                    message.what = 18;
                } else {
                    message.what = 12;
                }
                message.obj = dataList;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Builds 24 hourly SpO2 slots, each from s to s+59 min, and posts them as 'what' 39.
     */
    private void queryDaySpo22(final String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (spo2Dao == null) {
                    spo2Dao = new Spo2Dao(getMyActivity());
                }
                List<Spo2StatisticsBean> dataList = new ArrayList<>();
                long start = DateUtil.getDate(date);
                for (int i = 0; i < 24; i++) {
                    long s = start + 60 * 60 * 1000L * i;
                    long e = s + 59 * 60 * 1000;
                    Spo2StatisticsBean bean = spo2Dao.queryStatistics3(s, e);
                    if (bean != null) {
                        dataList.add(bean);
                    }
                }
                // lastSpo2 and the high/low pair are written here, before sendMessage. That way
                // the handler for 'what' 39 reads this query's values in updateDaySpo23, not those
                // of an earlier run.
                HomeSpo2Bean spo2Bean = spo2Dao.queryLast(date);
                if (spo2Bean != null) {
                    lastSpo2 = spo2Bean.getOxygenValue();
                    lastSpo2High = spo2Bean.getHighValue();
                    lastSpo2Low = spo2Bean.getLowValue();
                } else {
                    // When the day has no last reading, all three values are zeroed, so
                    // updateDaySpo23 falls through to its empty branch.
                    lastSpo2 = 0;
                    lastSpo2High = 0;
                    lastSpo2Low = 0;
                }
                Message message = new Message();
                message.what = 39;
                message.obj = dataList;
                handler.sendMessage(message);
            }
        }).start();
    }

    private HrvView hv_hrv;
    private HrvRtkView hv_hrv_rtk;

    private TextView tv_hrv_num, tv_hrv_num2;
    private TextView tv_avg_hrv_value, tv_avg_hrv_value2;
    private TextView tv_avg_hrv, tv_avg_hrv2;
    private TextView tv_health_index, tv_health_index2;

    /**
     * hideBtHrvChart and hideBtHrvRtkChart arrive as 1 or 0 from queryDayHrv via arg1/arg2 and
     * pick which chart is filled.
     */
    private void updateDayHrv(List<HrvStatisticsBean> dataList, int hideBtHrvChart, int hideBtHrvRtkChart) {
        if (dataList != null && dataList.size() > 0) {

            // currService is refreshed only while a device is known. Otherwise the last stored
            // value decides the branch below.
            if (myDevices != null) {
                currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
            }
            if (currService.equals("service is UK")) {
                // This keeps the first HRV of the last bean that has any. Later beans overwrite
                // earlier ones.
                int heartRate = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    List<Integer> hrvs = dataList.get(i).getHrvs();
                    if (hrvs != null && hrvs.size() > 0) {
                        heartRate = hrvs.get(0);
                    }
                }
                if (heartRate > 0) {
                    tv_avg_hrv_value.setText("" + heartRate);
                    tv_avg_hrv_value2.setText("" + heartRate);
                } else {
                    tv_avg_hrv_value.setText("--");
                    tv_avg_hrv_value2.setText("--");
                }
                if (avgHrv > 0) {
                    tv_hrv_num.setTextSize(18.9f);
                    tv_hrv_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num2.setTextSize(18.9f);
                    tv_hrv_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num.setText(avgHrv + getMyActivity().getResources().getString(R.string.app_hrv_unit));
                    tv_hrv_num2.setText(avgHrv + getMyActivity().getResources().getString(R.string.app_hrv_unit));
                    tv_avg_hrv2.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：");
                    tv_avg_hrv.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：");
                } else {
                    tv_hrv_num.setTextSize(15.8f);
                    tv_hrv_num.setTypeface(null);
                    tv_hrv_num2.setTextSize(15.8f);
                    tv_hrv_num2.setTypeface(null);
                    tv_hrv_num.setText("--");
                    tv_hrv_num2.setText("--");
                    tv_avg_hrv2.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：--");
                    tv_avg_hrv.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：--");
                }
                tv_health_index2.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv2));
                tv_health_index.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv2));
            } else {
                tv_avg_hrv2.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv));
                tv_avg_hrv.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv));
                tv_health_index2.setText(getMyActivity().getResources().getString(R.string.app_hrv_health_index));
                tv_health_index.setText(getMyActivity().getResources().getString(R.string.app_hrv_health_index));
                // Health index and average are shown only together. If either is missing, both
                // fields fall back to placeholders.
                if (healthIndex1 > 0 && avgHrv > 0) {
                    tv_hrv_num.setTextSize(18.9f);
                    tv_hrv_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num.setText(healthIndex1 + "");
                    tv_avg_hrv_value.setText(avgHrv + "");
                } else {
                    tv_hrv_num.setTextSize(15.8f);
                    tv_hrv_num.setTypeface(null);
                    tv_hrv_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_avg_hrv_value.setText("--");
                }
                if (healthIndex1 > 0 && avgHrv > 0) {
                    tv_hrv_num2.setTextSize(18.9f);
                    tv_hrv_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num2.setText(healthIndex1 + "");
                    tv_avg_hrv_value2.setText(avgHrv + "");
                } else {
                    tv_hrv_num2.setTextSize(15.8f);
                    tv_hrv_num2.setTypeface(null);
                    tv_hrv_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_avg_hrv_value2.setText("--");
                }
            }

            // With no positive average, both charts are cleared. Otherwise only one chart receives
            // data, and hideBtHrvChart wins if both flags are 1.
            if (avgHrv <= 0) {
                hv_hrv.setData(null);
                hv_hrv_rtk.setData(null);
            } else {
                if (hideBtHrvChart == 1) {
                    hv_hrv.setData(dataList);
                } else if (hideBtHrvRtkChart == 1) {
                    hv_hrv_rtk.setData(dataList);
                }
            }
        } else {
            Logger.d(getMyActivity(), "HomeFragmentNew", "hrvData=null");
            hv_hrv.setData(null);
            hv_hrv_rtk.setData(null);
            tv_hrv_num.setTextSize(15.8f);
            tv_hrv_num.setTypeface(null);
            tv_hrv_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_avg_hrv_value.setText("--");
            tv_hrv_num2.setTextSize(15.8f);
            tv_hrv_num2.setTypeface(null);
            tv_hrv_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_avg_hrv_value2.setText("--");
        }
    }

    private EcgPreview efv_ecg;

    private TextView tv_ecg_avage_num, tv_ecg_avage_num2;

    /**
     * Shows the time of the day's last ECG and scales the preview by the average signal amplitude.
     * A null record shows placeholders.
     */
    private void updateDayEcg(EcgData data) {
        if (data != null) {
            tv_ecg_avage_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
            tv_ecg_avage_num.setTextSize(18.9f);
            tv_ecg_avage_num.setText(DateUtil.formatHms(data.getT()));
            tv_ecg_avage_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
            tv_ecg_avage_num2.setTextSize(18.9f);
            tv_ecg_avage_num2.setText(DateUtil.formatHms(data.getT()));
            List<Integer> ecgFilterSigns = data.getFilterSigns();
            if (ecgFilterSigns != null) {
                int positiveSum = 0, positiveCount = 0,
                        negativeSum = 0, negativeCount = 0;
                int positiveAvg, negativeAvg, adc = 200;
                // Only samples strictly between 0 and ±3000 are averaged. Zeros and samples at
                // ±3000 or beyond count on neither side.
                for (int value : ecgFilterSigns) {
                    if (value > 0 && value < 3000) {
                        positiveSum += value;
                        positiveCount++;
                    } else if (value < 0 && value > -3000) {
                        negativeSum += value;
                        negativeCount++;
                    }
                }
                positiveAvg = positiveCount > 0 ? positiveSum / positiveCount : 0;
                negativeAvg = negativeCount > 0 ? negativeSum / negativeCount : 0;
                // adc is half of the larger absolute side average, using integer division. For
                // example, a positive average of 800 and a negative average of -600 give 800 / 2 =
                // 400. With no qualifying samples it stays 200.
                int sum = Math.max(Math.abs(positiveAvg), Math.abs(negativeAvg));
                if (sum > 0) {
                    adc = sum / 2;
                }
                efv_ecg.setAdc(ecgFilterSigns, adc);
            } else {
                efv_ecg.setAdc(new ArrayList<>(), 200);
                tv_ecg_avage_num.setTextSize(15.8f);
                tv_ecg_avage_num.setTypeface(null);
                tv_ecg_avage_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_ecg_avage_num2.setTextSize(15.8f);
                tv_ecg_avage_num2.setTypeface(null);
                tv_ecg_avage_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        } else {
            efv_ecg.setAdc(new ArrayList<>(), 200);
            tv_ecg_avage_num.setTextSize(15.8f);
            tv_ecg_avage_num.setTypeface(null);
            tv_ecg_avage_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_ecg_avage_num2.setTextSize(15.8f);
            tv_ecg_avage_num2.setTypeface(null);
            tv_ecg_avage_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
        }
    }

    private HrvDao hrvDao;
    private Spo2Dao spo2Dao;
    private EcgDao ecgDao;
    /**
     * Written on worker threads and read when the handler processes the matching message.
     */
    private int avgHrv, healthIndex1;
    private int avgSpo2, sumApnea;

    private void queryDayHrv(final String date, final boolean hideBtHrvChart, final boolean hideBtHrvRtkChart) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hrvDao == null) {
                    hrvDao = new HrvDao(getMyActivity());
                }
                long start = DateUtil.getDate(date);
                List<HrvStatisticsBean> dataList = new ArrayList<>();
                // When hideBtHrvChart is set, 21 slots of 20 minutes cover 7 hours, e.g. i = 2 is
                // start+40 min to start+59 min. The RTK variant uses 24 hourly slots over the
                // whole day.
                if (hideBtHrvChart) {
                    for (int i = 0; i < 21; i++) {
                        long s = start + 20 * 60 * 1000L * i;
                        long e = s + 19 * 60 * 1000;
                        HrvStatisticsBean bean = hrvDao.queryStatistics(s, e, false);
                        if (bean != null) {
                            dataList.add(bean);
                        }
                    }
                    long end = start + 7 * 60 * 60 * 1000;
                    avgHrv = Math.round(hrvDao.queryAvgHrv(start, end));
                    healthIndex1 = hrvDao.queryIndex(start, end);
                } else if (hideBtHrvRtkChart) {
                    for (int i = 0; i < 24; i++) {
                        long s = start + 60 * 60 * 1000L * i;
                        // Each hourly slot ends exactly where the next one starts, unlike the
                        // 20-minute slots, which stop a minute early.
                        long e = s + 60 * 60 * 1000;
                        HrvStatisticsBean bean = hrvDao.queryStatistics(s, e, false);
                        if (bean != null) {
                            dataList.add(bean);
                        }
                    }
                    long end = start + 24 * 60 * 60 * 1000;
                    avgHrv = Math.round(hrvDao.queryAvgHrv(start, end));
                    healthIndex1 = hrvDao.queryIndex(start, end);
                    Logger.d(getMyActivity(), "HomeFragmentNew", "avgHrv=" + avgHrv + "\thealthIndex1=" + healthIndex1);
                }
                Message message = new Message();
                message.what = 13;
                message.obj = dataList;
                // The flags travel as 1/0 in arg1/arg2 because updateDayHrv takes them as ints.
                message.arg1 = hideBtHrvChart ? 1 : 0;
                message.arg2 = hideBtHrvRtkChart ? 1 : 0;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Loads the day's last ECG record, which may be null, and posts it as 'what' 17.
     */
    private void queryDayEcg(final String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ecgDao == null) {
                    ecgDao = new EcgDao(getMyActivity());
                }
                EcgData ecgData = ecgDao.queryLast(date);
                Message message = new Message();
                message.what = 17;
                message.obj = ecgData;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Set by queryDaySpo22. Zero means no value, and updateDaySpo23 treats it that way.
     */
    private int lastSpo2, lastSpo2High, lastSpo2Low;

}
