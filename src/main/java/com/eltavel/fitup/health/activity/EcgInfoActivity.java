/*
 * Opens a stored ECG record passed in the intent and fills the time, values and remarks texts from
 * it. It then draws the record's filtered samples into EcgView. The saved toast appears only after
 * the record's views have been filled.
 */
package com.eltavel.fitup.health.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.EcgView;

import java.util.List;

/**
 * A saved ECG: the EcgData of the extra "ecgData", its values, note and whole trace (scrolled
 * sideways). "needUpdate" is set when the measurement has just been saved.
 */
public class EcgInfoActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "EcgInfoActivity";
    private EcgView ev_ecg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_info);
        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_home_ecg);
        ev_ecg = findViewById(R.id.ev_ecg);
        EcgData ecgData = (EcgData) getIntent().getSerializableExtra("ecgData");
        boolean needUpdate = getIntent().getBooleanExtra("needUpdate", false);
        Logger.d(this, tag, "needUpdate=" + needUpdate);
        // Without a record, the screen keeps only its title and back button. The return also skips
        // the saved toast even when needUpdate is true.
        if (ecgData == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_ecg_time)).setText(getString(R.string.app_ecg_info_time, DateUtil.toTime(ecgData.getT()), ecgData.getDuration()));
        ((TextView) findViewById(R.id.tv_ecg_values)).setText(getString(R.string.app_ecg_info_values, ecgData.getAvgHr(), ecgData.getAvgQt(), ecgData.getAvgHrv()));
        ((TextView) findViewById(R.id.tv_ecg_remarks)).setText(ecgData.getRemarks());
        showTrace(ecgData.getFilterSigns());
        if (needUpdate) {
            showSuccessToast(getString(R.string.app_ecg_saved));
        }
    }

    /** The view is made as wide as the trace (ten samples per 4 dp square), then given the samples. */
    private void showTrace(final List<Integer> signs) {
        if (signs == null || signs.isEmpty()) {
            return;
        }
        // Width in px is samples / 10 * 4 dp * density, with 1 added after the int cast truncates.
        // For example, 500 samples at density 2.0 give 500/10*4 = 200 dp = 400 px, so the width is
        // 401.
        ev_ecg.setMinimumWidth((int) (signs.size() / 10f * 4 * getResources().getDisplayMetrics().density) + 1);
        // Drawing is posted to the UI thread's queue, so it runs after onCreate has returned and
        // the width change has been requested.
        ev_ecg.post(new Runnable() {
            @Override
            public void run() {
                // All samples go in through one addAdc call between startDrawEcg and stopDrawEcg.
                // The list parameter is final so the Runnable can read it.
                ev_ecg.startDrawEcg(true);
                ev_ecg.addAdc(signs);
                ev_ecg.stopDrawEcg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }
}
