/*
 * Drives a sign-in screen with two ways in: the user types a mobile number to request a
 * verification code, or picks a social platform whose profile is sent to the server as a
 * third-party login. Which platforms are offered, and in what order, depends on integer string
 * resources and on whether the system language is simplified Chinese. They are laid out on a
 * two-page ViewPager: one featured button on the first page and a horizontal list on the second.
 * Sharing-SDK callbacks reach the activity through a weakly held Handler whose message codes 1 to
 * 4 pick the next step. A successful login runs a fixed chain of requests (user info, weight,
 * badges, sync info) in which each stage starts the next even when it fails; the chain ends in
 * checkInfo, which also loads sub-users and opens the quick-setup screen or the main screen.
 */
package com.eltavel.fitup.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.whatsapp.WhatsApp;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.adapter.ThirdLoginAdapter;
import com.eltavel.fitup.health.dao.DifferentialSyncDao;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.health.model.DowloadSyncInfo;
import com.eltavel.fitup.health.model.DowloadSyncInfoResult;
import com.eltavel.fitup.health.model.SyncInfo;
import com.eltavel.fitup.health.model.UpdateWeightBean;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.LoginResultBean;
import com.eltavel.fitup.login.model.SendVerCodeBean;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.SubUserInfoResultBean;
import com.eltavel.fitup.login.model.SubUserRequestBean;
import com.eltavel.fitup.login.model.ThirdLogin;
import com.eltavel.fitup.login.model.ThirdLoginRequestBean;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.UserRequestBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.adapter.LoginOtherAdapter;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.DownloadBadgeResultBean;
import com.eltavel.fitup.setup.model.DownloadWeightBean;
import com.eltavel.fitup.setup.model.DownloadWeightResultBean;
import com.eltavel.fitup.setup.model.DownloadbadgeBean;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.AppInfoUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.RegexValidateUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.HorizontalListView2;
import com.eltavel.fitup.widget.ViewPagerScroller;
import com.wind.me.xskinloader.SkinManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One onClick switch serves every button registered in addListener. The hsv_login list has its own
 * item listener, and the text field has a watcher and a focus listener.
 */
