/*
 * Looks up the watch in DeviceDataManager's device-type table, first by number and then by name.
 * With no match the screen keeps only its layout defaults and a working back button. On a match it
 * shows the product image and, if provided, the watch name as title. The manual web view appears
 * only when the entry's type is among the help names.
 */
package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.DeviceTypeInfoItem;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.utils.Logger;
import com.wind.me.xskinloader.SkinManager;

import java.util.Arrays;

/**
 * Help for a watch (extras deviceNum, deviceName; 0 and "" for none): the connection tips and,
 * when the watch's entry of the device-type table has a user manual (DeviceDataManager's help
 * names), the manual page "static/TYPE_manual.html" of the server.
 */
public class HelpActivity extends BaseActivity {
    /**
     * Log tag passed to Logger.
     */
    private final String tag = "HelpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 0 when the extra is absent; findItem then relies on the name.
        int deviceNum = getIntent().getIntExtra("deviceNum", 0);
        String deviceName = getIntent().getStringExtra("deviceName");
        DeviceTypeInfoItem item = findItem(deviceNum, deviceName);
        // No table entry means no icon, title or manual; the layout's defaults stay.
        if (item == null) {
            return;
        }
        // The title is replaced only by a non-empty name, so a match made by number alone keeps
        // the default title.
        if (!TextUtils.isEmpty(deviceName)) {
            ((TextView) findViewById(R.id.tv_title)).setText(deviceName);
        }
        ImageView iv_icon = findViewById(R.id.iv_icon);
        iv_icon.setVisibility(View.VISIBLE);
        // The icon view starts hidden in the layout and is made visible only for a matched watch.
        ImageUtil.showDefImg_300(item.getProductImage(), iv_icon);
        // Only types listed in the help names have a manual page; for the others the manual label
        // and web view stay hidden.
        if (DeviceDataManager.getInstance().getHelpNames().contains(item.getType())) {
            // For type X this gives BaseUrl + "static/X_manual.html", so BaseUrl must end with a
            // slash.
            String url = FitupHttpUtil.BaseUrl + "static/" + item.getType() + "_manual.html";
            Logger.i(this, tag, "manual = " + url);
            findViewById(R.id.tv_manual).setVisibility(View.VISIBLE);
            WebView wv_manual = findViewById(R.id.wv_manual);
            wv_manual.setVisibility(View.VISIBLE);
            wv_manual.loadUrl(url);
        }
    }

    /**
     * The table entry holding the device number, else the name; null for neither.
     */
    private DeviceTypeInfoItem findItem(int deviceNum, String deviceName) {
        // The number pass runs over the whole table first, so a number match wins even when an
        // earlier entry matches by name.
        for (DeviceTypeInfoItem item : DeviceDataManager.getInstance().getDeviceTypeInfoItems()) {
            // Entries without a number list are skipped instead of failing in Arrays.asList.
            if (item.getNums() != null && Arrays.asList(item.getNums()).contains(deviceNum)) {
                return item;
            }
        }
        // Second pass, by name; entries without a name list are skipped the same way.
        for (DeviceTypeInfoItem item : DeviceDataManager.getInstance().getDeviceTypeInfoItems()) {
            if (item.getNames() != null && Arrays.asList(item.getNames()).contains(deviceName)) {
                return item;
            }
        }
        return null;
    }
}
