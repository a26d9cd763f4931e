/*
 * Shows an SpO2 result handed over in the launching intent and lets the user share it as plain
 * text. onCreate reads the extras once into fields, fills the title, value and status views, and
 * wires the back and share buttons to onClick. onClick either finishes or builds an ACTION_SEND
 * intent from the same two fields.
 */
package com.eltavel.fitup.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;

/**
 * The result of an SpO2 test (extras "spo2" and "status"), shared as text through the system's
 * chooser.
 */
public class Spo2TestShareActivity extends BaseActivity implements View.OnClickListener {

    private int spo2;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spo2_test_share);
        // A missing "spo2" extra reads as 0, and a missing "status" reads as null.
        spo2 = getIntent().getIntExtra("spo2", 0);
        status = getIntent().getStringExtra("status");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_home_spo2);
        ((TextView) findViewById(R.id.tv_spo2_value)).setText(getString(R.string.app_home_spo2_value, spo2));
        ((TextView) findViewById(R.id.tv_test_status)).setText(status);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        } else if (v.getId() == R.id.btn_share) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_spo2_share_text, spo2, status));
            // Wrapping the intent in a chooser makes the system ask which app receives the text,
            // under the app_share_to title.
            startActivity(Intent.createChooser(send, getString(R.string.app_share_to)));
        }
    }
}
