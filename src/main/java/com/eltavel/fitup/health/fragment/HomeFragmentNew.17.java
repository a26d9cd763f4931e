package com.eltavel.fitup.health.fragment;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltavel.fitup.R;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.BloodPressureDao;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.TemperatureDao;
import com.eltavel.fitup.health.model.BloodPressureBean;
import com.eltavel.fitup.health.model.BpStatisticsBean;
import com.eltavel.fitup.health.model.HrStatisticsBean;
import com.eltavel.fitup.health.model.Spo2StatisticsBean;
import com.eltavel.fitup.health.model.TempStatisticsBean;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.BloodPressureView;
import com.eltavel.fitup.widget.Spo2View;
import com.eltavel.fitup.widget.TempPreviewView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Home health summary. Each queryDay* method runs on its own thread and hands its bucket list to
 * handler: what 10 for heart rate, 11 for blood pressure, 33 for temperature. Summary values are
 * left in fields for the matching update method.
 */
public class HomeFragmentNew  extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private VisitInfoDao dao;

    /**
     * Gates view updates in updateDayTemp and updateDayBp.
     */
    private boolean isAdded=false;

    private MyHandler handler;

    //今日血压
    private BloodPressureView bpv_pressure;
    private TextView tv_pressure_num, tv_pressure_num2, tv_max_pressure_num, tv_max_pressure_num2;
    /**
     * Compared against "service is UK" to pick the temperature unit preference.
     */
    private String currService;

    //avgTemp  recentTemp
    private TextView tv_avage_temp,tv_avage_temp2,tv_recent_temp_num,tv_recent_temp_num2,tv_temp_unit,tv_temp_unit2;

    //TemPreView
    private TempPreviewView tpv_temp;
    /**
     * Filled by queryDayTemp in Celsius and read by updateDayTemp.
     */
    private float maxTemp,minTemp,recentTemp,avgTemp;

    //Blood spo2 sum_apnea
    private TextView tv_spo2_num,tv_spo2_num2,tv_sum_apnea_num,tv_sum_apnea_num2;

    //Spo2View
    private Spo2View sp_spo2;
    /**
     * updateDaySpo2 treats a non-positive avgSpo2 as no data.
     */
    private int avgSpo2,sumApnea;

    //是否是公制单位
    private boolean isMertricSystem;
    //查询和处理
    private HeartRateDao hrd;
    private BloodPressureDao bpd;
    private TemperatureDao tempDao;

    /**
     * Written by the query threads and read when the views are updated. Each query resets its own
     * group before filling it.
     */
    private int lastHigh=0,lastLow=0,rateMin=0,rateMax=0,rateAverage=0,rateRecent=0,rateSum=0,bpMin=0,bpMax=0,maxHigh=0,maxLow=0;

    /**
     * time is the base of the queried day; every bucket is an offset in milliseconds from it.
     */
    private void queryDayRate(long time) {
        new Thread(new Runnable() {
            @Override
            //多线程
            public void run() {

                // The DAO is created lazily on the first worker thread that needs it.
                if (hrd == null) {
                    hrd = new HeartRateDao(getMyActivity());
                }
                // Reset before querying so values from a previously queried day do not leak into
                // this one.
                rateSum=0;
                rateMax=0;
                rateMin=0;
                rateAverage=0;
                rateRecent=0;
                // Style 1 uses 24 hourly buckets. Any other style uses 144 ten-minute buckets.
                int style = SpUtil.getRateStyle(getMyActivity().getApplicationContext());
                if (style == 1) {
                    List<HrStatisticsBean> list = new ArrayList<>();
                    //一天24小时，每个小时
                    for (int i = 0; i < 24; i++) {
                        // Hour i covers time+i*3600000 to 59 minutes later, so the last minute of
                        // each hour falls in no window. The largest offset, 23 hours, is
                        // 82,800,000 ms and still fits in int.
                        HrStatisticsBean temp = hrd.queryStatistics2(time, time + 1000 * 60 * 60 * i, time + 1000 * 60 * 60 * i + 1000 * 60 * 59);
                        // Only hours with a positive average count. The first accepted bucket
                        // seeds max and min, so min does not stay stuck at the initial 0.
                        if (temp != null && temp.getAvgHr() > 0) {
                            if (list.isEmpty()) {
                                rateMax = temp.getMax();
                                rateMin = temp.getMin();
                                rateSum = temp.getAvgHr();
                            } else {
                                rateSum = rateSum + temp.getAvgHr();
                                rateMax = Math.max(rateMax, temp.getMax());
                                rateMin = Math.min(rateMin, temp.getMin());
                            }
                            list.add(temp);
                        }
                    }

                    //求平均，最近，将获取的数据发给ui
                    rateAverage = hrd.getAvgRate(time);
                    rateRecent = hrd.getRecent(time);

                    //扩展上下限+-20，采用10进制取整，假如最大值170，那么除以10加2后是19，*10 是190
                    rateMax = (rateMax / 10 + 2) * 10;
                    rateMin = (rateMin / 10 - 2) * 10;
                    Message msg = new Message();
                    // Only the list travels in the message. Max, min, average and recent go
                    // through fields, so they must be assigned before sendMessage.
                    msg.what = 10;
                    msg.obj = list;
                    handler.sendMessage(msg);
                } else {
                    List<HrStatisticsBean> list = new ArrayList<>();
                    //一天24小时，每10分钟
                    for (int i = 0; i < 144; i++) {
                        HrStatisticsBean temp = hrd.queryStatistics2(time, time + 1000 * 60 * 10 * i, time + 1000 * 60 * 10 * i + 1000 * 60 * 9);
                        if (temp != null && temp.getAvgHr() > 0) {
                            if (list.isEmpty()) {
                                rateMax = temp.getMax();
                                rateMin = temp.getMin();
                                rateSum = temp.getAvgHr();
                            } else {
                                rateSum = rateSum + temp.getAvgHr();
                                rateMax = Math.max(rateMax, temp.getMax());
                                rateMin = Math.min(rateMin, temp.getMin());
                            }
                            list.add(temp);
                        }
                    }

                    //求平均，最近，将获取的数据发给ui
                    rateAverage = hrd.getAvgRate(time);
                    rateRecent = hrd.getRecent(time);

                    //扩展上下限+-20，采用10进制取整，假如最大值170，那么除以10加2后是19，*10 是190
                    rateMax = (rateMax / 10 + 2) * 10;
                    rateMin = (rateMin / 10 - 2) * 10;
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            }
        }).start();


    }

    /**
     * The list only feeds the chart; the text comes from the avgTemp, recentTemp, maxTemp and
     * minTemp fields.
     */
    private void updateDayTemp(List<TempStatisticsBean> list) {

        boolean celsius=false;
        // 根据不同的service和不同的设备判断摄氏度还是华氏度
        if(SpUtil.getDeviceName(getMyActivity().getApplicationContext())!=null
                &&DeviceDataManager.getInstance().getUkNames().contains(SpUtil.getDeviceName(getMyActivity().getApplicationContext()))){
            if (currService.equals("service is UK")) {
               celsius = SpUtil.getCelsius(getMyActivity().getApplicationContext());
            } else {
               celsius = SpUtil.getMertricSystem(getMyActivity().getApplicationContext());
            }
        } else {
            celsius = SpUtil.getMertricSystem(getMyActivity().getApplicationContext());
        }

        if (list != null && list.size() > 0) {
            // When isAdded is false, the views are left untouched.
            if (isAdded) {
                // Even with a non-empty list, the view shows empty placeholders unless avgTemp is
                // positive.
                if (avgTemp > 0) {
                    //单位
                    if(celsius){
                        tv_temp_unit.setText(getMyActivity().getResources().getString(R.string.app_temp_unit));
                        tv_temp_unit2.setText(getMyActivity().getResources().getString(R.string.app_temp_unit));
                    }else{
                        tv_temp_unit.setText(getMyActivity().getResources().getString(R.string.app_temp_unit2));
                        tv_temp_unit2.setText(getMyActivity().getResources().getString(R.string.app_temp_unit2));
                    }

                    //平均体温
                    tv_avage_temp.setTextSize(18.9f);
                    tv_avage_temp.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());

                    //最近
                    if(celsius){
                        // Stored temperatures are Celsius. Fahrenheit is produced only for display
                        // through parseCentigrade2Fahrenheit.
                        tv_avage_temp.setText(avgTemp+"");
                        tv_recent_temp_num.setText(recentTemp + getMyActivity().getResources().getString(R.string.app_temp_unit));
                    }else{
                        tv_avage_temp.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(avgTemp)+"");
                        tv_recent_temp_num.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(recentTemp) + getMyActivity().getResources().getString(R.string.app_temp_unit2));
                    }

                    tv_avage_temp2.setTextSize(18.9f);
                    tv_avage_temp2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());

                    if(celsius){
                        tv_avage_temp2.setText(avgTemp+"");
                        tv_recent_temp_num2.setText(recentTemp + getMyActivity().getResources().getString(R.string.app_temp_unit));
                    }else{
                        tv_avage_temp2.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(avgTemp)+"");
                        tv_recent_temp_num2.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(recentTemp) + getMyActivity().getResources().getString(R.string.app_temp_unit2));
                    }

                    //TempView
                    //扩充体温边界
                    float max, min;
                    // A spread over 2 degrees widens by 10% plus 0.3. For example, max 38.0 and
                    // min 35.5 give 42.1 and 31.65 before FloatUtil.parser1. A narrower spread
                    // only pads by 0.3 each side, so 37.1/36.2 become 37.4/35.9.
                    if ((maxTemp - minTemp) > 2) {
                        max = FloatUtil.parser1(maxTemp * 1.1f + 0.3f);
                        min = FloatUtil.parser1(minTemp * 0.9f - 0.3f);
                    } else {
                        max = FloatUtil.parser1(maxTemp + 0.3f);
                        min = FloatUtil.parser1(minTemp - 0.3f);
                    }

                    tpv_temp.setData(list, max, min, isMertricSystem);
                } else {

                    // The empty chart still gets a fixed 0..45 range.
                    tpv_temp.setData(null, 45, 0, isMertricSystem);
                    //平均体温
                    tv_avage_temp.setTextSize(15.8f);
                    tv_avage_temp.setTypeface(null);
                    tv_avage_temp.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_temp_unit.setText("");

                    //最近
                    tv_recent_temp_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                    //平均体温
                    tv_avage_temp2.setTextSize(15.8f);
                    tv_avage_temp2.setTypeface(null);
                    tv_avage_temp2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_temp_unit2.setText("");

                    //最近
                    tv_recent_temp_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                }

            } else {
                return;
            }
        } else {

            tpv_temp.setData(null, 45, 0, isMertricSystem);
            //平均体温
            tv_avage_temp.setTextSize(15.8f);
            tv_avage_temp.setTypeface(null);
            tv_avage_temp.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_temp_unit.setText("");

            //最近
            tv_recent_temp_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

            //平均体温
            tv_avage_temp2.setTextSize(15.8f);
            tv_avage_temp2.setTypeface(null);
            tv_avage_temp2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_temp_unit2.setText("");

            //最近
            tv_recent_temp_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
        }
    }


    private void queryDayTemp(long time) {
        new Thread(new Runnable() {
            @Override
            //多线程
            public void run() {
                if (tempDao == null) {
                    tempDao = new TemperatureDao(getMyActivity());
                }

                List<TempStatisticsBean> list = new ArrayList<>();
                // Half-hour windows of 29 minutes each. Empty windows are dropped, so list
                // positions do not map to fixed time slots.
                for (int i = 0; i < 48; i++) {
                    //每半个小时
                    TempStatisticsBean temp = tempDao.queryStatistics2(time, time + 1000 * 60 * 30 * i, time + 1000 * 60 * 30 * i + 1000 * 60 * 29, false);
                    if (temp != null) {
                        list.add(temp);
                    }
                }

                // These summary fields are written on the worker thread before message 33 is sent,
                // and updateDayTemp reads them.
                maxTemp=tempDao.queryMaxByDate(time);
                minTemp=tempDao.queryMinByDate(time);
                avgTemp =tempDao.getAvgTemp(time);
                recentTemp=tempDao.getRecent(time);

                Message msg = new Message();
                msg.what = 33;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();

    }



    private void queryDayBp(long time) {
        new Thread(new Runnable() {
            @Override
            //多线程
            public void run() {
                if (bpd == null) {
                    bpd = new BloodPressureDao(getMyActivity());
                }

                List<BpStatisticsBean> list = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    //每个小时
                    BpStatisticsBean temp = bpd.queryStatistics(time + 1000 * 60 * 60 * i, time + 1000 * 60 * 60 * i + 1000 * 60 * 59);
                    // Null results are added too, so this list always holds exactly 24 entries and
                    // index i is hour i. updateDayBp therefore decides "no data" from maxHigh and
                    // maxLow, not from the list size.
                    list.add(temp);
                }

                // Readings from time up to one minute short of 24 hours later.
                List<BloodPressureBean> list2 = bpd.queryBetweenTime(time,time+1000*60*60*24-1000*60);

                // The axis starts from 150/50 so it always spans at least that range. Widening
                // only happens when readings exist. For example, readings 162/48 give bpMax
                // (16+2)*10=180 and bpMin (4-2)*10=20; with no readings the axis stays 150/50.
                bpMax=150;
                bpMin=50;
                maxHigh=0;
                maxLow=0;
                lastHigh=0;
                lastLow=0;
                if (list2 != null && list2.size() > 0) {
                    for (int i=0;i<list2.size();i++) {
                        BloodPressureBean bloodPressureBean=list2.get(i);
                        // Strict greater-than keeps the first reading on ties. maxLow is the
                        // diastolic value paired with that reading, not the day's highest
                        // diastolic.
                        if(bloodPressureBean.getHighPressure()>maxHigh){
                            maxHigh=  bloodPressureBean.getHighPressure();
                            maxLow=  bloodPressureBean.getLowPressure();
                        }
                        bpMax=Math.max(bpMax,bloodPressureBean.getHighPressure());
                        bpMin=Math.min(bpMin,bloodPressureBean.getLowPressure());
                        // The recent value is whatever comes last in list2 as the DAO returns it.
                        lastHigh=bloodPressureBean.getHighPressure();
                        lastLow=bloodPressureBean.getLowPressure();
                    }
                    //扩展上下限+-20，采用10进制取整
                    bpMax = (bpMax / 10 + 2) * 10;
                    bpMin = (bpMin / 10 - 2) * 10;

                }

                Message msg = new Message();
                msg.what = 11;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * The list is drawn as-is; the axis bounds and text come from fields set in queryDayBp.
     */
    private void updateDayBp(List<BpStatisticsBean> list) {
        if (list != null && list.size() > 0) {
            if (isAdded) {
                // Both zero means list2 had no reading (or only zero systolic values), even though
                // list always has 24 entries.
                if (maxHigh==0&&maxLow==0) {
                    bpv_pressure.setData(null, bpMax, bpMin);
                    bpv_pressure.setData(null, 120, 30);
                    tv_pressure_num.setTextSize(15.8f);
                    tv_pressure_num.setTypeface(null);
                    tv_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_max_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                    tv_pressure_num2.setTextSize(15.8f);
                    tv_pressure_num2.setTypeface(null);
                    tv_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_max_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                } else {
                    bpv_pressure.setData(list, bpMax, bpMin);

                    //最近血压

                    String recentBp= lastHigh + "/" + lastLow;
                    tv_pressure_num.setTextSize(18.9f);
                    tv_pressure_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_pressure_num.setText(recentBp);

                    String maxBp= maxHigh + "/" + maxLow;
                    tv_max_pressure_num.setText(maxBp);

                    //最近血压
                    tv_pressure_num2.setTextSize(18.9f);
                    tv_pressure_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_pressure_num2.setText(recentBp);

                    tv_max_pressure_num2.setText(maxBp);

                }



            } else {
                return;
            }
        } else {
            // An empty or null list resets the views to the placeholder state, but only while
            // isAdded is set.
            if (isAdded) {
                bpv_pressure.setData(null, 120, 30);
                tv_pressure_num.setTextSize(15.8f);
                tv_pressure_num.setTypeface(null);
                tv_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                tv_pressure_num2.setTextSize(15.8f);
                tv_pressure_num2.setTypeface(null);
                tv_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

    /**
     * mannual is passed to the chart only when the average is positive.
     */
    private void updateDaySpo2(List<Spo2StatisticsBean> list, boolean mannual) {
        // When getMyActivity returns null, nothing is updated.
        MainActivityNew activity = (MainActivityNew) getMyActivity();
        if (activity != null) {
            if (list != null && list.size() > 0) {
                // Without a positive average, the chart is cleared and the manual flag is forced
                // false, even if list has entries.
                if (avgSpo2 <= 0) {
                    sp_spo2.setData(null, false);
                } else {
                    sp_spo2.setData(list, mannual);
                }

                if (avgSpo2 > 0) {
                    //平均血氧
                    tv_spo2_num.setTextSize(18.9f);
                    tv_spo2_num.setTypeface(TypeFaceUtil.getInstance(activity).getDiont_medium());
                    tv_spo2_num.setText(activity.getResources().getString(R.string.app_percent_pre) + avgSpo2 + activity.getResources().getString(R.string.app_percent_suf));

                    tv_spo2_num2.setTextSize(18.9f);
                    tv_spo2_num2.setTypeface(TypeFaceUtil.getInstance(activity).getDiont_medium());
                    tv_spo2_num2.setText(activity.getResources().getString(R.string.app_percent_pre) + avgSpo2 + activity.getResources().getString(R.string.app_percent_suf));

                } else {
                    tv_spo2_num.setTextSize(15.8f);
                    tv_spo2_num.setTypeface(null);
                    tv_spo2_num.setText(activity.getResources().getString(R.string.app_empty));

                    tv_spo2_num2.setTextSize(15.8f);
                    tv_spo2_num2.setTypeface(null);
                    tv_spo2_num2.setText(activity.getResources().getString(R.string.app_empty));
                }

                // The apnea count is shown whenever a list exists, even when the average is empty.
                // "--" appears only for a null or empty list.
                tv_sum_apnea_num.setText(sumApnea + "");
                tv_sum_apnea_num2.setText(sumApnea + "");

            } else {
                sp_spo2.setData(null, false);
                tv_spo2_num.setTextSize(15.8f);
                tv_spo2_num.setTypeface(null);
                tv_spo2_num.setText(activity.getResources().getString(R.string.app_empty));
                tv_sum_apnea_num.setText("--");

                tv_spo2_num2.setTextSize(15.8f);
                tv_spo2_num2.setTypeface(null);
                tv_spo2_num2.setText(activity.getResources().getString(R.string.app_empty));
                tv_sum_apnea_num2.setText("--");
            }
        }
    }
}
