package com.eltavel.fitup.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.device.model.StyleUIItemBean;

/**
 * A watch face to download and install: extras "StyleItemInfo" and "count".
 */
public class StyleUpgradeToAllActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_style = new TextView(this);
        StyleUIItemBean itemInfo = (StyleUIItemBean) getIntent().getSerializableExtra("StyleItemInfo");
        if (itemInfo != null) {
            tv_style.setText(String.valueOf(itemInfo));
        }
        setContentView(tv_style);
    }
}
