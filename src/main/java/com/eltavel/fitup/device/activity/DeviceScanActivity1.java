/*
 * Runs the Bluetooth pairing screen. It checks location permission and Bluetooth, scans for BLE
 * devices and lists them, connects to the one tapped and checks its password. On success it stores
 * the device locally, uploads it and finishes with a result code chosen from the launch type.
 * Steps are sequenced through MyHandler messages, and delayed messages act as timers: 6 starts the
 * connect one second after the old link is dropped, 18 fails the attempt after 45 seconds, and 9
 * ends an empty scan after 60 seconds. The connect and scan callbacks share state with the UI code
 * through fields such as indent, isConnect, isConnectSuccess, selectedResult, currService and
 * myDevices, and indent decides what back does.
 */
package com.eltavel.fitup.device.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.DeviceTypeInfoItem;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.comparator.DeviceInfoComparator;
import com.eltavel.fitup.device.comparator.MyComparator;
import com.eltavel.fitup.device.comparator.MyComparator2;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.model.BleDevice;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.fragment.HomeFragmentNew;
import com.eltavel.fitup.login.activity.FunctionGuideActivity;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.network.DeviceInformation;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.activity.HelpActivity;
import com.eltavel.fitup.setup.adapter.DeviceScanAdapter1;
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
import com.eltavel.fitup.widget.SwipeItemLayout;
import com.eltavel.fitup.widget.TipDialog;
import com.eltavel.fitup.widget.TipDialog2;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.WristbandManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceScanActivity1 extends BaseActivity implements View.OnClickListener {
    private String tag = DeviceScanActivity1.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy, so any code reading this static field sees null
     * once the screen has been destroyed.
     */
    public static DeviceScanActivity1 instance = null;
    private ImageButton ib_back;
    private TextView tv_title;
    private ImageView iv_scan;
    private LinearLayout ll_scan_ing;
    private LinearLayout ll_scan_empty;
    private LinearLayout ll_scan_device;
    private RelativeLayout ll_device_pair;
    private LinearLayout ll_device_pair_fail;
    private LinearLayout ll_help;
    private TextView tv_pair_status;
    private Button btn_scan_device_not1;
    private Button btn_scan_device_not;
    private RecyclerView rcy_device_list;
    private ImageView giv_pair_state;

    private ImageView iv_pair_state;
    /**
     * deviceInfoBeans is the adapter's backing list. It is cleared in place rather than replaced,
     * so the adapter built in initData keeps showing the same list object across scans.
     */
    private DeviceScanAdapter1 adapter;
    private List<DeviceInfoBean> deviceInfoBeans;
    /**
     * True from startScanDevice until stopScan or a scan stop or cancel callback. The scan and
     * re-search buttons read it to refuse starting a second scan while one is running.
     */
    private boolean isScan = false;
    /**
     * Time in ms of the last list refresh. It starts at 0, so the first refresh always passes the
     * one-second throttle in onDeviceFond and updateAdapter.
     */
    private long lastInvalidateT;
    private Handler handler;
    private MyComparator comparator;
    private MyComparator2 comparator2;
    private DeviceInfoComparator deviceInfoComparator;
    /**
     * tipDialog asks the user to enable Bluetooth, tipDialog2 offers to switch to the sub-user
     * that already owns the device, and dialog is the device password prompt.
     */
    private TipDialog2 tipDialog;
    private ConfirmDialog tipDialog2;
    private DevicePwdDialog dialog;
    private boolean showFlag;
    private DeviceListDao dld;

    private ConnectListener listener;
    /**
     * Set by connect() and cleared on every outcome callback and by disConnect. If it is still
     * true in onDestroy, the connect in progress is dropped through disConnect2.
     */
    private boolean isConnect;
    private final String COMMON_PROBLEM_ZH = "http://www.device-maker.example/p-218.html";
    private final String COMMON_PROBLEM_EN = "http://www.device-maker.example/p-242.html";
    private final String COMMON_PROBLEM_JA = "http://www.device-maker.example/p-256.html";
    private final String COMMON_PROBLEM_DE = "http://www.device-maker.example/p-270.html";
    private final String COMMON_PROBLEM_FR = "http://www.device-maker.example/p-283.html";
    private final String COMMON_PROBLEM_IT = "http://www.device-maker.example/p-297.html";
    private final String COMMON_PROBLEM_ES = "http://www.device-maker.example/p-310.html";

    private boolean isPause; //当前页面是否是不可见的

    /**
     * Launch type from the intent extra "type", 0 when absent. LoginSuccess maps it to the result
     * code, and onConnectSuccess and onPwd split their work on whether it is above 2.
     */
    private int type = 0;
    /**
     * Delay in ms before the scan runnable runs. It is used after each permission, Bluetooth or
     * location check passes.
     */
    private final long delay = 500;

    /**
     * Password sent with the connect. doConnect picks the stored password for the saved device and
     * "0000" for any other device, and confirmPwd replaces it with what the user typed, so onPwd
     * saves whichever one passed.
     */
    private String pwd = "0000";

    private TipDialog tipDialog3;
    /**
     * Account loaded from UserInfoResultDao in changeUser. It is distinct from the local uirb
     * variables declared in onPwd and changeUser, which shadow it.
     */
    private UserInfoResultBean uirb;
    /**
     * Read from SpUtil in initView. The value 2 selects the black GIF variants for the scan and
     * pair animations, and any other value selects the default ones.
     */
    private int theme = 0;
    private UserInfoResultDao uDao;
    private TipDialog bindDialog;
    private TipDialog gpsDialog;
    private TipDialog locationDialog;
    /**
     * Screen stage: 1 means scanning or the device list, 2 means connecting, and 3 means an
     * outcome was reached (failure, password prompt or success). The back key and back button
     * branch on it, and onActivityResult restarts the scan only at 1.
     */
    private int indent = 1;
    private TipDialog tipDeviceConfirm;
    private DeviceScanListener scanListener;
    /**
     * Set only when a connect is fully accepted (UK service with type above 2, or a passing
     * password for a listed device number). The timeout, back handling and the delayed message 16
     * read it.
     */
    private boolean isConnectSuccess = false;
    /**
     * Holds one of "service is UK", "service is VEP" or "service is ZH", chosen on tap from the
     * advertised UUIDs. It keeps its earlier value when none of them matches.
     */
    private String currService;
    private ConnectListener watchListener;
    /**
     * Loaded from MyApplication, or built as a placeholder, in connectDevice before any connect is
     * started. The listener calls its getters without a null check.
     */
    private Devices myDevices;
    private DeviceInfoBean selectedResult;

    /**
     * Holds the activity through a weak reference so delayed messages, such as the 45-second
     * timeout, do not keep a finished activity alive. A message that arrives after the activity is
     * collected is dropped. Each what value maps to one activity method.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DeviceScanActivity1> reference;

        public MyHandler(DeviceScanActivity1 activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceScanActivity1 activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    activity.toFunction();
                    break;
                case 3:
                    activity.toOpenBlue();
                    break;
                case 4:
                    activity.updateAdapter();
                    break;
                case 5:
                    activity.toMainActivity();
                    break;
                case 6:
                    activity.doConnect();
                    break;
                case 7:
                    activity.pairFail();
                    break;
                case 8:
                    activity.pairSuccess();
                    break;
                case 9:
                    activity.getScanFail();
                    break;
                case 16:
                    // Message 16 is sent 3.5 s after a UK-service connect. isConnectSuccess is
                    // read again here because a disconnect in that window clears it, in which case
                    // nothing happens.
                    boolean isConnectSuccess = activity.isConnectSuccess;
                    if (isConnectSuccess) {
                        activity.LoginSuccess(null, null);
                    }
                    break;
                case 17:
                    // Message 17 is sent 3 s after a password check passes. Its obj carries the
                    // PwdInfo so LoginSuccess can detect a firmware-update device name.
                    PwdInfo pwdInfo = (PwdInfo) msg.obj;
                    activity.LoginSuccess(activity.selectedResult, pwdInfo);
                    break;
                case 18:
                    activity.showDeviceList();
                    break;
                case 19:
                    activity.showDeviceList1();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance is published before anything else. getData runs before initData so type is set
        // before any listener reads it, and initView runs before initData because initData
        // attaches the adapter to rcy_device_list.
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_scan_device);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        setSwipeBackEnable(false);
        getData();
        //初始化View
        initView();
        //初始化数据
        initData();
        addListener();
    }

    /**
     * A missing intent or extra leaves type at 0, which LoginSuccess later maps to result code 2.
     */
    private void getData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            Logger.i(this, tag, "type = " + type);
        }
    }

    private void initView() {
        theme = SpUtil.getSelectTheme(this);
        ib_back = findViewById(R.id.ib_back);
        tv_title = findViewById(R.id.tv_title);
        iv_scan = findViewById(R.id.iv_scan);
        ll_scan_ing = findViewById(R.id.ll_scan_ing);
        ll_scan_empty = findViewById(R.id.ll_scan_empty);
        ll_scan_device = findViewById(R.id.ll_scan_device);
        ll_device_pair = findViewById(R.id.ll_device_pair);
        ll_device_pair_fail = findViewById(R.id.ll_device_pair_fail);
        ll_help = findViewById(R.id.ll_help);
        tv_pair_status = findViewById(R.id.tv_pair_status);
        btn_scan_device_not1 = findViewById(R.id.btn_scan_device_not1);
        btn_scan_device_not = findViewById(R.id.btn_scan_device_not);
        rcy_device_list = findViewById(R.id.rcy_device_list);
        giv_pair_state = findViewById(R.id.giv_pair_state);
        iv_pair_state = findViewById(R.id.iv_pair_state);
        ll_scan_ing.setVisibility(View.VISIBLE);
        // Theme 2 loads the black GIFs into both animation views, and any other theme loads the
        // default pair. DiskCacheStrategy.DATA caches the source data rather than transformed
        // results.
        if (theme == 2) {
            Glide.with(this).asGif().load(R.drawable.device_scan_a_black).diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_scan);
            Glide.with(this).asGif().load(R.drawable.device_scan_b_black).diskCacheStrategy(DiskCacheStrategy.DATA).into(giv_pair_state);
        } else {
            Glide.with(this).asGif().load(R.drawable.device_scan_a).diskCacheStrategy(DiskCacheStrategy.DATA).into(iv_scan);
            Glide.with(this).asGif().load(R.drawable.device_scan_b).diskCacheStrategy(DiskCacheStrategy.DATA).into(giv_pair_state);
        }
    }

    private void initData() {
        // The handler is created first because the scan runnable, the adapter callbacks and the
        // connect and scan listeners all post to it. It is built on the main thread here, so its
        // messages run there.
        handler = new MyHandler(this);
        comparator = new MyComparator();
        comparator2 = new MyComparator2();
        deviceInfoComparator = new DeviceInfoComparator();
        deviceInfoBeans = new ArrayList<>();
        adapter = new DeviceScanAdapter1(this, deviceInfoBeans);
        adapter.setListener(new DeviceScanAdapter1.OnItemOptLister() {

            @Override
            public void onItemClick(int position, DeviceInfoBean deviceBean) {
                Logger.d(DeviceScanActivity1.this, tag, "点击配对：" + deviceBean.toString());
                selectedResult = deviceBean;
                AppConstants.deviceName = selectedResult.getName();
                AppConstants.deviceMac = selectedResult.getMac();
                String uuid = deviceBean.getUuidsString();
                if (uuid.contains(WristbandManager.WRISTBAND_SERVICE_UUID.toString()) || uuid.contains(WristbandManager.FD50_SERVICE_UUID.toString())) {
                    currService = "service is UK";
                    SpUtil.setConnectService(DeviceScanActivity1.this, deviceBean.getName(), deviceBean.getMac(), "service is UK");
                    SpUtil.setConnectServiceSdkType(DeviceScanActivity1.this, deviceBean.getName(), deviceBean.getMac(), 1);
                    Logger.d(DeviceScanActivity1.this, tag, "服务IS UK");
                } else if (uuid.contains(WristbandManager.VEP_SERVICE_UUID.toString())) {
                    currService = "service is VEP";
                    SpUtil.setConnectService(DeviceScanActivity1.this, deviceBean.getName(), deviceBean.getMac(), "service is VEP");
                    SpUtil.setConnectServiceSdkType(DeviceScanActivity1.this, deviceBean.getName(), deviceBean.getMac(), 0);
                    Logger.d(DeviceScanActivity1.this, tag, "服务IS VEP");
                } else if (uuid.contains(WristbandManager.ZH_SERVICE_UUID.toString())) {
                    currService = "service is ZH";
                    SpUtil.setConnectService(DeviceScanActivity1.this, deviceBean.getName(), deviceBean.getMac(), "service is ZH");
                    SpUtil.setConnectServiceSdkType(DeviceScanActivity1.this, deviceBean.getName(), deviceBean.getMac(), 0);
                    Logger.d(DeviceScanActivity1.this, tag, "服务IS ZH");
                }
                // Scanning is stopped before the connect starts. connect() also asks
                // BlueToothConnectService to cancel its scan.
                stopScan();
                connectDevice();
            }

            @Override
            public void onItemDelete(int position) {

            }
        });
        rcy_device_list.setLayoutManager(new LinearLayoutManager(this));
        rcy_device_list.setAdapter(adapter);
        rcy_device_list.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        // Shared connect callback, handed to DeviceOptManager in doConnect and checkPwd. Each
        // failure path resets connecting, isConnect and isConnectSuccess, sets indent to 3, and
        // cancels the 45-second timeout (18) before showing the failure view through message 7.
        listener = new ConnectListener() {
            @Override
            public void onConnectSuccess() {
                Logger.i(DeviceScanActivity1.this, tag, "connect success type=" + type);
                if (type > 2 && "service is UK".equals(currService)) {
                    isConnectSuccess = true;
                    isConnect = false;

                    if (dld == null) {
                        dld = new DeviceListDao(DeviceScanActivity1.this);
                    }

                    // Deleting by MAC before inserting keeps a single row per device in the local
                    // list, with the latest scan data winning.
                    dld.delete(selectedResult.getMac());
                    dld.insert(selectedResult);

                    myDevices.setMac(selectedResult.getMac());
                    myDevices.setName(selectedResult.getName());
                    myDevices.setRssi("" + selectedResult.getRssi());
                    myDevices.setConnect(true);
                    ((MyApplication) getApplication()).setMyDevices(myDevices);

                    SpUtil.setAutoConnect(getApplicationContext(), true);
                    // Removing message 18 stops the 45-second timeout from replacing this success
                    // with the failure view.
                    handler.removeMessages(18);
                    handler.sendEmptyMessage(8);
                    handler.sendEmptyMessageDelayed(16, 3500);
                }
            }

            @Override
            public void onConnectFail() {
                Logger.i(DeviceScanActivity1.this, tag, "connect fail");
                DeviceDataManager.getInstance().setConnecting(false);
                isConnect = false;
                isConnectSuccess = false;
                indent = 3;
                dismissProgress();
                handler.removeMessages(18);
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onBindError() {
                Logger.i(DeviceScanActivity1.this, tag, "onBindError()");
                DeviceDataManager.getInstance().setConnecting(false);
                isConnect = false;
                isConnectSuccess = false;
                indent = 3;
                dismissProgress();
                handler.removeMessages(18);
                handler.sendEmptyMessage(7);
                showBindDialog();
            }

            @Override
            public void onBondDeviceFail() {
                dismissProgress();
                showDeviceConfirmDialog();
            }

            @Override
            public void onBondDeviceTimeout() {
                dismissProgress();
                DeviceDataManager.getInstance().setConnecting(false);
                isConnect = false;
                isConnectSuccess = false;
                indent = 3;
                showInfoToast(getResources().getString(R.string.app_device_confirm2));
                disConnect();
                handler.removeMessages(18);
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onBondDeviceConfirm() {
                handler.removeMessages(18);
            }

            @Override
            public void onDisconnect() {
                DeviceDataManager.getInstance().setConnecting(false);
                DeviceDataManager.getInstance().clearDeviceData();
                Logger.i(DeviceScanActivity1.this, tag, "onDisconnect()");
                isConnect = false;
                isConnectSuccess = false;
                dismissProgress();
                myDevices.setConnect(false);

                ((MyApplication) getApplication()).setMyDevices(myDevices);

                SpUtil.setAutoConnect(getApplicationContext(), false);
            }

            @Override
            public void onPwd(final PwdInfo pwdInfo) {
                Logger.d(DeviceScanActivity1.this, tag, "onPwd===================");
                indent = 3;
                if (type > 2 && "service is UK".equals(currService)) {
                    return;
                }
                // Any password reply, even a wrong one, ends the 45-second timeout and clears
                // isConnect.
                handler.removeMessages(18);
                isConnect = false;
                if (pwdInfo == null) {
                    Logger.i(DeviceScanActivity1.this, tag, "pwd error");
                    if (isPause) {
                        disConnect();
                    } else {
                        dismissProgress();
                        showDevicePwdDialog(selectedResult);
                    }
                    return;
                }
                if (pwdInfo.getmStatus() == EPwdStatus.CHECK_SUCCESS || pwdInfo.getmStatus() == EPwdStatus.CHECK_AND_TIME_SUCCESS) {
                    Logger.i(DeviceScanActivity1.this, tag, "check success and pwdInfo =" + pwdInfo.toString());
                    handler.sendEmptyMessage(8);
                    isConnectSuccess = true;
                    int number = pwdInfo.getDeviceNumber();


                    // Only device numbers listed by DeviceDataManager are accepted. Any other
                    // number takes the failure branch below, even though the password passed.
                    if (DeviceDataManager.getInstance().getDeviceNums().contains(number)) {
                        Logger.i(DeviceScanActivity1.this, tag, "contains ");
                        DeviceDataManager.getInstance().setConfirmed(true);
                        DeviceDataManager.getInstance().setPwdData(pwdInfo);

                        // A MAC that differs from the stored device counts as a new bind: the bind
                        // date is saved and heart-rate control is initialised for the device name.
                        // The same MAC only reapplies heart-rate control. Both calls pass empty
                        // callbacks.
                        if (!myDevices.getMac().equals(selectedResult.getMac())) {
                            Logger.i(DeviceScanActivity1.this, tag, "mac1 = " + myDevices.getMac() + "mac2 = " + selectedResult.getMac());
                            SpUtil.setBindDate(getApplicationContext(), DateUtil.getTodayDate());
                            DeviceOptManager.getInstance(getApplicationContext()).initHrControl(selectedResult.getName(), new HrDetectListener() {
                                @Override
                                public void onFail() {

                                }

                                @Override
                                public void onSuccess(HrDetect hrDetect) {

                                }
                            });
                        } else {
                            DeviceOptManager.getInstance(getApplicationContext()).setHrControl(new HrDetectListener() {
                                @Override
                                public void onFail() {

                                }

                                @Override
                                public void onSuccess(HrDetect hrDetect) {

                                }
                            });
                        }

                        if (dld == null) {
                            dld = new DeviceListDao(DeviceScanActivity1.this);
                        }

                        dld.delete(selectedResult.getMac());
                        dld.insert(selectedResult);

                        // pwd holds the password that passed. That is the stored or default value
                        // chosen in doConnect, or the one typed into the dialog through
                        // confirmPwd.
                        SpUtil.saveDevicePwd(getApplicationContext(), pwd);
                        SpUtil.saveDevice(getApplicationContext(), selectedResult.getName(), selectedResult.getMac(), "" + selectedResult.getRssi());
                        SpUtil.setAutoConnect(getApplicationContext(), true);
                        // A logged-in account (uirb in MyApplication) records the paired device on
                        // its user info. Otherwise the visitor info from UserManager is updated.
                        // Neither is touched when the bean or its user info is null.
                        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
                        if (uirb != null) {
                            UserInfo userinfo = uirb.getUserinfo();
                            if (userinfo != null) {
                                userinfo.setDeviceName(selectedResult.getName());
                                userinfo.setDeviceMac(selectedResult.getMac());
                                userinfo.setDeviceIsPair(1);
                                ((MyApplication) getApplication()).setUirb(uirb);
                            }
                        } else {
                            VisitInfoResultBean virb = UserManager.getInstance(DeviceScanActivity1.this).getVirb();
                            if (virb != null) {
                                UserInfo userinfo = virb.getVisitInfo();
                                if (userinfo != null) {
                                    userinfo.setDeviceName(selectedResult.getName());
                                    userinfo.setDeviceMac(selectedResult.getMac());
                                    userinfo.setDeviceIsPair(1);
                                    UserManager.getInstance(DeviceScanActivity1.this).setVirb(virb);
                                }
                            }
                        }


                        // The app-wide Devices object receives the device number and firmware
                        // version from PwdInfo along with the scan data, marked connected.
                        myDevices.setMac(selectedResult.getMac());
                        myDevices.setName(selectedResult.getName());
                        myDevices.setRssi("" + selectedResult.getRssi());
                        myDevices.setDevNum(number);
                        myDevices.setConnect(true);
                        myDevices.setDevFm(pwdInfo.getDeviceVersion());
                        ((MyApplication) getApplication()).setMyDevices(myDevices);

                        // Starts BlueToothConnectService with cmd "connect" once the device has
                        // been accepted.
                        Intent it = new Intent(DeviceScanActivity1.this, BlueToothConnectService.class);
                        it.putExtra("cmd", "connect");
                        startService(it);


                        // The device number and firmware version are sent through
                        // updateDeviceInfo. The user ID is added below only for a logged-in
                        // account.
                        DeviceInformation deviceInformation = new DeviceInformation();
                        deviceInformation.setDevMac(selectedResult.getMac());
                        deviceInformation.setDevNum(number);
                        deviceInformation.setDevVer(pwdInfo.getDeviceVersionNumber());
                        deviceInformation.setDevVerStr(pwdInfo.getDeviceVersion());

                        if (uDao == null) {
                            uDao = new UserInfoResultDao(DeviceScanActivity1.this);
                        }

                        UserInfoResultBean uirb1 = ((MyApplication) getApplication()).getUirb();
                        if (uirb1 != null) {
                            // The uploaded history lists every device in the local table,
                            // including the one just inserted above.
                            List<DeviceInfoBean> temp = dld.query();
                            List<UserConnectDeviceRecord> history = new ArrayList<>();
                            for (int i = 0; i < temp.size(); i++) {
                                DeviceInfoBean db = temp.get(i);
                                UserConnectDeviceRecord udr = new UserConnectDeviceRecord();
                                udr.setDeviceName(db.getName());
                                udr.setDeviceAddress(db.getMac());
                                udr.setDeviceNumber(db.getDevNum());
                                udr.setUUIDString(uirb1.getUserID());
                                // Only the row whose MAC matches the connected device gets the
                                // firmware version and a timestamp in seconds. The timestamp is
                                // the time in ms divided by 1000 and cast to int, so 1,234,567 ms
                                // gives 1234. Every other row gets 0.
                                if (myDevices.getMac().equals(db.getMac())) {
                                    udr.setDeviceVersion(pwdInfo.getDeviceVersion());
                                    udr.setLastUpdateT((int) (System.currentTimeMillis() / 1000));
                                } else {
                                    udr.setLastUpdateT(0);
                                }

                                udr.setHeadphoneCall(false);
                                udr.setClickDisConnect(false);
                                udr.setServiceStr(currService);
                                history.add(udr);
                            }
                            UserInfo userinfo = uirb1.getUserinfo();
                            if (userinfo == null) {
                                userinfo = new UserInfo();
                            }
                            // Upload changes are made on the object returned by clone(): the
                            // device number is set, name is set to null and the history list is
                            // attached. A null user info is replaced by an empty UserInfo first.
                            userinfo = (UserInfo) userinfo.clone();
                            userinfo.setDeviceNumber(number);
                            userinfo.setName(null);
                            userinfo.setDeviceHistory(history);
                            UpdateUserInfoBean uib = new UpdateUserInfoBean();
                            // For a sub-user, the session and user IDs come from the sub-user
                            // whose ID equals the current user ID in SpUtil; the loop does not
                            // break, so the last match wins. With no match, uib is sent without
                            // those IDs.
                            if (UserManager.getInstance(DeviceScanActivity1.this).isSubUser()) {
                                SubUserInfo subUserInfo = null;
                                String cur_server_id = SpUtil.getCurUserID(DeviceScanActivity1.this);
                                List<SubUserInfo> subUserInfos = UserManager.getInstance(DeviceScanActivity1.this).getSubUserInfos();
                                if (subUserInfos != null && subUserInfos.size() > 0) {
                                    for (int i = 0; i < subUserInfos.size(); i++) {
                                        if (cur_server_id.equals(subUserInfos.get(i).getSubUserID())) {
                                            subUserInfo = subUserInfos.get(i);
                                        }
                                    }
                                }

                                if (subUserInfo != null) {
                                    Logger.d(DeviceScanActivity1.this, tag, "当前子账号-->" + subUserInfo.toString());
                                    uib.setSessionID(subUserInfo.getSessionID());
                                    uib.setUserID(subUserInfo.getUserID());
                                } else {
                                    Logger.d(DeviceScanActivity1.this, tag, "当前子账号为空");
                                }
                            } else {
                                uib.setSessionID(uirb1.getSessionID());
                                uib.setUserID(uirb1.getUserID());
                            }
                            uib.setUserinfo(userinfo);
                            updateUserInfo(uib);
                            deviceInformation.setUserID(uirb1.getUserID());
                        }
                        // The device upload runs for visitors too, in which case it carries no
                        // user ID.
                        updateDeviceInfo(deviceInformation);
                        dismissProgress();
                        // LoginSuccess runs 3 s later, leaving the success view from message 8 on
                        // screen. msg.obj carries the PwdInfo for the firmware-update name check.
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = pwdInfo;
                        handler.sendMessageDelayed(msg, 3000);
                    } else {
                        // The password passed but the device number is not in the accepted list.
                        // For login type 1 a data-collection event with code 14 is recorded for
                        // the selected device. The connect is then treated as failed and the link
                        // dropped, on the UI thread.
                        Logger.i(DeviceScanActivity1.this, tag, "not contains ");
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (AppConstants.loginType == 1) {
                                    Devices devices = new Devices();
                                    if (selectedResult != null) {
                                        devices.setName(selectedResult.getName());
                                        devices.setMac(selectedResult.getMac());
                                        DataCollectionUtils.setDataCollection(DeviceScanActivity1.this, new UserInfo(), 14, "notCompanyProducts", devices);
                                    }
                                }
                                isConnect = false;
                                isConnectSuccess = false;
                                indent = 3;
                                dismissProgress();
                                handler.sendEmptyMessage(7);
                                disConnect();
                            }
                        });

                    }
                } else {
                    // A PwdInfo whose status is not one of the two success values takes the same
                    // wrong-password handling as a null one.
                    Logger.i(DeviceScanActivity1.this, tag, "pwd error");
                    if (isPause) {
                        disConnect();
                    } else {
                        dismissProgress();
                        showDevicePwdDialog(selectedResult);
                    }
                }
            }

            @Override
            public void onDeviceFunction(DeviceFunction deviceFunction) {
                Logger.i(DeviceScanActivity1.this, tag, "on device function");
                if (deviceFunction == null)
                    return;

                DeviceDataManager.getInstance().setFunctionDeviceSupportData(deviceFunction);
            }

            @Override
            public void onChipType(int deviceChipType) {
                Logger.d(DeviceScanActivity1.this, tag, "deviceChipType = " + deviceChipType);
                AppConstants.deviceChipType = deviceChipType;
            }

            @Override
            public void onSwitchSetting(SwitchSetting switchSetting) {
                if (switchSetting == null)
                    return;

                DeviceDataManager.getInstance().setCustomSettingData(switchSetting);
            }

            @Override
            public void onSocial(SocialMsg socialMsg) {
                if (socialMsg == null)
                    return;

                DeviceDataManager.getInstance().setFunctionSocailMsgData(socialMsg);
            }
        };

        // Scan callbacks from DeviceOptManager. Both stop and cancel clear isScan, but only stop
        // refreshes the list.
        scanListener = new DeviceScanListener() {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanStop() {
                Logger.i(DeviceScanActivity1.this, tag, "on stop");
                isScan = false;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onScanCancel() {
                Logger.i(DeviceScanActivity1.this, tag, "on cancel");
                isScan = false;
            }

            @Override
            public void onDeviceFond(BleDevice scanDevice) {
                if (scanDevice != null) {
                    Logger.i(DeviceScanActivity1.this, tag, "scanDevice=" + scanDevice.toString());
                    String name = scanDevice.getName();
                    String mac = scanDevice.getMac();

                    if (name == null || mac == null || name.isEmpty() || name.equalsIgnoreCase("null")) {
                        return;
                    }

                    List<DeviceTypeInfoItem> list = DeviceDataManager.getInstance().getDeviceTypeInfoItems();
                    DeviceInfoBean deviceInfoBean = new DeviceInfoBean(name, scanDevice.getRssi(), mac, scanDevice.getUuidsString());
                    for (DeviceTypeInfoItem item : list) {
                        if (Arrays.asList(item.getNames()).contains(name)) {
                            deviceInfoBean.setDeviceImg(item.getProductImage());
                            break;
                        }
                    }

                    // De-duplicates by MAC, ignoring case, so "aa:bb" and "AA:BB" are one entry.
                    // The first sighting is kept, and later RSSI values for it are not stored.
                    if (deviceInfoBeans.size() != 0) {
                        boolean isFound = false;
                        for (int i = 0; i < deviceInfoBeans.size(); i++) {
                            if (deviceInfoBeans.get(i).getMac().equalsIgnoreCase(mac)) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            deviceInfoBeans.add(deviceInfoBean);
                        }
                    } else {
                        deviceInfoBeans.add(deviceInfoBean);
                    }
                    // The list is resorted on every callback, so its order follows
                    // deviceInfoComparator even when the screen refresh is skipped.
                    Collections.sort(deviceInfoBeans, deviceInfoComparator);
                    // View work is posted to the handler and throttled to one refresh per second.
                    // Example: after a refresh at 10,000 ms, a device found at 10,800 ms changes
                    // nothing on screen; one found at 11,200 ms hides the scanning view, shows the
                    // list and sets lastInvalidateT to 11,200.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Long currT = System.currentTimeMillis();
                            if ((currT - lastInvalidateT) > 1000) {
                                if (deviceInfoBeans.size() <= 0) {
                                    ll_scan_device.setVisibility(View.GONE);
                                    ll_scan_ing.setVisibility(View.GONE);
                                    ll_scan_empty.setVisibility(View.VISIBLE);
                                    tv_title.setText(getResources().getString(R.string.app_scan_device1));
                                } else {
                                    ll_scan_ing.setVisibility(View.GONE);
                                    ll_scan_device.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                    tv_title.setText(getResources().getString(R.string.app_device));
                                }
                                lastInvalidateT = currT;
                            }
                        }
                    });
                } else {
                    Logger.i(DeviceScanActivity1.this, tag, "scanDevice=null");
                }
            }
        };


        // Posted by the permission, Bluetooth and location checks. It sets indent back to 1 before
        // scanning, so back handling returns to the list stage.
        runnable = new Runnable() {

            @Override
            public void run() {
                indent = 1;
                startScan();
            }
        };
        // Schedules the first scan after 500 ms when location is already granted, or shows the
        // permission dialog first.
        checkLocationPromission();
    }

    /**
     * Prepares and starts a connect to selectedResult. With Bluetooth off it only shows a toast
     * and leaves indent unchanged. With Bluetooth on, indent becomes 2 and any earlier timeout is
     * cancelled.
     */
    private void connectDevice() {
        if (DeviceOptManager.getInstance(getApplicationContext()).isOpenBt()) {
            handler.removeMessages(18);
            indent = 2;
            myDevices = ((MyApplication) getApplication()).getMyDevices();
            // The placeholder has an empty MAC so onPwd can compare MACs without a null check. An
            // empty MAC differs from any non-empty scanned MAC, so such a connect is handled as a
            // new bind.
            if (myDevices == null) {
                myDevices = new Devices();
                myDevices.setMac("");
                myDevices.setName("");
                myDevices.setRssi("0");
                myDevices.setConnect(false);

                Logger.d(this, tag, "connectDevice() myDevices=" + myDevices.toString());
            } else {
                Logger.d(this, tag, "connectDevice() myDevices=" + myDevices.toString());
            }

            // Stops before connecting when another sub-user, not selected and not the current
            // user, already has this MAC paired (getDeviceIsPair 1). The dialog then offers to
            // switch to that account.
            List<SubUserInfo> subUserInfos = UserManager.getInstance(DeviceScanActivity1.this).getSubUserInfos();
            if (subUserInfos != null && subUserInfos.size() > 0) {
                for (SubUserInfo subUserInfo : subUserInfos) {
                    if (!subUserInfo.isSelectFlag() && !subUserInfo.getUserID().equals(UserManager.getInstance(DeviceScanActivity1.this).getUserID())) {
                        if (subUserInfo.getDeviceIsPair() == 1) {
                            if (subUserInfo.getDeviceMac().equals(selectedResult.getMac())) {
                                dismissProgress();
                                showHasBindDialog(subUserInfo);
                                return;
                            }
                        }
                    }
                }
            }

            // Switches the screen to the pairing view, showing the animated GIF and the connecting
            // text and hiding the failure area.
            ll_scan_ing.setVisibility(View.GONE);
            ll_scan_empty.setVisibility(View.GONE);
            ll_scan_device.setVisibility(View.GONE);
            ll_device_pair.setVisibility(View.VISIBLE);
            iv_pair_state.setVisibility(View.GONE);
            giv_pair_state.setVisibility(View.VISIBLE);
            ll_device_pair_fail.setVisibility(View.GONE);
            tv_pair_status.setText(getResources().getString(R.string.app_connecting));
            tv_title.setText(getResources().getString(R.string.app_scan_device2));

            if (theme == 2) {
                Glide.with(this).asGif().load(R.drawable.device_scan_b_black).diskCacheStrategy(DiskCacheStrategy.DATA).into(giv_pair_state);
            } else {
                Glide.with(this).asGif().load(R.drawable.device_scan_b).diskCacheStrategy(DiskCacheStrategy.DATA).into(giv_pair_state);
            }
            connect();
        } else {
            showInfoToast(getResources().getString(R.string.app_open_bt));
        }
    }


    /**
     * Marks the connect as running, detaches the listener, drops any existing link and cancels the
     * service's scan. doConnect runs 1 s later through message 6 and passes the listener again,
     * and message 18 arms the 45-second failure timeout.
     */
    private void connect() {
        isConnect = true;
        if (listener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
        }
        disConnect2();
        Intent it1 = new Intent(this, BlueToothConnectService.class);
        it1.putExtra("cmd", "cancelScan");
        startService(it1);

        handler.sendEmptyMessageDelayed(6, 1000);
        handler.sendEmptyMessageDelayed(18, 45000);
    }

    private Runnable runnable;

    /**
     * Uses the stored password when the tapped MAC equals the saved device MAC, and "0000"
     * otherwise. For the UK service, the home fragment's connect-back listener is attached when
     * that fragment exists. Connecting is flagged in DeviceDataManager after the call.
     */
    private void doConnect() {
        if (selectedResult != null) {
            Logger.d(this, tag, "selectedName=" + selectedResult.getName());

            if (selectedResult.getMac().equals(SpUtil.getDeviceMac(getApplicationContext()))) {
                pwd = SpUtil.getDevicePwd(getApplicationContext());
            } else {
                pwd = "0000";
            }
        }
        DeviceOptManager.getInstance(DeviceScanActivity1.this).connectDevice(selectedResult, pwd, PhoneSystemUtil.is24Hour(getApplicationContext()), listener);

        if (HomeFragmentNew.instance != null && "service is UK".equals(currService)) {
            DeviceOptManager.getInstance(DeviceScanActivity1.this).addConnectBackListener(selectedResult, HomeFragmentNew.instance.getConnectBackListener());
        }
        DeviceDataManager.getInstance().setConnecting(true);
    }

    /**
     * Created once and reused. It is not cancelable, so only its button, which dismisses it and
     * disconnects through the service, closes it.
     */
    private void showBindDialog() {
        if (bindDialog == null) {
            bindDialog = new TipDialog(this);
            bindDialog.setCancelable(false);
            bindDialog.setContent(getString(R.string.app_bind_device_error));
            bindDialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    /**
     * Created once and reused. Its button resets the connection flags, disconnects, cancels the
     * timeout and returns to the device list through message 19 with indent 1.
     */
    private void showDeviceConfirmDialog() {
        if (tipDeviceConfirm == null) {
            tipDeviceConfirm = new TipDialog(this);
            tipDeviceConfirm.setCancelable(false);
            tipDeviceConfirm.setContent(getString(R.string.app_device_confirm1));
            tipDeviceConfirm.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDeviceConfirmDialog();
                    DeviceDataManager.getInstance().setConnecting(false);
                    isConnect = false;
                    isConnectSuccess = false;
                    disConnect();

                    handler.removeMessages(18);
                    handler.sendEmptyMessage(19);
                    indent = 1;
                }
            });
        }
        tipDeviceConfirm.show();
    }

    private void dismissDeviceConfirmDialog() {
        if (tipDeviceConfirm != null && tipDeviceConfirm.isShowing()) {
            tipDeviceConfirm.dismiss();
        }
    }

    /**
     * The dialog is rebuilt whenever it is not showing, so its text and the account it switches to
     * come from the subUserInfo passed in.
     */
    private void showHasBindDialog(final SubUserInfo subUserInfo) {
        if (tipDialog2 == null || !tipDialog2.isShowing()) {
            tipDialog2 = new ConfirmDialog(DeviceScanActivity1.this);
            tipDialog2.setTitle(getResources().getString(R.string.app_hint));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.app_has_bind_des1)).append(subUserInfo.getName()).append(getString(R.string.app_has_bind_des2));
            tipDialog2.setContent(getResources().getString(R.string.app_has_bind_des3, subUserInfo.getName()));
            tipDialog2.setNegativeOpt(getResources().getString(R.string.app_no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissHasBindDialog();
                }
            });
            tipDialog2.setActiveOpt(getResources().getString(R.string.app_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeUser(subUserInfo);
                }
            });
        }
        tipDialog2.show();
    }

    private void dismissHasBindDialog() {
        if (tipDialog2 != null && tipDialog2.isShowing()) {
            tipDialog2.dismiss();
        }
    }

    /**
     * Switches to the sub-user that already owns the device. The DAO copy of the account (field
     * uirb) supplies the main user ID: picking that ID clears the sub-user, and any other ID sets
     * it. Without an account the visitor record is used instead, where the ID "visitor" clears the
     * sub-user. The device list screen is then closed, the link dropped, and message 5 opens the
     * main screen 1 s later.
     */
    private void changeUser(SubUserInfo subUserInfo) {
        DeviceOptManager.getInstance(this).stopScan();

        showProgress("");
        //切换账号
        if (uDao == null) {
            uDao = new UserInfoResultDao(this);
        }
        uirb = uDao.query();
        SpUtil.setCurUserID(this, subUserInfo.getSubUserID());
        // This local uirb shadows the field. The ID comparison below uses the field, read from the
        // DAO just above.
        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
        if (uirb != null) {
            if (subUserInfo.getSubUserID().equals(DeviceScanActivity1.this.uirb.getUserID())) {
                uirb.setSubUserInfo(null);
            } else {
                uirb.setSubUserInfo(subUserInfo);
            }

            ((MyApplication) getApplication()).setUirb(uirb);
        } else {
            VisitInfoResultBean virb = UserManager.getInstance(DeviceScanActivity1.this).getVirb();
            if (virb != null) {
                UserManager.getInstance(DeviceScanActivity1.this).isSubUser();
                if (subUserInfo.getSubUserID().equals("visitor")) {
                    virb.setSubUserInfo(null);
                } else {
                    virb.setSubUserInfo(subUserInfo);
                }
                UserManager.getInstance(DeviceScanActivity1.this).setVirb(virb);
            }
        }
        UserManager.getInstance(DeviceScanActivity1.this).setChangedUser(true);
        if (DeviceListActivity.instance != null) {
            DeviceListActivity.instance.finish();
        }
        disconnect3();
        handler.sendEmptyMessageDelayed(5, 1 * 1000);
    }

    /**
     * Message 5 target. Opens the main screen at index and position 0 and then finishes.
     * overridePendingTransition is called after finish so the zoom animation applies to this exit.
     */
    private void toMainActivity() {
        dismissHasBindDialog();
        Intent it = new Intent();
        it.setClass(DeviceScanActivity1.this, MainActivityNew.class);
        it.putExtra("index", 0);
        it.putExtra("position", 0);
        startActivity(it);
        dismissProgress();
        finish();
        Logger.d(this, tag, "动画开始");
        overridePendingTransition(R.animator.zoom_in,R.animator.zoom_out);
    }

    /**
     * All callbacks are empty, so the upload result does not affect the pairing flow.
     */
    private void updateUserInfo(UpdateUserInfoBean bean) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateUserInfo(bean, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String entity) {

            }

            @Override
            public void onFail(String s) {
            }
        });
    }

    /**
     * Only logs the outcome of the device upload. The flow continues without waiting for it.
     */
    private void updateDeviceInfo(DeviceInformation deviceInformation) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateDevice(deviceInformation, new HttpCallBack() {
            @Override
            public void onStart() {
                Logger.i(DeviceScanActivity1.this, tag, "upload device start");
            }

            @Override
            public void onNetWorkError() {
                Logger.i(DeviceScanActivity1.this, tag, "upload device network error");
            }

            @Override
            public void onSuccess(String entity) {
                Logger.i(DeviceScanActivity1.this, tag, "upload device success");
            }

            @Override
            public void onFail(String s) {
                Logger.i(DeviceScanActivity1.this, tag, "upload device fail");
            }
        });
    }

    /**
     * Disconnects through DeviceOptManager directly and changes no state here. disConnect, by
     * contrast, goes through the service and clears the shared data.
     */
    private void disConnect2() {
        DeviceOptManager.getInstance(this).disconnect(new DisconnectListener() {
            @Override
            public void onDisconnected() {

            }
        });
    }

    /**
     * Message 7 target, also used when the password dialog is cancelled. It swaps the GIF for the
     * static fail image and shows the retry area.
     */
    private void pairFail() {
        tv_pair_status.setText(getResources().getString(R.string.app_connect_fail));
        Glide.with(this).load(R.drawable.fail).into(iv_pair_state);
        giv_pair_state.setVisibility(View.GONE);
        iv_pair_state.setVisibility(View.VISIBLE);
        ll_device_pair_fail.setVisibility(View.VISIBLE);
    }

    /**
     * Message 8 target. It shows the static success image and hides the retry area; the pairing
     * view is already visible from connectDevice.
     */
    private void pairSuccess() {
        tv_pair_status.setText(getResources().getString(R.string.app_pair_device_text1));
        Glide.with(this).load(R.drawable.success).into(iv_pair_state);
        giv_pair_state.setVisibility(View.GONE);
        iv_pair_state.setVisibility(View.VISIBLE);
        ll_device_pair_fail.setVisibility(View.GONE);
    }

    /**
     * Message 18, the 45-second connect timeout. For login type 1 it sends logs and records event
     * 13 with fail stage 3 when the account has user info. If success has not been reported by
     * then, it drops the link and shows the failure view; indent is left unchanged.
     */
    private void showDeviceList() {
        Logger.d(DeviceScanActivity1.this, tag, "0x12--timeOut---isConnectSuccess="+isConnectSuccess);
        if (AppConstants.loginType == 1) {
            Utils.sendLog(this);
            UserInfoResultBean uirb = UserManager.getInstance(this).getUirb();
            Devices devices = new Devices();
            DeviceInfoBean deviceInfoBean = selectedResult;
            if (deviceInfoBean != null) {
                devices.setName(deviceInfoBean.getName());
                devices.setMac(deviceInfoBean.getMac());
                devices.setFailIndent(3);
                if (uirb != null && uirb.getUserinfo() != null) {
                    DataCollectionUtils.setDataCollection(DeviceScanActivity1.this, uirb.getUserinfo(), 13, "connectDeviceFail", devices);
                }
            }
        }
        if (!isConnectSuccess) {
            disConnect2();
            tv_pair_status.setText(getResources().getString(R.string.app_connect_fail));
            Glide.with(this).load(R.drawable.fail).into(iv_pair_state);
            giv_pair_state.setVisibility(View.GONE);
            iv_pair_state.setVisibility(View.VISIBLE);
            ll_device_pair_fail.setVisibility(View.VISIBLE);
            ll_scan_ing.setVisibility(View.GONE);
            ll_scan_empty.setVisibility(View.GONE);
            ll_scan_device.setVisibility(View.GONE);
            ll_device_pair.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Message 19 target. It drops the link and returns to the device list, keeping the entries
     * already scanned.
     */
    private void showDeviceList1() {
        Logger.d(DeviceScanActivity1.this, tag, "0x13---isConnectSuccess="+isConnectSuccess);
        disConnect2();
        ll_scan_ing.setVisibility(View.GONE);
        ll_scan_empty.setVisibility(View.GONE);
        ll_scan_device.setVisibility(View.VISIBLE);
        ll_device_pair.setVisibility(View.GONE);
        tv_title.setText(getResources().getString(R.string.app_device));
    }

    /**
     * Disconnects through BlueToothConnectService with cmd "disconnect", marks the app's Devices
     * as not connected and clears the shared connecting state and device data.
     */
    private void disConnect() {
        isConnect = false;
        Intent it = new Intent(DeviceScanActivity1.this, BlueToothConnectService.class);
        it.putExtra("cmd", "disconnect");
        startService(it);
        Devices myDevices = ((MyApplication) getApplication()).getMyDevices();
        if (myDevices != null) {
            myDevices.setConnect(false);
        }
        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();
    }

    /**
     * Like disConnect, but it then rebuilds the app's Devices from the name, MAC and RSSI saved in
     * SpUtil, marked not connected. It is used before an account switch.
     */
    private void disconnect3() {
        Intent it = new Intent(this, BlueToothConnectService.class);
        it.putExtra("cmd", "disconnect");
        startService(it);
        Devices myDevices = ((MyApplication) getApplication()).getMyDevices();
        if (myDevices != null) {
            myDevices.setConnect(false);
        }
        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();

        myDevices = ((MyApplication) getApplication()).getMyDevices();
        if (myDevices == null) {
            myDevices = new Devices();
        }
        String name = SpUtil.getDeviceName(getApplicationContext());
        String mac = SpUtil.getDeviceMac(getApplicationContext());
        String rssi = SpUtil.getDeviceRssi(getApplicationContext());
        myDevices.setName(name);
        myDevices.setMac(mac);
        myDevices.setRssi(rssi);
        myDevices.setConnect(false);
        ((MyApplication) getApplication()).setMyDevices(myDevices);
    }

    /**
     * Message 4 target, using the same one-second throttle as the scan callback. A call within a
     * second of the last refresh is dropped.
     */
    private void updateAdapter() {
        Long currT = System.currentTimeMillis();
        if ((currT - lastInvalidateT) > 1000) {
            adapter.notifyDataSetChanged();
            lastInvalidateT = currT;
        }
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        btn_scan_device_not.setOnClickListener(this);
        btn_scan_device_not1.setOnClickListener(this);
        ll_help.setOnClickListener(this);
    }

    /**
     * From API 23, both coarse and fine location must be granted before scanning. Below that
     * level, the scan is scheduled directly.
     */
    private void checkLocationPromission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplication().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                handler.postDelayed(runnable, delay);
            } else {
                showLocationDialog();
            }
        } else {
            handler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.d(this, tag, "requestCode=" + requestCode);
        if (requestCode == 1) {
            Logger.d(this, tag, "grantResults=" + grantResults.length);
            if (grantResults.length > 0) {
                Logger.d(this, tag, "grantResults=" + grantResults[0]);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.isLocServiceEnable(this)) {
                        Logger.d(this, tag, "打开位置服务");
                        handler.postDelayed(runnable, delay);
                    } else {
                        Logger.d(this, tag, "没有打开位置服务");
                        showGpsDialog();
                    }
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {
                showInfoToast(getString(R.string.app_get_permission_fail));
            }
        }
    }


    /**
     * Message 2 target. Opens the function guide with the same type and finishes this screen.
     */
    private void toFunction() {
        dismissProgress();
        Intent it = new Intent();
        it.setClass(DeviceScanActivity1.this, FunctionGuideActivity.class);
        it.putExtra("type", type);
        startActivity(it);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(DeviceScanActivity1.this, tag, "requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    //蓝牙服务打开成功
                    if (indent == 1) {
                        stopScan();
                        handler.postDelayed(runnable, delay);
                    }
                    break;
                case 2:
                    // Result 2 shows a sync progress, and 2 s later message 2 opens the function
                    // guide.
                    showProgress(getString(R.string.app_is_sync));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(2);
                        }
                    }, 2 * 1000);
                    break;
                case 3:
                    toHome();
                    break;
                case 4:
                    toHome();
                    break;
                case 5:
                    toHome();
                    break;
                case 6:
                    // Result 6 starts the returned intent as the next screen. finish runs even
                    // when data is null.
                    if (data != null) {
                        startActivity(data);
                    }
                    finish();
                    break;
                case 7:
                    toHome();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 3) {
            // On return from settings, scanning is scheduled if location services are now on;
            // otherwise a toast asks for them.
            if (PermissionUtils.isLocServiceEnable(this)) {
                Logger.d(this, tag, "打开位置服务");
                handler.postDelayed(runnable, delay);
            } else {
                Logger.d(this, tag, "请打开位置服务");
                showInfoToast(getResources().getString(R.string.app_open_location_service));
            }
        }
    }

    private void toHome() {
        Intent it = new Intent();
        it.setClass(this, MainActivityNew.class);
        it.putExtra("index", 0);
        it.putExtra("position", 0);
        startActivity(it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (indent == 1) {
                stopScan();
                showFlag = false;
                DeviceScanActivity1.this.finish();
            } else if (indent == 2) {
                handler.removeMessages(6);
                handler.removeMessages(18);
                handler.sendEmptyMessage(19);
                indent = 1;
            } else if (indent == 3) {
                if (isConnectSuccess) {
                    showInfoToast(getResources().getString(R.string.app_style_up_bt_text2));
                } else {
                    handler.sendEmptyMessage(19);
                    indent = 1;
                }
            } else {
                stopScan();
                showFlag = false;
                DeviceScanActivity1.this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Repeats the back-key logic of onKeyDown for the on-screen back button.
            case R.id.ib_back:
                if (indent == 1) {
                    stopScan();
                    showFlag = false;
                    DeviceScanActivity1.this.finish();
                } else if (indent == 2) {
                    handler.removeMessages(6);
                    handler.removeMessages(18);
                    handler.sendEmptyMessage(19);
                    indent = 1;
                } else if (indent == 3) {
                    if (isConnectSuccess) {
                        showInfoToast(getResources().getString(R.string.app_style_up_bt_text2));
                    } else {
                        handler.sendEmptyMessage(19);
                        indent = 1;
                    }
                } else {
                    stopScan();
                    showFlag = false;
                    DeviceScanActivity1.this.finish();
                }
                break;
            // Restarts the scan from the empty view and shows the scanning animation again.
            case R.id.btn_scan_device_not:
                stopScan();
                startScan();
                ll_scan_device.setVisibility(View.GONE);
                ll_scan_ing.setVisibility(View.VISIBLE);
                ll_scan_empty.setVisibility(View.GONE);
                tv_title.setText(getResources().getString(R.string.app_scan_device1));
                break;
            // Retries the connect to the same selectedResult from the failure view.
            case R.id.btn_scan_device_not1:
                connectDevice();
                break;
            case R.id.btn_skip:
                stopScan();
                showFlag = false;
                DeviceScanActivity1.this.finish();
                break;
            // These scan buttons refuse to start while isScan is true and show a toast instead.
            case R.id.ib_re_search:
                if (isScan) {
                    showInfoToast(getString(R.string.app_is_scan));
                } else {
                    startScan();
                }
                break;
            case R.id.ib_scan:
                Logger.i(this, tag, "isScan = " + isScan);
                if (isScan) {
                    showInfoToast(getString(R.string.app_is_scan));
                } else {
                    startScan();
                }
                break;
            // Opens help with device number 0 and an empty name, since no device is bound on this
            // screen.
            case R.id.ll_help:
                Intent it = new Intent();
                it.setClass(DeviceScanActivity1.this, HelpActivity.class);
                it.putExtra("deviceNum", 0);
                it.putExtra("deviceName", "");
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (listener != null) {
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
        }
        if (isConnect) {
            disConnect2();
            dismissProgress();
        }
    }

    /**
     * Created once and reused. Its button requests both location permissions with code 1, which
     * onRequestPermissionsResult handles.
     */
    private void showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = new TipDialog(DeviceScanActivity1.this);
            String strContent = getString(R.string.app_location_permission_title) + "\n" + getString(R.string.app_location_permission_content);
            locationDialog.setContent(strContent);
            locationDialog.setOpt(getString(R.string.app_sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLocationDialog();
                    ActivityCompat.requestPermissions(DeviceScanActivity1.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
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
     * Created once and reused. Its button opens location settings with request code 3, and
     * onActivityResult rechecks location services on return.
     */
    private void showGpsDialog() {
        if (gpsDialog == null) {
            gpsDialog = new TipDialog(DeviceScanActivity1.this);
            gpsDialog.setContent(getResources().getString(R.string.app_open_location_service));
            gpsDialog.setOpt(getResources().getString(R.string.app_sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGpsDialog();
                    Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(it, 3);
                }
            });
        }
        gpsDialog.show();
    }

    private void dismissGpsDialog() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
    }


    /**
     * Checks in order: Bluetooth on, then location permissions from API 23, then location
     * services. Each permission or location failure empties the list, while Bluetooth off shows
     * the info dialog instead.
     */
    private void startScan() {
        if (DeviceOptManager.getInstance(getApplicationContext()).isOpenBt()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getApplication().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.isLocServiceEnable(this)) {
                        startScanDevice();
                    } else {
                        showGpsDialog();
                        deviceInfoBeans.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showInfoToast(getString(R.string.app_location_permission_not_granted));
                    deviceInfoBeans.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                startScanDevice();
            }
        } else {
            showInfoDialog();
        }
    }

    /**
     * Message 3 target. It asks the system to enable Bluetooth with request code 1 and empties the
     * list, so stale results are not shown.
     */
    private void toOpenBlue() {
        dismissInfoDialog();
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(mIntent, 1);
        deviceInfoBeans.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Created once and reused. Its button sends message 3, which opens the Bluetooth enable
     * request.
     */
    private void showInfoDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog2(DeviceScanActivity1.this);
            tipDialog.setContent(getString(R.string.app_permission11_des));
            tipDialog.setOpt(getString(R.string.app_spo2_i_get), getString(R.string.app_hint), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(3);
                }
            });
        }
        tipDialog.show();
    }

    private void dismissInfoDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * Clears old results and arms the 60-second check (message 9), which switches to the empty
     * view if nothing was found.
     */
    private void startScanDevice() {
        isScan = true;
        if (deviceInfoBeans == null) {
            deviceInfoBeans = new ArrayList<>();
        } else {
            deviceInfoBeans.clear();
        }
        DeviceOptManager.getInstance(getApplicationContext()).startScan(true, scanListener);
        handler.sendEmptyMessageDelayed(9, 60 * 1000);
    }

    /**
     * Acts only when the list is empty. If any device was found, it leaves the scan and views
     * untouched.
     */
    private void getScanFail() {
        if (deviceInfoBeans != null && deviceInfoBeans.size() == 0) {
            stopScan();
            ll_scan_device.setVisibility(View.GONE);
            ll_scan_ing.setVisibility(View.GONE);
            ll_scan_empty.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getString(R.string.app_scan_device1));
        }
    }

    private void stopScan() {
        isScan = false;
        DeviceOptManager.getInstance(DeviceScanActivity1.this).stopScan();
    }

    /**
     * Finishes the flow with a result code from type: 0, 1 or 2 give 2, 3 gives 3, 4 gives 4, and
     * any other value, such as 7 or -1, gives 5. With a device and PwdInfo, a name equal to
     * "dfulang" in any case or starting with DFU, dfu or Dfu opens the upgrade dialog instead;
     * "DfuBand" matches but "dFuBand" does not.
     */
    private void LoginSuccess(DeviceInfoBean selectedResult2, PwdInfo pwdInfo) {
        if (selectedResult2 != null && pwdInfo != null) {
            String name = selectedResult2.getName();
            if (name != null && (name.equalsIgnoreCase("dfulang") || name.startsWith("DFU") || name.startsWith("dfu") || name.startsWith("Dfu"))) {
                showUpgradeDialog(selectedResult2.getMac(), name, pwdInfo.getDeviceNumber(), pwdInfo.getDeviceVersionNumber(), pwdInfo.getDeviceVersion(), pwdInfo.getDeviceTestVersion());
            } else {
                if (MainActivityNew.instance != null) {
                    MainActivityNew.instance.setToHome(true);
                }
                if (type == 0 || type == 1 || type == 2) {
                    setResult(2);
                    DeviceScanActivity1.this.finish();
                } else if (type == 3) {
                    setResult(3);
                    DeviceScanActivity1.this.finish();
                } else if (type == 4) {
                    setResult(4);
                    DeviceScanActivity1.this.finish();
                } else {
                    setResult(5);
                    DeviceScanActivity1.this.finish();
                }

            }
        } else {
            if (MainActivityNew.instance != null) {
                MainActivityNew.instance.setToHome(true);
            }
            if (type == 0 || type == 1 || type == 2) {
                setResult(2);
                DeviceScanActivity1.this.finish();
            } else if (type == 3) {
                setResult(3);
                DeviceScanActivity1.this.finish();
            } else if (type == 4) {
                setResult(4);
                DeviceScanActivity1.this.finish();
            } else {
                setResult(5);
                DeviceScanActivity1.this.finish();
            }
        }
    }

    /**
     * Rebuilt unless already showing. Its button returns result 6 with an intent for
     * UpgradeActivity with isOadMode true, carrying the MAC, name, number and version data, and
     * then finishes.
     */
    private void showUpgradeDialog(final String mac, final String name, final int number, final int versionCode, final String version, final String testVersion2) {
        if (tipDialog3 == null || !tipDialog3.isShowing()) {
            tipDialog3 = new TipDialog(DeviceScanActivity1.this);
            tipDialog3.setContent(getString(R.string.app_firm_check));
            tipDialog3.setOpt(getString(R.string.app_firm_sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTipDialog();
                    Intent it = new Intent();
                    it.setClass(DeviceScanActivity1.this, UpgradeActivity.class);
                    it.putExtra("mac", mac);
                    it.putExtra("name", name);
                    it.putExtra("number", number);

                    it.putExtra("versionCode", versionCode);
                    it.putExtra("version", version);
                    it.putExtra("testVersion", testVersion2);
                    it.putExtra("isOadMode", true);
                    setResult(6, it);
                    DeviceScanActivity1.this.finish();
                }
            });
        }
        tipDialog3.show();
    }

    private void dismissTipDialog() {
        if (tipDialog3 != null && tipDialog3.isShowing()) {
            tipDialog3.dismiss();
        }
    }

    /**
     * Does nothing while a password dialog is showing, and otherwise builds a new one. Cancel
     * marks the pair as failed and disconnects. An empty entry is ignored and leaves the dialog
     * open.
     */
    private void showDevicePwdDialog(final DeviceInfoBean result) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new DevicePwdDialog(this, R.style.centerDialog);
        dialog.setListener(new DevicePwdDialog.DevicePwdCallBack() {
            @Override
            public void onCancel() {
                dismissDialog();
                pairFail();
                disConnect();
            }

            @Override
            public void onSure(String pwd) {
                if (!pwd.isEmpty()) {
                    dismissDialog();
                    confirmPwd(result, pwd, PhoneSystemUtil.is24Hour(getApplicationContext()));
                }
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stores the typed password in the field so a passing onPwd saves it with saveDevicePwd. The
     * check reports back through the same listener as the connect.
     */
    private void confirmPwd(final DeviceInfoBean result, String pwd, boolean is24Hour) {
        Logger.i(this, tag, "confirm pwd");

        this.pwd = pwd;
        DeviceOptManager.getInstance(DeviceScanActivity1.this).checkPwd(pwd, is24Hour, listener);
    }
}
