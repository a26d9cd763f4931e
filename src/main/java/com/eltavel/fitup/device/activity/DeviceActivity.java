/*
 * Shows the connected watch's name, address and firmware, and routes taps to its settings screens.
 * It reads the connected Devices held by MyApplication, plus the data DeviceDataManager collected
 * from the watch: the password data (PwdInfo) and the function list (DeviceFunction). The screen
 * closes itself if no connected watch is found on open or on any tap except back. The watch-face
 * entry first reads the current face from the watch; the upgrade entry first checks that no data
 * sync is running.
 */
package com.eltavel.fitup.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.wind.me.xskinloader.SkinManager;

/**
 * The connected watch's page (a tap on the connected row of the device list): its name, address
 * and firmware, and the entries to its switches, watch faces, contacts and firmware upgrade. The
 * watch-face and contact entries show only when the watch reports the function.
 */
public class DeviceActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "DeviceActivity";
    /**
     * Holds the Devices seen on open. onClick rereads the current one from MyApplication, so a
     * disconnect after opening is still caught.
     */
    private Devices devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        devices = ((MyApplication) getApplication()).getMyDevices();
        // A null or disconnected watch gives a toast and a finish; the return keeps the rest of
        // onCreate from using the missing watch.
        if (devices == null || !devices.isConnect()) {
            showInfoToast(getString(R.string.app_device_unconnect));
            finish();
            return;
        }
        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        // The firmware text prefers the version in the password data and falls back to the one on
        // Devices; a null version shows as an empty string.
        String version = pwdInfo != null ? pwdInfo.getDeviceVersion() : devices.getDevFm();
        ((TextView) findViewById(R.id.tv_title)).setText(devices.getName());
        ((TextView) findViewById(R.id.tv_mac_value)).setText(getString(R.string.device_mac, devices.getMac()));
        ((TextView) findViewById(R.id.tv_version_value)).setText(getString(R.string.device_version, version == null ? "" : version));
        ImageButton ib_back = findViewById(R.id.ib_back);
        RelativeLayout rl_switch = findViewById(R.id.rl_switch);
        RelativeLayout rl_style = findViewById(R.id.rl_style);
        RelativeLayout rl_address_book = findViewById(R.id.rl_address_book);
        RelativeLayout rl_upgrade = findViewById(R.id.rl_upgrade);
        DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        // The watch-face row shows if any one of three functions is supported: screen style,
        // custom UI or downloadable UI. With no function data, both optional rows stay hidden.
        boolean hasStyle = function != null && (function.getScreenStyleFunction() == EFunctionStatus.SUPPORT
                || function.getCustomUi() == EFunctionStatus.SUPPORT || function.getDownloadUi() == EFunctionStatus.SUPPORT);
        rl_style.setVisibility(hasStyle ? View.VISIBLE : View.GONE);
        boolean hasAddressBook = function != null && function.getAddressBook() == EFunctionStatus.SUPPORT;
        rl_address_book.setVisibility(hasAddressBook ? View.VISIBLE : View.GONE);
        ib_back.setOnClickListener(this);
        rl_switch.setOnClickListener(this);
        rl_style.setOnClickListener(this);
        rl_address_book.setOnClickListener(this);
        rl_upgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Devices current = ((MyApplication) getApplication()).getMyDevices();
        if (v.getId() == R.id.ib_back) {
            finish();
            return;
        }
        // Back always works; every other entry needs a connected watch, or the screen toasts and
        // closes.
        if (current == null || !current.isConnect()) {
            showInfoToast(getString(R.string.app_device_unconnect));
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.rl_switch:
                startActivity(new Intent(this, SwitchControlActivity.class));
                break;
            case R.id.rl_style:
                toStyle(current);
                break;
            case R.id.rl_address_book:
                startActivity(new Intent(this, AddressBookActivity.class));
                break;
            case R.id.rl_upgrade:
                toUpgrade(current);
                break;
            default:
                break;
        }
    }

    /**
     * The watch-face screen needs the watch's current face and how many built-in faces it has,
     * read from the watch first.
     */
    private void toStyle(final Devices current) {
        showProgress("");
        // The progress dialog stays up until the watch answers; the callback dismisses it first,
        // whatever the answer.
        DeviceOptManager.getInstance(this).readHomeStyle(new HomeStyleListener() {
            @Override
            public void onHomeStyle(HomeStyle homeStyle) {
                dismissProgress();
                Logger.i(DeviceActivity.this, tag, "home style = " + homeStyle);
                // A null answer, or any status other than READ_SUCCESS, counts as failure, and the
                // face screen is not opened.
                if (homeStyle == null || homeStyle.getOptStatus() != EScreenStyle.READ_SUCCESS) {
                    showInfoToast(getString(R.string.app_setting_fail));
                    return;
                }
                PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                Intent in = new Intent(DeviceActivity.this, CustomUIActivity1.class);
                in.putExtra("style", homeStyle.getStyle());
                in.putExtra("count", homeStyle.getCount());
                // The device number comes from the password data when present, otherwise from the
                // Devices record.
                in.putExtra("number", pwdInfo != null ? pwdInfo.getDeviceNumber() : current.getDevNum());
                startActivity(in);
            }
        });
    }

    /**
     * Passes the address and name from Devices, and the device number and all three versions from
     * the password data; without password data, the upgrade is refused as unconnected.
     */
    private void toUpgrade(Devices current) {
        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        if (pwdInfo == null) {
            showInfoToast(getString(R.string.app_device_unconnect));
            return;
        }
        // An upgrade is refused with a toast while a data sync runs; the user has to try again
        // after it ends.
        if (DeviceDataManager.getInstance().isSyncData()) {
            showInfoToast(getString(R.string.app_is_sync));
            return;
        }
        Intent in = new Intent(this, UpgradeActivity.class);
        in.putExtra("mac", current.getMac());
        in.putExtra("name", current.getName());
        in.putExtra("number", pwdInfo.getDeviceNumber());
        in.putExtra("versionCode", pwdInfo.getDeviceVersionNumber());
        in.putExtra("version", pwdInfo.getDeviceVersion());
        in.putExtra("testVersion", pwdInfo.getDeviceTestVersion());
        // This screen always sends false here.
        in.putExtra("isOadMode", false);
        startActivity(in);
    }
}
