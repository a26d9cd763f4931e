package com.eltavel.fitup.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.utils.Logger;
import com.wind.me.xskinloader.SkinManager;

/**
 * Shown after a watch is paired during the first setup (extra "type", the scan's type): what the
 * watch does, then the main screen's home tab.
 */
public class FunctionGuideActivity extends BaseActivity {
    private final String tag = "FunctionGuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_guide);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        Logger.i(this, tag, "type = " + getIntent().getIntExtra("type", 0));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(FunctionGuideActivity.this, MainActivityNew.class);
                it.putExtra("index", 0);
                it.putExtra("position", 0);
                startActivity(it);
                finish();
            }
        });
    }
}
