/*
 * Runs a manual blood-oxygen measurement on the connected device and shows its progress and result
 * on screen. A tap on the test button checks the connection and sync state. It then either stops a
 * running test or starts one through testSpo2, which first asks the device for its measurement
 * status before startTest begins. For connection services reported as "service is UK" with
 * device-state support, getHealth reads the device's health flags first. Device callbacks post
 * numbered messages to MyHandler, which updates the views. testFlag, checkFlag, spo2 and
 * lastSpo2Packet are shared by the click path, the callbacks and the lifecycle methods, and a
 * connection listener lives from onResume to onPause.
 */
package com.eltavel.fitup.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.CheckSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.TestSpo2Listener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.dao.Spo2Dao;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.CircleView;
import com.eltavel.fitup.widget.TipDialog;
import com.veepoo.protocol.model.datas.Spo2hData;
import com.veepoo.protocol.model.enums.EDeviceStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Spo2TestActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Log tag passed to Logger in the status and data callbacks.
     */
    private final String tag = "Spo2TestActivity";
    private ImageButton ib_back;
    private ImageButton ib_share;
    private ImageButton ib_spo2_info;
    private CircleView cv_test;
    private TextView tv_spo2_value;
    private TextView tv_spo2_unit;
    private TextView tv_spo2_unit2;
    private TextView tv_test_status;
    private TextView tv_test_des;

    private Button btn_test;
    private Handler myHandler;
    /**
     * True from startTest until stop, a failure display or a disconnect; it decides whether the
     * next button press stops the test or starts one.
     */
    private boolean testFlag;
    private Spo2Dao spo2Dao;
    private TipDialog spo2Dialog;
    /**
     * Last value reported by the device; 0 means no result yet, and sharing is refused while it is
     * 0.
     */
    private int spo2 ;
    /**
     * True while the device reports checking progress below 100; it blocks sharing and makes
     * stop() show failure instead of completion.
     */
    private boolean checkFlag ;
    /**
     * Latest packet from the running test; it is cleared in startTest so a packet from an earlier
     * test is never saved with a new one.
     */
    private ApplicationLayerSpo2Packet lastSpo2Packet;

    /**
     * Kept in a field so onPause can remove the same instance it registered.
     */
    private ConnectListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spo2_test);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_spo2_status_bar);
        // Keeps the display on for as long as this window is shown, including during a
        // measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        // Must run after initView, because setFont uses the text views that initView looks up.
        initDate();
        addListener();
    }


    private void initView() {
        ib_back = (ImageButton)findViewById(R.id.ib_back);
        ib_share = (ImageButton)findViewById(R.id.ib_share);
        ib_spo2_info = (ImageButton)findViewById(R.id.ib_spo2_info);
        cv_test = (CircleView)findViewById(R.id.cv_test);
        tv_spo2_value = (TextView)findViewById(R.id.tv_spo2_value);
        tv_spo2_unit = (TextView)findViewById(R.id.tv_spo2_unit);
        tv_spo2_unit2 = (TextView)findViewById(R.id.tv_spo2_unit2);
        tv_test_status = (TextView)findViewById(R.id.tv_test_status);
        tv_test_des = (TextView)findViewById(R.id.tv_test_des);

        btn_test = (Button)findViewById(R.id.btn_test);

    }

    private void initDate() {
        setFont();
        myHandler = new MyHandler(this);

    }
    
    private void setFont(){
        tv_spo2_value.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        tv_spo2_unit.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
        tv_spo2_unit2.setTypeface(TypeFaceUtil.getInstance(this).getDiont_medium());
    }

    private void addConnectStatusListener(){
        // Registers a connection listener only when the app's device exists and is connected;
        // otherwise nothing is registered on this resume.
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        if (devices == null)
            return;
        if (devices.isConnect()){
            String devicesRSSI = devices.getRssi();
            // An empty RSSI string becomes 0; any other text goes to Integer.parseInt, which
            // throws NumberFormatException if it is not a number.
            int currentRssi = devicesRSSI.isEmpty() ? 0 : Integer.parseInt(devicesRSSI);
            DeviceInfoBean deviceInfo = new DeviceInfoBean(devices.getName(), currentRssi, devices.getMac());
            listener = new ConnectListener() {
                @Override
                public void onConnectSuccess() {

                }

                @Override
                public void onConnectFail() {

                }

                @Override
                public void onDisconnect() {
                    // A disconnect resets the screen and state much like a stop, but
                    // lastSpo2Packet is kept and nothing is saved.
                    testFlag = false;
                    tv_spo2_value.setText("--");
                    cv_test.stop();
                    spo2 = 0;
                    tv_test_status.setText("");
                    btn_test.setText(getResources().getString(R.string.app_begin));
                    showInfoToast(getString(R.string.app_device_unconnect));
                }

                @Override
                public void onDeviceFunction(DeviceFunction deviceFunction) {

                }

                @Override
                public void onPwd(PwdInfo pwdInfo) {

                }

                @Override
                public void onBindError() {

                }

                @Override
                public void onSocial(SocialMsg socialMsg) {

                }

                @Override
                public void onSwitchSetting(SwitchSetting switchSetting) {
                    if (switchSetting != null) {
                        // A null setting is ignored; otherwise it replaces the custom setting data
                        // held by DeviceDataManager.
                        DeviceDataManager.getInstance().setCustomSettingData(switchSetting);
                    }
                }

                @Override
                public void onChipType(int chipType) {
                    // Stored in a global constant, so other screens see the chip type reported
                    // through this listener.
                    AppConstants.deviceChipType = chipType;
                }
            };
            DeviceOptManager.getInstance(this).addConnectListener(deviceInfo, listener);
        }
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        ib_share.setOnClickListener(this);
        ib_spo2_info.setOnClickListener(this);

        btn_test.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed on each pause, so only one listener from this
        // screen is active while it is visible.
        addConnectStatusListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If a test is running, testSpo2 sees testFlag true and stops it and saves the last
        // packet; with no device it shows a toast instead.
        if (testFlag)
            testSpo2();
        if (listener != null)
            DeviceOptManager.getInstance(this).removeConnectListener(listener);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ib_back:
               finish();
                break;

            case R.id.ib_share:
                // Sharing is refused while the device is still checking, and also while no value
                // is known.
                if (checkFlag){
                    showInfoToast(getString(R.string.app_testing));
                    return;
                }
                if (spo2 == 0){
                    showInfoToast(getString(R.string.app_spo2_test_first));
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(this, Spo2TestShareActivity.class);
                intent.putExtra("spo2", spo2);
                // The normal range is 95 to 100 inclusive, matching showSpo2Value; for example 97
                // passes the normal text and 94 the abnormal one.
                intent.putExtra("status",spo2 >= 95 && spo2 <=100 ? getString(R.string.app_hypoxia_time_normal) :getString(R.string.app_hypoxia_time_abnormal));
                startActivity(intent);
                break;

            case R.id.ib_spo2_info:
                showInfoDialog();
                break;

            case R.id.btn_test:
                Devices devices = ((MyApplication) getApplication()).getMyDevices();

                if (devices != null && devices.isConnect()){
                    String connectService = SpUtil.getConnectService(this, devices.getName(), devices.getMac());
                    // While local data is syncing, the button only shows a toast and clears
                    // testFlag; no device call is made.
                    if (!DeviceDataManager.getInstance().isSyncData()){

                        // Device-state support is consulted only for this connection service;
                        // every other service goes straight to the stop-or-testSpo2 toggle.
                        if (connectService.equals("service is UK")){
                            // 先获取 status,再判断
                            EFunctionStatus status = DeviceDataManager.getInstance().getFunctionDeviceSupportData().getDeviceStateSync();
                            // Both branches stop a running test the same way; they differ only in
                            // how a new test begins, through the health check or directly.
                            if (status == EFunctionStatus.SUPPORT){
                                if (testFlag){
                                    // Clearing checkFlag before the stop request makes the later
                                    // stop() show completion rather than failure.
                                    checkFlag = false;
                                    stopTest();
                                    // The save runs right after the stop request is sent, not
                                    // after the device confirms it.
                                    saveLastSpo2(); //保存数据
                                }else {
                                    getHealth();
                                }
                            }else {
                                if (testFlag){
                                    checkFlag = false;
                                    stopTest();
                                    saveLastSpo2(); //保存数据
                                }else {
                                    testSpo2();
                                }
                            }
                        }else {
                            if (testFlag){
                                checkFlag = false;
                                stopTest();
                                saveLastSpo2(); //保存数据
                            }else {
                                testSpo2();
                            }
                        }
                    }else {
                        //本地有数据在同步,就不管
                        showInfoToast(getResources().getString(R.string.app_is_sync));
                        testFlag = false;
                    }
                }else {
                    //未连接,就断开回显
                    showInfoToast(getResources().getString(R.string.app_device_unconnect));
                    testFlag = false;
                }
                break;

        }
    }

    /**
     * Silently does nothing if the device is missing or disconnected, so the button shows no
     * feedback in that case.
     */
    private void getHealth() {
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        if (devices == null || !devices.isConnect())
            return;
        DeviceOptManager.getInstance(this).readHealth(new ReadHealthListener() {
            @Override
            public void onSendFail() {

                showInfoToast(getResources().getString(R.string.app_device_busy));

            }

            @Override
            public void onSendSuccess() {

            }

            @Override
            public void onReadHealthData(ApplicationLayerReadHealthPacket readHealthPacket) {

                // Any one of these six flags equal to 1 means the device is already busy, and the
                // test is refused.
                if (readHealthPacket.getEcgTestIng() == 1
                        || readHealthPacket.getSportIng() == 1
                        || readHealthPacket.getSpo2ManualIng() == 1
                        || readHealthPacket.getBpManualIng() == 1
                        || readHealthPacket.getHrpManualIng() == 1
                        || readHealthPacket.getPressureManualIng() == 1){
                    //如果有一个正在操作,就不予操作
                    showInfoToast(getResources().getString(R.string.app_device_busy));
                }else {
                    // 再判断电量
                    boolean lowPower = DeviceDataManager.getInstance().isLowPower();
                    // Low power is read from DeviceDataManager's cached state, not from this
                    // packet.
                    if (lowPower){
                        //电量低,不予操作
                        showInfoToast(getResources().getString(R.string.app_uk_low_power_des));
                    }else {
                        //允许操作
                        testSpo2();
                    }
                }
            }
        });
    }

    /**
     * Toggles the test. When testFlag is true it stops and saves; otherwise it asks for the
     * measurement status through checkTest, which may start the test.
     */
    private void testSpo2(){
        Devices devices = ((MyApplication) getApplication()).getMyDevices();
        if (devices == null){
            showInfoToast(getResources().getString(R.string.app_device_unconnect));
            return;
        }
        if (devices.isConnect()){
            // Cleared on both paths, so a stop from here always ends in the completion text.
            checkFlag = false;
            if (testFlag){//在测量中
                stopTest();
                saveLastSpo2(); //保存数据
            }else {
                checkTest();
            }
        }else {
            showInfoToast(getResources().getString(R.string.app_device_unconnect));
        }
    }

    /**
     * Does nothing when no packet arrived during the test; otherwise it stores the one packet
     * locally and uploads it.
     */
    private void saveLastSpo2() {
        if (lastSpo2Packet == null)
            return;

        if (spo2Dao == null){
            // The DAO is created lazily on the first save and reused after that.
            spo2Dao = new Spo2Dao(this);
        }
        // The local insert and the upload are built from the same packet, each as a one-element
        // list.
        HomeSpo2Bean spo2HData = new HomeSpo2Bean(lastSpo2Packet);
        List<ApplicationLayerSpo2Packet> spo2Packets  =new ArrayList<ApplicationLayerSpo2Packet>();
        spo2Packets.add(lastSpo2Packet);
        spo2Dao.insertOrUpdate4(spo2Packets);
        List<HomeSpo2Bean> spo2hDatas = new ArrayList<>();
        spo2hDatas.add(spo2HData);
        DataUtils.getInstance((MyApplication) getApplication()).uploadSpo2Data(spo2hDatas);
    }

    /**
     * 停止血氧测试
     */
    private void stopTest(){
        // Only a confirmed stop updates the screen, through message 1 and stop(); if the stop
        // fails, the screen keeps its testing state.
        DeviceOptManager.getInstance(this).stopTestSpo2(new TestSpo2Listener() {
            @Override
            public void onStopSuccess() {
                myHandler.sendEmptyMessage(1);
            }

            @Override
            public void onStopFail() {

            }

            @Override
            public void onTestSpo2(Spo2hData spo2hData) {

            }

            @Override
            public void onTestSpo2(ApplicationLayerSpo2Packet spo2Packet){

            }
        });
    }

    /**
     * 检查其他方式的测量状态
     */
    private void checkTest(){
        // Only status 2 and status 3 lead anywhere; any other status and onFail leave the screen
        // unchanged.
        DeviceOptManager.getInstance(this).checkSpo2MeasureStatus(new CheckSpo2Listener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onStatus(int status) {
                Logger.i(Spo2TestActivity.this,tag,"status ="+status);
                if (status == 2){// 2 其他方式检测血氧中
                    // Here stop() is called straight from the callback rather than through the
                    // handler.
                    stop();
                }else if (status == 3){
                    startTest();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * 开始血氧测试
     */
    private void startTest(){
        // Cleared before the request so saveLastSpo2 sees only packets from this test.
        lastSpo2Packet =null;
        DeviceOptManager.getInstance(this).startTestSpo2(new TestSpo2Listener(){

            @Override
            public void onTestSpo2(Spo2hData spo2hData) {
                if (spo2hData == null)
                    return;
                Logger.i(Spo2TestActivity.this,tag,spo2hData.toString());
                EDeviceStatus status = spo2hData.getDeviceState();
                // FREE while checking sends message 2 with the progress, and FREE when done sends
                // message 3 with the value. UNPASS_WEAR sends 5, BUSY sends 6, and any other
                // status, including null, sends 4.
                if (status == EDeviceStatus.FREE){
                    if (spo2hData.isChecking()){//正在测量
                        Message message = new Message();
                        message.what = 2;
                        message.obj = spo2hData.getCheckingProgress();
                        myHandler.sendMessage(message);
                    }else {//结束测量
                        Message message = new Message();
                        message.what = 3;
                        message.obj = spo2hData.getValue();
                        myHandler.sendMessage(message);
                    }
                }else if (status == EDeviceStatus.UNPASS_WEAR){
                    myHandler.sendEmptyMessage(5);
                }else if (status == EDeviceStatus.BUSY){
                    myHandler.sendEmptyMessage(6);
                }else {
                    myHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onStopSuccess() {

            }

            @Override
            public void onStopFail() {

            }

            @Override
            public void onTestSpo2(ApplicationLayerSpo2Packet spo2Packet){
                // Each packet overwrites the previous one, so only the newest is saved when the
                // test stops.
                lastSpo2Packet = spo2Packet;
            }
        });
        // These updates run as soon as the request is sent, before any callback, so testFlag is
        // true even if the device never answers.
        testFlag = true;
        spo2 = 0;
        tv_spo2_value.setText("--");
        cv_test.start();
        tv_test_status.setText(getResources().getString(R.string.app_testing));
        btn_test.setText(getResources().getString(R.string.app_test_finish));
    }

    /**
     * 佩戴不规范的显示
     */
    private void showUnPassWear(){
        // Same reset as showTestFail, plus a toast about how the device is worn.
        testFlag = false;
        cv_test.stop();
        tv_spo2_value.setText("--");
        tv_test_des.setText("");
        tv_test_status.setText(getResources().getString(R.string.app_spo2_test_fail));
        btn_test.setText(getResources().getString(R.string.app_re_test));
        showInfoToast(getString(R.string.app_wear_error));
    }

    /**
     * 测量失败
     */
    private void showTestFail(){
        testFlag = false;
        cv_test.stop();
        tv_spo2_value.setText("--");
        tv_test_des.setText("");
        tv_test_status.setText(getResources().getString(R.string.app_spo2_test_fail));
        btn_test.setText(getResources().getString(R.string.app_re_test));
    }

    /**
     * 测量完成
     */
    private void showTestSuccess(){
        // Unlike the failure views, this leaves tv_spo2_value as it is, so the last shown value
        // stays visible.
        testFlag = false;
        cv_test.stop();
        tv_test_des.setText("");
        tv_test_status.setText(getResources().getString(R.string.app_fatigue_test_finish));
        btn_test.setText(getResources().getString(R.string.app_re_test));
    }

    /**
     * At 100 or above the check is finished and checkFlag is cleared. For example, progress 40
     * sets checkFlag and shows the prefix text, "40" and the suffix.
     */
    private void showSpo2Check(int progress){
        tv_spo2_value.setText("--");
        if (progress >= 100){
            checkFlag = false;
            tv_test_status.setText(getString(R.string.app_spo2_check_finish));
        }else {
            checkFlag = true;
            tv_test_status.setText(getString(R.string.app_spo2_check_des1)+getString(R.string.app_percent_pre)+progress+getString(R.string.app_percent_suf));
        }
        tv_test_des.setText(getString(R.string.app_spo2_check_des2));
    }

    /**
     * The value is stored even when it is 0 or below, but only a positive value replaces the "--"
     * text. For example, 98 shows the normal text and 93 the abnormal one. testFlag stays true, so
     * the next button press stops the test and saves it.
     */
    private void showSpo2Value(int spo2Value){
        spo2 = spo2Value;
        if (spo2Value > 0) {
            tv_spo2_value.setText(spo2Value+"");
            if (spo2Value >= 95 && spo2Value<=100){
                tv_test_status.setText(getString(R.string.app_spo2_test_normal));
            }else {
                tv_test_status.setText(getString(R.string.app_spo2_test_abnormal));
            }
        }
        tv_test_des.setText("");
    }


    /**
     * 测量结束,图标停止,状态重置
     */
    private void stop(){
        // A true checkFlag means the test ended before the check reached 100, so failure is shown;
        // otherwise completion is shown.
        testFlag = false;
        cv_test.stop();
        if (checkFlag){
            tv_test_status.setText(getResources().getString(R.string.app_spo2_test_fail));
        }else {
            tv_test_status.setText(getResources().getString(R.string.app_test_complite));
        }
        tv_test_des.setText("");
        btn_test.setText(getResources().getString(R.string.app_re_test));
    }

    /**
     * 显示描述dialog
     */
    private void showInfoDialog() {
        // Built once on first use and reused, so its content and button listener are set only
        // once.
        if (spo2Dialog == null) {
            spo2Dialog = new TipDialog(this);
            spo2Dialog.setContent(getString(R.string.app_spo2_test_info));
            spo2Dialog.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInfoDialog();
                }
            });
        }
        spo2Dialog.show();
    }

    /**
     * 结束描述dialog
     */
    private void dismissInfoDialog() {
        if (spo2Dialog != null)
            spo2Dialog.dismiss();
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Spo2TestActivity> reference;

        public MyHandler(Spo2TestActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Spo2TestActivity activity = reference.get();
            if (activity == null)
                return;
            // Codes 1 to 6 come from stopTest and startTest: a confirmed stop, check progress,
            // final value, another device status, a wear failure and a busy device.
            switch (msg.what){
                case 1:// 手动结束测量
                    activity.stop();
                    break;
                case 2: //测量检测中
                    activity.showSpo2Check((Integer)msg.obj);
                    break;
                case 3: //测量结束
                    activity.showSpo2Value((Integer)msg.obj);
                    break;
                case 4: //测量结束
                    activity.showTestFail();
                    break;
                case 5: //测量结束
                    activity.showUnPassWear();
                    break;
                // Code 6 is sent when the device reports EDeviceStatus.BUSY: the test failed.
                case 6: //测量结束
                    activity.showTestFail();
                    break;
            }
        }
    }

}
