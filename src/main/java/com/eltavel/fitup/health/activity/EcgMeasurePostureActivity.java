/*
 * Shows a fixed instruction layout under the posture title. The back button is the only view given
 * a click listener, and it closes the screen.
 */
package com.eltavel.fitup.health.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;

/**
 * How to sit and touch the watch while an ECG is measured.
 */
public class EcgMeasurePostureActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_measure_posture);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_ecg_posture);
        findViewById(R.id.ib_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other click is ignored, since only ib_back is wired to this listener.
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }
}
