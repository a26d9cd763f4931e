package com.eltavel.fitup.health.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.activity.DeviceActivity;
import com.eltavel.fitup.device.activity.DeviceAddActivity;
import com.eltavel.fitup.device.activity.UpgradeActivity;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.listener.EarPairStatusListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.model.BleDevice;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.network.DeviceInformation;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.activity.HelpActivity;
import com.eltavel.fitup.setup.adapter.DeviceListAdapter;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.Utils;
import com.eltavel.fitup.widget.ConfirmDialog;
import com.eltavel.fitup.widget.DevicePwdDialog;
import com.eltavel.fitup.widget.DevicePwdDialog.DevicePwdCallBack;
import com.eltavel.fitup.widget.SwipeItemLayout;
import com.eltavel.fitup.widget.TipDialog;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements OnClickListener so the add button, the help row, the back button and the connecting
 * overlay all route into onClick; row taps and swipes go through the adapter listener set in
 * addListener instead.
 */
public class DeviceFragment extends Fragment implements OnClickListener {
    /**
     * Used both as the log tag and as the page name for the DataCollectionUtils start/end pair in
     * onResume and onPause, so changing it renames the page in the collected data too.
     */
    private String tag = "DeviceFragment";
    private View view;
    private Activity myActivity;
    private TextView tv_title_new, tv_title;
    private ImageButton ib_back;
    private RecyclerView rcy_device_list;
    private RelativeLayout rl_bottom;
    private Button btn_add_device;
    private DeviceListAdapter adapter;
    /**
     * Built once in initData and handed to DeviceListAdapter as the same object, so every refresh
     * must clear and refill it in place; assigning a new list here would leave the adapter drawing
     * stale rows.
     */
    private List<DeviceInfoBean> deviceList;
    /**
     * Created lazily by resumeInit and onItemDelete because both can run before the other has set
     * it.
     */
    private DeviceListDao dld;
    private MyComparator comparator;
    /**
     * Holds the mac of the row treated as current, or "" when nothing is connected; rows are
     * matched against it case-insensitively, so letter case in stored macs does not affect
     * matching.
     */
    private String mac = "";  //当前连接的设备
    /**
     * Overlay that checkStatus shows only while the status is 3, the value connectDevice passes
     * just before it starts connecting.
     */
    private RelativeLayout rl_view;
    /**
     * Help row; checkStatus shows it for statuses 5 and 9 when no device is connected, and
     * connectTimeOut shows it after a timeout.
     */
    private LinearLayout ll_help;
    private TipDialog bindDialog, tipDialog2;
    private ConfirmDialog tipDialog3;
    /**
     * MyHandler instance whose messages drive the timed steps: 1 connects, 3 switches user, 4
     * finishes a UK connect, 5 is the connect or scan timeout, 6 rebuilds the list, 7 repaints a
     * connected device.
     */
    private Handler handler;
    private DevicePwdDialog dialog;
    /**
     * Password sent with the connect; doConnect replaces it with the saved one when the mac
     * matches the last saved device and resets it to "0000" otherwise, and confirmPwd overwrites
     * it with what the user typed.
     */
    private String pwd = "0000";
    /**
     * Row the user tapped to connect; the scan listener, doConnect, both connect callbacks and
     * connectTimeOut all read it, so it must be set before startScan or connectDevice runs.
     */
    private DeviceInfoBean connectDevice;
    /**
     * Created once in resumeInit to watch the application's current device; it is removed in
     * onPause and in connect() so that only connectListener hears events during a connect the user
     * started.
     */
    private ConnectListener watchListener;
    private TipDialog locationDialog;
    /**
     * Created on the first connectDevice call and reused afterwards; it receives the connect, bond
     * and password results for the tapped row.
     */
    private ConnectListener connectListener;
    /**
     * found stops onDeviceFond from connecting twice and keeps the scan stop callbacks from
     * reporting failure; initFlag keeps checkStatus away from the row views until onViewCreated
     * has built them; isScan blocks new row taps while a scan or connect is running.
     */
    private boolean found, initFlag, isScan;
    private boolean flag;
    /**
     * Connection kind for connectDevice, read from SpUtil or chosen in onItemClick; only the exact
     * value "service is UK" changes behaviour in onConnectSuccess, onPwd and doConnect.
     */
    private String service;
    /**
     * Field copy of the application's device filled in connectDevice and updated by
     * connectListener; it is distinct from the locals of the same name in resumeInit, checkStatus
     * and disconnect3.
     */
    private Devices myDevices;
    private DeviceScanListener scanListener;
    private TipDialog tipDialog;
    private EarPairStatusListener earPairStatusListener;
    /**
     * Set only by onHiddenChanged; starting false means checkStatus skips repainting a connected
     * device until the fragment has once been shown through onHiddenChanged(false).
     */
    private boolean isShow = false;

    /**
     * Returns the activity saved in onAttach; every call site uses it instead of getActivity, and
     * it is null until the fragment is attached.
     */
    public Activity getMyActivity() {
        return myActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id that initView looks up, or initView fails on the first
        // missing view.
        view = inflater.inflate(R.layout.activity_device_list, container, false);
        Logger.d(getMyActivity(), tag, "onCreateView");
        return view;
    }

