/*
 * Builds a row of tabs from the intent's support flags. It then shows one metric for one date by
 * querying that metric's DAO each time a tab is checked and again on every onResume. The metric
 * constants serve both as indexes into TITLES and as tags on the tab buttons, so a checked button
 * maps straight back to what show() loads. For ECG and SpO2 only, show() also reveals a measure
 * button that opens the matching test screen.
 */
package com.eltavel.fitup.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.dao.BloodPressureDao;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.HrvDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.Spo2Dao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.dao.TemperatureDao;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.health.model.BloodPressureBean;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.HrStatisticsBean;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's data per metric, opened from a Home tile. Tabs: steps, sleep, heart rate, then blood
 * pressure, HRV, SpO2, ECG and temperature as the watch supports them, and weight; "index" is the
 * tab to show. Today's steps come from the extras (the watch's live totals).
 */
public class HealthDataInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = "HealthDataInfoActivity";
    /**
     * Each constant is both a metric id and an index into TITLES, so the two must stay in the same
     * order. For example, TEMP = 7 picks TITLES[7], the temperature title.
     */
    static final int STEP = 0, SLEEP = 1, RATE = 2, BP = 3, HRV = 4, SPO2 = 5, ECG = 6, TEMP = 7, WEIGHT = 8;
    private static final int[] TITLES = {R.string.app_home_step, R.string.app_home_sleep, R.string.app_home_rate,
            R.string.app_home_bp, R.string.app_home_hrv, R.string.app_home_spo2, R.string.app_home_ecg,
            R.string.app_home_temp, R.string.app_home_weight};
    /**
     * One day in milliseconds: 24 * 3600 = 86,400 is an int, and 1000L makes the product a long,
     * 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private String date;
    /**
     * -1, the default read in onCreate, marks that no live step total came with the intent, so the
     * DAO figures are used instead.
     */
    private int todayStep;
    private float todayDistance, todayCalc;
    /**
     * Holds metric ids in display order. Once optional metrics are left out, a tab's position in
     * this list no longer equals its metric id.
     */
    private final List<Integer> tabs = new ArrayList<>();
    /**
     * The metric currently shown. It starts at 0 (STEP) and is updated by every show() call, so
     * onResume and the measure button use the last one checked.
     */
    private int metric;

    private TextView tv_health_date, tv_health_value, tv_health_detail;
    private Button btn_health_measure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_info);
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        if (date == null) {
            date = DateUtil.getTodayDate();
        }
        todayStep = intent.getIntExtra("todayStep", -1);
        todayDistance = intent.getFloatExtra("todayDistance", 0);
        todayCalc = intent.getFloatExtra("todayCalc", 0);
        // Steps, sleep and heart rate always come first and weight always last. Optional metrics
        // join in fixed order only when their flag is true; for example, supportBp and supportEcg
        // alone give [0, 1, 2, 3, 6, 8].
        tabs.add(STEP);
        tabs.add(SLEEP);
        tabs.add(RATE);
        if (intent.getBooleanExtra("supportBp", false)) tabs.add(BP);
        if (intent.getBooleanExtra("supportHrv", false)) tabs.add(HRV);
        if (intent.getBooleanExtra("supportSpo2", false)) tabs.add(SPO2);
        if (intent.getBooleanExtra("supportEcg", false)) tabs.add(ECG);
        if (intent.getBooleanExtra("supportTemp", false)) tabs.add(TEMP);
        tabs.add(WEIGHT);
        // index is a position in tabs, not a metric id: with the list above, index 4 selects ECG.
        // A value outside 0..tabs.size()-1 falls back to the first tab.
        int index = intent.getIntExtra("index", 0);
        Logger.d(this, tag, "date=" + date + " index=" + index + " tabs=" + tabs);

        ((TextView) findViewById(R.id.tv_title)).setText(DateUtil.formatMd3(this, DateUtil.getDate(date)));
        findViewById(R.id.ib_back).setOnClickListener(this);
        tv_health_date = findViewById(R.id.tv_health_date);
        tv_health_value = findViewById(R.id.tv_health_value);
        tv_health_detail = findViewById(R.id.tv_health_detail);
        btn_health_measure = findViewById(R.id.btn_health_measure);
        btn_health_measure.setOnClickListener(this);
        RadioGroup rg = findViewById(R.id.rg_health_tab);
        for (int i = 0; i < tabs.size(); i++) {
            RadioButton rb = new RadioButton(this);
            // Each button needs its own id so the RadioGroup can track which one is checked and
            // pass it to the listener.
            rb.setId(View.generateViewId());
            rb.setButtonDrawable(null);
            rb.setPadding(24, 0, 24, 0);
            rb.setText(TITLES[tabs.get(i)]);
            rb.setTextColor(getResources().getColorStateList(R.color.home_tab_text));
            // The tag carries the metric id, which the checked-change listener reads back to call
            // show().
            rb.setTag(tabs.get(i));
            rg.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT));
        }
        // The listener is set before the initial setChecked below, so that first check already
        // triggers show().
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                show((Integer) group.findViewById(checkedId).getTag());
            }
        });
        ((RadioButton) rg.getChildAt(index >= 0 && index < tabs.size() ? index : 0)).setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current metric so that data saved while another screen was on top appears on
        // return. On first start, it loads the tab checked in onCreate once more.
        show(metric);
    }

    /** Shows the metric's figures of the day from the DAOs. */
    void show(int metric) {
        this.metric = metric;
        long day = DateUtil.getDate(date);
        tv_health_date.setText(getString(TITLES[metric]) + "  " + date);
        String value = null;
        StringBuilder detail = new StringBuilder();
        switch (metric) {
            case STEP: {
                SportStepDao dao = new SportStepDao(this);
                int step = dao.getStepCount(day);
                float distance = dao.getDistanceCount(day);
                float kcal = dao.getKcalCount(day);
                // Live totals replace the stored ones only when the date is today and a step count
                // came with the intent. The target still comes from the DAO.
                if (date.equals(DateUtil.getTodayDate()) && todayStep > -1) {
                    step = todayStep;
                    distance = todayDistance;
                    kcal = todayCalc;
                }
                value = getString(R.string.app_home_step_value, step);
                detail.append(getString(R.string.app_home_step_detail, dao.getTarget(day), distance, Math.round(kcal)));
                break;
            }
            case SLEEP: {
                List<SleepDataBean> sleeps = new SleepDataDao(this).queryByDate(day);
                int all = 0;
                for (SleepDataBean sleep : sleeps) {
                    all += sleep.getAllSleepTime();
                    detail.append(getString(R.string.app_home_sleep_item, DateUtil.formatHm(sleep.getSleepDown()),
                            DateUtil.formatHm(sleep.getSleepUp()), sleep.getDeepSleepTime(), sleep.getLightSleepTime())).append('\n');
                }
                if (!sleeps.isEmpty()) {
                    // Minutes summed over all records are split into hours and minutes; for
                    // example, 450 gives 7 and 30. With no records, value stays null and the
                    // no-data text shows.
                    value = getString(R.string.app_home_sleep_value, all / 60, all % 60);
                }
                break;
            }
            case RATE: {
                // The end bound is day + DAY - 1, one millisecond short of the bound, whereas the
                // other range queries here pass day + DAY.
                HrStatisticsBean hr = new HeartRateDao(this).queryStatistics2(day, day, day + DAY - 1);
                if (hr != null) {
                    value = getString(R.string.app_home_rate_value, hr.getAvgHr());
                    detail.append(getString(R.string.app_home_rate_detail, hr.getMax(), hr.getMin(), new HeartRateDao(this).getRecent(day)));
                }
                break;
            }
            case BP: {
                List<BloodPressureBean> bps = new BloodPressureDao(this).queryBetweenTime(day, day + DAY);
                for (BloodPressureBean bp : bps) {
                    detail.append(getString(R.string.app_home_bp_item, DateUtil.formatHm(bp.getT()), bp.getHighPressure(), bp.getLowPressure())).append('\n');
                }
                if (!bps.isEmpty()) {
                    // The list's last element becomes the headline, so it is the latest reading
                    // only if the DAO returns readings oldest first. For example, 120 and 80 show
                    // as 120/80.
                    BloodPressureBean last = bps.get(bps.size() - 1);
                    value = last.getHighPressure() + "/" + last.getLowPressure();
                }
                break;
            }
            case HRV: {
                float hrv = new HrvDao(this).queryAvgHrv(day, day + DAY);
                // An average of 0 or less counts as no data; the temperature case applies the same
                // rule.
                if (hrv > 0) {
                    value = getString(R.string.app_home_hrv_value, Math.round(hrv));
                }
                break;
            }
            case SPO2: {
                Spo2Dao dao = new Spo2Dao(this);
                // The last reading and the average are looked up by the date string, while the
                // apnea sum uses the millisecond range.
                HomeSpo2Bean last = dao.queryLast(date);
                if (last != null) {
                    value = getString(R.string.app_home_spo2_value, Math.round(dao.queryAvgSpo2(date)));
                    detail.append(getString(R.string.app_home_spo2_detail, last.getOxygenValue(), Math.round(dao.querySumApnea(day, day + DAY))));
                }
                break;
            }
            case ECG: {
                EcgData ecg = new EcgDao(this).queryLast(date);
                if (ecg != null) {
                    value = getString(R.string.app_home_rate_value, ecg.getAvgHr());
                    detail.append(getString(R.string.app_home_ecg_detail, DateUtil.formatHm(ecg.getT()), ecg.getAvgQt(), ecg.getAvgHrv()));
                }
                break;
            }
            case TEMP: {
                TemperatureDao dao = new TemperatureDao(this);
                float avg = dao.getAvgTemp(day);
                if (avg > 0) {
                    value = getString(R.string.app_home_temp_value, avg);
                    detail.append(getString(R.string.app_home_temp_detail, dao.getRecent(day), dao.queryMaxByDate(day), dao.queryMinByDate(day)));
                }
                break;
            }
            case WEIGHT: {
                // The weight query takes seconds, so the end bound in ms is divided by 1000; for
                // example, 86,400,000 ms becomes 86,400 s.
                WeightInfoBean weight = new WeightListDao(this).queryLast((day + DAY) / 1000);
                if (weight != null) {
                    value = getString(R.string.app_home_weight_value, weight.getWeight());
                    detail.append(getString(R.string.app_home_weight_detail, weight.getDatestr()));
                }
                break;
            }
            default:
                break;
        }
        // Every case leaves value null when it has no data, which shows the no-data text. trim
        // drops the newline after the last list item.
        tv_health_value.setText(value != null ? value : getString(R.string.app_day_no_data));
        tv_health_detail.setText(detail.toString().trim());
        // Only ECG and SpO2 have test screens, so the measure button is hidden for every other
        // metric.
        if (metric == ECG || metric == SPO2) {
            btn_health_measure.setText(metric == ECG ? R.string.app_home_ecg_test : R.string.app_home_spo2_test);
            btn_health_measure.setVisibility(View.VISIBLE);
        } else {
            btn_health_measure.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.btn_health_measure) {
            // the test screens work on the bound watch
            if (((MyApplication) getApplication()).getMyDevices() == null) {
                showInfoToast(getString(R.string.app_device_unconnect));
                return;
            }
            // The button is visible only for ECG and SpO2, so any metric other than ECG here is
            // SpO2.
            startActivity(new Intent(this, metric == ECG ? EcgTestActivity.class : Spo2TestActivity.class));
        }
    }
}
