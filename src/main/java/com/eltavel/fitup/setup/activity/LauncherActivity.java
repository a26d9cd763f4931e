/*
 * Runs the splash screen and decides where the user goes next. onCreate applies the saved skin and
 * starts a 3-second AlphaAnimation whose alpha stays at 1.0, so nothing changes on screen and the
 * animation only acts as a timer. Its start callback fetches device-type data, and its end
 * callback picks a route from the login data stored on the device. A signed-in user is resynced
 * with the server and reaches MainActivityNew only after the sub-user request answers, through
 * MyHandler message 2; a visitor goes straight to MainActivityNew, and anyone else goes to
 * LauncherActivity1. A confirmed language choice is saved and this activity is relaunched through
 * message 1.
 */
package com.eltavel.fitup.setup.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.NotificationCollectorMonitorService;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.SubUserInfoResultBean;
import com.eltavel.fitup.login.model.SubUserRequestBean;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.FileUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.FullDialog;
import com.eltavel.fitup.widget.SlidePickerView;
import com.wind.me.xskinloader.SkinManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity listens to its own splash animation, so the animation callbacks, not onCreate,
 * start the device query and the routing.
 */
public class LauncherActivity extends BaseActivity implements Animation.AnimationListener {

    private String tag = "LauncherActivity";

    private ImageView iv_launcher;
    private AlphaAnimation aa;

    /**
     * Static so it holds no implicit reference to the activity; the WeakReference lets a finished
     * activity be collected, and any message that arrives after that is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<LauncherActivity> reference;

        public MyHandler(LauncherActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LauncherActivity activity = reference.get();
            // Message 1 relaunches this activity after a language change; message 2 opens the main
            // screen once the sub-user request has answered.
            if (msg.what == 1) {
                if (activity != null) {
                    activity.go();
                }
            } else if (msg.what == 2) {
                if (activity != null) {
                    activity.toMain();
                }
            }
        }
    }

    /**
     * Created in onCreate before anything can post to it; clearAndGo and the getSubUserInfo
     * callbacks depend on it being non-null.
     */
    private MyHandler handler;
    /**
     * Language code: 1 is simplified Chinese, 2 traditional Chinese, 3 English, and so on up to
     * 16, always one more than the entry's index in the picker list built in showLanguageDialog.
     */
    private int selectLan = 0;
    private String selectLanguage = "";

    private Dialog languageDialog;//语言选择弹出框
    private SlidePickerView spv_language;//语言选择控件
    /**
     * Last text reported by the picker; the confirm button turns it back into a code, so it must
     * match one of the list strings exactly.
     */
    private String selectLanguageStr = "";
    private int local = 0;

    /**
     * These DAOs are created lazily in onAnimationEnd, the only place in this class that reads
     * them.
     */
    private UserInfoResultDao uDao;
    private VisitInfoDao vDao;
    private SubUserInfoDao subDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher intent only brings an existing task forward, this second instance
        // closes at once, so the splash and routing do not run again on top of the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        String appName = getResources().getString(R.string.app_package_name);
        // The package name comes from a string resource, and only the one matching value selects
        // the alternative launcher layout.
        if (appName.equals("com.leef.fitsmart")) {
            setContentView(R.layout.activity_launcher_leeffit);
        } else {
            setContentView(R.layout.activity_launcher);
        }
        setSwipeBackEnable(false);

        Logger.d(this, tag, "onCreate setTheme appName=" + appName);

        // Theme 0 loads the white skin and 2 the dark skin; any other value keeps the built-in
        // resources.
        int theme = SpUtil.getSelectTheme(this);
        if (theme == 0) {
            loadWhiteTheme();
        } else if (theme == 2) {
            loadDarkTheme();
        }

        handler = new MyHandler(this);
        boolean isShowLan = SpUtil.getIsShowLanguage(this);
        selectLan = SpUtil.getSelectLanguage(this);
        // Integer.parseInt throws NumberFormatException if the app_local resource is not an
        // integer string, which would crash onCreate.
        local = Integer.parseInt(getString(R.string.app_local));
        iv_launcher = (ImageView) this.findViewById(R.id.iv_launcher);
        Logger.d(this, tag, "isShowLan=" + isShowLan + "\tselectLan=" + selectLan);