    /**
     * The order matters: initView finds the views, initData needs rcy_device_list for the adapter,
     * addListener needs the adapter, and initFlag is set last so earlier checkStatus calls only
     * touch rl_view.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same status bar colour and window call as in onHiddenChanged, so the page looks the same
        // whether it is first created or shown again.
        SkinManager.get().setWindowStatusBarColor(getMyActivity().getWindow(), R.color.nor_cl_setting_toolbar_bg);
        ((MainActivityNew) getMyActivity()).setNotWindow();
        initView();
        initData();
        addListener();
        initFlag = true;
        Logger.d(getMyActivity(), tag, "onViewCreated");
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        myActivity = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            Logger.d(getMyActivity(), tag, "hidden");
            isShow = false;
        } else {
            Logger.d(getMyActivity(), tag, "show");
            isShow = true;
            SkinManager.get().setWindowStatusBarColor(getMyActivity().getWindow(), R.color.nor_cl_setting_toolbar_bg);
            ((MainActivityNew) getMyActivity()).setNotWindow();
            onResume();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Checks for null because another screen may call this before onViewCreated has found the
     * view.
     */
    public void updateHelp() {
        if (null != ll_help) {
            ll_help.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollectionUtils.setPageStart(tag);
        DeviceDataManager.getInstance().setEarPairStatusListener(earPairStatusListener);
        handler.sendEmptyMessage(6);
    }

    /**
     * Rebuilds the device rows and re-registers watchListener for the application's current
     * device; when the application has no device at all it only logs, and the list keeps its
     * previous contents.
     */
    private void resumeInit() {
        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (myDevices != null) {
            Logger.d(getMyActivity(), "DeviceFragment onResume", "mDevice=" + myDevices.toString());
            // A connected device hides both the add bar and the help row; the else branch clears
            // mac so no row is treated as current.
            if (myDevices.isConnect()) {  //已经连接上了
                mac = myDevices.getMac();
                rl_bottom.setVisibility(View.GONE);
                ll_help.setVisibility(View.GONE);
            } else {
                mac = "";
            }
            // Only name and mac are set, which is enough for addConnectListener to link
            // watchListener to this device.
            DeviceInfoBean device = new DeviceInfoBean();
            device.setName(myDevices.getName());
            device.setMac(myDevices.getMac());
            // The listener is created once and reused on later resumes, so onPause always removes
            // the same object that was added.
            if (null == watchListener) {
                watchListener = new ConnectListener() {

                    @Override
                    public void onConnectFail() {
                        Logger.i(getMyActivity(), tag, "watchListener connect fail");
                        checkStatus(-1);
                    }

                    @Override
                    public void onConnectSuccess() {
                        Logger.i(getMyActivity(), tag, "watchListener connect success");
                    }

                    @Override
                    public void onDisconnect() {
                        Logger.i(getMyActivity(), tag, "watchListener disconnect");
                        DeviceDataManager.getInstance().setConnecting(false);
                        DeviceDataManager.getInstance().clearDeviceData();

                        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                        if (myDevices != null) {
                            checkDisconnect(myDevices, -1);
                        } else {
                            checkDisconnect(-1);
                        }
                    }

                    @Override
                    public void onBindError() {
                        Logger.i(getMyActivity(), tag, "watchListener bind fail");
                        checkStatus(-1);
                    }

                    @Override
                    public void onPwd(PwdInfo pwdInfo) {
                        Logger.i(getMyActivity(), tag, "watchListener onPwd");
                        ((MainActivityNew) getMyActivity()).dismissProgress();
                        stopScan();
                        toHome();
                    }

                    @Override
                    public void onDeviceFunction(DeviceFunction function) {
                        Logger.i(getMyActivity(), tag, "watchListener onDeviceFunction");
                    }

                    @Override
                    public void onSocial(SocialMsg socialMsg) {
                        Logger.i(getMyActivity(), tag, "watchListener onSocial");
                    }

                    @Override
                    public void onSwitchSetting(SwitchSetting customSetting) {
                        Logger.i(getMyActivity(), tag, "watchListener onSwitchSetting");
                        if (customSetting != null) {
                            DeviceDataManager.getInstance().setCustomSettingData(customSetting);
                        }
                    }

                    @Override
                    public void onChipType(int chipType) {
                        Logger.d(getMyActivity(), tag, "watchListener deviceChipType = " + chipType);
                        AppConstants.deviceChipType = chipType;
                    }
                };
            }
            // Registers the listener against the name and mac built above; it stays registered
            // until onPause or connect() removes it.
            DeviceOptManager.getInstance(getMyActivity()).addConnectListener(device, watchListener);
            if (null == dld) {
                dld = new DeviceListDao(getMyActivity());
            }
            // Rows saved in the local table come first; the server-side history is only read when
            // the table is empty.
            List<DeviceInfoBean> list = dld.query();
            // Cleared in place because the adapter holds this same list object.
            deviceList.clear();
            // Login type 1 can fall back to account history kept by UserManager; any other login
            // type uses only the local rows.
            if (AppConstants.loginType == 1) {    //登录类型
                if (UserManager.getInstance(getMyActivity()).isSubUser()) {   //子账号
                    if (list != null && list.size() > 0) {
                        deviceList.addAll(list);
                    } else {
                        //获取子账号的历史绑定设备记录
                        String userId = SpUtil.getCurUserID(getMyActivity());
                        List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
                        if (subUserInfos != null && subUserInfos.size() > 0) {
                            for (int i = 0; i < subUserInfos.size(); i++) {
                                if (userId.equals(subUserInfos.get(i).getSubUserID())) {
                                    List<UserConnectDeviceRecord> records = subUserInfos.get(i).getDeviceHistory();
                                    if (records != null && records.size() > 0) {
                                        for (int j = 0; j < records.size(); j++) {
                                            UserConnectDeviceRecord record = records.get(j);
                                            DeviceInfoBean device1 = new DeviceInfoBean();
                                            device1.setName(record.getDeviceName());
                                            device1.setMac(record.getDeviceAddress());
                                            device1.setDevNum(record.getDeviceNumber());
                                            // Only for records named "V19" with a non-empty
                                            // service string, that string is stored under the
                                            // record's name and mac so that onItemClick later
                                            // finds it through SpUtil.getConnectService and skips
                                            // its name-list lookup.
                                            if (!TextUtils.isEmpty(record.getServiceStr()) && record.getDeviceName().equalsIgnoreCase("V19")) {
                                                SpUtil.setConnectService(getMyActivity(), record.getDeviceName(), record.getDeviceAddress(), record.getServiceStr());
                                            }
                                            deviceList.add(device1);
                                            // Deleting before inserting keeps at most one table
                                            // row per mac, so restoring the history twice does not
                                            // duplicate devices.
                                            dld.delete(record.getDeviceAddress());
                                            dld.insert(device1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {   //不是子账号
                    if (list != null && list.size() > 0) {
                        deviceList.addAll(list);
                    } else {
                        // Main accounts take their device history straight from UserManager
                        // instead of from a sub account entry.
                        List<UserConnectDeviceRecord> records = UserManager.getInstance(getMyActivity()).getRecords();

                        if (records != null && records.size() > 0) {
                            for (int i = 0; i < records.size(); i++) {
                                UserConnectDeviceRecord record = records.get(i);
                                DeviceInfoBean device1 = new DeviceInfoBean();
                                device1.setName(record.getDeviceName());
                                device1.setMac(record.getDeviceAddress());
                                device1.setDevNum(record.getDeviceNumber());
                                if (!TextUtils.isEmpty(record.getServiceStr()) && record.getDeviceName().equalsIgnoreCase("V19")) {
                                    SpUtil.setConnectService(getMyActivity(), record.getDeviceName(), record.getDeviceAddress(), record.getServiceStr());
                                }
                                deviceList.add(device1);
                                dld.delete(record.getDeviceAddress());
                                dld.insert(device1);
                            }
                        }
                    }
                }
            } else {  //游客
                // For other login types the local query result is added without the null check the
                // logged-in branches use.
                deviceList.addAll(list);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Repaints with the last status stored by checkStatus, so rows rebuilt here show the
            // same state as before the rebuild.
            checkStatus(AppConstants.connectStatus);
        } else {
            Logger.d(getMyActivity(), "DeviceFragment onResume", "mDevice=null");
        }
    }

    /**
     * Stores status in AppConstants.connectStatus first, so later rebuilds and ear pairing
     * callbacks repaint with it, then updates the overlay, help row, add bar and rows. For example
     * status 5 with a known but unconnected device shows the help row and the add bar, sets that
     * device's row to 5, leaves the other rows unchanged and sorts the row to the top.
     */
    public void checkStatus(int status) {
        AppConstants.connectStatus = status;
        if (rl_view != null) {
            if (status == 3) {//正在连接
                rl_view.setVisibility(View.VISIBLE);
            } else {
                rl_view.setVisibility(View.GONE);
            }
        }

        // Before onViewCreated sets initFlag only the overlay is touched, because the help row,
        // add bar and adapter may not exist yet.
        if (initFlag) {
            Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
            if (myDevices != null) {
                if (myDevices.isConnect()) {  //已经连接上了
                    // A connected device is repainted only while isShow is true, so calls that
                    // arrive while the fragment is hidden still store the status but leave the
                    // rows alone.
                    if (isShow) {
                        checkSuccess(myDevices,status);
                    }
                } else {
                    if (null != ll_help) {
                        // The help row is shown only for statuses 5 and 9, the first of which
                        // connectTimeOut and onConnectFail set.
                        if (status == 5 || status == 9) {
                            ll_help.setVisibility(View.VISIBLE);
                        } else {
                            ll_help.setVisibility(View.GONE);
                        }
                    }
                    if (null != rl_bottom) {
                        // The add bar is shown for -1, 0 and 5 and hidden for all other statuses,
                        // including 3 while connecting.
                        if (status == -1 || status == 0 || status == 5) {
                            rl_bottom.setVisibility(View.VISIBLE);
                        } else {
                            rl_bottom.setVisibility(View.GONE);
                        }
                    }
                    checkDisconnect(myDevices, status);
                }
            } else {
                // With no application device at all, the single-argument checkDisconnect clears
                // mac and shows the add bar.
                checkDisconnect(status);
            }
        }
    }

    private void initView() {
        // The casts assume the layout's view types; a layout change that alters a type breaks
        // these lines when the view is found.
        tv_title_new = (TextView) view.findViewById(R.id.tv_title_new);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        ib_back = (ImageButton) view.findViewById(R.id.ib_back);
        rcy_device_list = (RecyclerView) view.findViewById(R.id.rcy_device_list);
        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        btn_add_device = (Button) view.findViewById(R.id.btn_add_device);
        rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);
        ll_help = (LinearLayout) view.findViewById(R.id.ll_help);

        // The back button and the old title are hidden and the overlay starts hidden until
        // checkStatus receives status 3.
        ib_back.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        tv_title_new.setVisibility(View.VISIBLE);
        rl_view.setVisibility(View.GONE);
    }


    private void initData() {
        // The handler is created first because onResume posts message 6 to it and would fail on a
        // null handler.
        handler = new MyHandler(this);
        comparator = new MyComparator();
        deviceList = new ArrayList<>();
        rcy_device_list.setLayoutManager(new LinearLayoutManager(getMyActivity()));
        // The adapter receives deviceList itself, which is why every later change edits that list
        // and then calls notifyDataSetChanged.
        adapter = new DeviceListAdapter(getMyActivity(), deviceList);
        rcy_device_list.setAdapter(adapter);
        // Sends row touches through SwipeItemLayout's touch listener, so swiped rows are handled
        // by that class.
        rcy_device_list.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getMyActivity()));
        // Any ear pairing change repaints with the stored status; the field is kept so onResume
        // can register it again after onPause has cleared it.
        earPairStatusListener = new EarPairStatusListener() {
            @Override
            public void onStatusChange(int status) {
                checkStatus(AppConstants.connectStatus);
            }
        };
        DeviceDataManager.getInstance().setEarPairStatusListener(earPairStatusListener);
        // Runs once per view creation, so the battery optimisation prompt can appear each time the
        // view is rebuilt.
        checkBackground();
    }

    /**
     * Repaints the rows for a connected device. Status -1 is turned into 2, and ear status is read
     * only for main accounts whose device reports earphone support, otherwise it stays 0. For
     * example with rows A and B, a device mac matching A and status -1: A gets 2 plus its ear and
     * battery fields, B gets 0 everywhere, and the sort puts A first.
     */
    private void checkSuccess(Devices device, int status) {
        rl_bottom.setVisibility(View.GONE);
        ll_help.setVisibility(View.GONE);
        String mac = device.getMac();
        // this.mac takes the device's mac, so later matching and onItemClick use the connected
        // device.
        if (!this.mac.equals(mac)) {
            this.mac = mac;
        }
        // Battery fields come from the password data; when the device has not sent it yet, the
        // else branch marks the connected row with battery level -1 instead.
        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        int pairStatus = 0;
        if (!UserManager.getInstance(getMyActivity()).isSubUser()) {  //不是子账号
            if (deviceFunction != null && deviceFunction.getEarPhone() == EFunctionStatus.SUPPORT) {  //支持蓝牙耳机
                pairStatus = DeviceDataManager.getInstance().getEarPairStatus();
            }
        }

        if (status == -1) {
            status = 2;
        }
        Logger.i(getMyActivity(), tag, "pair statue = " + pairStatus);
        if (pwdInfo != null) {
            int batteryType = pwdInfo.getBatteryType();
            int batteryLevel = pwdInfo.getDeviceBattery();
            int batteryStatus = pwdInfo.getBatteryStatus();

            // Every row other than the connected one has all its status, ear and battery fields
            // cleared so that only one row can show as connected.
            for (DeviceInfoBean deviceInfoBean : deviceList) {
                if (deviceInfoBean.getMac().equalsIgnoreCase(this.mac)) {
                    deviceInfoBean.setConnectStatus(status);
                    deviceInfoBean.setEarStatus(pairStatus);
                    deviceInfoBean.setBatteryStatus(batteryStatus);
                    deviceInfoBean.setBatteryType(batteryType);
                    deviceInfoBean.setBatteryLevel(batteryLevel);
                } else {
                    deviceInfoBean.setConnectStatus(0);
                    deviceInfoBean.setEarStatus(0);
                    deviceInfoBean.setBatteryStatus(0);
                    deviceInfoBean.setBatteryType(0);
                    deviceInfoBean.setBatteryLevel(0);
                }
            }
            Collections.sort(deviceList, comparator);
            // The adapter refresh is posted to the UI thread so it stays valid whichever thread
            // reached checkStatus.
            getMyActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            for (DeviceInfoBean deviceInfoBean : deviceList) {
                if (deviceInfoBean.getMac().equalsIgnoreCase(this.mac)) {
                    deviceInfoBean.setConnectStatus(status);
                    deviceInfoBean.setBatteryLevel(-1);
                } else {
                    deviceInfoBean.setConnectStatus(0);
                    deviceInfoBean.setBatteryLevel(0);
                }
                deviceInfoBean.setEarStatus(0);
                deviceInfoBean.setBatteryStatus(0);
                deviceInfoBean.setBatteryType(0);
            }
            Collections.sort(deviceList, comparator);
            getMyActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Repaints the rows for a device that is known but not connected, keeping its mac as current.
     * Status -1 sets every row to 0; any other status is written only to the matching row, while
     * the other rows keep their earlier status. Ear and battery fields are cleared on all rows
     * either way.
     */
    private void checkDisconnect(Devices device, int status) {
        String mac = device.getMac();
        if (!this.mac.equals(mac)) {
            this.mac = mac;
        }

        SpUtil.getAutoConnect(getMyActivity());

        // Example: rows A at 2 and B at 0 with status 5 and the device matching B: B becomes 5, A
        // stays 2, and the descending sort puts B first.
        for (DeviceInfoBean deviceInfoBean : deviceList) {
            if (deviceInfoBean.getMac().equalsIgnoreCase(this.mac)) {
                if (status == -1) {
                    deviceInfoBean.setConnectStatus(0);
                } else {
                    deviceInfoBean.setConnectStatus(status);
                }
            } else {
                if (status == -1) {
                    deviceInfoBean.setConnectStatus(0);
                }
            }

            deviceInfoBean.setEarStatus(0);
            deviceInfoBean.setBatteryStatus(0);
            deviceInfoBean.setBatteryType(0);
            deviceInfoBean.setBatteryLevel(0);
        }
        // The sort runs after the loop so the status just written decides the order.
        Collections.sort(deviceList, comparator);
        getMyActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Used when the application has no device: mac is cleared, so only a row with an empty mac
     * could match, and status -1 zeroes every row.
     */
    private void checkDisconnect(int status) {
        rl_bottom.setVisibility(View.VISIBLE);
        if (!mac.equals("")) {
            mac = "";
        }
        SpUtil.getAutoConnect(getMyActivity());

        // Any status other than -1 leaves every row with a non-empty mac at its earlier status
        // while still clearing all ear and battery fields.
        for (DeviceInfoBean deviceInfoBean : deviceList) {
            if (deviceInfoBean.getMac().equalsIgnoreCase(mac)) {
                if (status == -1) {
                    deviceInfoBean.setConnectStatus(0);
                } else {
                    deviceInfoBean.setConnectStatus(status);
                }
            } else {
                if (status == -1) {
                    deviceInfoBean.setConnectStatus(0);
                }
            }

            deviceInfoBean.setEarStatus(0);
            deviceInfoBean.setBatteryStatus(0);
            deviceInfoBean.setBatteryType(0);
            deviceInfoBean.setBatteryLevel(0);
        }
        Collections.sort(deviceList, comparator);
        getMyActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Variant that always writes status 2 to the matching row, reads ear status without checking
     * the account type or earphone support, and calls notifyDataSetChanged directly, so it needs
     * to run on the main thread.
     */
    private void checkSuccess(DeviceInfoBean device) {
        rl_bottom.setVisibility(View.GONE);
        String mac = device.getMac();
        if (!this.mac.equals(mac)) {
            this.mac = mac;
        }
        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        int pairStatus = 0;
        pairStatus = DeviceDataManager.getInstance().getEarPairStatus();
        // As in the other checkSuccess, battery fields come from password data, and the else
        // branch writes battery level -1 to the matching row instead.
        if (pwdInfo != null) {
            int batteryType = pwdInfo.getBatteryType();
            int batteryLevel = pwdInfo.getDeviceBattery();
            int batteryStatus = pwdInfo.getBatteryStatus();

            for (DeviceInfoBean deviceInfoBean : deviceList) {
                if (deviceInfoBean.getMac().equalsIgnoreCase(this.mac)) {
                    deviceInfoBean.setConnectStatus(2);
                    deviceInfoBean.setEarStatus(pairStatus);
                    deviceInfoBean.setBatteryStatus(batteryStatus);
                    deviceInfoBean.setBatteryType(batteryType);
                    deviceInfoBean.setBatteryLevel(batteryLevel);
                } else {
                    deviceInfoBean.setConnectStatus(0);
                    deviceInfoBean.setEarStatus(0);
                    deviceInfoBean.setBatteryStatus(0);
                    deviceInfoBean.setBatteryType(0);
                    deviceInfoBean.setBatteryLevel(0);
                }
            }
            Collections.sort(deviceList, comparator);
            adapter.notifyDataSetChanged();
        } else {
            for (DeviceInfoBean deviceInfoBean : deviceList) {
                if (deviceInfoBean.getMac().equalsIgnoreCase(this.mac)) {
                    deviceInfoBean.setConnectStatus(2);
                    deviceInfoBean.setBatteryLevel(-1);
                } else {
                    deviceInfoBean.setConnectStatus(0);
                    deviceInfoBean.setBatteryLevel(0);
                }
                deviceInfoBean.setEarStatus(0);
                deviceInfoBean.setBatteryStatus(0);
                deviceInfoBean.setBatteryType(0);
            }
            Collections.sort(deviceList, comparator);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Wires the click targets and the adapter's row callbacks; it needs the views and the adapter
     * that initView and initData create.
     */
    private void addListener() {
        ib_back.setOnClickListener(this);
        btn_add_device.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        rl_view.setOnClickListener(this);
        adapter.setListener(new DeviceListAdapter.OnItemOptLister() {
            @Override
            public void onItemClick(int position) {
                Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                if (myDevices != null && myDevices.isConnect()) {
                    // Positions outside the list are ignored, so a stale tap after the list shrank
                    // does nothing.
                    if (position >= 0 && position < deviceList.size()) {
                        DeviceInfoBean deviceInfoBean = deviceList.get(position);
                        int connectStatus = deviceInfoBean.getConnectStatus();
                        // Only the row at status 2 opens device settings; any other row gets a
                        // toast while a device is connected.
                        if (connectStatus == 2) {
                            PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                            if (pwdInfo != null) {
                                int devN = pwdInfo.getDeviceNumber();
                                List<Integer> ukNums = DeviceDataManager.getInstance().getUkNums();
                                // Device numbers in the UK list may not open device settings while
                                // a data sync is running; all other devices, and the case with no
                                // password data, open it at once.
                                if (ukNums.contains(devN)) {  //UK
                                    if (!DeviceDataManager.getInstance().isSyncData()) {
                                        Intent in = new Intent();
                                        in.setClass(getMyActivity(), DeviceActivity.class);
                                        startActivity(in);
                                    } else {
                                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_is_sync));
                                    }
                                } else {
                                    Intent in = new Intent();
                                    in.setClass(getMyActivity(), DeviceActivity.class);
                                    startActivity(in);
                                }
                            } else {
                                Intent in = new Intent();
                                in.setClass(getMyActivity(), DeviceActivity.class);
                                startActivity(in);
                            }
                        } else {
                            ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_device_has_connect));
                        }

                    }
                } else {
                    // Repaints every row to 0 before starting a new connect.
                    checkStatus(-1);
                    AppConstants.connectStatus = -1;
                    // A running scan or connect blocks a second one; the user only gets a toast.
                    if (isScan) {
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_is_scan));
                    } else {
                        if (deviceList != null && position >= 0 && position < deviceList.size()) {
                            connectDevice = deviceList.get(position);
                            Logger.i(getMyActivity(), tag, "connectDevice=" + connectDevice.toString());
                            //判断当前连接的是否为UK
                            service = SpUtil.getConnectService(getMyActivity(), connectDevice.getName(), connectDevice.getMac());
                            if (TextUtils.isEmpty(service)) {
                                List<String> ukNames = DeviceDataManager.getInstance().getUkNames();
                                if (ukNames.contains(connectDevice.getName())) {  //UK
                                    SpUtil.setConnectService(getMyActivity(), connectDevice.getName(), connectDevice.getMac(), "service is UK");
                                    service = "service is UK";
                                } else {  //vep
                                    List<String> vepNames = DeviceDataManager.getInstance().getVepNames();
                                    if (vepNames.contains(connectDevice.getName())) {  //VEP
                                        SpUtil.setConnectService(getMyActivity(), connectDevice.getName(), connectDevice.getMac(), "service is VEP");
                                        service = "service is VEP";
                                    } else {
                                        List<String> zhNames = DeviceDataManager.getInstance().getZhNames();  //ZH
                                        if (zhNames.contains(connectDevice.getName())) {
                                            SpUtil.setConnectService(getMyActivity(), connectDevice.getName(), connectDevice.getMac(), "service is ZH");
                                            service = "service is ZH";
                                        } else {
                                            //读取service失败继续连接
                                            SpUtil.setConnectService(getMyActivity(), connectDevice.getName(), connectDevice.getMac(), "service is UK");
                                            service = "service is UK";
                                        }
                                    }
                                }
                            }
                            String deviceName = connectDevice.getName();
                            // Looks for another sub account that already has this mac paired; the
                            // selected account and the main account are skipped.
                            List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
                            if (subUserInfos != null && subUserInfos.size() > 0) {
                                for (SubUserInfo subUserInfo : subUserInfos) {
                                    if (subUserInfo.isSelectFlag()) { //当前账号

                                    } else {  //不是当前账号
                                        if (subUserInfo.getUserID().equals(UserManager.getInstance(getMyActivity()).getUserID())) {//主账号
                                            continue;
                                        } else {
                                            // Finding one shows the dialog that offers to switch
                                            // to that account, and returns before any connect
                                            // starts.
                                            if (subUserInfo.getDeviceIsPair() == 1 && subUserInfo.getDeviceMac().equals(connectDevice.getMac())) {  //当前需要连接的设备已经被其他子账号绑定
                                                showHasBindDialog(subUserInfo);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            // Names in the UK list are reset with disconnect3 and connected at
                            // once without a scan; all other names go through startScan, which
                            // connects only after the scan finds the mac.
                            if (DeviceDataManager.getInstance().getUkNames().contains(deviceName)) {  //UK
                                if (DeviceOptManager.getInstance(getMyActivity()).isOpenBt()) {  //蓝牙打开状态
                                    // isScan is set before the connect so that taps during the
                                    // connect are refused.
                                    isScan = true;
                                    disconnect3();
                                    connectDevice();
                                    if (AppConstants.loginType == 1) {
                                        // Today's connect count goes up by one and is stored only
                                        // when user info exists, so the collected count and the
                                        // stored count stay equal.
                                        int count = SpUtil.getConnectDevice(getMyActivity(), DateUtil.getTodayDate()) + 1;
                                        UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                                        if (null != uirb && uirb.getUserinfo() != null) {
                                            DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 5, "connect_deviceNum", count);
                                            SpUtil.setConnectDevice(getMyActivity(), DateUtil.getTodayDate(), count);
                                        }
                                    }
                                } else {
                                    // With Bluetooth off, indent 2 makes the dialog's button
                                    // request that Bluetooth be turned on.
                                    showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission11_des), 2);
                                }

                            } else {
                                startScan();
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemDelete(int position) {
                // Only the upper bound of position is checked here.
                if (deviceList != null && position < deviceList.size()) {
                    DeviceInfoBean device = deviceList.get(position);
                    if (dld == null) {
                        dld = new DeviceListDao(getMyActivity());
                    }
                    dld.delete(device.getMac());
                    deviceList.remove(device);
                    // The list is re-sorted and redrawn before the longer history rebuild below.
                    Collections.sort(deviceList, comparator);
                    adapter.notifyDataSetChanged();
                    Logger.d(getMyActivity(), tag, "device-->" + device.toString());
                    String macDelete = device.getMac();
                    Devices dv = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                    if (null != dv) {  //已经有连接的设备
                        // The mac is compared case-insensitively, so the current device is
                        // recognised even when the letter case differs.
                        if (dv.getMac().equalsIgnoreCase(macDelete)) {
                            // The disconnect is sent to BlueToothConnectService as a "cmd" extra,
                            // and the local state is marked disconnected at once without waiting
                            // for the service.
                            Intent intent = new Intent(getMyActivity(), BlueToothConnectService.class);
                            intent.putExtra("cmd", "disconnect");
                            getMyActivity().startService(intent);
                            Devices myDevices1 = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                            if (myDevices1 != null) {
                                myDevices1.setConnect(false);
                            }
                            DeviceDataManager.getInstance().setConnecting(false);
                            DeviceDataManager.getInstance().clearDeviceData();
                            // Turning off auto-connect keeps the deleted device from being
                            // reconnected automatically.
                            SpUtil.setAutoConnect(getMyActivity(), false);

                            UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                            if (null != uirb) {
                                UserInfo userInfo = uirb.getUserinfo();
                                // The history is rebuilt from the rows left after removal, so the
                                // deleted device drops out of the account's history.
                                List<UserConnectDeviceRecord> userConnectDeviceRecords = new ArrayList<>();
                                if (null != userInfo) {
                                    for (int i = 0; i < deviceList.size(); i++) {
                                        DeviceInfoBean dev = deviceList.get(i);
                                        UserConnectDeviceRecord record = new UserConnectDeviceRecord();
                                        record.setDeviceName(dev.getName());
                                        record.setDeviceAddress(dev.getMac());
                                        record.setDeviceNumber(dev.getDevNum());
                                        record.setUUIDString(uirb.getUserID());
                                        // Only the record whose mac equals the current device's
                                        // gets a version and an update time in seconds since the
                                        // epoch, cast to int; all others get time 0.
                                        if (dv.getMac().equals(dev.getMac())) {
                                            PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                                            if (pwdInfo != null) {
                                                record.setDeviceVersion(pwdInfo.getDeviceVersion());
                                                record.setLastUpdateT((int) (System.currentTimeMillis() / 1000));
                                            } else {
                                                record.setDeviceVersion("");
                                                record.setLastUpdateT(0);
                                            }
                                        } else {
                                            record.setLastUpdateT(0);
                                        }
                                        record.setHeadphoneCall(false);
                                        record.setClickDisConnect(false);
                                        userConnectDeviceRecords.add(record);
                                    }
                                    userInfo.setDeviceHistory(userConnectDeviceRecords);
                                    UserManager.getInstance(getMyActivity()).setRecords(userConnectDeviceRecords);
                                    UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
                                    String newSessionID;
                                    String newUserID;
                                    // A sub account sends its own session and user id from the
                                    // matching sub account entry; if none matches, the bean is
                                    // sent without ids and only a log line records it.
                                    if (UserManager.getInstance(getMyActivity()).isSubUser()) { //当前为子账号
                                        String userId = SpUtil.getCurUserID(getMyActivity());
                                        List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
                                        SubUserInfo subUserInfo = null;
                                        if (subUserInfos != null && subUserInfos.size() > 0) {
                                            for (int i = 0; i < subUserInfos.size(); i++) {
                                                if (userId.equals(subUserInfos.get(i).getSubUserID())) {
                                                    subUserInfo = subUserInfos.get(i);
                                                }
                                            }
                                        }

                                        if (subUserInfo != null) {
                                            Logger.d(getMyActivity(), tag, "当前子账号-->" + subUserInfo.toString());
                                            newSessionID = subUserInfo.getSessionID();
                                            newUserID = subUserInfo.getUserID();
                                            updateUserInfoBean.setSessionID(newSessionID);
                                            updateUserInfoBean.setUserID(newUserID);
                                        } else {
                                            Logger.d(getMyActivity(), tag, "当前子账号为空");
                                        }
                                    } else {
                                        updateUserInfoBean.setSessionID(uirb.getSessionID());
                                        updateUserInfoBean.setUserID(uirb.getUserID());
                                    }
                                    updateUserInfoBean.setUserinfo(userInfo);
                                    // The account is marked as no longer paired before it is
                                    // stored back in the application.
                                    userInfo.setDeviceIsPair(0);
                                    ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
                                    // The upload runs only for login type 1; other accounts keep
                                    // the change locally.
                                    if (AppConstants.loginType == 1) {
                                        DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateUserInfo(updateUserInfoBean);
                                    }
                                }
                            } else {
                                // The else branch handles the case with no UserInfoResultBean in
                                // the application: only the guest record's pair flag is cleared.
                                VisitInfoResultBean vir = UserManager.getInstance(getMyActivity()).getVirb();
                                if (null != vir) {
                                    UserInfo userInfo = vir.getVisitInfo();
                                    if (userInfo != null) {
                                        userInfo.setDeviceIsPair(0);
                                        UserManager.getInstance(getMyActivity()).setVirb(vir);
                                    }
                                }
                            }

                        } else {
                            // Deleting a device that is not the current one updates the history
                            // only for login type 1; records are tagged with the current user id
                            // from SpUtil.
                            if (AppConstants.loginType == 1) {
                                UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                                if (null != uirb) {
                                    UserInfo userInfo = uirb.getUserinfo();
                                    List<UserConnectDeviceRecord> userConnectDeviceRecords = new ArrayList<>();
                                    String userId = SpUtil.getCurUserID(getMyActivity());
                                    if (null != userInfo) {
                                        for (int i = 0; i < deviceList.size(); i++) {
                                            DeviceInfoBean dev = deviceList.get(i);
                                            UserConnectDeviceRecord record = new UserConnectDeviceRecord();
                                            record.setDeviceName(dev.getName());
                                            record.setDeviceAddress(dev.getMac());
                                            record.setDeviceNumber(dev.getDevNum());
                                            record.setUUIDString(userId);
                                            // Case-sensitive match against the current device,
                                            // which here is still connected, so its record keeps
                                            // version and update time.
                                            if (dv.getMac().equals(dev.getMac())) {
                                                PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                                                if (pwdInfo != null) {
                                                    record.setDeviceVersion(pwdInfo.getDeviceVersion());
                                                    record.setLastUpdateT((int) (System.currentTimeMillis() / 1000));
                                                } else {
                                                    record.setDeviceVersion("");
                                                    record.setLastUpdateT(0);
                                                }
                                            } else {
                                                record.setLastUpdateT(0);
                                            }
                                            record.setHeadphoneCall(false);
                                            record.setClickDisConnect(false);
                                            userConnectDeviceRecords.add(record);
                                        }
                                        userInfo.setDeviceHistory(userConnectDeviceRecords);
                                        UserManager.getInstance(getMyActivity()).setRecords(userConnectDeviceRecords);
                                        UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
                                        String sessionID;
                                        String userID;
                                        if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                                            List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
                                            SubUserInfo subUserInfo = null;
                                            if (subUserInfos != null && subUserInfos.size() > 0) {
                                                for (int i = 0; i < subUserInfos.size(); i++) {
                                                    if (userId.equals(subUserInfos.get(i).getSubUserID())) {
                                                        subUserInfo = subUserInfos.get(i);
                                                    }
                                                }
                                            }

                                            if (subUserInfo != null) {
                                                Logger.d(getMyActivity(), tag, "当前子账号-->" + subUserInfo.toString());
                                                sessionID = subUserInfo.getSessionID();
                                                userID = subUserInfo.getUserID();
                                                updateUserInfoBean.setSessionID(sessionID);
                                                updateUserInfoBean.setUserID(userID);
                                            } else {
                                                Logger.d(getMyActivity(), tag, "当前子账号为空");
                                            }
                                        } else {
                                            updateUserInfoBean.setSessionID(uirb.getSessionID());
                                            updateUserInfoBean.setUserID(uirb.getUserID());
                                        }
                                        updateUserInfoBean.setUserinfo(userInfo);
                                        userInfo.setDeviceIsPair(0);
                                        ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
                                        if (AppConstants.loginType == 1) {
                                            DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateUserInfo(updateUserInfoBean);
                                        }
                                    }
                                }
                            }
                        }
                    } else { //没有连接的设备
                        // With no application device, the same history rebuild runs with every
                        // record given an empty version and time 0.
                        if (AppConstants.loginType == 1) {
                            UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                            if (null != uirb) {
                                UserInfo userInfo = uirb.getUserinfo();
                                List<UserConnectDeviceRecord> userConnectDeviceRecords = new ArrayList<>();
                                String userId = SpUtil.getCurUserID(getMyActivity());
                                if (null != userInfo) {
                                    for (int i = 0; i < deviceList.size(); i++) {
                                        DeviceInfoBean dev = deviceList.get(i);
                                        UserConnectDeviceRecord record = new UserConnectDeviceRecord();
                                        record.setDeviceName(dev.getName());
                                        record.setDeviceAddress(dev.getMac());
                                        record.setDeviceNumber(dev.getDevNum());
                                        record.setUUIDString(userId);
                                        if (dv == null) {
                                            record.setDeviceVersion("");
                                            record.setLastUpdateT(0);
                                        } else {
                                            if (dv.getMac().equals(dev.getMac())) {
                                                PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                                                if (pwdInfo != null) {
                                                    record.setDeviceVersion(pwdInfo.getDeviceVersion());
                                                    record.setLastUpdateT((int) (System.currentTimeMillis() / 1000));
                                                } else {
                                                    record.setDeviceVersion("");
                                                    record.setLastUpdateT(0);
                                                }
                                            } else {
                                                record.setLastUpdateT(0);
                                            }
                                        }

                                        record.setHeadphoneCall(false);
                                        record.setClickDisConnect(false);
                                        userConnectDeviceRecords.add(record);
                                    }
                                    userInfo.setDeviceHistory(userConnectDeviceRecords);
                                    UserManager.getInstance(getMyActivity()).setRecords(userConnectDeviceRecords);
                                    UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
                                    String sessionID;
                                    String userID;
                                    if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                                        List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
                                        SubUserInfo subUserInfo = null;
                                        if (subUserInfos != null && subUserInfos.size() > 0) {
                                            for (int i = 0; i < subUserInfos.size(); i++) {
                                                if (userId.equals(subUserInfos.get(i).getSubUserID())) {
                                                    subUserInfo = subUserInfos.get(i);
                                                }
                                            }
                                        }

                                        if (subUserInfo != null) {
                                            Logger.d(getMyActivity(), tag, "当前子账号-->" + subUserInfo.toString());
                                            sessionID = subUserInfo.getSessionID();
                                            userID = subUserInfo.getUserID();
                                            updateUserInfoBean.setSessionID(sessionID);
                                            updateUserInfoBean.setUserID(userID);
                                        } else {
                                            Logger.d(getMyActivity(), tag, "当前子账号为空");
                                        }
                                    } else {
                                        updateUserInfoBean.setSessionID(uirb.getSessionID());
                                        updateUserInfoBean.setUserID(uirb.getUserID());
                                    }
                                    updateUserInfoBean.setUserinfo(userInfo);
                                    userInfo.setDeviceIsPair(0);
                                    ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
                                    if (AppConstants.loginType == 1) {
                                        DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateUserInfo(updateUserInfoBean);
                                    }
                                }
                            }
                        }
                    }
                    // Repaints all rows to 0 after any deletion, whichever branch ran above.
                    checkStatus(-1);
                }
            }

            @Override
            public void onRePair(int position) {

            }
        });
    }

    //未忽略电池优化时提示用户
    private void checkBackground() {
        // Battery optimisation exemptions exist from API 23, so older versions never see this
        // prompt; indent 1 makes the dialog button open the exemption request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isBatteryEnabled(getMyActivity())) {
            showInfoDialog(getMyActivity().getResources().getString(R.string.app_connect_background_des), 1);
        }
    }


    @Override
    public void onClick(View arg0) {
        // The add button starts DeviceAddActivity with type 4 and request code 1; the help row
        // opens HelpActivity for the application's device.
        switch (arg0.getId()) {
            case R.id.btn_add_device:  //点击添加设备
                Intent in = new Intent();
                in.setClass(getMyActivity(), DeviceAddActivity.class);
                in.putExtra("type", 4);
                startActivityForResult(in, 1);
                break;
            case R.id.ll_help:
                // The help page gets the number and name of the application's current device.
                Devices mDevice = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                Intent intent2 = new Intent();
                intent2.setClass(getMyActivity(), HelpActivity.class);
                intent2.putExtra("deviceNum", mDevice.getDevNum());
                intent2.putExtra("deviceName", mDevice.getName());
                startActivity(intent2);
                break;
            case R.id.rl_view:
                // The overlay click only logs and then falls into default.
                Logger.d(getMyActivity(), tag, "点击rl_view");

            default:
                break;
        }
    }


    /**
     * A new dialog is built only when none is showing; while one is showing, a second call shows
     * it again with its first text. Indent 1 opens the battery exemption request and indent 2 asks
     * the system to turn on Bluetooth with request code 1.
     */
    private void showInfoDialog(String content, final int indent) {
        if (tipDialog2 == null || !tipDialog2.isShowing()) {
            tipDialog2 = new TipDialog(getMyActivity());
            tipDialog2.setContent(content);
            tipDialog2.setOpt(getMyActivity().getResources().getString(R.string.app_spo2_i_get), new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The dialog is dismissed before the follow-up intent starts.
                    dismissInfoDialog();
                    if (indent == 1) {
                        requestIgnoreBatteryOptimizations();
                    } else if (indent == 2) {
                        // 蓝牙没开打开蓝牙
                        Intent in = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(in, 1);
                    }
                }
            });
        }
        tipDialog2.show();
    }

    private void dismissInfoDialog() {
        if (tipDialog2 != null) {
            tipDialog2.dismiss();
        }
    }


    /**
     * Asks the system to exempt this package from battery optimisation; a failure to start the
     * settings screen, for example on a device without it, is caught and only printed.
     */
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The data uri must be "package:" followed by this app's package name.
            intent.setData(Uri.parse("package:" + getMyActivity().getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DataCollectionUtils.setPageEnd(tag);
        if (null != connectListener) {
            DeviceOptManager.getInstance(getMyActivity()).removeConnectListener(connectListener);
        }
        if (null != watchListener) {
            DeviceOptManager.getInstance(getMyActivity()).removeConnectListener(watchListener);
        }
        DeviceDataManager.getInstance().setEarPairStatusListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanDevice();
                } else {
                    ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_get_permission_fail));
                }
            } else {
                ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_get_permission_fail));
            }
        }
    }

    /**
     * Scanning needs Bluetooth on and, from API 23, both coarse and fine location; a missing
     * permission opens the location dialog instead of scanning.
     */
    private void startScan() {
        if (DeviceOptManager.getInstance(getMyActivity()).isOpenBt()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getMyActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(getMyActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startScanDevice();
                } else {
                    showLocationDialog();
                }
            } else {
                startScanDevice();
            }
        } else {
            showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission11_des), 2);
        }
    }

