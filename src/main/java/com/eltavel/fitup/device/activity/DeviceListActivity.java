package com.eltavel.fitup.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.setup.adapter.DeviceListAdapter;
import com.eltavel.fitup.widget.SwipeItemLayout;
import com.wind.me.xskinloader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved watches as a screen of its own (the device tab's list): the connected one opens its
 * page, a swipe deletes a watch that is not connected, and the button adds a watch. A pairing that
 * switches the account closes it through instance.
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener {
    public static DeviceListActivity instance = null;
    private final List<DeviceInfoBean> deviceList = new ArrayList<>();
    private DeviceListAdapter adapter;
    private DeviceListDao dld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_device_list);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        dld = new DeviceListDao(this);
        RecyclerView rcy_device_list = findViewById(R.id.rcy_device_list);
        rcy_device_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceListAdapter(this, deviceList);
        rcy_device_list.setAdapter(adapter);
        rcy_device_list.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        adapter.setListener(new DeviceListAdapter.OnItemOptLister() {
            @Override
            public void onItemDelete(int pos) {
                if (pos >= 0 && pos < deviceList.size() && deviceList.get(pos).getConnectStatus() != 2) {
                    dld.delete(deviceList.get(pos).getMac());
                    refresh();
                }
            }

            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos < deviceList.size() && deviceList.get(pos).getConnectStatus() == 2) {
                    startActivity(new Intent(DeviceListActivity.this, DeviceActivity.class));
                } else {
                    showInfoToast(getString(R.string.app_device_unconnect));
                }
            }

            @Override
            public void onRePair(int pos) {

            }
        });
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_add_device).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        Devices myDevices = ((MyApplication) getApplication()).getMyDevices();
        deviceList.clear();
        deviceList.addAll(dld.query());
        for (DeviceInfoBean bean : deviceList) {
            boolean connected = myDevices != null && myDevices.isConnect() && bean.getMac().equalsIgnoreCase(myDevices.getMac());
            bean.setConnectStatus(connected ? 2 : 0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        } else if (v.getId() == R.id.btn_add_device) {
            Intent in = new Intent(this, DeviceAddActivity.class);
            in.putExtra("type", 4);
            startActivity(in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