        // A fade from 1.0 to 1.0 leaves the image unchanged; the 3000 ms duration only sets how
        // long the splash lasts before onAnimationEnd routes the user.
        aa = new AlphaAnimation(1.0f, 1.0f);
        aa.setDuration(3000);
        aa.setAnimationListener(this);
        iv_launcher.startAnimation(aa);

        queryCommonConfig();

        // The notification monitor service is started only when notification access has already
        // been granted.
        if (PermissionUtils.isNotifyEnabled(this)) {
            startService(new Intent(LauncherActivity.this, NotificationCollectorMonitorService.class));
        }
    }

    /**
     * 显示语言选择框
     */
    private void showLanguageDialog() {
        // The dialog and its listeners are built on the first call only; later calls just show the
        // same instance again.
        if (languageDialog == null) {
            languageDialog = new FullDialog(this);
            View viewUnit = LayoutInflater.from(this).inflate(R.layout.view_unit, null);
            spv_language = (SlidePickerView) viewUnit.findViewById(R.id.spv_unit);
            View view_bg = viewUnit.findViewById(R.id.view);
            View view5 = viewUnit.findViewById(R.id.view5);
            View view6 = viewUnit.findViewById(R.id.view6);
            Button btn_cancel = (Button) viewUnit.findViewById(R.id.btn_cancel);
            Button btn_sure = (Button) viewUnit.findViewById(R.id.btn_sure);
            RelativeLayout rl_skip = (RelativeLayout) viewUnit.findViewById(R.id.rl_skip);
            TextView tv_skip = (TextView) viewUnit.findViewById(R.id.tv_skip);
            TextView tv_title = (TextView) viewUnit.findViewById(R.id.tv_title);

            // The shared unit-picker layout is reused here: the cancel button and two views are
            // hidden, and the skip row and title are shown.
            view_bg.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            rl_skip.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);

            Locale locale;
            // From API 24 (N) the configuration holds a locale list, and its first entry is the
            // primary one; older versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getResources().getConfiguration().locale;
            }
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(language)) {

                // The device locale preselects a code. For example, zh with country CN gives 1, zh
                // with TW gives 2, and fr gives 6. Languages not matched here, including hu, sl
                // and hr even though the picker offers them, fall back to 3, English.
                if (language.startsWith("zh")) {
                    if (country.equalsIgnoreCase("cn")) {
                        selectLan = 1;
                        selectLanguage = getResources().getString(R.string.app_sample_chinese3);
                    } else {
                        selectLan = 2;
                        selectLanguage = getResources().getString(R.string.app_traditional_chinese3);
                    }
                } else if (language.startsWith("en")) {
                    selectLan = 3;
                    selectLanguage = getResources().getString(R.string.app_english3);
                } else if (language.startsWith("ja")) {
                    selectLan = 4;
                    selectLanguage = getResources().getString(R.string.app_japanese3);
                } else if (language.startsWith("de")) {
                    selectLan = 5;
                    selectLanguage = getResources().getString(R.string.app_german3);
                } else if (language.startsWith("fr")) {
                    selectLan = 6;
                    selectLanguage = getResources().getString(R.string.app_french3);
                } else if (language.startsWith("it")) {
                    selectLan = 7;
                    selectLanguage = getResources().getString(R.string.app_italian3);
                } else if (language.startsWith("es")) {
                    selectLan = 8;
                    selectLanguage = getResources().getString(R.string.app_spanish3);
                } else if (language.startsWith("ru")) {
                    selectLan = 9;
                    selectLanguage = getResources().getString(R.string.app_russian3);
                } else if (language.startsWith("ko")) {
                    selectLan = 10;
                    selectLanguage = getResources().getString(R.string.app_korean3);
                } else if (language.startsWith("pt")) {
                    selectLan = 11;
                    selectLanguage = getResources().getString(R.string.app_portuguese3);
                } else if (language.startsWith("sv")) {
                    selectLan = 12;
                    selectLanguage = getResources().getString(R.string.app_svenska3);
                } else if (language.startsWith("tr")) {
                    selectLan = 13;
                    selectLanguage = getResources().getString(R.string.app_turkish3);
                } else {
                    selectLan = 3;
                    selectLanguage = getResources().getString(R.string.app_english3);
                }
            } else {
                selectLan = 3;
                selectLanguage = getResources().getString(R.string.app_english3);
            }
            Logger.d(this, tag, "locale = " + locale.toString() + "\nlanguage=" + language + "\tcountry=" + country);

            // The preselected name is copied into selectLanguageStr, so confirming without
            // scrolling still has a value to map.
            selectLanguageStr = selectLanguage;
            // The order of this list must stay in step with the code mapping in the confirm
            // handler, where code equals index plus one.
            List<String> lanList = new ArrayList<>();
            lanList.add(getResources().getString(R.string.app_sample_chinese3));
            lanList.add(getResources().getString(R.string.app_traditional_chinese3));
            lanList.add(getResources().getString(R.string.app_english3));
            lanList.add(getResources().getString(R.string.app_japanese3));
            lanList.add(getResources().getString(R.string.app_german3));
            lanList.add(getResources().getString(R.string.app_french3));

            lanList.add(getResources().getString(R.string.app_italian3));
            lanList.add(getResources().getString(R.string.app_spanish3));
            lanList.add(getResources().getString(R.string.app_russian3));
            lanList.add(getResources().getString(R.string.app_korean3));
            lanList.add(getResources().getString(R.string.app_portuguese3));
            lanList.add(getResources().getString(R.string.app_svenska3));
            lanList.add(getResources().getString(R.string.app_turkish3));
            lanList.add(getResources().getString(R.string.app_hungarian3));
            lanList.add(getResources().getString(R.string.app_slovenian3));
            lanList.add(getResources().getString(R.string.app_croatian3));
            spv_language.setData(lanList);
            spv_language.setSelected(selectLanguage);
            spv_language.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectLanguageStr = text;
                }

                @Override
                public void onScroll(boolean isStop, String label) {

                }
            });

            //拦截背景点击
            view_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen text is mapped back to its code by comparing it with the same
                    // string resources used to build the list; text that matches none of them
                    // falls back to 3.
                    if (!TextUtils.isEmpty(selectLanguageStr)) {
                        if (selectLanguageStr.equals(getResources().getString(R.string.app_sample_chinese3))) {
                            selectLan = 1;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_traditional_chinese3))) {
                            selectLan = 2;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_english3))) {
                            selectLan = 3;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_japanese3))) {
                            selectLan = 4;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_german3))) {
                            selectLan = 5;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_french3))) {
                            selectLan = 6;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_italian3))) {
                            selectLan = 7;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_spanish3))) {
                            selectLan = 8;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_russian3))) {
                            selectLan = 9;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_korean3))) {
                            selectLan = 10;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_portuguese3))) {
                            selectLan = 11;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_svenska3))) {
                            selectLan = 12;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_turkish3))) {
                            selectLan = 13;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_hungarian3))) {
                            selectLan = 14;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_slovenian3))) {
                            selectLan = 15;
                        } else if (selectLanguageStr.equals(getResources().getString(R.string.app_croatian3))) {
                            selectLan = 16;
                        } else {
                            selectLan = 3;
                        }
                        // Only code 1, simplified Chinese, switches TypeFaceUtil into its Chinese
                        // mode.
                        if (selectLan == 1) {
                            TypeFaceUtil.getInstance(LauncherActivity.this.getApplicationContext()).setChinses(true);
                        } else {
                            TypeFaceUtil.getInstance(LauncherActivity.this.getApplicationContext()).setChinses(false);
                        }
                        // Saving the code and clearing the show-language flag must happen before
                        // clearAndGo, because the relaunched activity reads the stored language.
                        SpUtil.setSelectLanguage(LauncherActivity.this, selectLan);
                        SpUtil.setIsShowLanguageSelect(LauncherActivity.this, false);
                        dismissLanguageDialog();
                        clearAndGo();

                    } else {
                        Logger.d(LauncherActivity.this, tag, "选中的语言为空");
                    }

                }
            });

            // Skip closes the dialog without saving a language, clears the show-language flag, and
            // repeats the onCreate startup steps: the 3-second timer animation, the config query
            // and the service start.
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissLanguageDialog();
                    SpUtil.setIsShowLanguageSelect(LauncherActivity.this, false);
                    aa = new AlphaAnimation(1.0f, 1.0f);
                    aa.setDuration(3000);
                    aa.setAnimationListener(LauncherActivity.this);
                    iv_launcher.startAnimation(aa);
                    queryCommonConfig();
                    if (PermissionUtils.isNotifyEnabled(LauncherActivity.this)) {
                        startService(new Intent(LauncherActivity.this, NotificationCollectorMonitorService.class));
                    }
                }
            });
            languageDialog.setContentView(viewUnit);
            // The dialog cannot be cancelled by Back or by touching outside it, so only confirm or
            // skip closes it.
            languageDialog.setCanceledOnTouchOutside(false);
            languageDialog.setCancelable(false);
        }
        languageDialog.show();
    }

    /**
     * 移除语言单位选择弹出框
     */
    private void dismissLanguageDialog() {
        if (languageDialog != null) {
            languageDialog.dismiss();
        }
    }

    /**
     * 切换语言后清除之前界面
     */
    private void clearAndGo() {
        ((MyApplication) getApplication()).pop(this);
        ((MyApplication) getApplication()).exit();
        // After removing this activity from the application's stack and calling exit, the code
        // waits 500 ms, broadcasts the language-change event on EventBus, and then sends message 1
        // so go() starts a new LauncherActivity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("event_change_language");
                handler.sendEmptyMessage(1);
            }
        }, 500);
    }

    /**
     * A new instance of this activity is started and the current one finished, so the whole splash
     * sequence runs again under the newly saved language.
     */
    private void go() {
        startActivity(new Intent(LauncherActivity.this, LauncherActivity.class));
        finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.d(this, tag, "动画开始");
        // 初始化字体
        TypeFaceUtil.getInstance(getApplicationContext()).getDiont_medium();
        // Requesting the typefaces at animation start loads them during the splash rather than on
        // first use.
        TypeFaceUtil.getInstance(getApplicationContext()).getEscape();

        // The device-type request starts here and runs during the 3-second splash; its answer can
        // arrive before or after onAnimationEnd has routed the user.
        queryDeviceInfo();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Routing happens once the 3-second timer ends. A stored logged-in result means a signed-in
     * user; otherwise a stored visitor profile means visitor mode; with neither, the user goes to
     * LauncherActivity1.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.d(this, tag, "动画结束");
        Intent intent = new Intent();

        if (uDao == null) {
            uDao = new UserInfoResultDao(this);
        }
        if (subDao == null) {
            subDao = new SubUserInfoDao(this);
        }

        //查询设置中是否有保存服务器地址
        String bakURL = SpUtil.getServiceURL(LauncherActivity.this);
        // A server URL saved in settings replaces FitupHttpUtil's base URL before any request
        // below, and updateURL applies it to the shared client instance.
        if (!TextUtils.isEmpty(bakURL)) {
            FitupHttpUtil.BaseUrl = bakURL;
            FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
        }

        // This is the ID of the account or sub-user last chosen on this device; it is used below
        // to restore the matching sub-user.
        String userID = SpUtil.getCurUserID(getApplicationContext());
        UserInfoResultBean uirb = uDao.query();
        // No stored login result: the code falls back to the visitor profile, whose sub-users are
        // stored under the literal user ID "visitor".
        if (uirb == null) {
            if (vDao == null) {
                vDao = new VisitInfoDao(this);
            }
            UserInfo vir = vDao.query();
            if (vir != null) {
                VisitInfoResultBean rb = new VisitInfoResultBean();
                rb.setUserID("visitor");
                rb.setVisitInfo(vir);
                List<SubUserInfo> subUserInfos = subDao.query("visitor");
                if (subUserInfos != null) {
                    for (SubUserInfo subUser : subUserInfos) {
                        // Only the first sub-user whose ID equals the saved current ID is
                        // attached; a null or empty saved ID attaches none.
                        if (userID != null && !userID.isEmpty() && subUser.getSubUserID().equals(userID)) {//是上次登录的子账号
                            rb.setSubUserInfo(subUser);
                            break;
                        }
                    }
                }
                UserManager.getInstance(LauncherActivity.this).setVirb(rb);//游客登录
                intent.setClass(LauncherActivity.this, MainActivityNew.class);// 本地存在用户信息
                startActivity(intent);
                finish();
            } else {
                // With neither a login nor a visitor profile stored, the user is sent to
                // LauncherActivity1.
                intent.setClass(LauncherActivity.this, LauncherActivity1.class);
                startActivity(intent);
                finish();
            }
        } else {
            // A stored result without a profile still gets an empty UserInfo, so the clone and the
            // data-collection call below have an object to work on.
            UserInfo userinfo = uirb.getUserinfo();
            if (userinfo == null) {
                userinfo = new UserInfo();
            }
            // The update request carries the cloned profile with its name set to null, while
            // userinfo, as read from storage, is what goes to data collection.
            UserInfo userInfo = (UserInfo) userinfo.clone();
            userInfo.setName(null);
            UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
            updateUserInfoBean.setSessionID(uirb.getSessionID());
            updateUserInfoBean.setUserID(uirb.getUserID());
            updateUserInfoBean.setUserinfo(userInfo);
            updateUserInfo(updateUserInfoBean);
            // The profile refresh is requested only when both the session ID and the user ID are
            // non-empty; the update and sub-user requests above and below are sent regardless.
            if (!TextUtils.isEmpty(uirb.getSessionID()) && !TextUtils.isEmpty(uirb.getUserID())) {
                getUserInfo(uirb.getSessionID(), uirb.getUserID());//onNetWorkError 没处理
            }

            // The stored sub-user matching the saved current ID is attached to uirb before uirb is
            // handed to the application below.
            List<SubUserInfo> subUserInfos = subDao.query(uirb.getUserID());
            if (subUserInfos != null) {
                for (SubUserInfo subUser : subUserInfos) {
                    if (userID != null && !userID.isEmpty() && subUser.getSubUserID().equals(userID)) {//是上次登录的子账号
                        uirb.setSubUserInfo(subUser);
                        break;
                    }
                }
            }

            // No activity is started on this branch; navigation waits for the sub-user request,
            // whose callbacks send message 2 to open the main screen.
            SubUserRequestBean bean = new SubUserRequestBean();
            bean.setUserID(uirb.getUserID());
            bean.setSessionID(uirb.getSessionID());
            getSubUserInfo(bean);

            // Records a login event for the profile read from storage.
            DataCollectionUtils.setDataCollection(this, userinfo, 0, "login", 0);

            ((MyApplication) getApplication()).setUirb(uirb);
        }
    }

    private void toMain() {
        Intent intent = new Intent();
        intent.setClass(LauncherActivity.this, MainActivityNew.class);
        startActivity(intent);
        finish();
    }

    /**
     * The refreshed profile updates only the device-connection history held by UserManager and the
     * application's device entries; the stored login result is not rewritten here.
     */
    private void getUserInfo(String sessionID, String userID) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).getUserInfo(sessionID, userID, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Logger.i(LauncherActivity.this, tag, "response=" + response);
                UserInfoResultBean bean = null;
                try {
                    bean = new Gson().fromJson(response, UserInfoResultBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parse failure, a missing profile and an empty history all end the same way:
                // the records in UserManager are set to null.
                if (bean != null) {
                    UserInfo userinfo = bean.getUserinfo();
                    if (userinfo != null) {
                        List<UserConnectDeviceRecord> records = userinfo.getDeviceHistory();
                        if (records != null && records.size() > 0) {
                            UserManager.getInstance(LauncherActivity.this).setRecords(records);

                            for (int i = 0; i < records.size(); i++) {
                                UserConnectDeviceRecord record = records.get(i);
                                // Only records with a positive last-update time become Devices
                                // entries; for example, a history of three records where one has
                                // lastUpdateT 0 adds two devices.
                                if (record.getLastUpdateT() > 0) {
                                    Devices d = new Devices();
                                    d.setName(record.getDeviceName());
                                    d.setMac(record.getDeviceAddress());
                                    d.setDevNum(record.getDeviceNumber());
                                    d.setDevFm(record.getDeviceVersion());
                                    ((MyApplication) getApplication()).setMyDevices(d);
                                }
                            }
                        } else {
                            UserManager.getInstance(LauncherActivity.this).setRecords(null);
                        }
                    } else {
                        UserManager.getInstance(LauncherActivity.this).setRecords(null);
                    }
                } else {
                    UserManager.getInstance(LauncherActivity.this).setRecords(null);
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onNetWorkError() {

            }
        });
    }

    //获取子账号信息
    private void getSubUserInfo(SubUserRequestBean bean) {
        // Success, failure and network error all send message 2, so the signed-in user reaches the
        // main screen whatever the outcome; only a parsed reply with result code 0 replaces the
        // sub-users in UserManager.
        FitupHttpUtil.getInstance((MyApplication) getApplication()).getSubUsers(bean, new HttpCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Logger.i(LauncherActivity.this, tag, "response=" + response);
                SubUserInfoResultBean ribean = null;
                try {
                    ribean = new Gson().fromJson(response, SubUserInfoResultBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (ribean == null) {
                    Logger.d(LauncherActivity.this, tag, "获取子账号信息失败");
                } else {
                    // A result code of 0 means success; any other code is only logged, and the
                    // existing sub-user list is kept.
                    if (ribean.getResult_code() == 0) {
                        List<SubUserInfo> subUserInfo = ribean.getSubUsers();
                        UserManager.getInstance(LauncherActivity.this).setSubUserInfos(subUserInfo);
                    } else {
                        Logger.d(LauncherActivity.this, tag, "获取子账号信息失败（" + ribean.getResult_code() + "）");
                    }
                }
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onNetWorkError() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFail(String msg) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * The update is fire-and-forget: every callback is empty, so neither the result nor a failure
     * affects startup.
     */
    private void updateUserInfo(UpdateUserInfoBean bean) {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateUserInfo(bean, new HttpCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onNetWorkError() {

            }
        });
    }

    private void loadWhiteTheme() {
        // The white skin APK is copied from assets into cache/skins under the name skin1.skin and
        // loaded from there by SkinManager.
        String skinDir = getCacheDir().getAbsolutePath() + "/skins";//apk拷贝在缓存中
        String skinPackagePath = skinDir + File.separator + "/skin1.skin";//将apk拷贝到缓存中，修改为.skin文件
        File file = new File(skinPackagePath);
        FileUtil.copyAssetFile(this, "skins/themeWhite.apk", skinDir, "/skin1.skin");

        SkinManager.get().loadNewSkin(file.getAbsolutePath());
    }

    private void loadDarkTheme() {
        String skinDir = getCacheDir().getAbsolutePath() + "/skins";//apk拷贝在缓存中
        String skinPackagePath = skinDir + File.separator + "/skin1.skin";//将apk拷贝到缓存中，修改为.skin文件
        File file = new File(skinPackagePath);
        // The dark skin uses the same target file name as the white one, so loading one theme
        // overwrites the cached copy of the other.
        FileUtil.copyAssetFile(this, "skins/themeDark.apk", skinDir, "/skin1.skin");
        SkinManager.get().loadNewSkin(file.getAbsolutePath());
    }

    private void restoreDefaultSkin() {
        SkinManager.get().restoreToDefaultSkin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the image reference once the activity is destroyed.
        if (iv_launcher != null) {
            iv_launcher = null;
        }
        // Cancels the timer animation so it does not keep running for a destroyed activity.
        if (aa != null) {
            aa.cancel();
        }
    }

    private void queryDeviceInfo() {
        FitupHttpUtil.getInstance((MyApplication) getApplication()).queryDeviceInfo(new HttpCallBack() {


            @Override
            public void onStart() {
                Logger.i(LauncherActivity.this, tag, "onStart");
            }

            @Override
            public void onSuccess(String response) {
                // A null or empty reply is ignored. Otherwise the JSON is written to a file, and
                // then, even if writing threw an IOException, it is passed to the application's
                // getDeviceTypeInfo.
                if (response != null && !response.isEmpty()) {
                    try {
                        // On API 30 and above the file goes into the app's external cache
                        // directory through FileUtil; below that it goes into the public Documents
                        // folder.
                        if (Build.VERSION.SDK_INT >= 30) { //android11
                            Logger.d(LauncherActivity.this, tag, "android11");
                            File file = FileUtil.getExternalCacheDir(LauncherActivity.this, "/devicetypeinfo.json");
                            if (file != null)
                                FileUtil.writeToFile(response, file);
                        } else {//小于android11
                            Logger.d(LauncherActivity.this, tag, "小于android11");
                            // The target is Documents/WoFit/File/devicetypeinfo.json, and the
                            // directory chain is created if it is missing.
                            String pathDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/WoFit/File/";
                            String filePath = pathDir + "devicetypeinfo.json";
                            File root = new File(pathDir);
                            if (!root.exists()) {
                                root.mkdirs();
                            }
                            File file = new File(filePath);
                            // Any existing file is deleted and recreated, so each reply fully
                            // replaces the previous contents.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            FileUtil.writeToFile(response, file);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ((MyApplication) (LauncherActivity.this).getApplication()).getDeviceTypeInfo(response);
                }
            }

            @Override
            public void onFail(String msg) {
                Logger.i(LauncherActivity.this, tag, " onFail");
            }

            @Override
            public void onNetWorkError() {
                Logger.i(LauncherActivity.this, tag, "net error");
            }
        });
    }

    /**
     * Fetches the current version numbers of the privacy policy and user agreement, and raises a
     * flag for each document whose server version is newer than the locally saved one.
     */
    private void queryCommonConfig() {
        //获取隐私协议和用户协议配置
        FitupHttpUtil.getInstance(((MyApplication) getApplication())).queryCommonConfig(new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if a key is missing or not numeric; the catch
                    // below then skips every remaining step, including the AppConstants update.
                    int newPrivacyVersion = jsonObject.getInt("privaceUrlVersion");
                    int newAgreementVersion = jsonObject.getInt("userAgreementUrlVersion");
                    Logger.d(LauncherActivity.this, tag, "privaceUrlVersion=" + newPrivacyVersion + "\tnewAgreementVersion=" + newAgreementVersion);
                    AppConstants.privaceUrlVersion = newPrivacyVersion + "";
                    AppConstants.userAgreementVersion = newAgreementVersion + "";
                    // For example, a server privacy version of 3 against a saved "2" sets the
                    // privacy flag to true, and a saved "3" sets it to false. If the saved value
                    // is not an integer, parseInt throws and neither flag changes.
                    int privaceUrlVersion = Integer.parseInt(SpUtil.getPrivacyVersion(LauncherActivity.this));
                    if (newPrivacyVersion > privaceUrlVersion) {
                        SpUtil.setIsPrivacy(LauncherActivity.this, true);// 更新隐私信息
                    } else {
                        SpUtil.setIsPrivacy(LauncherActivity.this, false);
                    }
                    int userAgreementVersion = Integer.parseInt(SpUtil.getUserAgreementVersion(LauncherActivity.this));
                    if (newAgreementVersion > userAgreementVersion) {
                        SpUtil.setIsUserAgreement(LauncherActivity.this, true);// 更新用户协议
                    } else {
                        SpUtil.setIsUserAgreement(LauncherActivity.this, false);
                    }

                } catch (Exception e) {
                    // Any parsing failure is only printed, which leaves both flags as they were
                    // before this request.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String s) {
                Logger.d(LauncherActivity.this, tag, "getCommonConfig fail");

            }

            // A network error leaves the constants and flags unchanged.
            @Override
            public void onNetWorkError() {

            }
        });
    }
}