    /**
     * Stops the manager's scan; startScanDevice also calls it before starting so that a scan
     * already running is restarted.
     */
    private void stopScan() {
        DeviceOptManager.getInstance(getMyActivity()).stopScan();
    }

    /**
     * The dialog is built once and reused; its button requests both location permissions with
     * request code 1.
     */
    private void showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = new TipDialog(getMyActivity());
            String tip;
            // Title and explanation are joined with a newline into one message.
            tip = getMyActivity().getResources().getString(R.string.app_location_permission_title) + "\n" + getMyActivity().getResources().getString(R.string.app_location_permission_content);
            locationDialog.setContent(tip);
            locationDialog.setOpt(getMyActivity().getResources().getString(R.string.app_sure), new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissLocationDialog();
                    ActivityCompat.requestPermissions(getMyActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            });
        }
        locationDialog.show();
    }

    private void dismissLocationDialog() {
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
    }


    /**
     * A new dialog is built on every call and names the sub account that holds the binding; Yes
     * switches to that account through changeUser.
     */
    private void showHasBindDialog(SubUserInfo info) {
        tipDialog3 = new ConfirmDialog(getMyActivity());
        tipDialog3.setTitle(getMyActivity().getResources().getString(R.string.app_hint));
        tipDialog3.setContent(getMyActivity().getResources().getString(R.string.app_has_bind_des3, info.getName()));
        tipDialog3.setNegativeOpt(getMyActivity().getResources().getString(R.string.app_no), new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissHasBindDialog();

            }

        });
        tipDialog3.setActiveOpt(getMyActivity().getResources().getString(R.string.app_yes), new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeUser(info);

            }
        });
        tipDialog3.show();
    }

    private void dismissHasBindDialog() {
        if (tipDialog3 != null && tipDialog3.isShowing()) {
            tipDialog3.dismiss();
        }
    }

    /**
     * Switches the current user to the sub account that owns the device, updates the result bean
     * the application holds (or the guest bean), marks the user as changed, disconnects, and one
     * second later message 3 returns to the main activity.
     */
    private void changeUser(SubUserInfo info) {
        DeviceOptManager.getInstance(getMyActivity()).stopScan();
        ((MainActivityNew) getMyActivity()).showProgress(getMyActivity(), "");
        SpUtil.setCurUserID(getMyActivity(), info.getSubUserID());
        UserInfoResultBean uir = ((MyApplication) getMyActivity().getApplication()).getUirb();

        if (uir != null) {
            // A sub account clears the stored sub account info; a main account stores the chosen
            // sub account's info.
            if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                uir.setSubUserInfo(null);
            } else {
                uir.setSubUserInfo(info);
            }
            ((MyApplication) getMyActivity().getApplication()).setUirb(uir);
        } else {
            VisitInfoResultBean vir = UserManager.getInstance(getMyActivity()).getVirb();
            if (null != vir) {
                if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                    vir.setSubUserInfo(null);
                } else {
                    vir.setSubUserInfo(info);
                }
                UserManager.getInstance(getMyActivity()).setVirb(vir);
            }
        }
        UserManager.getInstance(getMyActivity()).setChangedUser(true);
        disconnect3();
        // The one-second delay gives disconnect3 time to reset state before toMainActivity runs.
        handler.sendEmptyMessageDelayed(3, 1000);
    }


    /**
     * Starts a scan for connectDevice's mac with a 30 second timeout: message 5 is removed and
     * posted again so only one timeout is pending, and a later connectDevice replaces it with 45
     * seconds.
     */
    private void startScanDevice() {
        isScan = true;
        found = false;
        if (handler != null) {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5, 30 * 1000);
        }
        if (scanListener == null) {
            // The scan listener is built once and reused, so it always compares against the
            // connectDevice field as it is when a device is found.
            scanListener = new DeviceScanListener() {

                @Override
                public void onScanStart() {
                    Logger.i(getMyActivity(), tag, "scan start");
                }

                @Override
                public void onDeviceFond(BleDevice bleDevice) {
                    if (null != bleDevice) {
                        if (!found) {
                            Logger.i(getMyActivity(), tag, "scan found");
                            String mac = bleDevice.getMac();
                            if (mac != null) {
                                if (mac.equalsIgnoreCase(connectDevice.getMac())) {
                                    Logger.i(getMyActivity(), tag, "found same");
                                    found = true;
                                    connectDevice();
                                    stopScan();
                                }
                            }
                        }
                    }

                }

                @Override
                public void onScanCancel() {
                    Logger.i(getMyActivity(), tag, "scan cancel");
                    if (!found) {
                        isScan = false;
                        ((MainActivityNew) getMyActivity()).dismissProgress();
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_connect_fail));
                        if (handler != null) {
                            handler.removeMessages(5);
                        }
                    }
                }

                @Override
                public void onScanStop() {
                    Logger.i(getMyActivity(), tag, "scan stop");
                    if (!found) {
                        isScan = false;
                        ((MainActivityNew) getMyActivity()).dismissProgress();
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_connect_fail));
                        if (handler != null) {
                            handler.removeMessages(5);
                        }
                    }
                }

            };
        }
        stopScan();
        DeviceOptManager.getInstance(getMyActivity()).startScan(true, scanListener);
    }

    /**
     * Builds connectListener once, publishes the tapped row as a not-connected application device,
     * shows the connecting overlay with status 3 and starts the delayed connect with a 45 second
     * timeout.
     */
    private void connectDevice() {
        if (null == connectListener) {
            connectListener = new ConnectListener() {

                @Override
                public void onBondDeviceFail() {
                    ((MainActivityNew) getMyActivity()).showInfoToast(getResources().getString(R.string.app_device_confirm1));
                    DeviceDataManager.getInstance().setConnecting(false);
                    checkStatus(-1);
                    disConnect();
                }

                @Override
                public void onBondDeviceTimeout() {
                    ((MainActivityNew) getMyActivity()).showInfoToast(getResources().getString(R.string.app_device_confirm2));
                    DeviceDataManager.getInstance().setConnecting(false);
                    checkStatus(-1);
                    disConnect();
                }

                @Override
                public void onBondDeviceConfirm() {
                    if (handler != null) {
                        handler.removeMessages(5);
                    }
                }

                @Override
                public void onConnectFail() {
                    Logger.i(getMyActivity(), tag, "connect fail");
                    DeviceDataManager.getInstance().setConnecting(false);
                    Logger.d(getMyActivity(), tag, "deviceDisType=" + AppConstants.deviceDisType);
                    if (AppConstants.deviceDisType == 0) {
                        checkStatus(5);
                    } else if (AppConstants.deviceDisType == 1) {
                        checkStatus(-1);
                    }
                    isScan = false;
                    ((MainActivityNew) getMyActivity()).dismissProgress();
                    ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_connect_fail));
                    flag = false;
                    if (handler != null) {
                        handler.removeMessages(5);
                    }
                }

                @Override
                public void onConnectSuccess() {
                    Logger.i(getMyActivity(), tag, "connect success 2" + " service=" + service);
                    if (service.equals("service is UK")) {  //UK
                    } else {
                        return;
                    }
                    myDevices.setMac(connectDevice.getMac());
                    myDevices.setName(connectDevice.getName());
                    myDevices.setRssi("" + connectDevice.getRssi());
                    myDevices.setConnect(true);
                    ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);
                    SpUtil.setAutoConnect(getMyActivity(), true);
                    //显示主页
                    if (handler != null) {
                        handler.removeMessages(5);
                        handler.sendEmptyMessageDelayed(4, 4000);
                    }
                }

                @Override
                public void onDisconnect() {
                    Logger.i(getMyActivity(), tag, "on disConnect");
                    DeviceDataManager.getInstance().setConnecting(false);
                    DeviceDataManager.getInstance().clearDeviceData();
                    isScan = false;
                    ((MainActivityNew) getMyActivity()).dismissProgress();
                    myDevices.setConnect(false);
                    ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);
                    SpUtil.setAutoConnect(getMyActivity(), false);
                    flag = false;
                }

                @Override
                public void onBindError() {
                    Logger.i(getMyActivity(), tag, "on bindError");
                    DeviceDataManager.getInstance().setConnecting(false);
                    isScan = false;
                    ((MainActivityNew) getMyActivity()).dismissProgress();
                    showBindDialog();
                    flag = false;
                }

                @Override
                public void onPwd(PwdInfo pwdInfo) {
                    isScan = false;
                    if (service.equals("service is UK")) {  //UK设备在onConnectSuccess中处理
                        return;
                    }
                    if (pwdInfo != null) {
                        EPwdStatus pwdStatus = pwdInfo.getmStatus();
                        // Both CHECK_SUCCESS and CHECK_AND_TIME_SUCCESS count as a correct
                        // password.
                        if (pwdStatus == EPwdStatus.CHECK_SUCCESS || pwdStatus == EPwdStatus.CHECK_AND_TIME_SUCCESS) {
                            Logger.i(getMyActivity(), tag, "check success and pwdInfo =" + pwdInfo.toString());
                            if (handler != null) {
                                handler.removeMessages(5);
                            }
                            final int devN = pwdInfo.getDeviceNumber();
                            List<Integer> deviceNums = DeviceDataManager.getInstance().getDeviceNums();
                            // Device numbers outside DeviceDataManager's list are refused even
                            // with a correct password.
                            if (deviceNums.contains(devN)) {
                                Logger.i(getMyActivity(), tag, "contains ");
                                DeviceDataManager.getInstance().setConfirmed(true);
                                DeviceDataManager.getInstance().setPwdData(pwdInfo);
                                // A mac that differs from the last saved bind is treated as a new
                                // binding: the bind date is recorded and heart-rate control is set
                                // up by device name. The same mac only re-registers the heart-rate
                                // listener.
                                if (!connectDevice.getMac().equals(SpUtil.getDeviceMac(getMyActivity()))) {
                                    Logger.i(getMyActivity(), tag, "mac1 = " + myDevices.getMac() + "mac2 = " + connectDevice.getMac());
                                    SpUtil.setBindDate(getMyActivity(), DateUtil.getTodayDate());
                                    DeviceOptManager.getInstance(getMyActivity()).initHrControl(connectDevice.getName(), new HrDetectListener() {
                                        @Override
                                        public void onSuccess(HrDetect hrDetect) {
                                            Logger.i(getMyActivity(), tag, "success");
                                        }

                                        @Override
                                        public void onFail() {
                                            Logger.i(getMyActivity(), tag, "fail");
                                        }
                                    });
                                } else {
                                    Logger.d(getMyActivity(), tag, "mac地址相同");
                                    DeviceOptManager.getInstance(getMyActivity()).setHrControl(new HrDetectListener() {
                                        @Override
                                        public void onSuccess(HrDetect hrDetect) {
                                            Logger.i(getMyActivity(), tag, "success2");
                                        }

                                        @Override
                                        public void onFail() {
                                            Logger.i(getMyActivity(), tag, "fail2");
                                        }
                                    });
                                    Logger.d(getMyActivity(), tag, "设置心率监测");
                                }
                                //密码保存到本地
                                SpUtil.saveDevicePwd(getMyActivity(), pwd);
                                //设备信息保存到本地
                                SpUtil.saveDevice(getMyActivity(), connectDevice.getName(), connectDevice.getMac(), connectDevice.getRssi() + "");
                                //自动连接保存到本地
                                SpUtil.setAutoConnect(getMyActivity(), true);
                                // A logged-in account records the device name, mac and pair flag
                                // on its result bean; otherwise the guest bean gets the same
                                // fields.
                                UserInfoResultBean urf = ((MyApplication) getMyActivity().getApplication()).getUirb();
                                if (urf != null) {
                                    UserInfo userInfo = urf.getUserinfo();
                                    if (userInfo != null) {
                                        userInfo.setDeviceName(connectDevice.getName());
                                        userInfo.setDeviceMac(connectDevice.getMac());
                                        userInfo.setDeviceIsPair(1);

                                        ((MyApplication) getMyActivity().getApplication()).setUirb(urf);
                                    }
                                } else {
                                    VisitInfoResultBean vir = UserManager.getInstance(getMyActivity()).getVirb();
                                    if (null != vir) {
                                        UserInfo userInfo = vir.getVisitInfo();
                                        if (userInfo != null) {
                                            userInfo.setDeviceName(connectDevice.getName());
                                            userInfo.setDeviceMac(connectDevice.getMac());
                                            userInfo.setDeviceIsPair(1);
                                            UserManager.getInstance(getMyActivity()).setVirb(vir);
                                        }
                                    }
                                }
                                // Unlike the UK path, the device number and firmware string are
                                // stored too, taken from the password data.
                                myDevices.setMac(connectDevice.getMac());
                                myDevices.setName(connectDevice.getName());
                                myDevices.setRssi("" + connectDevice.getRssi());
                                myDevices.setDevNum(devN);
                                myDevices.setDevFm(pwdInfo.getDeviceVersion());
                                myDevices.setConnect(true);
                                ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);
                                SpUtil.setAutoConnect(getMyActivity(), true);
                                // The service receives "connect" only after the local state above
                                // is saved.
                                Intent intent1 = new Intent(getMyActivity(), BlueToothConnectService.class);
                                intent1.putExtra("cmd", "connect");
                                getMyActivity().startService(intent1);
                                // The server update uses info.clone() with the device number set
                                // and the name set to null; an empty UserInfo is cloned when the
                                // account has none.
                                UserInfoResultBean uirb1 = ((MyApplication) getMyActivity().getApplication()).getUirb();
                                if (uirb1 != null) {
                                    UserInfo info = uirb1.getUserinfo();
                                    if (info == null) {
                                        info = new UserInfo();
                                    }
                                    UserInfo userInfo = (UserInfo) info.clone();
                                    userInfo.setDeviceNumber(devN);
                                    userInfo.setName(null);
                                    UpdateUserInfoBean bean = new UpdateUserInfoBean();
                                    bean.setSessionID(uirb1.getSessionID());
                                    bean.setUserID(uirb1.getUserID());
                                    bean.setUserinfo(userInfo);
                                    updateUserInfo(bean);
                                    //发送设备信息到服务端
                                    DeviceInformation deviceInfo = new DeviceInformation();
                                    deviceInfo.setDevMac(connectDevice.getMac());
                                    deviceInfo.setDevNum(devN);
                                    deviceInfo.setDevVer(pwdInfo.getDeviceVersionNumber());
                                    deviceInfo.setDevVerStr(pwdInfo.getDeviceVersion());
                                    deviceInfo.setUserID(uirb1.getUserID());
                                    updateDeviceInfo(deviceInfo);

                                }
                                ((MainActivityNew) getMyActivity()).dismissProgress();
                                LoginSuccess(connectDevice, pwdInfo);

                            } else {
                                Logger.i(getMyActivity(), tag, "not contains ");
                                ((MainActivityNew) getMyActivity()).dismissProgress();

                                // The toast and disconnect are posted to the UI thread.
                                getMyActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_connect_fail));
                                        disConnect();
                                    }
                                });
                            }
                        } else {
                            Logger.i(getMyActivity(), tag, "pwd error");
                            ((MainActivityNew) getMyActivity()).dismissProgress();
                            showDevicePwdDialog(connectDevice);
                        }
                    } else {
                        Logger.i(getMyActivity(), tag, "pwd error");
                        ((MainActivityNew) getMyActivity()).dismissProgress();
                        showDevicePwdDialog(connectDevice);
                    }

                }

                @Override
                public void onDeviceFunction(DeviceFunction functionDeviceSupportData) {
                    if (functionDeviceSupportData != null) {
                        DeviceDataManager.getInstance().setFunctionDeviceSupportData(functionDeviceSupportData);
                    }
                }

                @Override
                public void onSocial(SocialMsg socialMsg) {
                    if (socialMsg != null) {
                        DeviceDataManager.getInstance().setFunctionSocailMsgData(socialMsg);
                    }
                }

                @Override
                public void onSwitchSetting(SwitchSetting customSetting) {
                    if (customSetting != null) {
                        DeviceDataManager.getInstance().setCustomSettingData(customSetting);
                    }
                }

                @Override
                public void onChipType(int deviceChipType) {
                    Logger.d(getMyActivity(), tag, "deviceChipType = " + deviceChipType);
                    AppConstants.deviceChipType = deviceChipType;
                }

            };
        }
        // With Bluetooth off nothing is published and the Bluetooth dialog is shown instead.
        if (DeviceOptManager.getInstance(getMyActivity()).isOpenBt()) {
            if (connectDevice != null) {
                // The tapped row replaces the application's device as not connected, so the
                // repaint below uses its mac.
                Devices deviceInfo = new Devices();
                deviceInfo.setName(connectDevice.getName());
                deviceInfo.setMac(connectDevice.getMac());
                deviceInfo.setRssi("" + connectDevice.getRssi());
                deviceInfo.setConnect(false);
                ((MyApplication) getMyActivity().getApplication()).setMyDevices(deviceInfo);
            }
            // The field is read back from the application; when it is null an empty device is used
            // so the callbacks can set its fields.
            myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
            if (null == myDevices) {
                myDevices = new Devices();
                myDevices.setMac("");
                myDevices.setName("");
                myDevices.setRssi("0");
                myDevices.setConnect(false);
            }
            // Status 3 shows the overlay; connect() then resets the connection and sends message
            // 1.
            checkStatus(3);
            connect();
            if (handler != null) {
                handler.removeMessages(5);
                // Replaces any scan timeout with a 45 second one covering the connect and password
                // steps.
                handler.sendEmptyMessageDelayed(5, 45 * 1000);
            }
        } else {
            showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission11_des), 2);
        }
    }

    /**
     * Sends the device details to the server; every callback only logs, so a failed upload changes
     * nothing here.
     */
    private void updateDeviceInfo(DeviceInformation deviceInfo) {
        FitupHttpUtil util = FitupHttpUtil.getInstance(((MyApplication) getMyActivity().getApplication()));
        util.updateDevice(deviceInfo, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                Logger.i(getMyActivity(), tag, "upload device success");
            }

            @Override
            public void onStart() {
                Logger.i(getMyActivity(), tag, "upload device start");
            }

            @Override
            public void onNetWorkError() {
                Logger.i(getMyActivity(), tag, "upload device network error");
            }

            @Override
            public void onFail(String errMsg) {
                Logger.i(getMyActivity(), tag, "upload device fail");
            }
        });
    }

    /**
     * Built once and not cancellable, so the user has to press the button, which disconnects.
     */
    private void showBindDialog() {
        if (bindDialog == null) {
            bindDialog = new TipDialog(getMyActivity());
            bindDialog.setCancelable(false);
            bindDialog.setContent(getMyActivity().getResources().getString(R.string.app_bind_device_error));
            bindDialog.setOpt(getMyActivity().getResources().getString(R.string.app_spo2_i_get), new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissBindDialog();
                    disConnect();
                }
            });
        }
        bindDialog.show();
    }

    private void dismissBindDialog() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
    }

    private void watchConnectStatus(DeviceInfoBean device) {
        DeviceOptManager.getInstance(getMyActivity()).addConnectListener(device, connectListener);
    }

    /**
     * Removes both connect listeners, asks the manager to disconnect, tells the service to stop
     * scanning, then posts message 1 so doConnect runs one second later.
     */
    private void connect() {
        flag = false;
        if (null != watchListener) {
            DeviceOptManager.getInstance(getMyActivity()).removeConnectListener(watchListener);
        }
        if (connectListener != null) {
            DeviceOptManager.getInstance(getMyActivity()).removeConnectListener(connectListener);
        }
        disConnect2();
        Intent intent = new Intent(getMyActivity(), BlueToothConnectService.class);
        intent.putExtra("cmd", "cancelScan");
        getMyActivity().startService(intent);
        handler.sendEmptyMessageDelayed(1, 1000);
    }


    /**
     * Reuses the saved password only when the mac equals the last saved device, otherwise sends
     * "0000"; for the UK kind it also registers the home fragment's connect-back listener when
     * that fragment exists.
     */
    private void doConnect() {
        if (connectDevice != null) {
            String macOld = SpUtil.getDeviceMac(getMyActivity());
            String mac = connectDevice.getMac();
            if (mac.equals(macOld)) {
                pwd = SpUtil.getDevicePwd(getMyActivity());
            } else {
                pwd = "0000";
            }
            // The phone's 24-hour setting is passed with the connect, and results come back to
            // connectListener.
            DeviceOptManager.getInstance(getMyActivity()).connectDevice(connectDevice, pwd, PhoneSystemUtil.is24Hour(getMyActivity()), connectListener);
            if (null != HomeFragmentNew.instance) {
                if (service.equals("service is UK")) {  //UK
                    DeviceOptManager.getInstance(getMyActivity()).addConnectBackListener(connectDevice, HomeFragmentNew.instance.getConnectBackListener());
                    Logger.d(getMyActivity(), tag, "注册ConnectBackListener回调");
                }
            }
        }
        // The connecting flag is set even when connectDevice is null; the disconnect paths clear
        // it again.
        DeviceDataManager.getInstance().setConnecting(true);
    }

    /**
     * 验证密码
     */
    private void confirmPwd(DeviceInfoBean mDevice, String pwd, boolean is24) {
        Logger.i(getMyActivity(), tag, "confirm pwd");
        // The result arrives in connectListener.onPwd, which saves the password once it is right.
        this.pwd = pwd;
        DeviceOptManager.getInstance(getMyActivity()).checkPwd(pwd, is24, connectListener);
    }


    /**
     * 密码输入对话框
     */
    private void showDevicePwdDialog(final DeviceInfoBean result) {
        if (dialog == null) {
            dialog = new DevicePwdDialog(getMyActivity(), R.style.centerDialog);
            dialog.setListener(new DevicePwdCallBack() {

                @Override
                public void onSure(String pwd) {
                    if (!pwd.isEmpty()) {
                        dismissDialog();
                        confirmPwd(result, pwd, PhoneSystemUtil.is24Hour(getMyActivity()));
                    }
                }

                @Override
                public void onCancel() {
                    dismissDialog();
                    disConnect();
                }
            });
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Tells the service to disconnect, marks the application's device as disconnected and clears
     * the shared device data, leaving the saved device details alone.
     */
    private void disConnect() {
        flag = false;
        isScan = false;
        Intent intent = new Intent(getMyActivity(), BlueToothConnectService.class);
        intent.putExtra("cmd", "disconnect");
        getMyActivity().startService(intent);
        Devices mDevice = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (null != mDevice) {
            mDevice.setConnect(false);
        }
        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();
    }

    /**
     * Asks the manager to disconnect directly; the completion callback does nothing, so connect()
     * does not wait for it.
     */
    private void disConnect2() {
        DeviceOptManager.getInstance(getMyActivity()).disconnect(new DisconnectListener() {
            @Override
            public void onDisconnected() {

            }
        });
    }

    /**
     * Does what disConnect does, then rebuilds the application's device from the name, mac and
     * rssi saved in SpUtil, marked not connected, and turns off auto-connect.
     */
    private void disconnect3() {
        flag = false;
        isScan = false;
        Intent intent = new Intent(getMyActivity(), BlueToothConnectService.class);
        intent.putExtra("cmd", "disconnect");
        getMyActivity().startService(intent);
        Devices myDevices1 = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (myDevices1 != null) {
            myDevices1.setConnect(false);
        }
        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();
        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (null == myDevices) {
            myDevices = new Devices();
        }
        String name = SpUtil.getDeviceName(getMyActivity());
        String mac = SpUtil.getDeviceMac(getMyActivity());
        String rssi = SpUtil.getDeviceRssi(getMyActivity());
        myDevices.setName(name);
        myDevices.setMac(mac);
        myDevices.setRssi(rssi);
        myDevices.setConnect(false);
        ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);

        SpUtil.setAutoConnect(getMyActivity(), false);
    }

    /**
     * Runs from message 3 after a user switch: the bind dialog and the progress are closed before
     * the main activity takes over.
     */
    private void toMainActivity() {
        dismissHasBindDialog();
        ((MainActivityNew) getMyActivity()).dismissProgress();
        ((MainActivityNew) getMyActivity()).toMainActivity();
    }


    /**
     * Goes to the upgrade dialog for names equal to "dfulang" ignoring case or starting with
     * "DFU", "dfu" or "Dfu"; otherwise it shows success and goes home. For example "DfuX" opens
     * the upgrade dialog while "dFuX" goes home, and null password data, as sent by message 4,
     * always goes home.
     */
    private void LoginSuccess(DeviceInfoBean device, PwdInfo pwdInfo) {
        if (null == device || null == pwdInfo) {
            ((MainActivityNew) getMyActivity()).showSuccessToast(getMyActivity().getResources().getString(R.string.app_has_connect));
            toHome();
        } else {
            String name = device.getName();
            if (name != null && (name.equalsIgnoreCase("dfulang") || name.startsWith("DFU") || name.startsWith("dfu") || name.startsWith("Dfu"))) {
                showUpgradeDialog(device.getMac(), name, pwdInfo.getDeviceNumber(), pwdInfo.getDeviceVersionNumber(), pwdInfo.getDeviceVersion(), pwdInfo.getDeviceTestVersion());
            } else {
                ((MainActivityNew) getMyActivity()).showSuccessToast(getMyActivity().getResources().getString(R.string.app_has_connect));
                toHome();
            }
        }
    }

    /**
     * onResume is called before switching tabs so the list is rebuilt with the new connection
     * while the home tab is selected.
     */
    private void toHome() {
        ((MainActivityNew) getMyActivity()).dismissProgress();
        ((MainActivityNew) getMyActivity()).setToHome(true);
        onResume();
        ((MainActivityNew) getMyActivity()).setTabSelect(0);
        ((MainActivityNew) getMyActivity()).toHome();
        ((MainActivityNew) getMyActivity()).setTabState(0);
    }

    /**
     * A new dialog is built only when none is showing; its button starts UpgradeActivity with the
     * device details and isOadMode set to true.
     */
    private void showUpgradeDialog(final String mac1, final String name, final int number, final int versionCode, final String version, final String testVersion) {
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new TipDialog(getMyActivity());
            tipDialog.setContent(getMyActivity().getResources().getString(R.string.app_firm_check));
            tipDialog.setOpt(getMyActivity().getResources().getString(R.string.app_firm_sure), new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissTipDialog();
                    Intent in = new Intent();
                    in.setClass(getMyActivity(), UpgradeActivity.class);
                    in.putExtra("mac", mac1);
                    in.putExtra("name", name);
                    in.putExtra("number", number);
                    in.putExtra("versionCode", versionCode);
                    in.putExtra("version", version);
                    in.putExtra("testVersion", testVersion);
                    in.putExtra("isOadMode", true);
                    startActivity(in);
                }
            });
        }
        tipDialog.show();
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(UpdateUserInfoBean updateUserInfoBean) {
        FitupHttpUtil util = FitupHttpUtil.getInstance(((MyApplication) getMyActivity().getApplication()));
        util.updateUserInfo(updateUserInfoBean, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * Ends a connect that did not finish in time: for login type 1 it sends logs and records a
     * failure with fail indent 3 for the tapped device, then repaints with 5, disconnects and
     * shows the help row.
     */
    private void connectTimeOut() {
        if (AppConstants.loginType == 1) {
            Utils.sendLog(getMyActivity());
            UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
            Devices failDevice = new Devices();
            if (connectDevice != null) {
                failDevice.setName(connectDevice.getName());
                failDevice.setMac(connectDevice.getMac());
                failDevice.setFailIndent(3);
                if (uirb != null && uirb.getUserinfo() != null) {
                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 13, "connectDeviceFail", failDevice);
                }
            }
        }
        checkStatus(5);
        ((MainActivityNew) getMyActivity()).dismissProgress();
        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_connect_fail));
        disConnect();
        ll_help.setVisibility(View.VISIBLE);
    }

    /**
     * Static with a weak reference so that delayed messages do not keep a destroyed fragment in
     * memory; a message whose fragment is gone is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DeviceFragment> refresh;

        public MyHandler(DeviceFragment fragment) {
            refresh = new WeakReference<DeviceFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceFragment fragment = refresh.get();
            // Each message number calls one fragment step; unknown numbers are ignored.
            if (msg.what == 1) {  //连接
                if (fragment != null) {
                    fragment.doConnect();
                }
            } else if (msg.what == 3) {  //切换用户
                if (fragment != null) {
                    fragment.toMainActivity();
                }
            } else if (msg.what == 4) {  //登录成功
                if (fragment != null) {
                    fragment.LoginSuccess(fragment.connectDevice, null);
                }
            } else if (msg.what == 5) {  //连接超时
                if (fragment != null) {
                    fragment.connectTimeOut();
                }
            } else if (msg.what == 6) {
                if (fragment != null) {
                    fragment.resumeInit();
                }
            } else if (msg.what == 7) {
                // Message 7 expects a Devices object in obj and the status in arg1.
                if (fragment != null) {
                    fragment.checkSuccess((Devices) msg.obj, msg.arg1);
                }
            }
        }
    }

    /**
     * Sorts rows by connection status, highest first, so statuses 0, 2, -1, 5 become 5, 2, 0, -1;
     * Collections.sort is stable, so rows with equal status keep their order.
     */
    private class MyComparator implements Comparator<DeviceInfoBean> {  //按连接状态降序

        @Override
        public int compare(DeviceInfoBean arg0, DeviceInfoBean arg1) {
            // Integer.compare is used instead of subtraction, so extreme values cannot overflow
            // and flip the order.
            return Integer.compare(arg1.getConnectStatus(), arg0.getConnectStatus());
        }
    }

}
