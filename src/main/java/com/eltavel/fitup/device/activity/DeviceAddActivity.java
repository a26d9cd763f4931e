/*
 * Lists the supported watch models by name, in order from the UK, VEP and ZH blocks of
 * DeviceDataManager's device table, and opens the scan screen on request. The incoming "type"
 * extra goes to the scan unchanged. A pairing code returned by the scan is handed back to this
 * screen's caller, and the screen finishes.
 */
package com.eltavel.fitup.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a watch: the watches the app supports (the device-type table) and the scan
 * (DeviceScanActivity1, which gets this screen's "type": 0 after logging in, 4 from Home's banner
 * and the Device tab). A watch paired there ends this screen too.
 */
public class DeviceAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = "DeviceAddActivity";
    /**
     * The request code that onActivityResult checks to recognize the scan's answer.
     */
    private static final int REQUEST_SCAN = 1;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add);
        // Defaults to 0 when the extra is missing.
        type = getIntent().getIntExtra("type", 0);
        Logger.i(this, tag, "type=" + type);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_home_add_device);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_device_scan).setOnClickListener(this);
        // Only names are shown; no item click listener is set, so the rows do nothing when tapped.
        List<String> names = new ArrayList<>();
        names.addAll(DeviceDataManager.getInstance().getUkNames());
        names.addAll(DeviceDataManager.getInstance().getVepNames());
        names.addAll(DeviceDataManager.getInstance().getZhNames());
        ((ListView) findViewById(R.id.lv_device_type)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_back) {
            finish();
        } else if (id == R.id.btn_device_scan) {
            Intent intent = new Intent(this, DeviceScanActivity1.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(this, tag, "scan result " + resultCode);
        // DeviceScanActivity1 answers 2..5 once a watch is paired
        if (requestCode == REQUEST_SCAN && resultCode >= 2 && resultCode <= 5) {
            // The same code is handed to this screen's caller, so it learns of the pairing. Any
            // other code, such as RESULT_CANCELED (0) from a cancelled scan, leaves this screen
            // open.
            setResult(resultCode);
            finish();
        }
    }
}
