/*
 * Shows one workout passed in the Parcelable extra "info": a title picked by its sport model, its
 * date and start time, its duration as h:mm:ss and a line of totals (km, kcal, steps, average
 * heart rate). The screen closes if the extra is missing.
 */
package com.eltavel.fitup.sport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DateUtil;

import java.util.Locale;

/**
 * One workout (Parcelable extra "info"): its kind, start, duration and totals.
 */
public class SportInfoDataActivity extends BaseActivity {

    /**
     * Indexed by sportModel, so it covers models 0 to 7; any other model gets the generic
     * widget_sport title.
     */
    private static final int[] SPORT_NAMES = {R.string.widget_sport_0, R.string.widget_sport_1,
            R.string.widget_sport_2, R.string.widget_sport_3, R.string.widget_sport_4,
            R.string.widget_sport_5, R.string.widget_sport_6, R.string.widget_sport_7};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_info_data);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SportInfoBean info = getIntent().getParcelableExtra("info");
        if (info == null) {
            // finish() does not end onCreate, so the return is needed to keep the null info from
            // being read below.
            finish();
            return;
        }
        int model = info.getSportModel();
        ((TextView) findViewById(R.id.tv_title)).setText(model >= 0 && model < SPORT_NAMES.length ? SPORT_NAMES[model] : R.string.widget_sport);
        // t is in seconds
        ((TextView) findViewById(R.id.tv_sport_start)).setText(info.getDatestr() + "  " + DateUtil.formatHm(info.getT() * 1000L));
        // getDurationMillis already converts records kept in seconds; for example 3,725,000 ms
        // gives 3725 s, shown as "1:02:05".
        long seconds = info.getDurationMillis() / 1000L;
        ((TextView) findViewById(R.id.tv_sport_duration)).setText(String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        ((TextView) findViewById(R.id.tv_sport_data)).setText(getString(R.string.app_home_sport_data,
                info.getLength(), Math.round(info.getEnergy()), info.getSteps(), info.getAvgHB()));
    }
}
