/*
 * Sets up the whole app process at launch and links the phone to a connected watch. onCreate runs
 * the steps that need no consent: crash handling, skins, the network-state receiver and the
 * device-type table parsed from a bundled JSON file. The rest of the SDK setup and the broadcast
 * receivers wait for initApplication, which runs only once the privacy choice is saved. Watch
 * commands for calls, music, volume and find-phone arrive through listeners registered on
 * DeviceOptManager and become phone actions. Media-session changes go the other way:
 * processNotify, loadMusicControl and setMusicStatus read the phone's players and send a playback
 * packet to the watch, using musicInfos and prePacket as shared state. checkMusicControl must run
 * initData before registerListener, because registerListener uses mediaSessionManager and
 * mNotifyReceiveService.
 */
package com.eltavel.fitup.common;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Telephony;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mob.MobSDK;
import com.qweather.sdk.view.HeConfig;
import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;
import com.eltavel.fitup.R;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.BluetoothListenerReceiver;
import com.eltavel.fitup.device.NotifycationService;
import com.eltavel.fitup.device.SmsReceiver;
import com.eltavel.fitup.device.TimeChangeReceiver;
import com.eltavel.fitup.device.dao.FemaleSettingDao;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.MusicInfo;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.ZhOptManager;
import com.eltavel.fitup.deviceopt.listener.ControlPhoneListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.listener.FindPhoneListener;
import com.eltavel.fitup.deviceopt.listener.MusicStatusListener;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.login.activity.LoginActivity;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.SubUserInfoResultBean;
import com.eltavel.fitup.login.model.SubUserRequestBean;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.DownloadListener;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.utils.CrashHandler;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.MusicControlUtils;
import com.eltavel.fitup.utils.NetUtil;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.PhoneControlUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SpUtil2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.util.VPLogger;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMusicPlayerPacket;
import com.wosmart.ukprotocollibary.util.SDKLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnActiveSessionsChangedListener so that registerListener can pass this object to
 * MediaSessionManager and get onActiveSessionsChanged whenever the set of active media sessions
 * changes.
 */
public class MyApplication extends MultiDexApplication implements MediaSessionManager.OnActiveSessionsChangedListener {

    /**
     * Registered only on Android N and later in initNetStatus. removeNetReceiver sets it back to
     * null, so a second removal does nothing.
     */
    private NetBroadcastReceiver netBroadcastReceiver;
    private BluetoothListenerReceiver btReceiver;
    /**
     * Stack of open activities used by push, pop and exit. It stays null until onCreate creates
     * it, which is why those methods guard against null.
     */
    private List<BaseActivity> activitys;
    private final String tag = "MyApplication";
    private final String deviceToken = "userID";
    /**
     * Device currently in use. setMusicStatus sends packets only while it is non-null and reports
     * connected. reLogin and disConnect mark it disconnected, and reLogin also clears it.
     */
    private Devices myDevices;