public class LoginActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_back;
    private TextView tv_title;
    private EditText et_account;
    private ImageButton ib_account_clear;
    private View view_btn;
    private Button btn_get_code;
    private Button btn_get_pass;
    private ViewPager vp_other_login;
    private ImageButton ib_first;
    private HorizontalListView2 hsv_login;
    private RelativeLayout rl_bottom;
    private ImageButton ib_next;
    private ImageButton ib_pre;
    /**
     * Platform code of the featured button on the first page. It uses the same codes as the click
     * switches: 0 WeChat, 1 Weibo, 2 QQ, 3 Facebook, 4 Twitter, 5 Google. It stays 0 when no
     * platform is enabled, but in that case the first page is never added to the pager.
     */
    private int firstIndex;
    private LoginOtherAdapter otherAdapter;
    /**
     * Pages handed to LoginOtherAdapter, built in initData. The list holds either both view_first
     * and view_seconds, or nothing when every platform switch is off.
     */
    private List<View> views;
    /**
     * Latest raw text of et_account, written by AccountTextChange and not trimmed. It is null
     * until the first edit, is sent as the username of the verification-code request, and is
     * passed on to the code input screen.
     */
    private String inputAccount;
    private final String tag = "LoginActivity1";
    private ThirdLoginAdapter adapter;
    /**
     * Backing list for the second page. A position in hsv_login indexes straight into it, and it
     * also contains the platform shown on the featured button.
     */
    private List<ThirdLogin> thirdLoginList;
    /**
     * Per-platform switches read in initData from integer string resources. Each one is true only
     * when its resource parses to exactly 1.
     */
    private boolean wechat, weibo, qq, google, facebook, twitter;
    private Dialog dialog;
    /**
     * Code of the platform last chosen from the list, using the same 0 to 5 codes as firstIndex.
     */
    private int thirdType;
    private boolean visible = true;
    /**
     * Set in initData: true when the system language is simplified Chinese, false otherwise.
     */
    private boolean flag = true;
    private PlatformActionListener actionListener;
    /**
     * A MyHandler created in initData. Login callbacks post to it with codes 1 to 4, so it has to
     * exist before any login can be started.
     */
    private Handler handler;
    private View view_first;
    private View view_seconds;
    private UserInfoResultDao uDao;
    private WeightListDao wld;
    /**
     * Language code of the default locale, captured in initData. A value starting with en makes
     * checkInfo switch the saved preferences to imperial units and Fahrenheit.
     */
    private String language2;
    private DifferentialSyncDao dDao;
    /**
     * Launch extra that picks the title: 0 shows the login text, 1 the register text, and any
     * other value leaves the layout's own title in place.
     */
    private int enterIndent = 0;
    private BadgeDao badgeDao;
    private SubUserInfoDao subDao;
    /**
     * Countdown started after a code is sent successfully. onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**
     * Seconds left before another code may be requested. A value of 60 means no countdown is
     * running, and only then does a tap on view_btn send a new request; any other value skips
     * straight to the code input screen.
     */
    private int sendCode = 60;
    /**
     * Sign-in options and client are built once, on the first Google attempt, and reused for later
     * taps.
     */
    private GoogleSignInOptions gso;
    private GoogleApiClient mGoogleApiClient;

    /**
     * Order matters here: getData must set enterIndent before initData picks the title, and
     * initView must inflate the pager pages and build actionListener before initData and
     * addListener use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        getData();
        initView();
        initData();
        addListener();

    }

    /**
     * A null intent or a missing extra leaves enterIndent at 0, which gives the login title.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            enterIndent = intent.getIntExtra("enterIndent", 0);
        }
    }

    /**
     * The two pager pages are inflated with no parent because the pager adapter attaches them.
     * ib_first and ib_next belong to the first page, ib_pre and hsv_login to the second, so they
     * are looked up in those inflated views and not in the activity layout.
     */
    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_btn = findViewById(R.id.view_btn);
        et_account = (EditText) findViewById(R.id.et_account);
        ib_account_clear = (ImageButton) findViewById(R.id.ib_account_clear);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_pass = (Button) findViewById(R.id.btn_get_pass);
        vp_other_login = (ViewPager) findViewById(R.id.vp_other_login);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

        view_first = LayoutInflater.from(this).inflate(R.layout.view_login_first, null);
        ib_first = (ImageButton) view_first.findViewById(R.id.ib_first);
        ib_next = (ImageButton) view_first.findViewById(R.id.ib_next);
        view_seconds = LayoutInflater.from(this).inflate(R.layout.view_login_second, null);
        ib_pre = (ImageButton) view_seconds.findViewById(R.id.ib_pre);
        hsv_login = (HorizontalListView2) view_seconds.findViewById(R.id.hsv_login);
        // One listener is shared by every sharing-SDK platform. Success and error are not handled
        // here but posted to handler as message 3 or 2, so the follow-up work runs on the
        // handler's thread.
        actionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String userId = platform.getDb().getUserId(); // 获取用户账号
                String userName = platform.getDb().getUserName(); // 获取用户名字
                String userGender = platform.getDb().getUserGender(); // 获取用户性别
                String userIcon = platform.getDb().getUserIcon(); // 获取用户头像
                ThirdLoginRequestBean requestBean = new ThirdLoginRequestBean();
                // The request type is chosen by comparing the platform name with each SDK class
                // NAME. A name that matches none of them leaves the type unset on the bean.
                if (platform.getName().equals(Wechat.NAME)) {
                    requestBean.setType("WECHAT");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    requestBean.setType("WEIBO");
                } else if (platform.getName().equals(QQ.NAME)) {
                    requestBean.setType("QQ");
                } else if (platform.getName().equals(Facebook.NAME)) {
                    requestBean.setType("FACEBOOK");
                } else if (platform.getName().equals(Twitter.NAME)) {
                    requestBean.setType("TWITTER");
                } else if (platform.getName().equals(WhatsApp.NAME)) {
                    requestBean.setType("WHATSAPP");
                }
                // A missing name or avatar is sent as an empty string rather than null.
                if (null == userName) {
                    userName = "";
                }
                // Only "男" or "male" in any letter case gives MALE. Any other value, including
                // null or an empty string, gives FEMALE; for example "Male" maps to MALE and "m"
                // maps to FEMALE.
                boolean male = false;
                if (!(null == userGender)) {
                    if (userGender.equals("男") || userGender.equalsIgnoreCase("male")) {
                        male = true;
                    }
                }
                String sex;
                if (male) {
                    sex = "MALE";
                } else {
                    sex = "FEMALE";
                }
                if (null == userIcon) {
                    userIcon = "";
                }
                // The platform's user ID is sent as the token.
                requestBean.setToken(userId);
                requestBean.setName(userName);
                requestBean.setGender(sex);
                requestBean.setProfilePhoto(userIcon);
                Logger.i(LoginActivity1.this, tag, "requestBean = " + requestBean.toString());
                // Message 3 makes MyHandler call doThirdLogin, which calls sendThirdLogin.
                Message message = new Message();
                message.what = 3;
                message.obj = requestBean;
                handler.sendMessage(message);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.i(LoginActivity1.this, tag, "onError and status = " + i + " msg = " + throwable.getMessage());
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.i(LoginActivity1.this, tag, "onCancel");
            }
        };
    }

    /**
     * Sets the title, builds the platform pages, prefills the account, records the locale language
     * and fires a keep-alive request.
     */
    private void initData() {
        if (enterIndent == 0) {
            tv_title.setText(getResources().getString(R.string.app_login));
        } else if (enterIndent == 1) {
            tv_title.setText(getResources().getString(R.string.app_reg));
        }
        // Handler() with no arguments binds to the looper of the calling thread, which here is the
        // thread running onCreate, so every posted message is handled on that thread.
        handler = new MyHandler(LoginActivity1.this);
        // getString returns the resource text and Integer.parseInt throws NumberFormatException
        // unless it is an integer, so each of these six resources must hold a whole number.
        wechat = Integer.parseInt(getString(R.string.app_login_wechat)) == 1;
        weibo = Integer.parseInt(getString(R.string.app_login_weibo)) == 1;
        qq = Integer.parseInt(getString(R.string.app_login_qq)) == 1;
        google = Integer.parseInt(getString(R.string.app_login_google)) == 1;
        facebook = Integer.parseInt(getString(R.string.app_login_facebook)) == 1;
        twitter = Integer.parseInt(getString(R.string.app_login_twitter)) == 1;


        views = new ArrayList<>();
        thirdLoginList = new ArrayList<>();
        // In simplified Chinese, the first enabled platform in the order WeChat, Weibo, QQ,
        // Google, Facebook, Twitter becomes the featured one. Only platforms after it in that
        // order are added to the list. Example: with only wechat and qq on, firstIndex becomes 0
        // and the list holds codes 0 and 2.
        if (PhoneSystemUtil.isSampleChinese(getApplicationContext())) {
            flag = true;
            if (wechat) {
                firstIndex = 0;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                // The featured icon is decoded into a bitmap from the same drawable used for the
                // platform's list item.
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_wechat));
                addItem(0, R.drawable.signin_icon_wechat);
                if (weibo) {
                    addItem(1, R.drawable.signin_icon_sina);

                }
                if (qq) {
                    addItem(2, R.drawable.signin_icon_qq);
                }
                // Google (code 5) is appended before Facebook (3) and Twitter (4), so list order
                // follows these calls and not the numeric codes.
                if (google) {
                    addItem(5, R.drawable.signin_icon_google);
                }
                if (facebook) {
                    addItem(3, R.drawable.signin_icon_facebook);

                }
                if (twitter) {
                    addItem(4, R.drawable.signin_icon_twitter);
                }

            } else if (weibo) {
                firstIndex = 1;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_sina));
                addItem(1, R.drawable.signin_icon_sina);
                if (qq) {
                    addItem(2, R.drawable.signin_icon_qq);
                }
                if (google) {
                    addItem(5, R.drawable.signin_icon_google);
                }
                if (facebook) {
                    addItem(3, R.drawable.signin_icon_facebook);

                }
                if (twitter) {
                    addItem(4, R.drawable.signin_icon_twitter);
                }

            } else if (qq) {
                firstIndex = 2;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_qq));
                addItem(2, R.drawable.signin_icon_qq);
                if (google) {
                    addItem(5, R.drawable.signin_icon_google);
                }
                if (facebook) {
                    addItem(3, R.drawable.signin_icon_facebook);
                }
                if (twitter) {
                    addItem(4, R.drawable.signin_icon_twitter);
                }
            } else if (google) {
                firstIndex = 5;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_google));
                addItem(5, R.drawable.signin_icon_google);
                if (facebook) {
                    addItem(3, R.drawable.signin_icon_facebook);
                }
                if (twitter) {
                    addItem(4, R.drawable.signin_icon_twitter);
                }
            } else if (facebook) {
                firstIndex = 3;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_facebook));
                addItem(3, R.drawable.signin_icon_facebook);
                if (twitter) {
                    addItem(4, R.drawable.signin_icon_twitter);
                }
            } else if (twitter) {
                firstIndex = 4;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_twitter));
                addItem(4, R.drawable.signin_icon_twitter);
            } else {
                // With every switch off, the bottom area is hidden but keeps its space, and
                // neither page is added.
                rl_bottom.setVisibility(View.INVISIBLE);
            }

        } else {
            // Outside simplified Chinese the priority is Google, Facebook, Twitter, WeChat, Weibo,
            // QQ. Example: with only weibo and qq on, firstIndex becomes 1 and the list holds
            // codes 1 and 2.
            flag = false;
            if (google) {
                firstIndex = 5;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_google));
                addItem(5, R.drawable.signin_icon_google);
                if (facebook) {
                    addItem(3, R.drawable.signin_icon_facebook);

                }
                if (twitter) {
                    addItem(4, R.drawable.signin_icon_twitter);
                }
                if (wechat) {
                    addItem(0, R.drawable.signin_icon_wechat);
                }
                if (weibo) {
                    addItem(1, R.drawable.signin_icon_sina);
                }
                if (qq) {
                    addItem(2, R.drawable.signin_icon_qq);

                }
            } else if (facebook) {
                firstIndex = 3;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_facebook));
                addItem(3, R.drawable.signin_icon_facebook);
                if (twitter) {
                    addItem(4, R.drawable.signin_icon_twitter);
                }
                if (wechat) {
                    addItem(0, R.drawable.signin_icon_wechat);

                }
                if (weibo) {
                    addItem(1, R.drawable.signin_icon_sina);

                }
                if (qq) {
                    addItem(2, R.drawable.signin_icon_qq);
                }
            } else if (twitter) {
                firstIndex = 4;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_twitter));
                addItem(4, R.drawable.signin_icon_twitter);
                if (wechat) {
                    addItem(0, R.drawable.signin_icon_wechat);

                }
                if (weibo) {
                    addItem(1, R.drawable.signin_icon_sina);

                }
                if (qq) {
                    addItem(2, R.drawable.signin_icon_qq);
                }
            } else if (wechat) {
                firstIndex = 0;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_wechat));
                addItem(0, R.drawable.signin_icon_wechat);
                if (weibo) {
                    addItem(1, R.drawable.signin_icon_sina);

                }
                if (qq) {
                    addItem(2, R.drawable.signin_icon_qq);
                }
            } else if (weibo) {
                firstIndex = 1;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_sina));
                addItem(1, R.drawable.signin_icon_sina);
                if (qq) {
                    addItem(2, R.drawable.signin_icon_qq);
                }
            } else if (qq) {
                firstIndex = 2;
                views.add(view_first);
                rl_bottom.setVisibility(View.VISIBLE);
                ib_first.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.signin_icon_qq));
                addItem(2, R.drawable.signin_icon_qq);
            } else {
                rl_bottom.setVisibility(View.INVISIBLE);
            }
        }
        // The adapter shares thirdLoginList with the click handler, so the item at position n is
        // the one onItemClick reads.
        adapter = new ThirdLoginAdapter(this, thirdLoginList);
        hsv_login.setAdapter(adapter);
        // Every branch that adds view_first also adds its own platform to the list, so the second
        // page and the next arrow appear exactly when the first page exists.
        if (thirdLoginList.size() > 0) {
            views.add(view_seconds);
            ib_next.setVisibility(View.VISIBLE);
        }
        otherAdapter = new LoginOtherAdapter(views);
        // The custom scroller is attached to vp_other_login before the adapter is set.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this);
        viewPagerScroller.initViewPagerScroll(vp_other_login);
        vp_other_login.setAdapter(otherAdapter);

        // Prefills the field with the username from the request saved by UserInfoDao. If no saved
        // request exists, the field stays empty.
        if (inputAccount == null || inputAccount.isEmpty()) {
            //查看账号
            UserInfoDao dao = new UserInfoDao(this);
            UserRequestBean requestBean = dao.query();
            if (requestBean != null) {
                String username = requestBean.getUsername();
                et_account.setText(username);
            }
        } else {
            et_account.setText(inputAccount);
        }
        String language;
        // On API 24 and above the first entry of the user's locale list is used; older versions
        // fall back to Locale.getDefault. In both cases only the language code such as en or zh is
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = (LocaleList.getDefault()).get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        language2 = language;
        // Fire-and-forget request whose outcome is only logged.
        keepAlive();
    }

    /**
     * Keeps inputAccount in sync with the field and toggles the clear icon and the code button.
     */
    private class AccountTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The raw text is stored, but the enable test trims it. Example: "  " is stored as is
            // but disables the button, while "138" enables it.
            inputAccount = editable.toString();
            if (editable.toString().trim().length() > 0) {
                ib_account_clear.setVisibility(View.VISIBLE);
                btn_get_code.setEnabled(true);
            } else {
                ib_account_clear.setVisibility(View.INVISIBLE);
                btn_get_code.setEnabled(false);
            }
        }
    }

    /**
     * Appends in call order, which is the display order. Nothing prevents the featured platform
     * from also appearing here, and every branch in initData adds it.
     */
    private void addItem(int index, int res) {
        ThirdLogin login = new ThirdLogin(index, res);
        thirdLoginList.add(login);

    }

    /**
     * Requesting a code is wired to view_btn's click; btn_get_code is only enabled or disabled by
     * the text watcher.
     */
    private void addListener() {
        ib_back.setOnClickListener(this);
        view_btn.setOnClickListener(this);
        ib_account_clear.setOnClickListener(this);
        btn_get_pass.setOnClickListener(this);
        ib_first.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ib_pre.setOnClickListener(this);
        et_account.addTextChangedListener(new AccountTextChange());
        // The clear icon is shown only while the field has focus and is not empty, and it is
        // hidden as soon as focus leaves.
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(et_account.getText().toString())) {
                        ib_account_clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    ib_account_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Maps the tapped item's platform code to a server address and a login flow. The mapping
        // is the same as the featured button's switch in onClick.
        hsv_login.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThirdLogin login = thirdLoginList.get(position);
                thirdType = login.getIndex();
                switch (thirdType) {
                    case 0://wechat login
                        // WeChat, Weibo and QQ use one server address, and Facebook, Twitter and
                        // Google the other. The static BaseUrl is set, the shared FitupHttpUtil is
                        // told to reload it, and SpUtil stores it, all before the login request is
                        // sent.
                        FitupHttpUtil.BaseUrl = "https://api-cn.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(Wechat.NAME);
                        break;
                    case 1://wb login
                        FitupHttpUtil.BaseUrl = "https://api-cn.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(SinaWeibo.NAME);
                        break;
                    case 2://qq login
                        FitupHttpUtil.BaseUrl = "https://api-cn.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(QQ.NAME);
                        break;
                    case 3://facebook login
                        FitupHttpUtil.BaseUrl = "https://api-us.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(Facebook.NAME);
                        break;
                    case 4://twitter login
                        FitupHttpUtil.BaseUrl = "https://api-us.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(Twitter.NAME);
                        break;
                    case 5://google login
                        FitupHttpUtil.BaseUrl = "https://api-us.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        // Google sign-in starts only when Play services report SUCCESS and the
                        // device brand is not the one compared below. Otherwise a not-supported
                        // toast is shown.
                        boolean serviceSupport = checkGoogleService();
                        String band = AppInfoUtil.getBand();
                        Logger.i(LoginActivity1.this, tag, "band = " + band);
                        boolean support = false;
                        // A case-insensitive match on the brand string sets support to true, and
                        // that blocks Google sign-in even when Play services are available.
                        if (band != null && band.equalsIgnoreCase("huawei")) {
                            support = true;
                        }
                        if (serviceSupport && !support) {
                            doGoogleLogin();
                        } else {
                            showWarningToast(getString(R.string.app_not_support_google_service));
                        }
                        break;
                }
            }
        });
    }


    /**
     * check google play service
     *
     * @return google play service status
     */
    private boolean checkGoogleService() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int status = api.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    /**
     * Requests email and profile scopes. The client uses enableAutoManage, which ties it to this
     * activity's lifecycle and may be registered only once per activity, so the null checks make
     * sure it is built a single time.
     */
    private void doGoogleLogin() {
        if (gso == null) {
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .build();
        }
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Request code 4 is the only code onActivityResult handles.
        startActivityForResult(signInIntent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4:
                handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
                break;
        }
    }

    /**
     * getResult throws ApiException when sign-in failed, and its status code is logged. On success
     * the Google account ID becomes the token, and the request is sent directly because
     * onActivityResult already runs on the main thread.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> result) {
        try {
            GoogleSignInAccount account = result.getResult(ApiException.class);
            if (account != null) {
                String id = account.getId();
                String name = account.getDisplayName();
                String photo = null;
                Uri photoUrl = account.getPhotoUrl();
                if (photoUrl != null) {
                    photo = photoUrl.toString();
                }
                ThirdLoginRequestBean requestBean = new ThirdLoginRequestBean();
                requestBean.setType("GOOGLE");
                requestBean.setToken(id);
                requestBean.setName(name);
                String sex;
                if ("female".equals(getString(R.string.app_male))) {
                    sex = "MALE";
                } else {
                    sex = "FEMALE";
                }
                requestBean.setGender(sex);
                // A missing photo URI is sent as an empty string.
                if (photo == null) {
                    photo = "";
                }
                requestBean.setProfilePhoto(photo);
                Logger.i(LoginActivity1.this, tag, "request bean = " + requestBean.toString());
                sendThirdLogin(requestBean);
            } else {
                Logger.i(LoginActivity1.this, tag, "google login onError 3 ");
                loginFail();
            }
        } catch (ApiException e) {
            e.printStackTrace();
            Logger.i(LoginActivity1.this, tag, "google login onError 1 status =" + e.getStatusCode());
            loginFail();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.view_btn:
                // The checks run in order: an empty account shows one toast, then
                // RegexValidateUtil.checkMobileNumber rejects a malformed number with another.
                // Only a number that passes both reaches the countdown check.
                if (TextUtils.isEmpty(inputAccount)) {
                    showWarningToast(getResources().getString(R.string.app_please_input_phone));
                    return;
                }

                if (!RegexValidateUtil.checkMobileNumber(inputAccount)) {
                    showWarningToast(getString(R.string.app_please_input_right_phone));
                    return;
                }

                // When a countdown is running (sendCode below 60), no new request is sent and
                // message 4 opens the code input screen with the seconds that remain.
                if (sendCode == 60) {
                    SendVerCodeBean bean = new SendVerCodeBean();
                    bean.setUsername(inputAccount);
                    bean.setType("PHONE");
                    // The app identifier is parsed from an integer string resource, so that
                    // resource must hold a whole number.
                    bean.setAppName(Integer.parseInt(getString(R.string.app_verify_code)));
                    sendVerCode(bean);
                } else {
                    handler.sendEmptyMessage(4);
                }
                break;
            case R.id.ib_account_clear:
                // The field is emptied in code, which also triggers AccountTextChange with empty
                // text.
                inputAccount = "";
                et_account.setText("");
                btn_get_code.setEnabled(false);
                break;
            case R.id.btn_get_pass:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.ib_first:
                // Uses the same platform-to-server mapping and Google checks as the list item
                // handler, keyed by firstIndex instead of the tapped position.
                switch (firstIndex) {
                    case 0://wechat login
                        FitupHttpUtil.BaseUrl = "https://api-cn.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(Wechat.NAME);
                        break;
                    case 1://wb login
                        FitupHttpUtil.BaseUrl = "https://api-cn.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(SinaWeibo.NAME);
                        break;
                    case 2://qq login
                        FitupHttpUtil.BaseUrl = "https://api-cn.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(QQ.NAME);
                        break;
                    case 3://facebook login
                        FitupHttpUtil.BaseUrl = "https://api-us.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(Facebook.NAME);
                        break;
                    case 4://twitter login
                        FitupHttpUtil.BaseUrl = "https://api-us.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        thirdLogin(Twitter.NAME);
                        break;
                    case 5://google login
                        FitupHttpUtil.BaseUrl = "https://api-us.example:7443/";
                        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateURL();
                        SpUtil.setServiceURL(LoginActivity1.this, FitupHttpUtil.BaseUrl);
                        boolean serviceSupport = checkGoogleService();

                        String band = AppInfoUtil.getBand();
                        Logger.i(LoginActivity1.this, "LoginActivity1", "band = " + band);
                        boolean support = false;
                        if (band != null && band.equalsIgnoreCase("huawei")) {
                            support = true;
                        }

                        if (serviceSupport && !support) {
                            doGoogleLogin();
                        } else {
                            showWarningToast(getString(R.string.app_not_support_google_service));
                        }
                        break;
                }
                break;
            case R.id.ib_next:
                // Page 1 is the platform list and page 0 the featured button. ib_next is shown
                // only when both pages exist.
                vp_other_login.setCurrentItem(1);
                break;
            case R.id.ib_pre:
                vp_other_login.setCurrentItem(0);
                break;


        }
    }

    /**
     * Only a parsed response with result code 0 counts as sent. Anything else, including a null
     * parse, shows the send-failed toast, and a network error shows the network toast.
     */
    private void sendVerCode(SendVerCodeBean bean) {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.sendVerCode(bean, new HttpCallBack() {
            @Override
            public void onNetWorkError() {
                showWarningToast(getString(R.string.app_net_work_error));
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "reponse=" + s);
                Gson gson = new Gson();
                BaseResultBean baseResultBean = gson.fromJson(s, BaseResultBean.class);
                if (baseResultBean != null && baseResultBean.getResult_code() == 0) {
                    // A 60-second countdown with one-second ticks. Each tick converts the
                    // remaining milliseconds to whole seconds, and the view_btn handler reads the
                    // result to decide whether to send again.
                    timer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            float v = l / 1000f;
                            // The cast truncates: 42500 ms gives 42.5f and then 42, so sendCode
                            // drops below 60 as soon as the first tick lands below 60000 ms.
                            sendCode = (int) v;
                        }

                        @Override
                        public void onFinish() {
                            // Putting the value back to 60 is what allows the next code request.
                            sendCode = 60;
                        }
                    };
                    timer.start();
                    // The code input screen opens right after the countdown starts, so it receives
                    // the remaining seconds at that moment.
                    handler.sendEmptyMessage(4);
                } else {
                    showWarningToast(getString(R.string.app_send_ver_code_fail));
                }
            }

            @Override
            public void onFail(String s) {
                showWarningToast(getString(R.string.app_send_ver_code_fail));
            }
        });
    }

    /**
     * Passes the account and the current countdown seconds as the extras inputAccount and
     * sendCode.
     */
    private void toCodeInput() {
        Intent intent = new Intent(this, CodeInputActivity.class);
        intent.putExtra("inputAccount", inputAccount);
        intent.putExtra("sendCode", sendCode);
        startActivity(intent);
    }


    /**
     * Gets the platform by name, removes any stored account, attaches the shared actionListener
     * and asks for the current user's profile. The result comes back through
     * actionListener.onComplete, onError or onCancel.
     */
    private void thirdLogin(String tName) {
        Platform wechat = ShareSDK.getPlatform(tName);
        wechat.isAuthValid();

        wechat.removeAccount(true);
        wechat.SSOSetting(false);
        ShareSDK.setActivity(this);
        wechat.setPlatformActionListener(actionListener);
        wechat.showUser(null);
    }

    /**
     * Sends a keep-alive request on screen start. Each outcome is only logged, and nothing else in
     * the class waits for it.
     */
    private void keepAlive() {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.keepAlive(new HttpCallBack() {
            @Override
            public void onStart() {
                Logger.i(LoginActivity1.this, tag, "keep alive start");
            }

            @Override
            public void onNetWorkError() {
                Logger.i(LoginActivity1.this, tag, "net work error");
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "keep alive success");
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "keep alive fail");
            }
        });
    }

    /**
     * Static, holding the activity only through a WeakReference, so a pending message does not
     * keep a finished activity in memory.
     */
    private static class MyHandler extends Handler {
        WeakReference<LoginActivity1> reference;

        public MyHandler(LoginActivity1 activity) {
            reference = new WeakReference<LoginActivity1>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity1 activity = reference.get();
            // Once the activity has been collected, the message is dropped.
            if (activity == null) {
                return;
            }
            // Codes: 1 carries a UserInfoResultBean to checkInfo after hiding progress, 2 shows
            // the login failure, 3 carries a ThirdLoginRequestBean to sendThirdLogin, and 4 opens
            // the code input screen.
            if (msg.what == 1) {
                UserInfoResultBean uirb = (UserInfoResultBean) msg.obj;
                activity.dismissProgress();
                activity.checkInfo(uirb);
            } else if (msg.what == 2) {
                activity.loginFail();
            } else if (msg.what == 3) {
                //第三方登录
                activity.doThirdLogin((ThirdLoginRequestBean) msg.obj);
            } else if (msg.what == 4) {
                activity.toCodeInput();
            }
        }
    }

    /**
     * Entry point for message 3. It forwards the bean produced by the sharing-SDK callback.
     */
    private void doThirdLogin(ThirdLoginRequestBean msg) {
        sendThirdLogin(msg);
    }

    /**
     * Shown for the SDK error, Google sign-in failure, and any failed or rejected login response.
     */
    private void loginFail() {
        showWarningToast(getString(R.string.app_login_fail));
    }

    private void avoidLogin(String name, String profilePhoto, String gender) {
        if (!LoginActivity1.this.isFinishing()) {
            showProgress("");
        }
        String json = getMediumContent(R.raw.thirdloginresponse);
        Gson gson = new Gson();
        LoginResultBean resultBean = gson.fromJson(json, LoginResultBean.class);

        if (resultBean != null) {
            if (resultBean.getResult_code() == 0 || resultBean.getResult_code() == 25) {
                String json1 = getMediumContent(R.raw.userinfo);
                Gson gson1 = new Gson();
                UserInfoResultBean uirb = gson1.fromJson(json1, UserInfoResultBean.class);
                if (uirb == null) {
                    dismissDialog();
                    showWarningToast(getString(R.string.app_get_info_fail));
                } else {
                    if (uirb.getResult_code() == 0) {
                        uirb.setSessionID(resultBean.getSessionID());
                        uirb.setUserID(resultBean.getUserID());
                        UserInfo userinfo = uirb.getUserinfo();
                        userinfo.setName(name);
                        userinfo.setProfilePhoto(profilePhoto);
                        userinfo.setGender(gender);
                        ((MyApplication) getApplication()).setUirb(uirb);

                        if (uDao == null) {
                            uDao = new UserInfoResultDao(LoginActivity1.this);
                        }
                        uDao.insert(uirb);

                        String json2Weight = getMediumContent(R.raw.weightresponse);
                        Gson gson2Weight = new Gson();
                        DownloadWeightResultBean dwrbBean = gson2Weight.fromJson(json2Weight, DownloadWeightResultBean.class);
                        if (dwrbBean != null && dwrbBean.getResult_code() == 0) {
                            WeightInfoBean[] data = dwrbBean.getData();
                            if (data != null && data.length > 0) {
                                saveWeight(data);
                            }
                        }

                        String json2Badge = getMediumContent(R.raw.badgeresponse);
                        Gson gson2Badge = new Gson();
                        DownloadBadgeResultBean badgeResultBean = gson2Badge.fromJson(json2Badge, DownloadBadgeResultBean.class);
                        if (badgeResultBean != null && badgeResultBean.getResult_code() == 0) {
                            Badge[] data = badgeResultBean.getData();
                            if (data != null && data.length > 0) {
                                saveBadge(data);
                            }
                        }

                        String syncInfoJson = getMediumContent(R.raw.syncinfo);
                        Gson syncInfoGson = new Gson();
                        DowloadSyncInfoResult syncInfoResult = syncInfoGson.fromJson(syncInfoJson, DowloadSyncInfoResult.class);
                        int result_code = syncInfoResult.getResult_code();
                        if (result_code == 0) {
                            SyncInfo syncInfo = syncInfoResult.getData();
                            if (syncInfo != null) {
                                if (dDao == null) {
                                    dDao = new DifferentialSyncDao(LoginActivity1.this);
                                }
                                dDao.delete();
                                DifferentialSync ds = new DifferentialSync();
                                ds.setDeviceMac(syncInfo.getLastReadMAC());
                                ds.setPosition(syncInfo.getLastReadPos());
                                ds.setLastDate(DateUtil.toTime(syncInfo.getLastReadT() * 1000L));
                                dDao.insert(ds);
                                SpUtil.setBindDate(getApplicationContext(), syncInfo.getLastChangedDate());
                            }
                        }
                        Message message = new Message();
                        message.what = 1;
                        message.obj = uirb;
                        handler.sendMessageDelayed(message, 3000);
                    } else {
                        dismissDialog();
                        showWarningToast(getString(R.string.app_get_info_fail));
                    }
                }
            } else {
                dismissProgress();
                loginFail();
            }
        } else {
            dismissProgress();
            loginFail();
        }
    }

    /**
     * First stage of the login chain. Progress is shown in onStart unless the activity is
     * finishing. Result codes 0 and 25 are both treated as success and move on to getUserInfo; any
     * other code, a null parse or onFail hide the progress and show the login failure.
     */
    private void sendThirdLogin(ThirdLoginRequestBean msg) {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.thirdLogin(msg, new HttpCallBack() {
            @Override
            public void onNetWorkError() {
                dismissProgress();
                showWarningToast(getString(R.string.app_net_work_error));
            }

            @Override
            public void onStart() {
                if (!LoginActivity1.this.isFinishing()) {
                    showProgress("");
                }
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "sendThirdLogin response=" + s);
                Gson gson = new Gson();
                LoginResultBean result = gson.fromJson(s, LoginResultBean.class);

                if (result != null) {
                    if (result.getResult_code() == 0 || result.getResult_code() == 25) {
                        // The account is passed as an empty string, so getUserInfo sets an empty
                        // phone on the user info.
                        getUserInfo("", result.getSessionID(), result.getUserID());
                    } else {
                        dismissProgress();
                        loginFail();
                    }
                } else {
                    dismissProgress();
                    loginFail();
                }

            }

            @Override
            public void onFail(String s) {
                Logger.i(LoginActivity1.this, tag, "third login fail" + s);
                dismissProgress();
                loginFail();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String account, String sessionID, String userID) {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.getUserInfo(sessionID, userID, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNetWorkError() {
                dismissProgress();
                showWarningToast(getString(R.string.app_net_work_error));
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "getUserInfo response=" + s);
                Gson gson = new Gson();
                UserInfoResultBean uirb = gson.fromJson(s, UserInfoResultBean.class);

                // A null parse stops the chain: progress is hidden, a toast is shown and
                // UserManager's records are cleared.
                if (uirb == null) {
                    dismissDialog();
                    showWarningToast(getString(R.string.app_get_info_fail));
                    UserManager.getInstance(LoginActivity1.this).setRecords(null);
                } else {
                    if (uirb.getResult_code() == 0) {
                        // The session and user IDs from the login result are stored on the bean,
                        // so checkInfo and the DAO can read them later.
                        uirb.setSessionID(sessionID);
                        uirb.setUserID(userID);
                        UserInfo userinfo = uirb.getUserinfo();
                        if (userinfo != null) {
                            List<UserConnectDeviceRecord> records = userinfo.getDeviceHistory();
                            // A non-empty history is handed to UserManager, and an empty or null
                            // one clears it. The branch below for a null userinfo clears it as
                            // well.
                            if (records != null && records.size() > 0) {
                                UserManager.getInstance(LoginActivity1.this).setRecords(records);

                                userinfo.setDeviceHistory(records);
                                int i = 0;
                                while (i < records.size()) {
                                    UserConnectDeviceRecord record = records.get(i);
                                    long lastUpdateT = record.getLastUpdateT();
                                    // Only records whose lastUpdateT is positive are turned into
                                    // Devices and passed to setMyDevices, one call per record in
                                    // list order. Records with 0 are skipped.
                                    if (lastUpdateT > 0) {
                                        Devices devices = new Devices();
                                        devices.setName(record.getDeviceName());
                                        devices.setMac(record.getDeviceAddress());
                                        devices.setDevNum(record.getDeviceNumber());
                                        devices.setDevFm(record.getDeviceVersion());
                                        ((MyApplication) getApplication()).setMyDevices(devices);
                                    }
                                    i++;
                                }
                            } else {
                                UserManager.getInstance(LoginActivity1.this).setRecords(null);
                            }
                            userinfo.setPhone(account);
                            // An empty or null name becomes "User".
                            if (TextUtils.isEmpty(userinfo.getName())) {
                                userinfo.setName("User");
                            }
                            uirb.setUserinfo(userinfo);
                        } else {
                            UserManager.getInstance(LoginActivity1.this).setRecords(null);
                        }
                        ((MyApplication) getApplication()).setUirb(uirb);
                        if (uDao == null) {
                            uDao = new UserInfoResultDao(LoginActivity1.this);
                        }
                        uDao.insert(uirb);

                        // The weight download uses the main account's IDs and carries the bean
                        // along to the final checkInfo.
                        DownloadWeightBean bean = new DownloadWeightBean();
                        bean.setUserID(userID);
                        bean.setSessionID(sessionID);
                        downloadWeight(bean, uirb);
                    } else {
                        // A non-zero result code also ends the chain here, with a toast and no
                        // navigation.
                        dismissDialog();
                        showWarningToast(getString(R.string.app_get_info_fail));
                    }
                }
            }

            @Override
            public void onFail(String e) {
                dismissProgress();
                showWarningToast(getString(R.string.app_get_info_fail));
            }
        });
    }

    /**
     * Third stage. Weights are saved only for result code 0 with a non-empty array. Success,
     * failure and network error all continue to the badge download, so a missing weight history
     * never blocks login.
     */
    private void downloadWeight(DownloadWeightBean bean, UserInfoResultBean uirb) {
        Logger.i(this, tag, "download weight");
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.dowloadWeight(bean, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                downloadBadge(bean, uirb);
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "response=" + s);
                Gson gson = new Gson();
                DownloadWeightResultBean resultBean = gson.fromJson(s, DownloadWeightResultBean.class);
                if (resultBean != null && resultBean.getResult_code() == 0) {
                    WeightInfoBean[] infoBeans = resultBean.getData();
                    if (infoBeans != null && infoBeans.length > 0) {
                        saveWeight(infoBeans);
                    }
                }
                downloadBadge(bean, uirb);
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "download weight fail");
                downloadBadge(bean, uirb);
            }
        });
    }

    /**
     * Copies the IDs into a DownloadbadgeBean. Overloads are chosen by static type, so this call
     * goes to the DownloadbadgeBean version and does not recurse.
     */
    private void downloadBadge(DownloadWeightBean bean, UserInfoResultBean uirb) {
        DownloadbadgeBean badgeBean = new DownloadbadgeBean();
        badgeBean.setUserID(bean.getUserID());
        badgeBean.setSessionID(bean.getSessionID());
        downloadBadge(badgeBean, uirb);
    }


    /**
     * Same conversion for a sub-user, handing off to the DownloadbadgeBean version of
     * downloadBadge2.
     */
    private void downloadBadge2(DownloadWeightBean bean, SubUserInfo subUserInfo) {
        DownloadbadgeBean badgeBean = new DownloadbadgeBean();
        badgeBean.setUserID(bean.getUserID());
        badgeBean.setSessionID(bean.getSessionID());
        downloadBadge2(badgeBean, subUserInfo);
    }

    /**
     * 获取badge信息
     */
    private void downloadBadge(DownloadbadgeBean bean, UserInfoResultBean uirb) {
        Logger.i(this, tag, "downBadge start");
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.downloadBadgeInfo(bean, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                downloadInfo(bean, uirb);
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "downloadBadge response=" + s);
                Gson gson = new Gson();
                DownloadBadgeResultBean resultBean = gson.fromJson(s, DownloadBadgeResultBean.class);
                if (resultBean != null && resultBean.getResult_code() == 0) {
                    Badge[] infoBeans = resultBean.getData();
                    if (infoBeans != null && infoBeans.length > 0) {
                        saveBadge(infoBeans);
                    }
                }
                downloadInfo(bean, uirb);
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "download badge fail");
                downloadInfo(bean, uirb);
            }
        });
    }

    /**
     * Last step of a sub-user's chain. Badges are stored under the sub-user's ID, and failures are
     * only logged, so nothing waits on this request.
     */
    private void downloadBadge2(DownloadbadgeBean bean, SubUserInfo subUserInfo) {
        Logger.i(this, tag, "downBadge start");
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.downloadBadgeInfo(bean, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "downloadBadge2 response=" + s);
                Gson gson = new Gson();
                DownloadBadgeResultBean resultBean = gson.fromJson(s, DownloadBadgeResultBean.class);
                if (resultBean != null && resultBean.getResult_code() == 0) {
                    Badge[] infoBeans = resultBean.getData();
                    if (infoBeans != null && infoBeans.length > 0) {
                        saveBadge2(infoBeans, subUserInfo.getSubUserID());
                    }
                }
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "download badge fail");
            }
        });
    }

    /**
     * Builds the sync-info request from the same IDs and asks only for these four fields, which
     * dowloadSyncInfo then reads.
     */
    private void downloadInfo(DownloadbadgeBean bean, UserInfoResultBean uirb) {
        DowloadSyncInfo info = new DowloadSyncInfo();
        info.setSessionID(bean.getSessionID());
        info.setUserID(bean.getUserID());
        info.setFieldNames(new String[]{"lastReadMAC", "lastReadT", "lastReadPos", "lastChangedDate"});

        dowloadSyncInfo(info, uirb);
    }

    /**
     * dowload sync info
     */
    private void dowloadSyncInfo(DowloadSyncInfo syncInfo, UserInfoResultBean info) {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.downloadSyncInfo(syncInfo, new HttpCallBack() {
            @Override
            public void onStart() {
                Logger.i(LoginActivity1.this, tag, "dowload syncinfo start");
            }

            @Override
            public void onNetWorkError() {
                dismissDialog();
                SpUtil.setCurUserID(getApplicationContext(), syncInfo.getUserID());
                checkInfo(info);
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "dowload syncinfo success" + s);
                dismissProgress();
                Gson gson = new Gson();
                DowloadSyncInfoResult syncInfoResult = gson.fromJson(s, DowloadSyncInfoResult.class);
                if (syncInfoResult != null && syncInfoResult.getResult_code() == 0) {
                    SyncInfo data = syncInfoResult.getData();
                    if (data != null) {
                        if (dDao == null) {
                            dDao = new DifferentialSyncDao(LoginActivity1.this);
                        }
                        // The old row is deleted before the new one is inserted, so the table
                        // holds at most the row written here.
                        dDao.delete();
                        DifferentialSync ds = new DifferentialSync();
                        ds.setDeviceMac(data.getLastReadMAC());
                        ds.setPosition(data.getLastReadPos());
                        // lastReadT is scaled by 1000 before formatting, for example 1700 becomes
                        // 1700000. The L suffix keeps the product in long arithmetic.
                        ds.setLastDate(DateUtil.toTime(data.getLastReadT() * 1000L));
                        dDao.insert(ds);
                        SpUtil.setBindDate(getApplicationContext(), data.getLastChangedDate());
                    }
                }
                SpUtil.setCurUserID(getApplicationContext(), syncInfo.getUserID());
                checkInfo(info);
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "dowload syncinfo fail");
                dismissDialog();
                SpUtil.setCurUserID(getApplicationContext(), syncInfo.getUserID());
                checkInfo(info);
            }
        });
    }

    /**
     * Starts the sub-user download without waiting for it, then chooses the next screen from the
     * user info. The setup screen class depends on the app_quick_type resource, which must parse
     * as an integer.
     */
    private void checkInfo(UserInfoResultBean info) {
        SubUserRequestBean bean = new SubUserRequestBean();
        bean.setUserID(info.getUserID());
        bean.setSessionID(info.getSessionID());
        getSubUserInfo(bean);
        int key = Integer.parseInt(getString(R.string.app_quick_type));
        Intent intent_complete = new Intent();
        UserInfo userinfo = info.getUserinfo();
        // With no user info at all, the quick-setup screen opens with type 2: QuickSetupActivity
        // when key is 0, QuickSetupActivity2 for any other value.
        if (userinfo == null) {
            if (key == 0) {
                intent_complete.setClass(this, QuickSetupActivity.class);
            } else {
                intent_complete.setClass(this, QuickSetupActivity2.class);
            }
            intent_complete.putExtra("type", 2);
            startActivity(intent_complete);
            finish();
        } else {
            // This runs before the completeness check, so an en locale sets imperial units and
            // Fahrenheit on both paths.
            if (language2 != null && language2.startsWith("en")) {
                //语言为英文，默认英制
                SpUtil.setMertricSystem(this, false);
                //语言为英文，默认华氏度
                SpUtil.setCelsius(this, false);
            }
            String gender = userinfo.getGender();
            String birthday = userinfo.getBirthday();
            float height = userinfo.getHeight();
            float weight = userinfo.getWeight();
            int targetStep = userinfo.getTargetStep();
            int targetKcal = userinfo.getTargetKcal();
            int targetSleepPeriod = userinfo.getTargetSleepPeriod();
            Logger.i(this, tag, "gender = " + gender + "birthday = " + birthday + "height = " + height + "weight = " + weight + "step = " + targetStep + "calc = " + targetKcal + "period = " + targetSleepPeriod + "language2=" + language2);
            // Any missing gender or birthday, or a zero height, weight, step, kcal or sleep
            // target, sends the profile through setUser and updateUser. Navigation then waits for
            // updateUserInfo's callback. targetWeight is not part of this test.
            if (gender == null || birthday == null || 0.0f == height || 0.0f == weight || targetStep == 0 || targetKcal == 0 || targetSleepPeriod == 0) {
                setUser(info, userinfo);
                updateUser(info, userinfo);
                // weight was read before setUser replaced a zero weight, so this still sees the
                // original 0 and stores a default weight record too.
                if (0.0f == weight) {
                    updateWeight(info);
                }
                ((MyApplication) getApplication()).setUirb(info);
            } else {
                intent_complete.setClass(getApplication(), MainActivityNew.class);
                intent_complete.putExtra("showScan", 1);
                startActivity(intent_complete);
                finish();
            }
        }
    }

    /**
     * Fills only the fields that are missing or zero, but always overwrites the time zone and
     * language code. The updated info is then set back onto uirb.
     */
    private void setUser(UserInfoResultBean uirb, UserInfo ua) {
        if (ua.getGender() == null) {
            ua.setGender("MALE");
        }
        if (0.0f == ua.getHeight()) {
            float height = Float.parseFloat("174.0");
            ua.setHeight(height);
        }

        if (0.0f == ua.getWeight()) {
            float weight = Float.parseFloat("65.0");
            ua.setWeight(weight);
        }
        if (0.0f == ua.getTargetWeight()) {
            float tw = Float.parseFloat("50.0");
            ua.setTargetWeight(tw);
        }

        if (ua.getBirthday() == null) {
            String msryear = "1996-06-01";

            ua.setBirthday(msryear);
            // The maximum rate is derived as 220 minus the age of the default birthday, for
            // example 190 at age 30. It is set only when the birthday was missing.
            int max = 220 - DateUtil.getAge(msryear);
            ua.setMaxRate(max);
        }
        if (ua.getTargetStep() == 0) {
            int targetStepInt = 10000;
            ua.setTargetStep(targetStepInt);
        }
        if (ua.getTargetSleepPeriod() == 0) {
            // The wake-up time of 6:30 is set only together with the default sleep target of 5.
            int targetSleepPeriod = 5;

            ua.setTargetSleepPeriod(targetSleepPeriod);
            ua.setWakeUpHour(6);
            ua.setWakeUpMinute(30);
        }
        if (ua.getTargetKcal() == 0) {
            int targetKcalInt = 1000;
            ua.setTargetKcal(targetKcalInt);
        }
        ua.setTimeZone(DateUtil.getTimeZone());

        int langCode = LanguageUtil.getLanguageCode(getApplicationContext());
        ua.setLangCode(langCode);

        uirb.setUserinfo(ua);
    }


    /**
     * Saves a 65.0 weight entry for today locally, then uploads the same entry for the main
     * account.
     */
    private void updateWeight(UserInfoResultBean uirb) {
        WeightInfoBean weight = new WeightInfoBean();
        String currentWeight = "65.0";
        weight.setWeight(Float.parseFloat(currentWeight));
        weight.setDatestr(DateUtil.getTodayDate());
        // t is getCurTime divided by 1000, for example 1500000 becomes 1500, which is the scale
        // saveBadge multiplies server t values up from.
        weight.setT(DateUtil.getCurTime() / 1000L);
        if (wld == null) {
            wld = new WeightListDao(this);
        }
        wld.save(weight);
        //上传体重
        UpdateWeightBean updateWeightBean = new UpdateWeightBean();
        updateWeightBean.setUserID(uirb.getUserID());
        updateWeightBean.setSessionID(uirb.getSessionID());
        updateWeightBean.setData(new WeightInfoBean[]{weight});
        uploadWeight(updateWeightBean);
    }

    /**
     * Sends the completed profile under the main account's session and user IDs.
     */
    private void updateUser(UserInfoResultBean uirb, UserInfo ua) {
        UpdateUserInfoBean requestBean = new UpdateUserInfoBean();
        requestBean.setUserID(uirb.getUserID());
        requestBean.setSessionID(uirb.getSessionID());
        requestBean.setUserinfo(ua);
        updateUserInfo(requestBean);
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(UpdateUserInfoBean requestBean) {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.updateUserInfo(requestBean, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNetWorkError() {
                Intent intent_complete = new Intent();
                intent_complete.setClass(LoginActivity1.this, MainActivityNew.class);
                intent_complete.putExtra("showScan", 1);
                startActivity(intent_complete);
                finish();
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "response=" + s);
                Gson gson = new Gson();
                BaseResultBean requestBean = gson.fromJson(s, BaseResultBean.class);
                if (requestBean != null && requestBean.getResult_code() == 0) {
                    Intent intent_complete = new Intent();
                    intent_complete.setClass(LoginActivity1.this, MainActivityNew.class);
                    intent_complete.putExtra("showScan", 1);
                    startActivity(intent_complete);
                    finish();
                } else {
                    Intent intent_complete = new Intent();
                    intent_complete.setClass(LoginActivity1.this, MainActivityNew.class);
                    intent_complete.putExtra("showScan", 1);
                    startActivity(intent_complete);
                    finish();
                }
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "update userinfo fail");
                Intent intent_complete = new Intent();
                intent_complete.setClass(LoginActivity1.this, MainActivityNew.class);
                intent_complete.putExtra("showScan", 1);
                startActivity(intent_complete);
                finish();
            }
        });
    }

    /**
     * 上传体重
     */
    private void uploadWeight(UpdateWeightBean requestBean) {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.updateWeight(requestBean, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNetWorkError() {
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "response=" + s);
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "update weight fail");
            }
        });
    }


    /**
     * 获取子账户信息
     */
    private void getSubUserInfo(SubUserRequestBean requestBean) {
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.getSubUsers(requestBean, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNetWorkError() {
                dismissProgress();
                showWarningToast(getString(R.string.app_net_work_error));
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "response=" + s);
                Gson gson = new Gson();
                SubUserInfoResultBean uirb = gson.fromJson(s, SubUserInfoResultBean.class);

                if (uirb == null) {
                    dismissDialog();
                    showWarningToast(getString(R.string.app_get_info_fail));
                } else {
                    if (uirb.getResult_code() == 0) {
                        List<SubUserInfo> subUsers = uirb.getSubUsers();
                        if (subDao == null) {
                            subDao = new SubUserInfoDao(LoginActivity1.this);
                        }
                        subDao.delete2(requestBean.getUserID());
                        for (SubUserInfo info : subUsers) {
                            // The server's sessionID and userID for the sub-user move to
                            // subSessionID and subUserID, and the main account's IDs take their
                            // place, so each row links the sub-user to its owner.
                            String subP = info.getSessionID();
                            String subuid = info.getUserID();
                            info.setSessionID(requestBean.getSessionID());
                            info.setUserID(requestBean.getUserID());
                            info.setSubSessionID(subP);
                            info.setSubUserID(subuid);
                            String name = info.getName();
                            // A null name falls back to the sub-user name.
                            if (name == null) {
                                info.setName(info.getSubUserName());
                            }
                            subDao.insert(info);
                            DownloadWeightBean bean = new DownloadWeightBean();
                            bean.setUserID(info.getSubUserID());
                            bean.setSessionID(info.getSubSessionID());
                            downloadWeight2(bean, info);
                        }
                    } else {
                        dismissDialog();
                        showWarningToast(getString(R.string.app_get_info_fail));
                    }
                }
            }

            @Override
            public void onFail(String e) {
                dismissProgress();
                showWarningToast(getString(R.string.app_get_info_fail));
            }
        });
    }

    /**
     * Same as downloadWeight, but saved under the sub-user's ID. Every outcome continues to that
     * sub-user's badge download.
     */
    private void downloadWeight2(DownloadWeightBean bean, SubUserInfo subUserInfo) {
        Logger.i(this, tag, "download weight");
        FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.dowloadWeight(bean, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNetWorkError() {
                downloadBadge2(bean, subUserInfo);
            }

            @Override
            public void onSuccess(String s) {
                Logger.i(LoginActivity1.this, tag, "downloadWeight2 response=" + s);
                Gson gson = new Gson();
                DownloadWeightResultBean resultBean = gson.fromJson(s, DownloadWeightResultBean.class);
                if (resultBean != null && resultBean.getResult_code() == 0) {
                    WeightInfoBean[] infoBeans = resultBean.getData();
                    if (infoBeans != null && infoBeans.length > 0) {
                        saveWeight2(infoBeans, subUserInfo.getSubUserID());
                    }
                }
                downloadBadge2(bean, subUserInfo);
            }

            @Override
            public void onFail(String e) {
                Logger.i(LoginActivity1.this, tag, "download weight fail");
                downloadBadge2(bean, subUserInfo);
            }
        });
    }

    /**
     * Hides the progress indicator and, if the dialog field is set, dismisses that dialog too.
     */
    private void dismissDialog() {
        dismissProgress();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Replaces the whole local weight list on a new thread: deleteAll first, then one save per
     * downloaded entry in array order.
     */
    private void saveWeight(final WeightInfoBean[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (wld == null) {
                    wld = new WeightListDao(LoginActivity1.this);
                }
                wld.deleteAll();
                for (WeightInfoBean bean : data) {
                    wld.save(bean);
                }
            }
        }).start();
    }

    /**
     * Like saveWeight, but both the delete and the inserts are scoped to one sub-user's ID, so
     * other accounts' weights stay.
     */
    private void saveWeight2(final WeightInfoBean[] data, final String subUserID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (wld == null) {
                    wld = new WeightListDao(LoginActivity1.this);
                }
                wld.deleteAll2(subUserID);
                for (WeightInfoBean bean : data) {
                    wld.save2(bean, subUserID);
                }
            }
        }).start();
    }

    /**
     * Replaces all local badges on a new thread. Each badge's t is multiplied by 1000 in place
     * before insert, for example 1600 becomes 1600000.
     */
    private void saveBadge(final Badge[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (badgeDao == null) {
                    badgeDao = new BadgeDao(LoginActivity1.this);
                }
                badgeDao.deleteAll();
                for (Badge b : data) {
                    b.setT(b.getT() * 1000L);
                    badgeDao.insert(b);
                }
            }
        }).start();
    }

    /**
     * Same scaling as saveBadge, with the delete and inserts scoped to one sub-user's ID.
     */
    private void saveBadge2(final Badge[] data, final String subUserID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (badgeDao == null) {
                    badgeDao = new BadgeDao(LoginActivity1.this);
                }
                badgeDao.deleteAll2(subUserID);
                for (Badge b : data) {
                    b.setT(b.getT() * 1000L);
                    badgeDao.insert2(b, subUserID);
                }
            }
        }).start();
    }

    private String getMediumContent(int raw) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(getResources().openRawResource(raw));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(inputStreamReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
