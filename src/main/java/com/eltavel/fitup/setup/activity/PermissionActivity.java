/*
 * Lists one row per permission card index that has a title, skipping storage on Android 11 and
 * later. Every bind re-reads each state through allowed, so the rows refresh in onResume after a
 * settings screen and after a runtime request returns. A tap on a row that is not yet allowed
 * takes one of two paths. Notifications and battery open a system settings screen. The other rows
 * start a runtime permission request, using the card index as request code.
 */
package com.eltavel.fitup.setup.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the watch functions rely on, in the order of Home's permission cards (index 0
 * notifications, 1 contacts, 2 calls, 3 SMS, 4 storage, 5 location, 6 sensor, 7 battery, 9 camera):
 * each row tells whether it is allowed; a tap asks for it or opens the system setting.
 */
public class PermissionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Log tag passed to Logger.
     */
    private static final String tag = "PermissionActivity";
    /**
     * Indexed by card index; slot 8 holds 0, so the row loop never adds index 8 and camera sits at
     * index 9.
     */
    private static final int[] TITLES = {R.string.app_permission1, R.string.app_permission2, R.string.app_permission3,
            R.string.app_permission4, R.string.app_permission5, R.string.app_permission6, R.string.app_permission7,
            R.string.app_permission8, 0, R.string.app_permission10};

    /**
     * Rows hold card indices, not list positions; the adapter and onItemClick map each position to
     * its index through this list.
     */
    private final List<Integer> rows = new ArrayList<>();
    private ArrayAdapter<Integer> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_permission_pro);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On Android 11 (R) and later rows become 0,1,2,3,5,6,7,9, eight rows in all; below R
        // index 4 joins them, making nine.
        for (int i = 0; i < TITLES.length; i++) {
            if (TITLES[i] != 0 && (i != 4 || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
                rows.add(i);
            }
        }
        // The ArrayAdapter first writes each Integer's text into text1; getView then overwrites it
        // with the title resource.
        adapter = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                int index = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(TITLES[index]);
                ((TextView) view.findViewById(android.R.id.text2)).setText(allowed(getContext(), index)
                        ? R.string.app_home_permission_on : R.string.app_home_permission_off);
                return view;
            }
        };
        ListView lv = findViewById(R.id.lv_permission);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up changes made in the notification-listener or battery settings screens, whose
        // results come back by returning to this activity.
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a card index to its check; index 9, and any index with no case of its own, falls to the
     * camera check.
     */
    static boolean allowed(Context context, int index) {
        switch (index) {
            case 0:
                return PermissionUtils.isNotifyEnabled(context);
            case 1:
                return PermissionUtils.isContractEnabled(context);
            case 2:
                return PermissionUtils.isPhoneEnabled(context);
            case 3:
                return PermissionUtils.isSmsEnabled(context);
            case 4:
                return PermissionUtils.isStorageEnabled2(context);
            case 5:
                return PermissionUtils.isLocationEnabled(context);
            case 6:
                return PermissionUtils.isSensorEnabled(context);
            case 7:
                return PermissionUtils.isBatteryEnabled(context);
            default:
                return PermissionUtils.isCamerEnabled(context);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = rows.get(position);
        // A row that is already allowed does nothing on tap; nothing here revokes a permission.
        if (allowed(this, index)) {
            return;
        }
        Logger.i(this, tag, "request " + index);
        // Indices 0 and 7 open system screens and are rechecked in onResume; the rest request
        // runtime permissions with the card index as request code.
        switch (index) {
            case 0:
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                break;
            case 1:
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, index);
                break;
            case 2:
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_CONTACTS}, index);
                break;
            case 3:
                requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, index);
                break;
            case 4:
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, index);
                break;
            case 5:
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, index);
                break;
            case 6:
                // From Android 10 (Q) on, the sensor row asks for activity recognition; before
                // that it asks for body sensors.
                requestPermissions(new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? Manifest.permission.ACTIVITY_RECOGNITION : Manifest.permission.BODY_SENSORS}, index);
                break;
            case 7:
                // Asks the system to exempt this package from battery optimisation, addressed by a
                // package: URI.
                startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + getPackageName())));
                break;
            default:
                requestPermissions(new String[]{Manifest.permission.CAMERA}, index);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant results are not inspected; each row re-reads its own state
        // through allowed when the list rebinds.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        adapter.notifyDataSetChanged();
    }
}