    private NotifyReceiver mNotifyReceiver = new NotifyReceiver();
    /**
     * Every registered action schedules a music-state refresh one second later. The SMS and call
     * actions also ask the current BaseActivity, if one exists, to show its permission prompt with
     * the fixed codes given here.
     */
    class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("MyApplication", "NotifyReceiver->收到广播:" + intent.getAction());
            processNotify();
            // The filter in registerListener lists only the four NOTIFY_* actions, so every
            // delivered intent has a non-null action to compare.
            if(intent.getAction().equals(NOTIFY_SMS)){
                if(BaseActivity.instance!=null){
                    BaseActivity.instance.showPermissions(16,1);
                }
            }
            if(intent.getAction().equals(NOTIFY_CALL_PHONE)){
                if(BaseActivity.instance!=null){
                    BaseActivity.instance.showPermissions(9,2);
                }
            }
        }
    }

    private MusicActionReceiver musicActionReceiver = new MusicActionReceiver();

    /**
     * Receives the player-specific broadcasts listed in registerListener. Any of them just
     * schedules the same delayed refresh as a media-session change.
     */
    class MusicActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("MyApplication", "MusicActionReceiver->收到广播:" + intent.getAction());
            processNotify();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //第一步：获取异常处理类的实例；第二步：调用初始化方法；第三步设置全局的Application实例
        CrashHandler.getInstance().init(getApplicationContext(), this);
        activitys = new LinkedList<>();
        // The init flag is cleared first and set again only by the last step of initApplication.
        // Code that reads it therefore sees false until the full setup has finished in this
        // process.
        SpUtil.setIsInit(this, false);
        boolean agreePrivacy = SpUtil.getPrivacy(this);
        initNetStatus();
        SkinManager.get().init(this);
        ExtraAttrRegiester.init();
        // Runs before the privacy check, so DeviceDataManager gets its device-type lists even when
        // initApplication is skipped.
        checkDeviceInfo();
        Logger.d(getApplicationContext(), tag, "agreePrivacy=" + agreePrivacy);
        //友盟预初始化
        umengPreInit();
        if (agreePrivacy) {
            initApplication();
        }
        registerActivityLifecycle();

    }

    /**
     * 初始化application
     */
    public void initApplication() {
        VPLogger.setDebug(false);
        MobSDK.submitPolicyGrantResult(true, null);
        umengInit();
        initPush();
        //初始化和风天气SDK
        HeConfig.init(getString(R.string.app_he_weather_id), getString(R.string.app_he_weather_key));
        HeConfig.switchToDevService();
        ZhOptManager.getInstance(this);
        // Configures the Realtek SDK with debug output and the log tag "OTA" before RtkDfu is
        // initialised on the next line.
        RtkCore.initialize(this, new RtkConfigure.Builder()
                .debugEnabled(true)
                .printLog(true)
                .logTag("OTA")
                .globalLogLevel(1)
                .build());
        RtkDfu.initialize(this, true);
        // File logging is switched on before delLogFile runs, and delLogFile keeps only the log
        // files named for the last five days.
        Logger.setWriteToFile(true);
        SDKLogger.setContext(this);
        SDKLogger.setIsOpenLog(false);
        SDKLogger.setIsVerifyUser(0);
        delLogFile();
        // The Bluetooth, phone-control, SMS, music and time listeners are registered only here, so
        // none of them exist until consent is given.
        initBtReceiver();
        regiestPhoneListener();
        registerSMSReceiver();
        checkMusicControl();
        registerTimeListener();
        UserManager.getInstance(this);
        // Set last, so the flag is true only after every step above has returned without throwing.
        SpUtil.setIsInit(this, true);
        Logger.d(getApplicationContext(), tag, "initApplication()");
    }

    /**
     * Umeng预初始化
     */
    private void umengPreInit() {
        // Registers the app key without starting collection. UMConfigure.init in umengInit
        // completes the setup.
        UMConfigure.preInit(this, getString(R.string.app_umeng_id), "Umeng");
    }

    /**
     * Umeng初始化
     */
    public void umengInit() {
        UMConfigure.init(this, getString(R.string.app_umeng_id), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        // With MANUAL mode, page statistics are recorded only where the activities report them
        // explicitly.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    /**
     * Only writes a log entry; no push service is registered here.
     */
    public void initPush() {
        Logger.i(getApplicationContext(), tag, "reg push");
    }

    /**
     * Builds the profile list that UserManager shows. A signed-in account puts its own profile
     * first and then asks the server for sub-users, so its list reaches UserManager
     * asynchronously. A visitor gets the local visitor profile plus the sub-users saved under the
     * key "visitor", and that list is set before the method returns.
     */
    public void querySubUser() {
        List<SubUserInfo> subUserInfos = new ArrayList<>();
        if (subDao == null) {
            subDao = new SubUserInfoDao(this);
        }
        if(uDao==null){
            uDao = new UserInfoResultDao(this);
        }
        // ID of the profile the user last selected. An entry whose sub-user ID matches it gets its
        // select flag set, except the account's own entry, which this code never flags.
        String curUserID = SpUtil.getCurUserID(getApplicationContext());
        Logger.i(getApplicationContext(), tag, "curUserID=" + curUserID);
        UserInfoResultBean uirb = uDao.query();
        if (uirb != null) {//从服务器获取
            UserInfo userInfo = uirb.getUserinfo();
            if (userInfo != null) {
                SubUserInfo subUserInfo = new SubUserInfo();
                subUserInfo.setSessionID(uirb.getSessionID());
                subUserInfo.setUserID(uirb.getUserID());
                // The account's own entry uses the account's user ID as its sub-user ID.
                subUserInfo.setSubUserID(uirb.getUserID());
                subUserInfo.setName(userInfo.getName());
                subUserInfo.setGender(userInfo.getGender());
                subUserInfo.setProfilePhoto(userInfo.getProfilePhoto());
                subUserInfo.setBirthday(userInfo.getBirthday());
                subUserInfo.setMaxRate(userInfo.getMaxRate());
                subUserInfo.setHeight(userInfo.getHeight());
                subUserInfo.setWeight(userInfo.getWeight());
                subUserInfo.setTargetWeight(userInfo.getTargetWeight());
                subUserInfo.setTargetStep(userInfo.getTargetStep());
                subUserInfo.setTargetSleepPeriod(userInfo.getTargetSleepPeriod());
                subUserInfo.setTargetKcal(userInfo.getTargetKcal());
                subUserInfo.setWakeUpHour(userInfo.getWakeUpHour());
                subUserInfo.setWakeUpMinute(userInfo.getWakeUpMinute());
                subUserInfo.setSkinColor(userInfo.getSkinColor());
                // The main profile's device details come from SpUtil's "2" keys. Sub-users read
                // theirs through SpUtil2 after switching its user ID.
                String name2 = SpUtil.getDeviceName2(getApplicationContext());
                String mac2 = SpUtil.getDeviceMac2(getApplicationContext());
                subUserInfo.setDeviceName(name2);
                subUserInfo.setDeviceMac(mac2);
                // The pairing flag and last sync time are set only when a device name is stored.
                // Auto-connect true becomes 1 and false becomes 0.
                if (name2 != null && !name2.isEmpty()) {
                    boolean autoC = SpUtil.getAutoConnect2(getApplicationContext());
                    Logger.i(getApplicationContext(), tag, "autoConnect = " + autoC);
                    long lastTime = SpUtil.getLastSync2(getApplicationContext());
                    int autoFlag = 0;
                    if (autoC) {
                        autoFlag = 1;
                    }
                    subUserInfo.setDeviceIsPair(autoFlag);
                    subUserInfo.setLastSyncDeviceTime(lastTime);
                }
                subUserInfos.add(subUserInfo);
            }
            // The request carries only the account's user ID and session ID. The list built so
            // far, with the main profile, is passed along so that server or cached sub-users are
            // appended after it.
            SubUserRequestBean requestBean = new SubUserRequestBean();
            requestBean.setUserID(uirb.getUserID());
            requestBean.setSessionID(uirb.getSessionID());
            // UserManager receives the list from the callback; onFail and onNetWorkError fall
            // back to the sub-users cached locally, as an empty response does.
            getSubUserInfo(requestBean, subUserInfos, curUserID);
        } else {//从本地数据库获取
            if(visitDao==null){
                visitDao = new VisitInfoDao(this);
            }
            // Visitor path: with no stored account, profile data comes from the local visitor
            // table.
            UserInfo uir2b = visitDao.query();
            if (uir2b != null) {
                SubUserInfo subUserInfo = new SubUserInfo();
                subUserInfo.setSessionID(null);
                // The fixed ID "visitor" also serves as the key under which local sub-users are
                // stored, as the query below shows.
                subUserInfo.setUserID("visitor");
                subUserInfo.setSubUserID("visitor");
                subUserInfo.setProfilePhoto(uir2b.getProfilePhoto());
                subUserInfo.setName(uir2b.getName());
                subUserInfo.setGender(uir2b.getGender());
                subUserInfo.setBirthday(uir2b.getBirthday());
                subUserInfo.setMaxRate(uir2b.getMaxRate());
                subUserInfo.setHeight(uir2b.getHeight());
                subUserInfo.setWeight(uir2b.getWeight());
                subUserInfo.setTargetWeight(uir2b.getTargetWeight());
                subUserInfo.setTargetStep(uir2b.getTargetStep());
                subUserInfo.setTargetSleepPeriod(uir2b.getTargetSleepPeriod());
                subUserInfo.setTargetKcal(uir2b.getTargetKcal());
                subUserInfo.setWakeUpHour(uir2b.getWakeUpHour());
                subUserInfo.setWakeUpMinute(uir2b.getWakeUpMinute());
                subUserInfo.setSkinColor(uir2b.getSkinColor());
                String name2 = SpUtil.getDeviceName2(getApplicationContext());
                String mac2 = SpUtil.getDeviceMac2(getApplicationContext());
                subUserInfo.setLocal(true);
                subUserInfo.setDeviceName(name2);
                subUserInfo.setDeviceMac(mac2);
                if (name2 != null && !name2.isEmpty()) {
                    boolean autoC = SpUtil.getAutoConnect2(getApplicationContext());
                    Logger.i(getApplicationContext(), tag, "autoConnect = " + autoC);
                    long lastTime = SpUtil.getLastSync2(getApplicationContext());
                    int autoFlag = 0;
                    if (autoC) {
                        autoFlag = 1;
                    }
                    subUserInfo.setDeviceIsPair(autoFlag);
                    subUserInfo.setLastSyncDeviceTime(lastTime);
                }
                subUserInfos.add(subUserInfo);
            }
            // Runs even when no visitor profile exists, so local sub-users can appear without a
            // main entry.
            List<SubUserInfo> localSubUsers = subDao.query("visitor");
            if (localSubUsers != null) {
                for (SubUserInfo subInfo : localSubUsers) {
                    // When no current user ID is stored, each sub-user is added as loaded, without
                    // device details and without a select flag.
                    if (curUserID != null && !curUserID.isEmpty()) {
                        // SpUtil2 reads the preferences of the user set here, so this call must
                        // come before the getters. After the loop it stays pointed at the last
                        // sub-user handled.
                        SpUtil2.setUserID(subInfo.getSubUserID());
                        String name = SpUtil2.getDeviceName(this);
                        String mac = SpUtil2.getDeviceMac(this);
                        subInfo.setLocal(true);
                        subInfo.setDeviceName(name);
                        subInfo.setDeviceMac(mac);
                        if (name != null && !name.isEmpty()) {
                            boolean autoConnect = SpUtil2.getAutoConnect(this);
                            long lastTime = SpUtil2.getLastSync(this);
                            int autoFlag = 0;
                            if (autoConnect) {
                                autoFlag = 1;
                            }
                            subInfo.setDeviceIsPair(autoFlag);
                            subInfo.setLastSyncDeviceTime(lastTime);
                        }
                        if (subInfo.getSubUserID().equals(curUserID)) {
                            subInfo.setSelectFlag(true);
                        }
                    }
                    subUserInfos.add(subInfo);
                }
            }
            // Set synchronously, unlike the signed-in path, which hands its list to UserManager
            // from the HTTP callback.
            UserManager.getInstance(this).setSubUserInfos(subUserInfos);
        }
    }

    /**
     * Created lazily by querySubUser and reLogin, so any method that uses them first checks for
     * null.
     */
    private UserInfoResultDao uDao;
    private SubUserInfoDao subDao;
    private VisitInfoDao visitDao;
    private FemaleSettingDao femaleDao;

    /**
     * Merges the server's sub-users, or the cached ones, into subUserInfos and passes the list to
     * UserManager. Result code 0 uses the server list. A nonzero code, an unparsable body or a
     * failed request uses the sub-users cached under the request's user ID.
     */
    private void getSubUserInfo(SubUserRequestBean requestBean, List<SubUserInfo> subUserInfos, String curUserID) {
        FitupHttpUtil.getInstance(this).getSubUsers(requestBean, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Logger.i(getApplicationContext(), tag, "response=" + result);
                SubUserInfoResultBean subUserInfoResultBean = null;
                try {
                    // A body that is not valid JSON throws JsonSyntaxException, which is caught,
                    // leaving the bean null.
                    subUserInfoResultBean = new Gson().fromJson(result, SubUserInfoResultBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Gson returns null for an empty body, and a body that is not JSON is dropped; the
                // sub-users cached under the account's user ID are used in its place.
                if (subUserInfoResultBean == null) {// 本地
                    Logger.d(getApplicationContext(), tag, "获取子账号信息失败");
                    List<SubUserInfo> localSubUsers = subDao.query(requestBean.getUserID());
                    if (localSubUsers != null) {
                        for (SubUserInfo s : localSubUsers) {
                            Logger.i(getApplicationContext(), tag, "subUserID= " + s.getSubUserID());
                            if (curUserID != null && !curUserID.isEmpty()) {
                                SpUtil2.setUserID(s.getSubUserID());
                                String name = SpUtil2.getDeviceName(getApplicationContext());
                                String mac = SpUtil2.getDeviceMac(getApplicationContext());
                                s.setDeviceName(name);
                                s.setDeviceMac(mac);
                                if (name != null && !name.isEmpty()) {
                                    boolean autoConnect = SpUtil2.getAutoConnect(getApplicationContext());
                                    long lastTime = SpUtil2.getLastSync(getApplicationContext());
                                    int autoFlag = 0;
                                    if (autoConnect) {
                                        autoFlag = 1;
                                    }
                                    s.setDeviceIsPair(autoFlag);
                                    s.setLastSyncDeviceTime(lastTime);
                                }
                                if (s.getSubUserID().equals(curUserID)) {
                                    s.setSelectFlag(true);
                                }
                            }
                            subUserInfos.add(s);
                        }
                    }
                } else {
                    // Zero means success. Any other code is logged and handled like a missing
                    // response.
                    if (subUserInfoResultBean.getResult_code() == 0) {//成功
                        List<SubUserInfo> subUsers = subUserInfoResultBean.getSubUsers();
                        // A success response with no sub-user list leaves only the main profile in
                        // the list.
                        if (subUsers != null) {
                            for (int i = 0; i < subUsers.size(); i++) {
                                SubUserInfo s = subUsers.get(i);
                                if (curUserID != null && !curUserID.isEmpty()) {
                                    SpUtil2.setUserID(s.getSubUserID());
                                    String name = SpUtil2.getDeviceName(getApplicationContext());
                                    String mac = SpUtil2.getDeviceMac(getApplicationContext());
                                    s.setDeviceName(name);
                                    s.setDeviceMac(mac);
                                    if (name != null && !name.isEmpty()) {
                                        boolean autoConnect = SpUtil2.getAutoConnect(getApplicationContext());
                                        long lastTime = SpUtil2.getLastSync(getApplicationContext());
                                        int autoFlag = 0;
                                        if (autoConnect) {
                                            autoFlag = 1;
                                        }
                                        s.setDeviceIsPair(autoFlag);
                                        s.setLastSyncDeviceTime(lastTime);
                                    }
                                    if (s.getSubUserID().equals(curUserID)) {
                                        s.setSelectFlag(true);
                                    }
                                }
                                subUserInfos.add(s);
                            }
                        }
                    } else {
                        // Same merge as the null-response branch, with the server's error code
                        // written to the log.
                        Logger.d(getApplicationContext(), tag, "获取子账号信息失败（" + subUserInfoResultBean.getResult_code() + "）");
                        List<SubUserInfo> localSubUsers = subDao.query(requestBean.getUserID());
                        if (localSubUsers != null) {
                            for (SubUserInfo s : localSubUsers) {
                                Logger.i(getApplicationContext(), tag, "subUserID= " + s.getSubUserID());
                                if (curUserID != null && !curUserID.isEmpty()) {
                                    SpUtil2.setUserID(s.getSubUserID());
                                    String name = SpUtil2.getDeviceName(getApplicationContext());
                                    String mac = SpUtil2.getDeviceMac(getApplicationContext());
                                    s.setDeviceName(name);
                                    s.setDeviceMac(mac);
                                    if (name != null && !name.isEmpty()) {
                                        boolean autoConnect = SpUtil2.getAutoConnect(getApplicationContext());
                                        long lastTime = SpUtil2.getLastSync(getApplicationContext());
                                        int autoFlag = 0;
                                        if (autoConnect) {
                                            autoFlag = 1;
                                        }
                                        s.setDeviceIsPair(autoFlag);
                                        s.setLastSyncDeviceTime(lastTime);
                                    }
                                    if (s.getSubUserID().equals(curUserID)) {
                                        s.setSelectFlag(true);
                                    }
                                }
                                subUserInfos.add(s);
                            }
                        }
                    }
                }
                // Reached on every branch, so UserManager gets a list even when the server fails
                // and nothing is cached; that list then holds the main profile alone.
                UserManager.getInstance(getApplicationContext()).setSubUserInfos(subUserInfos);
            }

            @Override
            public void onFail(String error) {
                // Passing null sends failures down the same path as an empty body, because Gson's
                // fromJson returns null for null input.
                onSuccess(null);
            }

            @Override
            public void onNetWorkError() {
                onSuccess(null);
            }
        });
    }

    /**
     * 校验本地设备配置信息
     * SDK>=30：配置文件存在时，若app版本号大于保存的版本号，重建配置文件并保存当前版本号，否则读取配置文件；
     * 配置文件不存在时，创建并写入配置。
     * SDK<30：有存储权限时，在WoFit/File目录下按同样方式处理；没有权限时直接使用raw资源中的配置。
     */
    private void checkDeviceInfo() {
        // The version code saved with the last rewrite of the file. The current one comes from
        // PackageManager; if that lookup throws, currentVerCode stays 0, is never greater, and the
        // existing file is reused. Example: saved 5, installed 6, so the file is rebuilt from
        // R.raw.devicetypeinfo and 6 is saved.
        int verCode = SpUtil.getAppVersionCode(getApplicationContext());
        int currentVerCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVerCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Android R is API 30. From there the file sits in the app's external cache directory,
        // which needs no storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String dirPath = getApplicationContext().getExternalCacheDir().getPath() + "/devicetypeinfo.json";
            File file = new File(dirPath);
            if (file.exists()) {//文件存在
                if (currentVerCode > verCode) {
                    try {
                        file.delete();
                        // The old file is deleted and recreated empty before the bundled JSON is
                        // written into it. If the raw resource reads as empty, an empty file is
                        // left behind and nothing is parsed.
                        file.createNewFile();
                        String devInfo = getMediumContent(R.raw.devicetypeinfo);
                        if (!TextUtils.isEmpty(devInfo)) {
                            FileUtil.writeToFile(devInfo, file);
                            getDeviceTypeInfo(devInfo);
                        }
                        // Only this branch stores the version code. The branch that creates a
                        // missing file leaves the saved value unchanged.
                        SpUtil.setAppVersionCode(getApplicationContext(), currentVerCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Same app version: the cached copy is parsed, so its contents, not the
                    // bundled resource, fill DeviceDataManager.
                    String deviceInfo = FileUtil.readFile(file.getPath());
                    if (!TextUtils.isEmpty(deviceInfo)) {
                        getDeviceTypeInfo(deviceInfo);
                    }
                }
            } else {
                try {
                    file.createNewFile();
                    String devInfo = getMediumContent(R.raw.devicetypeinfo);
                    if (!TextUtils.isEmpty(devInfo)) {
                        FileUtil.writeToFile(devInfo, file);
                        getDeviceTypeInfo(devInfo);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Below R, the cached copy lives under the public Documents folder and is used only
            // when the storage permission check passes.
            if (PermissionUtils.isStorageEnabled2(this)) {
                String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/WoFit/File/";
                String downName = directory + "devicetypeinfo.json";
                File dir = new File(directory);
                if (!dir.exists()) {
                    // Creates the Documents/WoFit/File folder so the later existence check and
                    // read have a directory to look in.
                    dir.mkdirs();
                }
                File f = new File(downName);
                if (!f.exists()) {
                    String devInfo = getMediumContent(R.raw.devicetypeinfo);
                    if (!TextUtils.isEmpty(devInfo)) {
                        FileUtil.writeToFile(getApplicationContext(), devInfo, "devicetypeinfo.json");
                        getDeviceTypeInfo(devInfo);
                    }
                } else {
                    if (currentVerCode > verCode) {
                        f.delete();
                        String devInfo = getMediumContent(R.raw.devicetypeinfo);
                        if (!TextUtils.isEmpty(devInfo)) {
                            FileUtil.writeToFile(getApplicationContext(), devInfo, "devicetypeinfo.json");
                            getDeviceTypeInfo(devInfo);
                        }
                        SpUtil.setAppVersionCode(getApplicationContext(), currentVerCode);
                    } else {
                        String deviceInfo = FileUtil.readFile(downName);
                        if (!TextUtils.isEmpty(deviceInfo)) {
                            getDeviceTypeInfo(deviceInfo);
                        }
                    }
                }
            } else {
                // Without storage permission nothing is cached: the bundled JSON is parsed
                // directly on every launch.
                String devInfo = getMediumContent(R.raw.devicetypeinfo);
                if (!TextUtils.isEmpty(devInfo)) {
                    getDeviceTypeInfo(devInfo);
                }
            }
        }
    }

    /**
     * 遍历目录下的文件
     */
    private void delLogFile() {
        // Stays empty below R when storage permission is missing. In that case nothing is deleted
        // and only a log line is written.
        String fileDir = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fileDir = getExternalCacheDir().getPath() + "/WoFit/File/";
        } else {
            if (PermissionUtils.isStorageEnabled2(this)) {
                fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/WoFit/File/";
            }
        }
        // Builds the file names for the last five days, with today as the starting date, for both
        // the app log and the SDK log. The library DateUtil defines the exact name format.
        String[] logNames = com.wosmart.ukprotocollibary.util.DateUtil.getDateByLastDate(DateUtil.getTodayDate(), 5, AppConstants.LOG_NAME);
        String[] logNames2 = com.wosmart.ukprotocollibary.util.DateUtil.getDateByLastDate(DateUtil.getTodayDate(), 5, "SDKLog.txt");
        if (!TextUtils.isEmpty(fileDir)) {
            List<String> fileList = FileUtil.getAllFilesToDir(fileDir, "txt");
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    String file = fileList.get(i);
                    // A .txt file in the folder survives only if its name is in one of the two
                    // five-day lists; any other .txt file is deleted.
                    if (!Arrays.asList(logNames).contains(file) && !Arrays.asList(logNames2).contains(file)) {
                        File f = new File(fileDir + file);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }
            } else {
                Logger.d(this, tag, "fileList = null");
            }
        } else {
            Logger.d(this, tag, "fileDir = null");
        }
    }


    /**
     * Music control needs notification-listener access for getActiveSessions, so nothing is set up
     * without it. initData must come first because registerListener and loadMusicControl use the
     * session manager and component it creates.
     */
    public void checkMusicControl() {
        if (PermissionUtils.isNotifyEnabled(this)) {
            initData();
            registerListener();
            loadMusicControl();
        }
    }

    @Override
    public void onTerminate() {
        Logger.d(getApplicationContext(), tag, "onTerminate");
        super.onTerminate();
    }

    /**
     * Called by other code to undo the receivers registered in onCreate and initApplication. The
     * music receivers are removed only under the same notification-permission condition that
     * checkMusicControl used to register them.
     */
    public void onDes() {
        removeNetReceiver();
        //断开蓝牙广播
        removeBtReceiver();
        if (PermissionUtils.isNotifyEnabled(this)) {
            unRegisterListener();
        }
        unRegisterTimeListener();
        Logger.d(getApplicationContext(), tag, "onDes");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.d(getApplicationContext(), tag, "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.d(getApplicationContext(), tag, "onTrimMemory level=" + level);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // With a non-default font scale, getResources is called so that its override resets the
        // scale to 1 before the superclass handles the change.
        if (newConfig.fontScale != 1) { //非默认值 监听字体改变
            getResources();
        }
        super.onConfigurationChanged(newConfig);
        Logger.d(getApplicationContext(), tag, "onConfigurationChanged");
    }

    /**
     * Keeps app text at a fixed size whatever the system font setting. When the scale is not 1,
     * the resources are updated with a Configuration from setToDefaults, which resets every field,
     * not just fontScale. After that the check sees 1 and returns at once.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();  //防止字体大小随系统字体变化
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认 非 空
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void initNetStatus() {
        // The current state is stored in NetStatusManager first, so readers have a value before
        // the first connectivity broadcast arrives.
        int state = NetUtil.getNetWorkState(getApplicationContext());
        Logger.d(getApplicationContext(), tag, "netWorkState=" + state);
        NetStatusManager.getInstance().setNetWorkStatus(state);
        // From Android N, apps get CONNECTIVITY_ACTION only through a receiver registered at
        // runtime, which is why registration happens here under this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter netFilter = new IntentFilter();
            netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            netBroadcastReceiver = new NetBroadcastReceiver();
            getApplicationContext().registerReceiver(netBroadcastReceiver, netFilter);
            Logger.d(getApplicationContext(), tag, "注册 netBroadcastReceiver");
        }
    }

    private void removeNetReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (netBroadcastReceiver != null) {
                getApplicationContext().unregisterReceiver(netBroadcastReceiver);
                netBroadcastReceiver = null;
            }
        }
    }

    private void initBtReceiver() {
        // Watches Bluetooth adapter on/off changes, on Android N and later only, matching the
        // check in removeBtReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            btReceiver = new BluetoothListenerReceiver();
            getApplicationContext().registerReceiver(btReceiver, intentFilter);
        }
    }

    /**
     * Nulls the field after unregistering, so a repeated call does not unregister twice.
     */
    private void removeBtReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (btReceiver != null) {
                getApplicationContext().unregisterReceiver(btReceiver);
                btReceiver = null;
            }
        }
    }

    /**
     * Adds each activity only once; a null activity, or a call before onCreate has created the
     * list, is ignored.
     */
    public void push(BaseActivity ac) {
        if (ac == null) return;
        if (activitys == null) return;
        if (!activitys.contains(ac)) activitys.add(ac);
    }

    public void pop(BaseActivity ac) {
        if (ac == null) return;
        if (activitys == null) return;
        activitys.remove(ac);
    }

    /**
     * Finishes every tracked activity, then empties the list so that later push calls start from
     * nothing.
     */
    public void exit() {
        if (activitys == null) return;
        for (BaseActivity ba : activitys) {
            ba.finish();
        }
        activitys.clear();
    }


    /**
     * Signs the user out and returns to the login screen. Stored account and visitor data are
     * deleted first, then the Bluetooth service is told to drop the binding and the device state
     * is cleared. After a one-second pause, per-device preferences are reset, every tracked
     * activity finishes and LoginActivity starts.
     */
    public void reLogin() {
        if(uDao==null){
            uDao = new UserInfoResultDao(this);
        }
        uDao.delete();
        UserManager.getInstance(this).setUirb(null);
        if (visitDao == null) {
            visitDao = new VisitInfoDao(this);
        }
        visitDao.delete();
        SpUtil.setCaredNum(getApplicationContext(), 0);
        SpUtil.setConfirmNum(getApplicationContext(), 0);
        Intent intent2 = new Intent(this, BlueToothConnectService.class);
        intent2.putExtra("cmd", "removeBind");
        // BlueToothConnectService reads the "cmd" extra; "removeBind" is the command sent for
        // sign-out.
        startService(intent2);
        if (myDevices != null) {
            myDevices.setConnect(false);
        }
        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();
        // Thread.sleep blocks whichever thread called reLogin for a full second before the
        // remaining reset steps run.
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (femaleDao == null) {
            femaleDao = new FemaleSettingDao(this);
        }
        femaleDao.delete();
        // Resets the download, binding, auto-connect and female-mode preferences, and stores the
        // literal password shown here as the device password.
        SpUtil.setLastDowloadDate(getApplicationContext(), "");
        SpUtil.setBindDate(getApplicationContext(), "");
        SpUtil.setDowload(getApplicationContext(), false);
        SpUtil.setSportDowload(getApplicationContext(), false);
        SpUtil.setAutoConnect(getApplicationContext(), false);
        SpUtil.setFemale(getApplicationContext(), 0);
        SpUtil.saveDevicePwd(getApplicationContext(), "0000");
        myDevices = null;
        exit();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from the Application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Account data lives in UserManager; this getter and the setter below simply delegate to it.
     */
    public UserInfoResultBean getUirb() {
        return UserManager.getInstance(this).getUirb();
    }

    public void setUirb(UserInfoResultBean uirb) {
        UserManager.getInstance(this).setUirb(uirb);

    }

    public Devices getMyDevices() {
        return myDevices;
    }

    public void setMyDevices(Devices myDevices) {
        this.myDevices = myDevices;
    }

    /**
     * 注册寻找手机监听
     */
    public void registerFindPhoneListener() {
        DeviceOptManager.getInstance(this).addFindPhoneListener(new FindPhoneListener() {
            @Override
            public void onFindPhone() {
                Logger.i(getApplicationContext(), tag, "on find phone");
                // Both callbacks and the timer task lock the Application instance, so changes to
                // mMediaPlayer, timer, timerTask and time happen one at a time.
                synchronized (MyApplication.this) {
                    startAlarm1(MyApplication.this);
                }
                doVibrator1();
            }

            @Override
            public void onFindPhone(int power) {
                synchronized (MyApplication.this) {
                    if (power == 0) {
                        stopAlarm();
                        stopVibrator();
                        if (timer != null) {
                            // Cancelling the Timer stops later ticks and resetting time restarts
                            // the count, but the timer and task fields keep their old objects.
                            timer.cancel();
                        }
                        time = 0;
                    } else if (power == 1) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        time = 0;
                        // Any earlier timer is cancelled above and a new Timer with a new task
                        // replaces it, so each power-1 command restarts the 11-tick window.
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                synchronized (MyApplication.this) {
                                    // Timer.cancel does not interrupt a tick that is already
                                    // running. A task that a newer command has replaced sees it is
                                    // no longer timerTask and returns without changing time.
                                    if (timerTask != this) {
                                        return;
                                    }
                                    time++;
                                    // The first tick runs 100 ms after scheduling and then one
                                    // runs every 1000 ms, so tick 11 comes at 100 + 10 × 1000 =
                                    // 10,100 ms, about 10 seconds after the command.
                                    if (time == 11) {
                                        stopAlarm();
                                        stopVibrator();
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                        time = 0;
                                    }
                                }
                            }
                        };
                        timer.schedule(timerTask, 100, 1000);
                        startAlarm(MyApplication.this);
                        doVibrator();
                    }
                }
            }
        });
    }

    private Timer timer;
    private int time = 0;
    private TimerTask timerTask;

    public void unRegisterFindPhoneListener() {
        DeviceOptManager.getInstance(this).removeFindPhoneListener();
    }

    private SmsReceiver smsReceiver;

    /**
     * Only on Android N and later. Priority SYSTEM_HIGH_PRIORITY − 1 is 1000 − 1 = 999, so this
     * receiver runs ahead of SMS receivers with lower priority.
     */
    public void registerSMSReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            intentFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            smsReceiver = new SmsReceiver();
            getApplicationContext().registerReceiver(smsReceiver, intentFilter);
        }
    }

    public void unRegisterSMSReceiver() {
        // The field is not cleared afterwards, so calling this a second time unregisters the same
        // receiver again.
        if (smsReceiver != null) {
            getApplicationContext().unregisterReceiver(smsReceiver);
        }
    }

    public void unRegiestPhoneListener() {
        DeviceOptManager.getInstance(this).removeControlListener();
    }

    /**
     * Turns the watch's control commands into phone actions. Call actions run only if the device
     * reports its phone function as SUPPORT_OPEN and, on M and later, READ_PHONE_STATE is granted.
     * Music actions need notification access; they use the first cached media session and
     * otherwise send a "cmd" extra to NotifycationService.
     */
    public void regiestPhoneListener() {
        Logger.i(getApplicationContext(), tag, "regiestPhoneListener");
        DeviceOptManager.getInstance(this).addControlListener(new ControlPhoneListener() {
            @Override
            public void onSilence() {
                Logger.i(getApplicationContext(), tag, "clience phone");
                SocialMsg socialMsg = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                if (socialMsg != null && socialMsg.getPhone() == EFunctionStatus.SUPPORT_OPEN) {
                    // Before Android M, permissions are granted at install time, so the call is
                    // made without a runtime check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            PhoneControlUtils.silence(MyApplication.this);
                        }
                    } else {
                        PhoneControlUtils.silence(MyApplication.this);
                    }
                }
            }

            @Override
            public void onReject() {
                Logger.i(getApplicationContext(), tag, "reject phone");
                SocialMsg socialMsg = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                if (socialMsg != null && socialMsg.getPhone() == EFunctionStatus.SUPPORT_OPEN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            PhoneControlUtils.reject(MyApplication.this);
                        }
                    } else {
                        PhoneControlUtils.reject(MyApplication.this);
                    }
                }
            }

            @Override
            public void onAccept() {
                Logger.i(getApplicationContext(), tag, "accept phone");
                SocialMsg socialMsg = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                if (socialMsg != null && socialMsg.getPhone() == EFunctionStatus.SUPPORT_OPEN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            // mNotifyReceiveService is set only by initData, which runs only when
                            // notification access was granted during checkMusicControl.
                            PhoneControlUtils.acceptCall(MyApplication.this, mNotifyReceiveService);
                        }
                    } else {
                        PhoneControlUtils.acceptCall(MyApplication.this, mNotifyReceiveService);
                    }
                }
            }

            @Override
            public void onSos() {
                Logger.d(getApplicationContext(), tag, "onSos");
            }

            @Override
            public void onPreMusic() {
                Logger.i(getApplicationContext(), tag, "on music pre");
                if (PermissionUtils.isNotifyEnabled(MyApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (musicInfos != null && musicInfos.size() > 0) {
                            // Uses the first MusicInfo from the last loadMusicControl scan; the
                            // other sessions are ignored.
                            MusicInfo info = musicInfos.get(0);
                            MusicControlUtils.lastMusic(MyApplication.this, info, mediaSessionManager, mNotifyReceiveService);
                        } else {
                            // With no cached session, the command goes to NotifycationService as
                            // the string "pre"; the other actions send "next" and "play".
                            Intent intent = new Intent();
                            intent.setClass(MyApplication.this, NotifycationService.class);
                            intent.putExtra("cmd", "pre");
                            startService(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MyApplication.this, NotifycationService.class);
                        intent.putExtra("cmd", "pre");
                        startService(intent);
                    }
                }
            }

            @Override
            public void onNextMusic() {
                Logger.i(getApplicationContext(), tag, "on music next");
                if (PermissionUtils.isNotifyEnabled(MyApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (musicInfos != null && musicInfos.size() > 0) {
                            MusicInfo info = musicInfos.get(0);
                            MusicControlUtils.nexMusic(MyApplication.this, info, mediaSessionManager, mNotifyReceiveService);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MyApplication.this, NotifycationService.class);
                            intent.putExtra("cmd", "next");
                            startService(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MyApplication.this, NotifycationService.class);
                        intent.putExtra("cmd", "next");
                        startService(intent);
                    }
                }
            }

            @Override
            public void onPlayPauseMusic() {
                Logger.i(getApplicationContext(), tag, "on music play pause");
                if (PermissionUtils.isNotifyEnabled(MyApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (musicInfos != null && musicInfos.size() > 0) {
                            MusicInfo info = musicInfos.get(0);
                            MusicControlUtils.playOrPause(MyApplication.this, info, mediaSessionManager, mNotifyReceiveService);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(MyApplication.this, NotifycationService.class);
                            intent.putExtra("cmd", "play");
                            startService(intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MyApplication.this, NotifycationService.class);
                        intent.putExtra("cmd", "play");
                        startService(intent);
                    }
                }
                // Unlike previous and next, play/pause also schedules a refresh, so the watch gets
                // the new playing state about a second later.
                processNotify();
            }

            @Override
            public void onVolumeUp() {
                Logger.i(getApplicationContext(), tag, "on volume up");
                if (PermissionUtils.isNotifyEnabled(MyApplication.this)) {
                    // Volume changes also need notification access, even though volumeUp itself
                    // only uses AudioManager.
                    volumeUp();
                }
            }

            @Override
            public void onVolumeDown() {
                Logger.i(getApplicationContext(), tag, "on volume down");
                if (PermissionUtils.isNotifyEnabled(MyApplication.this)) {
                    volumeDown();
                }
            }
        });
    }

    /**
     * 通知监听Service组件，用于获取活动的媒体会话
     */
    private ComponentName mNotifyReceiveService;
    /**
     * The last packet sent to the watch, compared with each new packet so that repeats are not
     * sent again.
     */
    private ApplicationLayerMusicPlayerPacket prePacket;
    private MediaSessionManager mediaSessionManager;
    /**
     * Rebuilt by loadMusicControl only when at least one session is active; when none are, the
     * previous list stays. Every user of it reads only index 0.
     */
    private List<MusicInfo> musicInfos;

    /**
     * MediaSessionManager exists from Lollipop on. The component name identifies
     * NotifycationService as the notification listener whose access getActiveSessions checks.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        }
        if (mNotifyReceiveService == null) {
            mNotifyReceiveService = new ComponentName(this, NotifycationService.class);
        }
    }

    /**
     * Created while the Application is constructed, which happens on the main thread, so runnables
     * posted by processNotify run on the main looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Every call posts its own delayed runnable, with no merging: a burst of session events causes
     * one reload for each event, about one second after each.
     */
    private void processNotify() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMusicControl();
                // loadMusicControl already ends with setMusicStatus, so this second call usually
                // finds the packet equal to prePacket and sends nothing.
                setMusicStatus();
            }
        }, 1000);
    }


    private void loadMusicControl() {
        try {
            AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales the music volume to 0–10 and truncates; the float max makes the division
            // fractional. Example: volume 9 of 15 gives 9 / 15 × 10 = 6. One level is shared by
            // all sessions.
            int currentLevel = (int) (streamVolume / streamMaxVolume * 10);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<MediaController> mMediaControllers =
                        mediaSessionManager.getActiveSessions(mNotifyReceiveService);
                if (mMediaControllers.size() > 0) {
                    musicInfos = new ArrayList<>();
                    for (MediaController mediaController : mMediaControllers) {
                        MediaControllerCompat mediaControllerCompat =
                                new MediaControllerCompat(this, MediaSessionCompat.Token.fromToken(mediaController.getSessionToken()));
                        MusicInfo info = new MusicInfo();
                        //获取应用包名
                        String packageName = mediaControllerCompat.getPackageName();
                        //获取播放器应用名称
                        String appName =
                                getPackageManager()
                                        .getApplicationInfo(packageName, 0)
                                        .loadLabel(getPackageManager())
                                        .toString();
                        info.setAppName(appName);
                        info.setPkgName(packageName);
                        PlaybackStateCompat playbackStateCompat = mediaControllerCompat.getPlaybackState();
                        // Only STATE_PLAYING counts as playing; any other or missing playback
                        // state counts as not playing.
                        boolean isPlaying = playbackStateCompat != null && playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING;
                        info.setMusicState(isPlaying);
                        info.setVolume(currentLevel);
                        //获取歌曲标题信息
                        String mTitle = "";
                        MediaMetadataCompat mediaMetadataCompat = mediaControllerCompat.getMetadata();
                        if (mediaMetadataCompat != null) {
                            MediaDescriptionCompat description = mediaMetadataCompat.getDescription();
                            if (description != null) {
                                CharSequence title = description.getTitle();
                                if (!TextUtils.isEmpty(title)) {
                                    mTitle = title.toString();
                                }
                            }
                        }
                        info.setTitle(mTitle);
                        musicInfos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMusicStatus();

    }

    /**
     * 设置music播放状态
     */
    private void setMusicStatus() {
        // Sends nothing unless a device is set and connected; prePacket stays unchanged until one
        // is.
        Devices devices = getMyDevices();
        if (devices != null && devices.isConnect()) {
            Logger.i(getApplicationContext(), tag, "setMusicStatus");
            ApplicationLayerMusicPlayerPacket packet = new ApplicationLayerMusicPlayerPacket();
            // With a known session the packet carries its playing flag and 0–10 volume. Otherwise
            // the player is reported off, not playing, at volume 0.
            if (musicInfos != null && musicInfos.size() > 0) {
                MusicInfo info = musicInfos.get(0);
                packet.setPlayerToggle(true);
                packet.setPlayStatus(info.isMusicState());
                packet.setVolumePercent(info.getVolume());
            } else {
                packet.setPlayerToggle(false);
                packet.setPlayStatus(false);
                packet.setVolumePercent(0);
            }
            if (prePacket == null) {//第一次
                Logger.i(getApplicationContext(), tag, "prePacket is null");
                setMusicStatus(packet);
                // The first packet is stored before the send result is known. Later packets are
                // stored only in the success callback of the overload below.
                prePacket = packet;
            } else {//后续
                // A packet is resent only when the toggle, the playing flag or the volume differs
                // from the last one stored.
                if (prePacket.isPlayerToggle() == packet.isPlayerToggle() &&
                        prePacket.isPlayStatus() == packet.isPlayStatus() &&
                        prePacket.getVolumePercent() == packet.getVolumePercent()) {
                    Logger.i(getApplicationContext(), tag, "music not sam");
                } else {
                    Logger.i(getApplicationContext(), tag, "music not same");
                    setMusicStatus(packet);
                }
            }
        }
    }

    private void setMusicStatus(final ApplicationLayerMusicPlayerPacket packet) {
        DeviceOptManager.getInstance(this).setMusicStatus(packet, new MusicStatusListener() {
            @Override
            public void onFail() {
                Logger.i(getApplicationContext(), tag, "set music fail");
            }

            @Override
            public void onSuccess() {
                Logger.i(getApplicationContext(), tag, "set music success");
                // On failure prePacket keeps its old value, so the same change is sent again at
                // the next refresh.
                prePacket = packet;
            }
        });
    }

    private void volumeUp() {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The step is 10% of the stream maximum, truncated. A max of 15 gives 1.5, so 1; a max of
        // 7 gives 0.7, so 0, and at least one step is still taken.
        int delta = (int) (maxVolume * 0.1f);
        for (int i = 0; i < Math.max(delta, 1); i++) {
            // Flag 0 changes the volume without showing the system volume UI.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        }
        // The new level is read back from AudioManager. Volume 8 and max 15 give
        // 8 / 15 * 10 = 5.33, so 5.
        int currentLevel = (int) (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume * 10);
        // Only the first cached session gets the new level, because setMusicStatus reads only that
        // entry. With no session the packet reports volume 0 whatever level was set.
        if (musicInfos != null && musicInfos.size() > 0) {
            MusicInfo info = musicInfos.get(0);
            info.setVolume(currentLevel);
        }
        setMusicStatus();
    }

    private void volumeDown() {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Same step as volumeUp: 10% of the maximum, truncated, and at least one step.
        int delta = (int) (maxVolume * 0.1f);
        for (int i = 0; i < Math.max(delta, 1); i++) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        }
        // Same mapping as volumeUp: volume 6 and max 15 give 6 / 15 * 10 = 4.
        int currentLevel = (int) (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume * 10);
        if (musicInfos != null && musicInfos.size() > 0) {
            MusicInfo info = musicInfos.get(0);
            info.setVolume(currentLevel);
        }
        setMusicStatus();
    }

    private String NOTIFY_POSTED = "notify_posted";
    private String NOTIFY_REMOVED = "notify_removed";
    private String NOTIFY_SMS = "notify_sms";
    private String NOTIFY_CALL_PHONE = "notify_call_phone";

    /**
     * Registers three sources that all lead to processNotify: the four NOTIFY_* actions,
     * media-session changes including per-session callbacks, and player broadcasts. It depends on
     * initData having set mediaSessionManager and mNotifyReceiveService.
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTIFY_POSTED);
        filter.addAction(NOTIFY_REMOVED);
        filter.addAction(NOTIFY_SMS);
        filter.addAction(NOTIFY_CALL_PHONE);
        getApplicationContext().registerReceiver(mNotifyReceiver, filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A SecurityException here, for example when notification access is missing, skips
                // the session setup but still registers the player-broadcast receiver below.
                mediaSessionManager.addOnActiveSessionsChangedListener(this, mNotifyReceiveService);
                List<MediaController> mMediaControllers =
                        mediaSessionManager.getActiveSessions(mNotifyReceiveService);
                for (MediaController mediaController : mMediaControllers) {
                    MediaControllerCompat mediaControllerCompat =
                            new MediaControllerCompat(this, MediaSessionCompat.Token.fromToken(mediaController.getSessionToken()));
                    // Callbacks are attached only to sessions active at this moment. Later
                    // sessions are picked up through onActiveSessionsChanged, which only schedules
                    // a refresh.
                    mediaControllerCompat.registerCallback(mediaCompactCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        // Action strings some music players broadcast on track or state changes, for phones whose
        // players do not expose a media session.
        intentFilter.addAction("com.android.music.metachanged");// 音乐信息改变的广播
        intentFilter.addAction("com.android.music.playstatechanged");// 音乐播放状态改变的广播
        intentFilter.addAction("com.android.mediacenter.metachanged");// 媒体中心音乐信息改变的广播
        intentFilter.addAction("com.android.mediacenter.playstatechanged");// 音乐播放状态改变的广播
        intentFilter.addAction("com.oppo.music.service.meta_changed");// oppo音乐播放器正在播放的广播
        intentFilter.addAction("com.oppo.music.service.playstate_changed");// 音乐播放状态改变的广播
        intentFilter.addAction("com.miui.player.metachanged");// 小米音乐播放器正在播放的广播
        intentFilter.addAction("com.miui.player.queuechanged");// 小米音乐播放队列改变的广播
        getApplicationContext().registerReceiver(musicActionReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must follow registerListener. onDes checks notification access before calling it.
     */
    private void unRegisterListener() {
        getApplicationContext().unregisterReceiver(mNotifyReceiver);
        getApplicationContext().unregisterReceiver(musicActionReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                mediaSessionManager.removeOnActiveSessionsChangedListener(this);
                List<MediaController> mMediaControllers =
                        mediaSessionManager.getActiveSessions(mNotifyReceiveService);
                for (MediaController mediaController : mMediaControllers) {
                    MediaControllerCompat mediaControllerCompat =
                            new MediaControllerCompat(this, MediaSessionCompat.Token.fromToken(mediaController.getSessionToken()));
                    // The compat wrappers are created anew here, not the ones used when
                    // registering; each is given the shared mediaCompactCallback to remove.
                    mediaControllerCompat.unregisterCallback(mediaCompactCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
        Log.i("MyApplication", "onActiveSessionsChanged");
        processNotify();
    }

    /**
     * One callback is shared by every session wrapper. Readiness, playback and metadata changes
     * all schedule the same delayed refresh.
     */
    private MediaControllerCompat.Callback mediaCompactCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onSessionReady() {
            Log.i("MyApplication", "onSessionReady");
            processNotify();
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackStateCompat state) {
            Log.i("MyApplication", "onPlaybackStateChanged");
            processNotify();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            Log.i("MyApplication", "onMetadataChanged");
            processNotify();
        }
    };

    /**
     * 注册时间变化监听
     */
    private IntentFilter timeFilter;
    private TimeChangeReceiver timeChangeReceiver;

    /**
     * Catches manual time and time-zone changes through TimeChangeReceiver; registered only from
     * initApplication.
     */
    private void registerTimeListener() {
        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//监听时区变化
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);//监听时间设置
        timeChangeReceiver = new TimeChangeReceiver();
        getApplicationContext().registerReceiver(timeChangeReceiver, timeFilter);
    }

    private void unRegisterTimeListener() {
        if (timeChangeReceiver != null) {
            getApplicationContext().unregisterReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }
    }

    /**
     * Holds at most one player: both alarm starters release the old one before creating the next,
     * and stopAlarm releases it and sets the field to null.
     */
    private MediaPlayer mMediaPlayer;

    private void startAlarm(Context context) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Looping playback, so only stopAlarm, called by a power-0 command or the 11th timer tick,
        // ends the sound.
        mMediaPlayer = MediaPlayer.create(context, R.raw.findphone);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    private void startAlarm1(Context context) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = MediaPlayer.create(context, R.raw.findphone);
        // Played once, for the no-argument find-phone callback, without any timer.
        mMediaPlayer.setLooping(false);
        mMediaPlayer.start();
    }

    //声明Vibrator
    private Vibrator vibrator;

    private void doVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //获取系统震动服务
        }
        if (vibrator != null) {
            vibrator.cancel();
            if (vibrator.hasVibrator()) {
                Logger.i(getApplicationContext(), tag, "do vibrate");
                // With repeat -1 the pattern plays once: 8 × (500 + 1000) = 12,000 ms. The timer's
                // stop at tick 11, about 10.1 s, cancels it before the last pulse ends.
                long[] patterns = new long[]{500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000};// 停500ms、震1000ms交替，不重复
                vibrator.vibrate(patterns, -1);
            }
        }
    }

    private void doVibrator1() {
        if (vibrator == null) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //获取系统震动服务
        }
        if (vibrator != null) {
            vibrator.cancel();
            if (vibrator.hasVibrator()) {
                Logger.i(getApplicationContext(), tag, "do vibrate");
                // Three wait-vibrate pairs, 3 × 1500 = 4,500 ms in total, played once; any earlier
                // vibration is cancelled first.
                long[] patterns = new long[]{500, 1000, 500, 1000, 500, 1000};// 停500ms、震1000ms交替，不重复
                vibrator.vibrate(patterns, -1);
            }
        }
    }

    /**
     * Gets the vibrator service on first use, so cancel works even if no vibration has been
     * started in this process.
     */
    private void stopVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        } else {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); //获取系统震动服务
            vibrator.cancel();
        }
    }

    private void stopAlarm() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Asks DeviceOptManager to disconnect; only in its callback is the device marked disconnected
     * and the cached device data cleared.
     */
    private void disConnect() {
        DeviceOptManager.getInstance(this).disconnect(new DisconnectListener() {
            @Override
            public void onDisconnected() {
                Devices myDevices = getMyDevices();
                if (myDevices != null) {
                    myDevices.setConnect(false);
                }
                DeviceDataManager.getInstance().clearDeviceData();
            }
        });
    }

    /**
     * Parses the device-type JSON with three vendor sections, UK, VEP and ZH, and fills
     * DeviceDataManager's lookup lists. Every section adds its items and device numbers to the
     * shared lists, the type of each item marked userManual to helpNames, and its names to that
     * vendor's name list. Only the UK section adds to ukNums and audioNums, and only the VEP
     * section to fullSpo2Nums.
     */
    public void getDeviceTypeInfo(String result) {
        List<DeviceTypeInfoItem> items = DeviceDataManager.getInstance().getDeviceTypeInfoItems();
        if (items != null) {
            items = new ArrayList<>();
        }
        List<Integer> nums = DeviceDataManager.getInstance().getDeviceNums();
        if (nums == null) {
            nums = new ArrayList<>();
        }
        List<String> helpNames = DeviceDataManager.getInstance().getHelpNames();
        if (helpNames == null) {
            helpNames = new ArrayList<>();
        }
        List<String> vepNames = DeviceDataManager.getInstance().getVepNames();
        List<String> ukNames = DeviceDataManager.getInstance().getUkNames();
        List<Integer> ukNums = DeviceDataManager.getInstance().getUkNums();
        if (ukNames == null) {
            ukNames = new ArrayList<>();
        }
        if (ukNums == null) {
            ukNums = new ArrayList<>();
        }
        List<String> zhNames = DeviceDataManager.getInstance().getZhNames();
        if (zhNames == null) {
            zhNames = new ArrayList<>();
        }
        List<Integer> fullSpo2Nums = DeviceDataManager.getInstance().getFullSpo2Nums();
        if (fullSpo2Nums != null) {
            fullSpo2Nums = new ArrayList<>();
        }
        List<Integer> audioNums = DeviceDataManager.getInstance().getAudioNums();
        if (audioNums != null) {
            audioNums = new ArrayList<>();
        }
        // Malformed JSON throws JsonSyntaxException out of this method; checkDeviceInfo catches
        // only IOException around its calls.
        DeviceTypeInfo info = new Gson().fromJson(result, DeviceTypeInfo.class);
        if (info != null) {
            UkDeviceTypeInfo ukDeviceTypeInfo = info.getUK();
            VEPDeviceTypeInfo vepDeviceTypeInfo = info.getVEP();
            ZHDeviceTypeInfo zhDeviceTypeInfo = info.getZH();
            if (ukDeviceTypeInfo != null) {
                List<DeviceTypeInfoItem> ukItems = ukDeviceTypeInfo.getDevs();
                if (ukItems != null && ukItems.size() > 0) {
                    items.addAll(ukItems);
                    for (DeviceTypeInfoItem usb : ukItems) {
                        Integer[] nums2 = usb.getNums();
                        boolean isSetManual = usb.isUserManual();
                        // UK numbers go into both nums and ukNums. Example: a UK item with nums
                        // [3, 7] and names ["A"] adds 3 and 7 to both lists and "A" to ukNames,
                        // and if marked userManual, its type to helpNames.
                        for (int integer : nums2) {
                            nums.add(integer);
                            ukNums.add(integer);
                        }
                        if (isSetManual) {
                            helpNames.add(usb.getType());
                        }
                        ukNames.addAll(Arrays.asList(usb.getNames()));
                    }
                }
                Integer[] audios = ukDeviceTypeInfo.getAudioNums();
                if (audios != null && audios.length > 0) {
                    audioNums.addAll(Arrays.asList(audios));
                }
            }
            if (vepDeviceTypeInfo != null) {
                List<DeviceTypeInfoItem> vepItems = vepDeviceTypeInfo.getDevs();
                if (vepItems != null && vepItems.size() > 0) {
                    items.addAll(vepItems);
                    for (DeviceTypeInfoItem vep : vepItems) {
                        Integer[] nums2 = vep.getNums();
                        boolean isSetManual = vep.isUserManual();
                        // VEP and ZH numbers go only into the shared nums list; there are no
                        // per-vendor number lists for them.
                        nums.addAll(Arrays.asList(nums2));
                        if (isSetManual) {
                            helpNames.add(vep.getType());
                        }
                        vepNames.addAll(Arrays.asList(vep.getNames()));
                    }
                }
                Integer[] spo2s = vepDeviceTypeInfo.getFullSpo2Nums();
                if (spo2s != null && spo2s.length > 0) {
                    fullSpo2Nums.addAll(Arrays.asList(spo2s));
                }
            }
            if (zhDeviceTypeInfo != null) {
                List<DeviceTypeInfoItem> zhItems = zhDeviceTypeInfo.getDevs();
                if (zhItems != null && zhItems.size() > 0) {
                    items.addAll(zhItems);
                    for (DeviceTypeInfoItem zh : zhItems) {
                        Integer[] nums2 = zh.getNums();
                        boolean isSetManual = zh.isUserManual();
                        nums.addAll(Arrays.asList(nums2));
                        if (isSetManual) {
                            helpNames.add(zh.getType());
                        }
                        zhNames.addAll(Arrays.asList(zh.getNames()));
                    }
                }
            }
        }
        // The lists are written back even when the JSON parsed to null, in which case they hold
        // only what was there before.
        DeviceDataManager.getInstance().setDeviceTypeInfoItems(items);
        DeviceDataManager.getInstance().setDeviceNums(nums);
        DeviceDataManager.getInstance().setHelpNames(helpNames);
        DeviceDataManager.getInstance().setVepNames(vepNames);
        DeviceDataManager.getInstance().setUkNames(ukNames);
        DeviceDataManager.getInstance().setUkNums(ukNums);
        DeviceDataManager.getInstance().setZhNames(zhNames);
        DeviceDataManager.getInstance().setFullSpo2Nums(fullSpo2Nums);
        DeviceDataManager.getInstance().setAudioNums(audioNums);
    }

    private void downImage(String url, String filePath, DownloadListener listener) {
        FitupHttpUtil.getInstance(this).downloadFile(url, filePath, listener);
    }

    /**
     * Reads a raw resource line by line and joins the lines without newlines, which is harmless
     * for JSON because line breaks are only whitespace there. Any read error is printed and "" is
     * returned, which the callers in checkDeviceInfo check with TextUtils.isEmpty.
     */
    private String getMediumContent(int resId) {
        String Result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(getResources().openRawResource(resId));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            // The finally block still closes both readers after this return.
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Only onActivityDestroyed does anything. When the main activity is destroyed, the Bluetooth
     * service stops and the device is marked disconnected and not connecting.
     */
    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Logger.d(getApplicationContext(), tag, "onActivityDestroyed:" + activity.getLocalClassName());
                // getLocalClassName drops the package prefix when the activity's class is inside
                // it, so the two strings cover both the relative and the full class name.
                if (activity.getLocalClassName().equals("health.activity.MainActivityNew") ||
                        activity.getLocalClassName().equals("com.eltavel.fitup.health.activity.MainActivityNew")) {
                    Logger.d(getApplicationContext(), tag, "关闭服务");
                    DeviceOptManager.getInstance(getApplicationContext()).stopBluetoothService();
                    if (myDevices != null) {
                        myDevices.setConnect(false);
                    }
                    DeviceDataManager.getInstance().setConnecting(false);
                }
            }
        });
    }

    private void bandUserId(final String userId) {
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
