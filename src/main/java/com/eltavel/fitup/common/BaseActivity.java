/*
 * Base activity that sets up shared screen behaviour. In onCreate it installs the skin inflater
 * factory, locks portrait, turns on left-edge swipe-back, pushes itself onto the application's
 * activity stack and registers with EventBus; onDestroy pops and unregisters in the same pairing.
 * Each onResume reapplies the saved locale, and sets status-bar icon style and navigation-bar
 * colour from the saved theme, and an "event_change_language" event reapplies the locale and
 * recreates the screen. Subclasses also get reusable custom toasts, two progress dialog styles and
 * runtime SMS and phone permission requests, whose answers arrive in onRequestPermissionsResult.
 * The static SmsHandler marks SMS threads read or deletes messages as each SmsInfo directs.
 */
package com.eltavel.fitup.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.SmsInfo;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.TipDialog2;
import com.umeng.analytics.MobclickAgent;
import com.wind.me.xskinloader.SkinInflaterFactory;
import com.wind.me.xskinloader.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc: Activity要继承的基类
 */
public class BaseActivity extends SwipeBackActivity {
    private String tag = "BaseActivity";
    private TextView tv_progress_msg;
    /**
     * The two dialogs are independent: each is rebuilt only when it is not currently showing, and
     * each has its own dismiss method.
     */
    private Dialog progressDialog, progressDialog2;
    /**
     * customToast is shared by the success and info toasts, and warningToast by both warning
     * toasts, so calls on the same field reuse one Toast and one inflated view.
     */
    private Toast customToast, warningToast;
    private View view_custom_toast, warningView;
    private ImageView iv_toast;
    private TextView tv_custom_toast;
    protected int selectLanguage;
    private TipDialog2 perTipDialog;
    /**
     * Re-read from SpUtil in onResume and in showWarningToast; showWarningSuccessToast uses
     * whatever value was last stored here.
     */
    private int theme; //记录当前主题风格,默认0白色
    /**
     * Overwritten by every onCreate, so it refers to the most recently created BaseActivity, not
     * necessarily the visible one.
     */
    public static BaseActivity instance;
    private List<SmsInfo> smsInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate so the skin factory is already in place when any view of
        // this activity is inflated.
        SkinInflaterFactory.setFactory(this);
        super.onCreate(savedInstanceState);
        instance = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((MyApplication) getApplication()).push(this);
        //启用滑动返回
        setSwipeBackEnable(true);
        // 获取SwipeBackLayout
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        // 设置滑动方向，可设置EDGE_LEFT, EDGE_RIGHT, EDGE_ALL, EDGE_BOTTOM
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // 设置滑动区域的大小
        mSwipeBackLayout.setEdgeSize(50);
        // Paired with the unregister in onDestroy; between the two, String events posted to the
        // default bus reach onEventMessage on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String str) {
        // Only the language event acts; any other posted String is ignored. The locale is updated
        // before recreate so the rebuilt views load strings in the new language.
        switch (str) {
            case "event_change_language":
                changeAppLanguage();
                recreate();
                Logger.d(this, tag, "onEventMessage");
                break;
        }
    }

    /**
     * 切换语言
     */
    public void changeAppLanguage() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // This comes through the overridden getResources, so a non-default font scale has already
        // been reset before the locale is written into the same configuration object.
        Configuration configuration = resources.getConfiguration();
        //设置管理语言
        Locale newLocale = LanguageUtil.getLanguageLocale(this);
        configuration.locale = newLocale;
        // updateConfiguration changes the shared Resources in place, so the new locale is visible
        // to everything using these resources until the next update.
        resources.updateConfiguration(configuration, dm);
        Logger.d(this, tag, "newLocal=" + newLocale.toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(this, tag, "更换语言后调用config" + newConfig);
    }

    /**
     * 保持字体大小不随系统设置变化
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Example: if the system font scale is 1.3, a fresh default configuration (fontScale 1) is
        // applied, so text sizes stay the same whatever the user's system setting.
        if (configuration.fontScale != 1) {//非默认值
            Configuration newConfiguration = new Configuration();
            newConfiguration.setToDefaults();//设置默认
            res.updateConfiguration(newConfiguration, res.getDisplayMetrics());
            Logger.d(this, tag, "更换语言后调用res");
        }
        // The same Resources object is returned after the in-place update, so callers see the
        // reset values immediately.
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Logger.d(this, "onResume", "BaseActivity onresume");
        // Runs on every resume so a screen coming back to the front after a language change made
        // elsewhere shows the saved locale.
        initLanguageFont();
        theme = SpUtil.getSelectTheme(getApplicationContext());
        // Theme 0 is the white style, which gets dark status-bar icons; any other value gets the
        // light setting.
        if (theme == 0) {
            //白色主题
            setStatusBarDark(true);
        } else {
            //黑色主题
            setStatusBarDark(false);
        }
        // The navigation-bar colour is only set on API 21 and above; on older devices it is left
        // as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //修改虚拟键的颜色
            SkinManager.get().setWindowNavigationBarColor(this.getWindow(), R.color
                    .nor_cl_bottom_opt);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(this, tag, "onDestroy");
        ((MyApplication) getApplication()).pop(this);
        EventBus.getDefault().unregister(this);
        // Closes the first progress dialog so it is not left attached to a window that is being
        // destroyed.
        dismissProgress();

    }

    /**
     * 设置状态栏样式
     *
     * @param isDark true白色背景，黑色图标
     */
    public void setStatusBarDark(boolean isDark) {
        // Below API 23 the status bar is left untouched whatever isDark is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //修改手机顶部状态栏的颜色,版本要不低于 6.0
            if (isDark) {
                // 默认主题
                getWindow().getDecorView().setSystemUiVisibility(0x00002000);
            } else {
                // Zero clears the flag set by the other branch, together with any other system UI
                // visibility flags on the decor view.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * 国际化语言语言
     */
    protected void initLanguageFont() {
        //更新语言
        Resources resources = super.getResources();    //获取修改语言之前的资源对象
        // Uses super.getResources, so the font-scale reset in the overridden getResources does not
        // run on this path.
        DisplayMetrics dm = resources.getDisplayMetrics(); // 获取应用程序当前显示的资源
        Configuration config = new Configuration();   //获取设置对象
        // The fresh Configuration carries only the locale read from LanguageUtil before it is
        // applied to the resources.
        setLangue(config);
        resources.updateConfiguration(config, dm);
    }

    /**
     * 设置语言
     */
    private void setLangue(Configuration config) {
        config.setLocale(LanguageUtil.getLanguageLocale(this));
    }

      /********************** Toast ***********************/

    /**
     * 自定义成功吐司
     */
    public void showSuccessToast(String msg) {
        // The toast and its view are built once, on the first success or info call; later calls
        // only swap the icon and text on the same view.
        if (customToast == null) {
            customToast = new Toast(this);
            view_custom_toast = LayoutInflater.from(this).inflate(R.layout.view_custom_toast, null);
            customToast.setView(view_custom_toast);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_SHORT);
        }
        // Looked up again on each call; the fields are also shared with the warning toasts, so
        // they point at whichever toast view was used last.
        iv_toast = (ImageView) view_custom_toast.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) view_custom_toast.findViewById(R.id.tv_custom_toast);
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.icon_toast_success);
        tv_custom_toast.setText(msg);
        // Because the Toast object is reused, a call made while it is visible changes the icon and
        // text of that same toast.
        customToast.show();
    }

    /**
     * 自定义提示吐司
     */
    public void showInfoToast(String msg) {
        if (customToast == null) {
            customToast = new Toast(this);
            view_custom_toast = LayoutInflater.from(this).inflate(R.layout.view_custom_toast, null);
            customToast.setView(view_custom_toast);
            customToast.setGravity(Gravity.CENTER, 0, 0);
            customToast.setDuration(Toast.LENGTH_SHORT);
        }
        iv_toast = (ImageView) view_custom_toast.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) view_custom_toast.findViewById(R.id.tv_custom_toast);
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.icon_toast_info);
        tv_custom_toast.setText(msg);
        customToast.show();
    }

    /**
     * 自定义警告toast
     */
    public void showWarningToast(String msg) {
        if (warningToast == null) {
            theme = SpUtil.getSelectTheme(getApplicationContext());
            warningToast = new Toast(this);
            // Themes 0 and 1 both get the white layout. The choice is made only when the toast is
            // first built, so a later theme change does not reach it while this activity instance
            // lives.
            if (theme == 0 || theme == 1) {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast_white, null);
            } else {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast, null);
            }
            warningToast.setView(warningView);
            warningToast.setGravity(Gravity.CENTER, 0, 0);
            warningToast.setDuration(Toast.LENGTH_SHORT);
        }
        iv_toast = (ImageView) warningView.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) warningView.findViewById(R.id.tv_custom_toast);
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.img_remind1);
        tv_custom_toast.setText(msg);
        warningToast.show();
    }

    /**
     * 自定义提示toast
     */
    public void showWarningSuccessToast(String msg) {
        if (warningToast == null) {
            warningToast = new Toast(this);
            // Here only theme 0 picks the white layout, and it reads the stored field rather than
            // SpUtil. Whichever warning method runs first decides the layout for both.
            if (theme == 0) {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast_white, null);
            } else {
                warningView = LayoutInflater.from(this).inflate(R.layout.view_warning_toast, null);
            }
            warningToast.setView(warningView);
            warningToast.setGravity(Gravity.CENTER, 0, 0);
            warningToast.setDuration(Toast.LENGTH_SHORT);
        }
        iv_toast = (ImageView) warningView.findViewById(R.id.iv_toast);
        tv_custom_toast = (TextView) warningView.findViewById(R.id.tv_custom_toast);
        SkinManager.get().setImageDrawable(iv_toast, R.drawable.img_remind2);
        tv_custom_toast.setText(msg);
        warningToast.show();
    }

    /*********************  进度条 ****************************/

    /**
     * 自定义进度条
     */
    public void showProgress(String msg) {
        // Example: showProgress("A") then showProgress("B") while A is still shown only changes
        // the text to "B"; once it has been dismissed, the next call builds a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            ((TextView) progressDialog.findViewById(R.id.tv_progress_msg)).setText(msg);
        } else {
            progressDialog = new Dialog(this, R.style.centerDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.view_progress_dialog, null);
            tv_progress_msg = (TextView) view.findViewById(R.id.tv_progress_msg);
            progressDialog.setContentView(view);
            // The back key can cancel the dialog, but a touch outside it cannot.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            tv_progress_msg.setText(msg);
            progressDialog.show();
        }
    }

    /**
     * isFinishing is checked on the activity passed in, not on this one, and any exception thrown
     * while showing is printed and swallowed.
     */
    public void showProgress(Activity activity, String msg) {
        try {
            if (!activity.isFinishing()) {
                showProgress(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* **
     * 关闭进度提示
     */
    public void dismissProgress() {
        // Does nothing when the dialog was never shown or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissProgress(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /********************** 第二种样式的进度条 ****************************/
    public void showProgress2(String msg) {
        // Works like showProgress but with the centerDialog2 style; tv_progress_msg is shared, so
        // it points at whichever dialog was built last.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            ((TextView) progressDialog2.findViewById(R.id.tv_progress_msg)).setText(msg);
        } else {
            progressDialog2 = new Dialog(this, R.style.centerDialog2);
            View view = LayoutInflater.from(this).inflate(R.layout.view_progress_dialog, null);
            tv_progress_msg = (TextView) view.findViewById(R.id.tv_progress_msg);
            progressDialog2.setContentView(view);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setCancelable(true);
            tv_progress_msg.setText(msg);
            progressDialog2.show();
        }
    }

    public void showProgress2(Activity activity, String msg) {
        try {
            if (!activity.isFinishing()) {
                showProgress2(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* **
     * 关闭进度提示
     */
    public void dismissProgress2() {
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
    }

    public void dismissProgress2(Activity activity) {
        try {
            if (!activity.isFinishing()) {
                dismissProgress2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only the first progress dialog; progressDialog2 is not checked.
     */
    public boolean isShowProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /********************** 权限 ****************************/

    /**
     * 动态设置权限
     */
    public void showPermissions(int requestSms, int type) {
        // Type 1 asks for SMS and type 2 for phone permissions; any other type does nothing.
        // requestSms is used as the request code for both.
        if (type == 1) {
            //短信权限
            boolean hasPermission = PermissionUtils.isSmsEnabled(this);
            if (hasPermission) {
                Logger.d(this, tag, "有短信权限，发送通知");
            } else {
                Logger.d(this, tag, "没有短信权限");
                // Asynchronous; the user's answer comes back through onRequestPermissionsResult
                // with this request code.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_CONTACTS
                }, requestSms);
            }
        } else if (type == 2) {
            //电话权限
            boolean hasPermission = PermissionUtils.isPhoneEnabled(this);
            if (hasPermission) {
                Logger.d(this, tag, "有电话权限，发送通知");
            } else {
                Logger.d(this, tag, "没有电话权限");
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ANSWER_PHONE_CALLS,
                        Manifest.permission.READ_CONTACTS
                }, requestSms);
            }
        }
    }

    /**
     * 获取权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissGerant, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissGerant, grantResults);
        // Only codes 16 and 9 get feedback; results for any other code pass through with no log or
        // toast.
        if (requestCode == 16) {
            //短信权限
            if (grantResults.length > 0) {
                // Only the first entry is checked. For an SMS request built by showPermissions
                // that entry is RECEIVE_SMS, so a denied READ_CONTACTS alone shows no toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(this, tag, "获取权限，发送短信通知");
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {
                // An empty result array is what the platform delivers when the request is
                // interrupted before the user answers.
                Logger.d(this, tag, "grantResults.length == 0");
            }
        } else if (requestCode == 9) {
            //电话权限
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.d(this, tag, "获取权限，发送电话通知");
                } else {
                    showInfoToast(getString(R.string.app_get_permission_fail));
                    Logger.d(this, tag, "grantResults = " + Arrays.toString(grantResults));
                }
            } else {
                Logger.d(this, tag, "grantResults.length == 0");
            }
        }

    }

    /**
     * 权限提示，确认后申请权限
     *
     * @param indent 1短信权限，2电话权限
     */
    private void showInfoDialog(String msg, final int requestCode, final int indent) {
        // A new TipDialog2 replaces the field on each call, so dismissInfoDialog only reaches the
        // latest one.
        perTipDialog = new TipDialog2(this);
        perTipDialog.setContent(msg);
        perTipDialog.setOpt(getString(R.string.app_spo2_i_get),
                getResources().getString(R.string.app_permission_pro), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closed first so the system permission prompt opens on its own.
                        dismissInfoDialog();
                        // Indent 1 asks only for RECEIVE_SMS and indent 2 for three permissions,
                        // both fewer than showPermissions requests; any other indent just closes
                        // the dialog.
                        if (indent == 1) {
                            ActivityCompat.requestPermissions(BaseActivity.this,
                                    new String[]{Manifest.permission.RECEIVE_SMS},
                                    requestCode);
                        } else if (indent == 2) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{
                                    Manifest.permission.READ_CALL_LOG,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS
                            }, requestCode);
                        }
                    }
                });
        perTipDialog.show();
    }

    private void dismissInfoDialog() {
        Logger.d(this, tag, "关闭dialog1 perTipDialog==null?" + (perTipDialog == null));
        if (perTipDialog != null && perTipDialog.isShowing()) {
            Logger.d(this, tag, "关闭dialog2");
            perTipDialog.dismiss();
        }
    }

    /**
     * 系统级权限提示弹窗，确认后申请权限
     *
     * @param indent 1短信权限，2电话权限
     */
    private void showProDialog(String msg, final int requestCode, final int indent) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_tip_dialog2, null, false);
        // The AlertDialog wraps the custom view, so the title, content and button come from
        // view_tip_dialog2 rather than the builder.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        tv_title.setText(getResources().getString(R.string.app_permission_pro));
        tv_content.setText(msg);
        btn_sure.setText(getResources().getString(R.string.app_spo2_i_get));
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the permission request for the same reason as in
                // showInfoDialog.
                dialog.dismiss();
                if (indent == 1) {
                    ActivityCompat.requestPermissions(BaseActivity.this,
                            new String[]{Manifest.permission.RECEIVE_SMS},
                            requestCode);
                } else if (indent == 2) {
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_CONTACTS
                    }, requestCode);
                }
            }
        });
        // Every branch sets TYPE_SYSTEM_ALERT and shows the dialog; the overlay check only adds a
        // log line when the permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            } else {
                Logger.d(this, tag, "没有悬浮窗权限");
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
            }
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }

    /**
     * Static, so it keeps no implicit reference to an activity. It uses the no-argument Handler
     * constructor and so handles messages on the looper of the thread that creates it.
     */
    public static class SmsHandler extends Handler {
        private Context mcontext;

        public SmsHandler(Context context) {
            mcontext = context;
        }

        @Override
        public void handleMessage(Message msg) {

            // msg.obj must be an SmsInfo. Any other type fails the cast, and null fails at
            // info.toString().
            final SmsInfo info = (SmsInfo) msg.obj;
            Logger.d(mcontext, "BaseActivity", info.toString());
            // Action 0 does nothing, 1 marks a whole conversation read, 2 deletes one message;
            // other values are ignored.
            if (info.action == 0) {
                //空操作
            } else if (info.action == 1) {
                //已读操作
                ContentValues values = new ContentValues();
                values.put("read", "1");//修改短信为已读模式
                // The match is by thread_id, so every inbox message in that conversation is set to
                // read, not only one message.
                mcontext.getContentResolver().update(Uri.parse("content://sms/inbox"),
                        values, "thread_id=?", new String[]{info.thread_id});
            } else if (info.action == 2) {
                //删除操作
                Uri uri = Uri.parse("content://sms/");
                // Deletes a single message, matched by its _id, through the general SMS content
                // URI.
                mcontext.getContentResolver().delete(uri, "_id=?", new String[]{info._id});
            }
        }
    }
}
