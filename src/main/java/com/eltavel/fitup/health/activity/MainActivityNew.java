/*
 * Hosts the app's main screen, where a bottom radio group switches among home, sport, device and
 * settings fragments that share one container. Each switch hides all of them and shows or adds the
 * chosen one in a single transaction. onCreate must run getData, initView, initData and
 * setListener in that order: initData builds the handler and fragment manager that later tab
 * switches rely on, and it puts the showScan extra from getData into the home fragment. A
 * weak-referenced handler carries delayed work back to the activity, either checking a tab's radio
 * button after a new intent or blurring the bottom area half a second after creation. Each resume
 * sets the global login type from the cached user or visitor, and a static instance lets other
 * code reach the live activity.
 */
package com.eltavel.fitup.health.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.adapter.TabAdapter;
import com.eltavel.fitup.health.fragment.DeviceFragment;
import com.eltavel.fitup.health.fragment.HomeFragmentNew;
import com.eltavel.fitup.health.fragment.PhoneSportFragmentNew;
import com.eltavel.fitup.health.fragment.SettingFragmentNew;
import com.eltavel.fitup.health.fragment.SportDetailsFragment;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.FastBlurUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.RenderScriptGaussianBlur;
import com.eltavel.fitup.widget.BlurringView;
import com.eltavel.fitup.widget.MainViewPager;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivityNew extends BaseActivity implements View.OnClickListener {
    private static String tag = "MainActivity";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this object, so
     * static callers must check it for null.
     */
    public static MainActivityNew instance;
    private long exitTime = 0;
    private List<Fragment> fragments;
    private TabAdapter adapter;
    private MainViewPager vp_main;
    private RadioGroup rg_main_tab;
    private RadioButton rb_home, rb_sport, rb_device, rb_my;
    private BlurringView blv_bottom;
    private RelativeLayout ll_bottom;
    private HomeFragmentNew homeFragmentNew;
    private PhoneSportFragmentNew sportFragmentNew;
    private DeviceFragment deviceFragment;
    private SettingFragmentNew settingFragmentNew;
    /**
     * Tab indices shared by setTabSelect, setTabState and handler message 1. TAB_SPORT_DETAILS has
     * no case in setTabSelect, so passing 4 only hides every fragment and commits.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_SPORT = 1;
    public static final int TAB_DEVICE = 2;
    public static final int TAB_MY = 3;
    public static final int TAB_SPORT_DETAILS = 4;
    /**
     * Read from the launch and new-intent extras. position picks the tab only in onNewIntent,
     * because onCreate always shows TAB_HOME through initData.
     */
    private int index;
    private int position;
    /**
     * Exposed through isToHome; toHome raises it just before re-running the home fragment's
     * onResume.
     */
    private boolean isToHome = false;

    public boolean isToHome() {
        return isToHome;
    }

    public void setToHome(boolean toHome) {
        isToHome = toHome;
    }

    private MyHandler handler;
    private int homeInt = 1, sportInt = 0, deviceInt = 0, myInt = 0;
    private FragmentManager fragmentManager;
    /**
     * Copied into the home fragment's arguments under the key showScan whenever that fragment is
     * built.
     */
    private int showScan;
    private SportDetailsFragment sportDetailsFragment;
    private FrameLayout rl_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData adds new fragments for each tab, so a recreate restores none of the old ones.
        super.onCreate(null);
        initLanguageFont();
        setContentView(R.layout.activity_main_new);
        // 换肤后状态栏颜色
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_main_status_bar);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setSwipeBackEnable(false);
        instance = this;
        // getData must come before initData, which reads showScan into the home fragment's
        // arguments.
        getData();
        initView();
        initData();
        setListener();
        // handler exists only once initData has run. The 500 ms delay gives the first layout pass
        // time to happen before blur reads the bottom view's drawing, and a null drawing is simply
        // skipped.
        handler.sendEmptyMessageDelayed(2, 500);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(this, tag, "onResume");
        resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check matters when toMainActivity starts a fresh instance before finishing this one.
        // The newer instance may already have stored itself and must not be cleared here.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Sets AppConstants.loginType to 1 for a cached user with a non-empty name, or to 0 for a
     * cached visitor record with visit info. A cached user without a name ends the process, and so
     * does the absence of both user and visitor. A visitor record whose visit info is null leaves
     * loginType as it was.
     */
    private void resume() {
        // Music control is checked only when PermissionUtils.isNotifyEnabled reports true for this
        // activity.
        if (PermissionUtils.isNotifyEnabled(this)) {
            ((MyApplication) getApplication()).checkMusicControl();
        }
        //更新子用户的最新列表
        ((MyApplication) getApplication()).querySubUser();
        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
        if (uirb != null) {
            UserInfo userinfo = uirb.getUserinfo();
            if (userinfo != null && !TextUtils.isEmpty(userinfo.getName())) {
                AppConstants.loginType = 1;
            } else {
                Logger.d(this, tag, "用户信息为空");
                System.exit(0);
            }
        } else {
            // Visitor data comes from UserManager and not from the application object, which is
            // consulted only for the user.
            VisitInfoResultBean virb = UserManager.getInstance(this).getVirb();
            if (virb != null) {
                if (virb.getVisitInfo() != null) {
                    AppConstants.loginType = 0;
                }
            } else {
                Logger.d(this, tag, "游客信息为空");
                System.exit(0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(this, tag, "onNewIntent");
        if (intent != null) {
            index = intent.getIntExtra("index", 0);
            position = intent.getIntExtra("position", 0);
            showScan = intent.getIntExtra("showScan", 0);
            // The fragment swaps at once, while the matching radio button is checked afterwards
            // through handler message 1. For example, position 2 shows the device fragment here,
            // and the handler then checks rb_device.
            setTabSelect(position);
            // When checking the button changes the group's selection, the group listener runs
            // setTabSelect again for the same tab, which re-shows the fragment already visible.
            Message message = new Message();
            message.what = 1;
            message.obj = position;
            handler.sendMessage(message);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index", 0);
            position = intent.getIntExtra("position", 0);
            showScan = intent.getIntExtra("showScan", 0);
        }
    }

    private void initView() {
        vp_main = (MainViewPager) findViewById(R.id.vp_main);
        rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_sport = (RadioButton) findViewById(R.id.rb_sport);
        rb_device = (RadioButton) findViewById(R.id.rb_device);
        rb_my = (RadioButton) findViewById(R.id.rb_my);
        blv_bottom = (BlurringView) findViewById(R.id.blv_bottom);
        ll_bottom = (RelativeLayout) findViewById(R.id.ll_bottom);
        rl_bottom = (FrameLayout) findViewById(R.id.rl_bottom);

    }

    /**
     * Blurs a snapshot of rl_bottom with radius 20 and sets the result as that view's own
     * background. The snapshot is copied before the drawing cache is turned off, because turning
     * it off discards the cached bitmap. Any exception is printed and leaves the background
     * unchanged.
     */
    private void blur() {
        try {
            rl_bottom.setDrawingCacheEnabled(true);
            Bitmap drawingCache = rl_bottom.getDrawingCache();
            if (drawingCache != null) {
                drawingCache = Bitmap.createBitmap(drawingCache);
            }
            rl_bottom.setDrawingCacheEnabled(false);
            new RenderScriptGaussianBlur(this);
            if (drawingCache != null) {
                Bitmap bitmap = FastBlurUtil.doBlur(drawingCache, 20, false);
                if (bitmap != null) {
                    Logger.d(this, tag, "设置背景");
                    rl_bottom.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates all five fragment objects up front, so the null branches in setTabSelect are not
     * reached afterwards unless a field becomes null. The first setTabSelect(TAB_HOME) adds and
     * shows the home fragment, and every other fragment is added on its first selection.
     */
    private void initData() {
        handler = new MyHandler(this);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        homeFragmentNew = new HomeFragmentNew();
        Bundle bundle = new Bundle();
        // The launch intent's showScan reaches the home fragment here; a home fragment rebuilt in
        // setTabSelect copies whatever value the field holds at that time.
        bundle.putInt("showScan", showScan);
        homeFragmentNew.setArguments(bundle);
        sportFragmentNew = new PhoneSportFragmentNew();
        sportDetailsFragment = new SportDetailsFragment();
        deviceFragment = new DeviceFragment();
        settingFragmentNew = new SettingFragmentNew();

        setTabSelect(TAB_HOME);
    }

    /**
     * Only moves the view pager and leaves the fl_main container that setTabSelect fills
     * untouched.
     */
    public void setTabSelected(int index) {
        if (vp_main != null) {
            vp_main.setCurrentItem(index);
        }
    }

    /**
     * Tab changes come only from the radio group listener, which maps each button id to its tab
     * index; unknown ids are ignored.
     */
    private void setListener() {
        ll_bottom.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        setTabSelect(TAB_HOME);
                        break;
                    case R.id.rb_sport:
                        setTabSelect(TAB_SPORT);
                        break;
                    case R.id.rb_device:
                        setTabSelect(TAB_DEVICE);
                        break;
                    case R.id.rb_my:
                        setTabSelect(TAB_MY);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides every created fragment, then shows the one for index, first adding it if it is not yet
     * added, all in one transaction. For TAB_SPORT the choice depends on the current user: a sub
     * user gets sportDetailsFragment and others get sportFragmentNew, and the one not chosen stays
     * hidden. commitAllowingStateLoss lets this run even after state has been saved, but then the
     * change can be lost if the activity is restored.
     */
    public void setTabSelect(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case TAB_HOME:
                if (homeFragmentNew == null) {
                    homeFragmentNew = new HomeFragmentNew();
                    Bundle bundle = new Bundle();
                    bundle.putInt("showScan", showScan);
                    homeFragmentNew.setArguments(bundle);
                    transaction.add(R.id.fl_main, homeFragmentNew);
                } else {
                    if (!homeFragmentNew.isAdded()) {
                        transaction.add(R.id.fl_main, homeFragmentNew);
                    }
                    transaction.show(homeFragmentNew);
                }
                break;
            case TAB_SPORT:
                if (UserManager.getInstance(this).isSubUser()) {//如果是子用户，跳转到子用户的运动数据界面
                    if (sportDetailsFragment == null) {
                        transaction.add(R.id.fl_main, sportDetailsFragment = new SportDetailsFragment());
                    } else {
                        if (!sportDetailsFragment.isAdded()) {
                            transaction.add(R.id.fl_main, sportDetailsFragment);
                        }
                        transaction.show(sportDetailsFragment);
                    }
                } else {//主用户走原有的流程
                    if (sportFragmentNew == null) {
                        transaction.add(R.id.fl_main, sportFragmentNew = new PhoneSportFragmentNew());
                    } else {
                        if (!sportFragmentNew.isAdded()) {
                            transaction.add(R.id.fl_main, sportFragmentNew);
                        }
                        transaction.show(sportFragmentNew);
                    }
                }
                break;
            case TAB_DEVICE:
                if (deviceFragment == null) {
                    transaction.add(R.id.fl_main, deviceFragment = new DeviceFragment());
                } else {
                    if (!deviceFragment.isAdded()) {
                        transaction.add(R.id.fl_main, deviceFragment);
                    }
                    transaction.show(deviceFragment);
                }
                break;
            case TAB_MY:
                if (settingFragmentNew == null) {
                    transaction.add(R.id.fl_main, settingFragmentNew = new SettingFragmentNew());
                } else {
                    if (!settingFragmentNew.isAdded()) {
                        transaction.add(R.id.fl_main, settingFragmentNew);
                    }
                    transaction.show(settingFragmentNew);
                }
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();// 提交
    }

    /**
     * Hides each fragment that has been created, including sportDetailsFragment, which has no
     * radio button of its own, so whichever one was visible is hidden before the next is shown.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragmentNew != null) {
            transaction.hide(homeFragmentNew);
        }
        if (sportFragmentNew != null) {
            transaction.hide(sportFragmentNew);
        }
        if (deviceFragment != null) {
            transaction.hide(deviceFragment);
        }
        if (settingFragmentNew != null) {
            transaction.hide(settingFragmentNew);
        }
        if (sportDetailsFragment != null) {
            transaction.hide(sportDetailsFragment);
        }
    }

    /**
     * Relaunches this activity with index and position 0, plays the setting_exit and setting_enter
     * transition, and finishes this instance.
     */
    public void toMainActivity() {
        dismissProgress();
        Intent intent = new Intent();
        intent.setClass(MainActivityNew.this, MainActivityNew.class);
        intent.putExtra("index", 0);
        intent.putExtra("position", 0);
        startActivity(intent);
        Logger.d(this, tag, "动画开始");
        overridePendingTransition(R.animator.setting_exit, R.animator.setting_enter);
        finish();
    }

    /**
     * Calls onResume directly, outside the fragment lifecycle, and only when the home fragment
     * exists.
     */
    public void toHome() {
        if (homeFragmentNew != null) {
            setToHome(true);
            homeFragmentNew.onResume();
        }
    }

    /**
     * The global connectStatus is updated only when the device fragment exists; otherwise the
     * status is dropped.
     */
    public void refreshDeviceStatus(int status) {
        if (deviceFragment != null) {
            AppConstants.connectStatus = status;
            deviceFragment.checkStatus(status);
        }
    }

    /**
     * Checks exactly one button for each of the four known tabs and unchecks the other three; any
     * other value changes nothing.
     */
    public void setTabState(int currentItem) {
        switch (currentItem) {
            case TAB_HOME:
                rb_home.setChecked(true);
                rb_sport.setChecked(false);
                rb_device.setChecked(false);
                rb_my.setChecked(false);
                break;
            case TAB_SPORT:
                rb_home.setChecked(false);
                rb_sport.setChecked(true);
                rb_device.setChecked(false);
                rb_my.setChecked(false);
                break;
            case TAB_DEVICE:
                rb_home.setChecked(false);
                rb_sport.setChecked(false);
                rb_device.setChecked(true);
                rb_my.setChecked(false);
                break;
            case TAB_MY:
                rb_home.setChecked(false);
                rb_sport.setChecked(false);
                rb_device.setChecked(false);
                rb_my.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Holds the activity weakly so a pending delayed message cannot keep a destroyed activity in
     * memory, and messages arriving after it is collected are dropped. Message 1 carries the tab
     * index as an Integer in obj, and message 2 triggers blur.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainActivityNew> reference;

        public MyHandler(MainActivityNew man) {
            reference = new WeakReference<>(man);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivityNew man = reference.get();
            if (man == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    man.setTabState((int) msg.obj);
                    break;
                case 2:
                    man.blur();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the activity and its
        // fragments stay alive; returning true stops the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            moveTaskToBack(false);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void setNotWindow() {
        return;
    }

}
