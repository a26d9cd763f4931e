/*
 * Collects a newly registered user's gender, height, weight and birth date and sends them to the
 * server as the user's profile. On creation it logs in with the account and password from the
 * launching intent and fetches the server's user record. It then chains weight, badge and
 * sync-state downloads into local storage; from the weight download onward, each step starts the
 * next whether or not the previous one succeeded. Four full-screen picker dialogs are built on
 * first use and reused, and they write confirmed choices into the fields that submitInfo and
 * updateWeight read. Submitting needs the user record from that login chain, and a successful
 * profile update posts a delayed handler message that opens the main screen.
 */
package com.eltavel.fitup.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.activity.MainActivityNew;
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
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.DownloadBadgeResultBean;
import com.eltavel.fitup.setup.model.DownloadWeightBean;
import com.eltavel.fitup.setup.model.DownloadWeightResultBean;
import com.eltavel.fitup.setup.model.DownloadbadgeBean;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.CalendarUtils;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.FullDialog;
import com.eltavel.fitup.widget.SlidePickerView;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds both the picker state and the server session for the screen. The selectX strings are
 * scratch values that reach height, mWeight, birth and isMale only when a dialog's sure button is
 * pressed.
 */
public class RegUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to Logger with every message this class writes.
     */
    private static String tag = "RegUserInfoActivity";
    private ImageButton ib_back;
    private RelativeLayout rl_gender;
    private TextView tv_gender_value;
    private Dialog genderDialog;
    private SlidePickerView spv_gender;

    /**
     * Text currently on the gender wheel. It is compared with the localized male label when
     * confirmed, so it must hold a picker entry rather than a code such as MALE.
     */
    private String selectGender = "";
    /**
     * Confirmed gender: submitInfo maps true to MALE and false to FEMALE, and showGenderDialog
     * preselects the wheel from it.
     */
    private boolean isMale = true;

    private RelativeLayout rl_height;
    private TextView tv_height_value;
    private Dialog heightDialog;
    private SlidePickerView spv_height;
    private SlidePickerView spv_height2;

    /**
     * Whole and tenths parts of the height wheel, kept as picker strings so that joining them
     * gives a parseable number, for example 174 and .5 giving 174.5.
     */
    private String selectHeight = "174";
    private String selectHeight2 = ".0";

    private RelativeLayout rl_weight;
    private TextView tv_weight_value;
    private Dialog weightDialog;
    private SlidePickerView spv_weight;
    private SlidePickerView spv_weight2;

    /**
     * Weight counterparts of selectHeight and selectHeight2, joined the same way, so 65 and .0
     * parse to 65.0.
     */
    private String selectWeight = "65";
    private String selectWeight2 = ".0";

    private RelativeLayout rl_birthday;
    private TextView tv_birthday_value;
    private Dialog candlarDialog;
    private SlidePickerView spv_year;
    private SlidePickerView spv_month;
    private SlidePickerView spv_day;

    /**
     * Birthday wheel strings. The year and month listeners reread them to rebuild the dependent
     * lists, and the sure button joins them with dashes into birth.
     */
    private String selectYear;
    private String selectMonth;
    private String selectDay;

    private Button btn_submit;

    /**
     * Credentials from the launching intent; the login queued by initData reads them when the
     * handler runs it.
     */
    private String account;
    private String password;
    /**
     * Receives message 1 to start the login and message 2 to open the main screen.
     */
    private MyHandler handler;

    /**
     * Confirmed height and weight. The dialogs open on these values, submitInfo and updateWeight
     * send them, and their defaults match the selectHeight and selectWeight defaults.
     */
    private float height = 174;
    private float mWeight = 65;
    /**
     * Birth date in year-month-day form, sent by submitInfo and passed to DateUtil.getAge; only
     * the birthday dialog's sure button replaces it.
     */
    private String birth = "1996-06-01";
    /**
     * Server user record set by getUserInfo. While it is null the submit button only shows a
     * failure toast, so nothing is sent before that step of the login chain has succeeded.
     */
    private UserInfoResultBean resultBean;
    /**
     * Created lazily by whichever runs first, updateWeight or the thread started by saveWeight.
     */
    private WeightListDao wld;

    private BadgeDao badgeDao;
    private DifferentialSyncDao dDao;
    private UserInfoResultDao uDao;
    private SubUserInfoDao subDao;

    /**
     * Session from the login response, used by submitInfo. userID comes from the intent instead,
     * while updateWeight takes both IDs from the user record.
     */
    private String sessionID;
    private String userID;


    /**
     * initView must run before addListener, which registers clicks on the views it looked up. The
     * login queued by initData runs only after onCreate returns, when the handler processes its
     * message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_userinfo);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);

        getData();
        initView();
        initData();
        addListener();
    }

    /**
     * Missing extras leave account, password or userID null, and a null intent leaves all three
     * null.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null){
            account = intent.getStringExtra("account");
            password = intent.getStringExtra("password");
            userID = intent.getStringExtra("userID");
        }
    }

    private void initView() {
        ib_back = (ImageButton)findViewById(R.id.ib_back);
        rl_gender = (RelativeLayout)findViewById(R.id.rl_gender);
        tv_gender_value = (TextView)findViewById(R.id.tv_gender_value);
        rl_height = (RelativeLayout)findViewById(R.id.rl_height);
        tv_height_value = (TextView)findViewById(R.id.tv_height_value);
        rl_weight = (RelativeLayout)findViewById(R.id.rl_weight);
        tv_weight_value = (TextView)findViewById(R.id.tv_weight_value);
        rl_birthday = (RelativeLayout)findViewById(R.id.rl_birthday);
        tv_birthday_value = (TextView)findViewById(R.id.tv_birthday_value);
        btn_submit  = (Button)findViewById(R.id.btn_submit);
    }

    /**
     * Gender text defaults to the localized male label, matching isMale's initial true.
     */
    private void initData(){
        handler = new MyHandler(this);
        selectGender = getResources().getString(R.string.app_male);
        // Posting message 1 instead of calling login directly defers the login until the main
        // looper processes the message after onCreate.
        handler.sendEmptyMessage(1);
    }

    /**
     * Closes this screen and opens LoginActivity with the account passed along.
     */
    private void toLogin(){
        Intent intent = new Intent();
        intent.setClass(this,LoginActivity.class);
        intent.putExtra("account",account);
        finish();
        startActivity(intent);
    }

    /**
     * Dismisses the progress that updateUserInfo left showing, then replaces this screen with the
     * main one and passes showScan as 1.
     */
    private void toMain(){
        dismissProgress();
        Intent intent = new Intent();
        intent.setClass(this, MainActivityNew.class);
        intent.putExtra("showScan",1);
        finish();
        startActivity(intent);
    }

    private void addListener(){
        ib_back.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_gender:
                //显示性别选择弹窗
                showGenderDialog(isMale);
                break;
            case R.id.rl_height:
                //显示身高选择弹窗
                showHeightDialog(height);
                break;
            case R.id.rl_weight:
                //显示体重选择弹窗
                showWeightDialog(mWeight);
                break;
            case R.id.rl_birthday:
                //显示日历选择弹窗
                String text = tv_birthday_value.getText().toString().trim();
                if (text.isEmpty()){
                    text = DateUtil.getTodayDate();
                }
                String[] mBirth = text.split("-");
                showCandlarDialog(mBirth[0],mBirth[1],mBirth[2]);
                break;
            case R.id.btn_submit:
                // resultBean is set only after getUserInfo succeeds, so a tap while the login
                // chain is still running or after it has failed ends here with a toast.
                if (resultBean == null){
                    showWarningToast(getString(R.string.app_setting_fail));
                    break;
                }
                //提交用户信息
                submitInfo();
                // Both requests start here, one after the other, and run independently. The weight
                // is saved locally and uploaded even if the profile update fails later.
                updateWeight(resultBean); //上传体重信息
                break;
        }
    }

    /**
     * Builds the profile from the confirmed fields plus fixed targets. It reuses the server's
     * UserInfo object when there is one, so fields not set here keep their downloaded values, then
     * stores it back into resultBean and the application before sending it.
     */
    private void submitInfo(){
        UserInfo userinfo = resultBean.getUserinfo();
        if(userinfo == null){
            userinfo = new UserInfo();
        }
        userinfo.setGender(isMale? "MALE": "FEMALE"); //性别
        userinfo.setHeight(height); //身高
        userinfo.setWeight(mWeight); //体重
        userinfo.setTargetWeight(Float.parseFloat("50.0")); //目标体重
        userinfo.setBirthday(birth); //出生日期
        // Maximum heart rate is 220 minus the age that DateUtil.getAge derives from birth; an age
        // of 30 stores 190.
        int age = DateUtil.getAge(birth);
        userinfo.setMaxRate(220 - age); //最大心率 220 - age
        userinfo.setTargetStep(10000); //目标步数
        userinfo.setTargetSleepPeriod(5);
        userinfo.setTargetKcal(1000); //目标消耗卡路里 1000
        userinfo.setWakeUpHour(6);
        userinfo.setWakeUpMinute(30);
        // Time zone and language code are read from the device at submit time, not at login.
        String timeZone = DateUtil.getTimeZone();
        userinfo.setTimeZone(timeZone); //时区
        int language = LanguageUtil.getLanguageCode(getApplicationContext());
        userinfo.setLangCode(language); //语言
        resultBean.setUserinfo(userinfo);
        // kept on the phone too: the next start sends the stored profile to the server
        ((MyApplication) getApplication()).setUirb(resultBean);

        // The request carries the session from the login response, the user ID from the intent,
        // and the same userinfo instance just stored in the application.
        UpdateUserInfoBean bean = new UpdateUserInfoBean();
        bean.setSessionID(sessionID);
        bean.setUserID(userID);
        bean.setUserinfo(userinfo);
        updateUserInfo(bean);
    }

    /**
     * Records the entered weight as today's measurement. It is saved to the local weight table
     * first and then uploaded as a one-element array, and the upload's outcome is only logged.
     */
    private void updateWeight(UserInfoResultBean uirb) {
        //当前产生的体重数据就是当前输入的体重
        WeightInfoBean wib = new WeightInfoBean();
        wib.setWeight(mWeight);
        wib.setDatestr(DateUtil.getTodayDate());
        // t is getCurTime() divided by 1000, the scale that saveBadge and dowloadSyncInfo convert
        // server times back from by multiplying by 1000.
        wib.setT(DateUtil.getCurTime()/1000);
        if (wld == null){
            wld = new WeightListDao(this);
        }
        wld.save(wib);
        //上传体重信息至服务器
        UpdateWeightBean uwb = new UpdateWeightBean();
        uwb.setUserID(uirb.getUserID());
        uwb.setSessionID(uirb.getSessionID());
        uwb.setData(new WeightInfoBean[]{wib});
        uploadWeight(uwb);
    }

    /**
     * Sends the profile. The progress shown in onStart stays up on success until toMain dismisses
     * it. It is dismissed, with a toast, when the result code is non-zero, on network error and on
     * failure.
     */
    private void updateUserInfo(final UpdateUserInfoBean bean){
        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateUserInfo(bean, new HttpCallBack() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onSuccess(String response) {
                if(response != null){
                    Logger.i(RegUserInfoActivity.this, tag, "updateUserInfo response=" + response);
                    BaseResultBean resultBean = new Gson().fromJson(response, BaseResultBean.class);
                    // A bean that fails to parse or has any non-zero code counts as failure. On
                    // success the data collection event is recorded, and message 2 is posted with
                    // a one-second delay, after which the handler calls toMain.
                    if (resultBean == null || resultBean.getResult_code() != 0){
                        dismissProgress();
                        showWarningToast(getString(R.string.app_setting_fail));
                        return;
                    }
                    //埋点
                    DataCollectionUtils.setDataCollection(RegUserInfoActivity.this,bean.getUserinfo(),11,"register",0);
                    //上传完毕后跳转至主界面
                    handler.sendEmptyMessageDelayed(2,1 * 1000);
                }
            }

            @Override
            public void onNetWorkError() {
                dismissProgress();
                showWarningToast(getString(R.string.app_setting_fail));
            }

            @Override
            public void onFail(String msg) {
                Logger.i(RegUserInfoActivity.this, tag, "update userinfo fail");
                dismissProgress();
                showWarningToast(getString(R.string.app_setting_fail));
            }
        });
    }

    //上传体重
    private void uploadWeight(UpdateWeightBean updateWeightBean){
        // Fire-and-forget upload: it shows no progress, and its result reaches only the log.
        FitupHttpUtil.getInstance((MyApplication) getApplication()).updateWeight(updateWeightBean, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                Logger.i(RegUserInfoActivity.this, tag, "response=" + response);
            }

            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onFail(String msg) {
                Logger.i(RegUserInfoActivity.this, tag, "update weight fail");
            }
        });
    }

    /**
     * Builds the gender dialog on the first call and reuses it afterwards. Every call resets
     * selectGender and the wheel from the isMale argument, so a choice that was never confirmed is
     * dropped on reopening.
     */
    private void showGenderDialog(boolean isMale){
        if (genderDialog == null){
            genderDialog = new FullDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_unit,null);
            View v = view.findViewById(R.id.view);
            spv_gender = (SlidePickerView)view.findViewById(R.id.spv_unit);
            Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
            Button btn_sure = (Button)view.findViewById(R.id.btn_sure);
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.app_male));
            list.add(getString(R.string.app_female));
            spv_gender.setData(list);
            // Only updates the scratch value; isMale changes when sure is pressed.
            spv_gender.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectGender = text;
                }

                @Override
                public void onScroll(boolean isScroll, String position) {
                }
            });
            // Tapping the layout's view element works like cancel: the dialog closes and isMale
            // and the row text stay unchanged.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGenderDialog();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGenderDialog();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGenderDialog();
                    // Any text other than the localized male label, including the female label,
                    // sets isMale to false, and a null selection falls back to male. The row then
                    // shows the selected text.
                    if (selectGender != null){
                        String male = getString(R.string.app_male);
                        boolean isMal = selectGender.equals(male);
                        if (isMal){
                            RegUserInfoActivity.this.isMale = true;
                        }else {
                            RegUserInfoActivity.this.isMale = false;
                        }
                    }else {
                        RegUserInfoActivity.this.isMale = true;
                    }
                    tv_gender_value.setText(selectGender);
                }
            });
            genderDialog.setContentView(view);
            genderDialog.setCanceledOnTouchOutside(false);
        }
        if (isMale){
            selectGender = getString(R.string.app_male);
            spv_gender.setSelected(selectGender);
        }else {
            selectGender = getString(R.string.app_female);
            spv_gender.setSelected(selectGender);
        }
        genderDialog.show();
    }

    private void dismissGenderDialog(){
        if (genderDialog != null){
            genderDialog.dismiss();
        }
    }

    /**
     * Builds the height dialog once, with whole values from 30 to 241 and tenths from .0 to .9.
     * Each call preselects the wheels from initHeight.
     */
    private void showHeightDialog(float initHeight){
        if (heightDialog == null){
            heightDialog = new FullDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_height,null);
            View v = view.findViewById(R.id.view);
            Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
            Button btn_sure = (Button)view.findViewById(R.id.btn_sure);
            spv_height = (SlidePickerView)view.findViewById(R.id.spv_height);
            spv_height2 = (SlidePickerView)view.findViewById(R.id.spv_height2);
            TextView tv_height_unit = (TextView)view.findViewById(R.id.tv_height_unit);

            List<String> list = new ArrayList<>();
            for (int i=30;i<=241;i++){
                list.add(i+"");
            }
            spv_height.setData(list);

            //获取小数
            List<String> list2 = new ArrayList<>();
            for (int i=0;i<=9;i++){
                list2.add("."+i);
            }
            spv_height2.setData(list2);

            spv_height.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectHeight = text;
                }

                @Override
                public void onScroll(boolean isScroll, String position) {
                }
            });
            spv_height2.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectHeight2 = text;
                }

                @Override
                public void onScroll(boolean isScroll, String position) {
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissHeightDialog();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissHeightDialog();
                }
            });
            // Confirming joins the two wheel strings and parses them, so 180 and .4 give 180.4,
            // which becomes height and the row text. Cancel leaves height as it was.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectHeight == null || selectHeight2 == null){
                    }else {
                        //取height
                        height = Float.parseFloat(selectHeight + selectHeight2);
                        tv_height_value.setText(height +"");
                    }
                    dismissHeightDialog();
                }
            });
            heightDialog.setContentView(view);
            heightDialog.setCanceledOnTouchOutside(false);
        }
        // The cast truncates toward zero: for 174.0, temp is 1740, so the wheels are set to 174
        // and .0.
        int temp = (int)(initHeight * 10); //temp  = 1742 --> 174.2
        int z = temp / 10; // 整数
        int x = temp % 10; // 小数
        selectHeight = z + "";
        selectHeight2 = "."+x;
        spv_height.setSelected(selectHeight);
        spv_height2.setSelected(selectHeight2);
        heightDialog.show();
    }

    private void dismissHeightDialog(){
        if (heightDialog != null){
            heightDialog.dismiss();
        }
    }

    /**
     * Works like the height dialog, with whole values from 3 to 633 plus tenths; the unit label
     * comes from the app_weight_unit string.
     */
    public void showWeightDialog(float initWeight){
        if (weightDialog == null){
            weightDialog = new FullDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_weight_dialog, null);
            View v = view.findViewById(R.id.view);
            Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
            Button btn_sure = (Button)view.findViewById(R.id.btn_sure);
            spv_weight = (SlidePickerView)view.findViewById(R.id.spv_weight);
            spv_weight2 = (SlidePickerView)view.findViewById(R.id.spv_weight2);
            TextView tv_weight_unit = (TextView)view.findViewById(R.id.tv_weight_unit);

            //获取整数
            ArrayList<String> list = new ArrayList<>();

            tv_weight_unit.setText(getString(R.string.app_weight_unit));
            for (int i=3;i<=633;i++){
                list.add(i+"");
            }
            spv_weight.setData(list);

            //获取小数
            List<String> list2 = new ArrayList<>();
            for (int i=0;i<=9;i++){
                list2.add("."+i);
            }
            spv_weight2.setData(list2);

            spv_weight.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectWeight = text;
                }

                @Override
                public void onScroll(boolean isScroll, String position) {
                }
            });
            spv_weight2.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectWeight2 = text;
                }

                @Override
                public void onScroll(boolean isScroll, String position) {
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWeightDialog();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWeightDialog();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWeightDialog();
                    // Unlike the height dialog, this one closes before parsing, and an empty or
                    // null wheel string skips the update. 72 and .5 become 72.5.
                    if (!TextUtils.isEmpty(selectWeight) && !TextUtils.isEmpty(selectWeight2)){
                        mWeight = Float.parseFloat(selectWeight + selectWeight2);
                        tv_weight_value.setText(mWeight +"");
                    }
                }
            });
            weightDialog.setContentView(view);
            weightDialog.setCanceledOnTouchOutside(false);
        }
        // For the default 65.0, temp is 650, which splits into 65 and .0.
        int temp = (int)(initWeight * 10); //temp  = 652 --> 65.2
        int z = temp / 10; // 整数
        int x = temp % 10; // 小数
        selectWeight = z + "";
        selectWeight2 = "."+x;
        spv_weight.setSelected(selectWeight);
        spv_weight2.setSelected(selectWeight2);
        weightDialog.show();
    }

    private void dismissWeightDialog(){
        if (weightDialog != null){
            weightDialog.dismiss();
        }
    }

    /**
     * Shows a year, month and day picker whose lists stop at today. Years run from 1922 to the
     * current year. When the current year is selected, months stop at the current month, and
     * within that month days stop at today. The first call builds and clamps everything from y, m
     * and d. Later calls only reselect the wheels and keep whatever lists the listeners last set.
     */
    private void showCandlarDialog(String y,String m,String d){
        if(candlarDialog == null){
            candlarDialog = new FullDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_candlar,null);
            View v = view.findViewById(R.id.view);
            Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
            Button btn_sure = (Button)view.findViewById(R.id.btn_sure);
            spv_year = (SlidePickerView)view.findViewById(R.id.spv_year);
            spv_month = (SlidePickerView)view.findViewById(R.id.spv_month);
            spv_day = (SlidePickerView)view.findViewById(R.id.spv_day);

            //年份列表
            List<String> yearList = new ArrayList<>();
            // Upper bound comes from CalendarUtils.getCurYear(), so the newest year offered is the
            // current one.
            for (int i=1922;i<=CalendarUtils.getCurYear();i++){
                yearList.add(i+"");
            }
            spv_year.setData(yearList);

            List<String> monthList = new ArrayList<>();
            for (int i=1;i<=12;i++){
                if (i < 10){
                    monthList.add("0"+ i);
                }else {
                    monthList.add(i + "");
                }
            }
            spv_month.setData(monthList);

            // Day count for the passed year and month. It sizes the first day list and is the
            // bound used when a past year is clamped below.
            int dayCount = CalendarUtils.getDay(y, m);

            List<String> dayList = new ArrayList<>();
            for (int i=1;i<=dayCount;i++){
                if (i < 10){
                    dayList.add("0"+ i);
                }else {
                    dayList.add(i + "");
                }
            }
            spv_day.setData(dayList);

            // An empty part leaves its selectX unchanged, which on the first call is still null.
            if (!y.isEmpty()){
                spv_year.setSelected(y);
                selectYear = y;
            }

            if (!m.isEmpty()){
                spv_month.setSelected(m);
                selectMonth = m;
            }

            if (!d.isEmpty()){
                spv_day.setSelected(d);
                selectDay = d;
            }

            // Initial clamp, repeating the year listener's logic so that a passed-in date is
            // already limited to today.
            long current = DateUtil.getCurTime();
            int curYear = DateUtil.getYear(current);
            int curMonth = DateUtil.getMonth(current);
            int curDay = DateUtil.getDay(current);

            int lastYear = CalendarUtils.parseInt(selectYear);
            if (lastYear == curYear){
                //当前选择的年份就是当前年份 显示月小于等于当前月的数据列表
                List<String> monthList2 = new ArrayList<>();
                for (int i=1;i<=curMonth;i++){
                    if (i < 10){
                        monthList2.add("0"+ i);
                    }else {
                        monthList2.add(i + "");
                    }
                }
                spv_month.setData(monthList2);
                int last = CalendarUtils.parseInt(selectMonth);
                // A month later than the current one resets to 01. last keeps the old value, so
                // after such a reset the day list comes from the branch below for month 01 instead
                // of being capped at today.
                if (last > curMonth){
                    selectMonth = "01";
                }
                spv_month.setSelected(selectMonth);

                //当前选择的年份是当前年份 并且选择的月是当前月 日<=curDay
                if (last == curMonth){
                    // Same year and month as today: days run from 01 to the current day, and a
                    // later day resets to 01. With today being the 15th, a stored 20 becomes 01.
                    List<String> dayList2 = new ArrayList<>();
                    for (int i=1;i<=curDay;i++){
                        if (i < 10){
                            dayList2.add("0"+ i);
                        }else {
                            dayList2.add(i + "");
                        }
                    }
                    spv_day.setData(dayList2);
                    int lastDay = CalendarUtils.parseInt(selectDay);
                    if (lastDay > curDay){
                        selectDay = "01";
                    }
                    spv_day.setSelected(selectDay);
                }else {
                    //遍历上次选择的月
                    int monthDay = CalendarUtils.getDay(selectYear, selectMonth);
                    // An earlier month of the current year gets its full length from
                    // CalendarUtils.getDay.
                    List<String> dayList2 = new ArrayList<>();
                    for (int i=1;i<=monthDay;i++){
                        if (i < 10){
                            dayList2.add("0"+ i);
                        }else {
                            dayList2.add(i + "");
                        }
                    }
                    spv_day.setData(dayList2);
                    int lastDay = CalendarUtils.parseInt(selectDay);
                    if (lastDay > monthDay){
                        selectDay = "01";
                    }
                    spv_day.setSelected(selectDay);
                }
            }else {
                //今年之前的年份 最大值是12
                int monthDay = CalendarUtils.getDay(selectYear, selectMonth);
                // Past year: the day list follows the selected month's length, but the reset test
                // compares against dayCount from the y and m arguments.
                List<String> dayList2 = new ArrayList<>();
                for (int i=1;i<=monthDay;i++){
                    if (i < 10){
                        dayList2.add("0"+ i);
                    }else {
                        dayList2.add(i + "");
                    }
                }
                spv_day.setData(dayList2);
                int lastDay = CalendarUtils.parseInt(selectDay);
                if (lastDay > dayCount){
                    selectDay = "01";
                }
                spv_day.setSelected(selectDay);
            }

            // Picking a year rebuilds the month list, which covers 1 to 12 or, for the current
            // year, only up to the current month. It then rebuilds the day list and resets month
            // or day to 01 when it no longer fits.
            spv_year.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectYear = text;

                    long current = DateUtil.getCurTime();
                    int curYear = DateUtil.getYear(current);
                    int curMonth = DateUtil.getMonth(current);
                    int curDay = DateUtil.getDay(current);

                    int lastYear = CalendarUtils.parseInt(selectYear);
                    if (lastYear == curYear){
                        //当前选择的年份就是当前年份 显示月小于等于当前月的数据列表
                        List<String> monthList = new ArrayList<>();
                        for (int i=1;i<=curMonth;i++){
                            if (i < 10){
                                monthList.add("0"+ i);
                            }else {
                                monthList.add(i + "");
                            }
                        }
                        spv_month.setData(monthList);
                        int last = CalendarUtils.parseInt(selectMonth);
                        if (last > curMonth){
                            selectMonth = "01";
                        }
                        spv_month.setSelected(selectMonth);

                        //当前选择的月份是本月时 选择日期小于等于当前日
                        int maxDay = curDay;
                        // maxDay is today's day only in the current month. Otherwise it is the
                        // month's full length, so an earlier month of the current year still
                        // offers all its days.
                        if (CalendarUtils.parseInt(selectMonth) != curMonth){
                            maxDay = CalendarUtils.getDay(selectYear, selectMonth);
                        }
                        List<String> dayList = new ArrayList<>();
                        for (int i=1;i<=maxDay;i++){
                            if (i < 10){
                                dayList.add("0"+ i);
                            }else {
                                dayList.add(i + "");
                            }
                        }
                        spv_day.setData(dayList);
                        int lastDay = CalendarUtils.parseInt(selectDay);
                        if (lastDay > maxDay){
                            selectDay = "01";
                        }
                        spv_day.setSelected(selectDay);
                    }else {
                        //今年之前的年份 最大值是12
                        List<String> monthList = new ArrayList<>();
                        for (int i=1;i<=12;i++){
                            if (i < 10){
                                monthList.add("0"+ i);
                            }else {
                                monthList.add(i + "");
                            }
                        }
                        // For a past year the month is only reselected, never reset, because all
                        // 12 months are offered.
                        spv_month.setData(monthList);
                        spv_month.setSelected(selectMonth);

                        // The day count comes from CalendarUtils.getDay for the new year and
                        // month, so a stored day beyond it, such as 31 when the count is 30,
                        // resets to 01.
                        int dayCount = CalendarUtils.getDay(selectYear, selectMonth);

                        //当前月份有31/30/29/28天
                        List<String> dayList = new ArrayList<>();
                        for (int i=1;i<=dayCount;i++){
                            if (i < 10){
                                dayList.add("0"+ i);
                            }else {
                                dayList.add(i + "");
                            }
                        }
                        spv_day.setData(dayList);
                        int lastDay = CalendarUtils.parseInt(selectDay);
                        if (lastDay > dayCount){
                            selectDay = "01";
                        }
                        spv_day.setSelected(selectDay);
                    }
                }

                @Override
                public void onScroll(boolean isScroll, String position) {
                }
            });
            // Picking a month rebuilds only the day list; the month list stays as the year
            // listener or the initial clamp left it.
            spv_month.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectMonth = text;

                    long current = DateUtil.getCurTime();
                    int curYear = DateUtil.getYear(current);
                    int curMonth = DateUtil.getMonth(current);
                    int curDay = DateUtil.getDay(current);

                    //对日列表进行联动

                    int lastYear = CalendarUtils.parseInt(selectYear);
                    if (lastYear == curYear){
                        int last = CalendarUtils.parseInt(selectMonth);

                        //当前选择的月份是本月
                        if (last == curMonth){
                            // Current year and month: days are capped at today, and a later day
                            // resets to 01.
                            List<String> dayList = new ArrayList<>();
                            for (int i=1;i<=curDay;i++){
                                if (i < 10){
                                    dayList.add("0"+ i);
                                }else {
                                    dayList.add(i + "");
                                }
                            }
                            spv_day.setData(dayList);
                            int lastDay = CalendarUtils.parseInt(selectDay);
                            if (lastDay > curDay){
                                selectDay = "01";
                            }
                            spv_day.setSelected(selectDay);
                        }else {
                            //非当前月份
                            int dayCount = CalendarUtils.getDay(selectYear, selectMonth);
                            List<String> dayList = new ArrayList<>();
                            for (int i=1;i<=dayCount;i++){
                                if (i < 10){
                                    dayList.add("0"+ i);
                                }else {
                                    dayList.add(i + "");
                                }
                            }
                            spv_day.setData(dayList);
                            int lastDay = CalendarUtils.parseInt(selectDay);
                            if (lastDay > dayCount){
                                selectDay = "01";
                            }
                            spv_day.setSelected(selectDay);
                        }
                    }else {
                        // Any other year uses the full month length, with the same reset to 01.
                        int dayCount = CalendarUtils.getDay(selectYear, selectMonth);

                        //当前月份有31/30/29/28天
                        List<String> dayList = new ArrayList<>();
                        for (int i=1;i<=dayCount;i++){
                            if (i < 10){
                                dayList.add("0"+ i);
                            }else {
                                dayList.add(i + "");
                            }
                        }
                        spv_day.setData(dayList);
                        int lastDay = CalendarUtils.parseInt(selectDay);
                        if (lastDay > dayCount){
                            selectDay = "01";
                        }
                        spv_day.setSelected(selectDay);
                    }
                }

                @Override
                public void onScroll(boolean isScroll, String position) {

                }
            });
            // The day needs no follow-up, since no other list depends on it.
            spv_day.setOnSelectListener(new SlidePickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectDay = text;
                }

                @Override
                public void onScroll(boolean isScroll, String position) {
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCandlarDialog();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissCandlarDialog();
                }
            });
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When chosen on the wheels, month and day are two-digit strings from the
                    // padded lists. The joined string becomes birth and the row text.
                    birth = selectYear + "-" + selectMonth + "-" + selectDay;
                    tv_birthday_value.setText(birth);
                    dismissCandlarDialog();
                }
            });
            candlarDialog.setContentView(view);
            candlarDialog.setCanceledOnTouchOutside(false);
            candlarDialog.show();
        }else{
            // Reopening: non-empty parts of the shown date are reselected, and empty parts fall
            // back to fixed defaults. The lists are not rebuilt here.
            if (!y.isEmpty()){
                spv_year.setSelected(y);
                selectYear = y;
            }else {
                spv_year.setSelected("1996");
                selectYear = "1996";
            }
            if (!m.isEmpty()){
                spv_month.setSelected(m);
                selectMonth = m;
            }else {
                spv_month.setSelected("6");
                selectMonth = "6";
            }
            if (!d.isEmpty()){
                spv_day.setSelected(d);
                selectDay = d;
            }else {
                spv_day.setSelected("1");
                selectDay = "1";
            }
            candlarDialog.show();
        }
    }

    private void dismissCandlarDialog(){
        if (candlarDialog != null){
            candlarDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Automatic login started by message 1. On result_code 0 it replaces the stored account with
     * this one, saves the credentials to preferences, keeps the session and moves on to
     * getUserInfo. Other codes, a null bean and a failure only dismiss the progress; a network
     * error also shows a toast.
     */
    private void login(final String account, final String pwd){
        FitupHttpUtil.getInstance((MyApplication) getApplication()).login(account, pwd, new HttpCallBack() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(RegUserInfoActivity.this, tag, "login response");
                LoginResultBean resultBean = new Gson().fromJson(response, LoginResultBean.class);
                if(resultBean == null){
                    dismissProgress();
                }else{
                    int result_code = resultBean.getResult_code();
                    if(result_code == 0){
                        // deleteAll runs before insert, so earlier stored accounts are cleared
                        // before this one is written.
                        UserInfoDao dao = new UserInfoDao(RegUserInfoActivity.this);
                        dao.deleteAll();
                        dao.insert(account, pwd);
                        SpUtil.setSaveAccount(RegUserInfoActivity.this, account);
                        SpUtil.setSavePWD(RegUserInfoActivity.this, pwd);
                        sessionID = resultBean.getSessionID();
                        getUserInfo(account, resultBean.getSessionID(), resultBean.getUserID());
                    }else{
                        if(result_code == 3){
                            dismissProgress();
                        }else{
                            dismissProgress();
                        }
                    }
                }
            }

            @Override
            public void onNetWorkError() {
                dismissProgress();
                showWarningToast(getString(R.string.app_setting_fail));
            }

            @Override
            public void onFail(String msg) {
                Logger.i(RegUserInfoActivity.this, tag, "msg" + msg);
                dismissProgress();
            }
        });
    }

    /**
     * Fetches the user record for the session. On result_code 0 it writes the session, the user ID
     * and the account as phone into the record. It defaults an empty name to User, stores the
     * record in the application, in resultBean and in the local table, and then starts the weight
     * download.
     */
    private void getUserInfo(final String account, final String sessionId, final String userId){
        FitupHttpUtil.getInstance((MyApplication) getApplication()).getUserInfo(sessionId, userId, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // The progress started by login ends here on success, so the downloads that follow
                // run without it.
                dismissProgress();
                Logger.i(RegUserInfoActivity.this, tag, "getUserInfo response=" + response);
                UserInfoResultBean resultBean = new Gson().fromJson(response, UserInfoResultBean.class);
                if(resultBean != null){
                    int result_code = resultBean.getResult_code();
                    if(result_code == 0){
                        // The IDs are copied from the login step, so later steps can read them
                        // from this record.
                        resultBean.setSessionID(sessionId);
                        resultBean.setUserID(userId);
                        UserInfo ui = resultBean.getUserinfo();
                        if(ui != null){
                            ui.setPhone(account);
                            if(TextUtils.isEmpty(ui.getName())){
                                ui.setName("User");
                            }
                            resultBean.setUserinfo(ui);
                        }
                        //获取到用户信息后 将数据进行本地保存
                        ((MyApplication)getApplication()).setUirb(resultBean);
                        // This assignment is what enables the submit button.
                        RegUserInfoActivity.this.resultBean = resultBean;
                        if (uDao == null){
                            uDao = new UserInfoResultDao(RegUserInfoActivity.this);
                        }
                        uDao.insert(resultBean);

                        DownloadWeightBean dwb = new DownloadWeightBean();
                        dwb.setUserID(userId);
                        dwb.setSessionID(sessionId);
                        downloadWeight(dwb, resultBean);
                    }
                }
            }

            @Override
            public void onNetWorkError() {
                dismissProgress();
            }

            @Override
            public void onFail(String msg) {
                dismissProgress();
            }
        });
    }

    /**
     * Downloads the weight history. Success, network error and failure all continue with
     * downloadBadge, so this step's result does not stop the chain.
     */
    private void downloadWeight(final DownloadWeightBean dwb, final UserInfoResultBean uirb){
        Logger.i(this, tag, "download weight");
        FitupHttpUtil.getInstance((MyApplication) getApplication()).dowloadWeight(dwb, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(RegUserInfoActivity.this, tag, "response=" + response);
                DownloadWeightResultBean resultBean = new Gson().fromJson(response, DownloadWeightResultBean.class);
                if(resultBean != null){
                    int result_code = resultBean.getResult_code();
                    if(result_code == 0){
                        WeightInfoBean[] data = resultBean.getData();
                        // Local weights are replaced only when the server returns at least one
                        // entry; an empty or missing array keeps them.
                        if(data != null && data.length > 0){
                            saveWeight(data);
                        }
                    }
                }
                downloadBadge(dwb, uirb);
            }

            @Override
            public void onNetWorkError() {
                downloadBadge(dwb, uirb);
            }

            @Override
            public void onFail(String msg) {
                Logger.i(RegUserInfoActivity.this, tag, "download weight fail");
                downloadBadge(dwb, uirb);
            }
        });
    }

    /**
     * On a new thread, clears the local weight table and then saves each downloaded entry in array
     * order.
     */
    private void saveWeight(final WeightInfoBean[] data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(wld == null){
                    wld = new WeightListDao(RegUserInfoActivity.this);
                }
                wld.deleteAll();
                for(WeightInfoBean wib : data){
                    wld.save(wib);
                }
            }
        }).start();
    }

    /**
     * Turns the weight request into a badge request with the same user and session IDs.
     */
    private void downloadBadge(DownloadWeightBean dwb, UserInfoResultBean uirb){
        DownloadbadgeBean dbb = new DownloadbadgeBean();
        dbb.setUserID(dwb.getUserID());
        dbb.setSessionID(dwb.getSessionID());
        downloadBadge(dbb, uirb);
    }

    /**
     * Badge download; as with the weight step, every outcome proceeds to downloadInfo.
     */
    private void downloadBadge(final DownloadbadgeBean dbb, final UserInfoResultBean uirb){
        Logger.i(this, tag, "downBadge start");
        FitupHttpUtil.getInstance((MyApplication) getApplication()).downloadBadgeInfo(dbb, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(RegUserInfoActivity.this, tag, "response=" + response);
                DownloadBadgeResultBean resultBean = new Gson().fromJson(response, DownloadBadgeResultBean.class);
                if(resultBean != null){
                    int result_code = resultBean.getResult_code();
                    if(result_code == 0){
                        Badge[] data = resultBean.getData();
                        if(data != null && data.length > 0){
                            saveBadge(data);
                        }
                    }
                }
                downloadInfo(dbb, uirb);
            }

            @Override
            public void onNetWorkError() {
                downloadInfo(dbb, uirb);
            }

            @Override
            public void onFail(String msg) {
                Logger.i(RegUserInfoActivity.this, tag, "download badge fail");
                downloadInfo(dbb, uirb);
            }
        });
    }

    /**
     * Replaces all local badges on a new thread. Each t is multiplied by 1000 before insert, so a
     * t of 5 is stored as 5000.
     */
    private void saveBadge(final Badge[] data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(badgeDao == null){
                    badgeDao = new BadgeDao(RegUserInfoActivity.this);
                }
                badgeDao.deleteAll();
                for(Badge badge : data){
                    badge.setT(badge.getT() * 1000L);
                    badgeDao.insert(badge);
                }
            }
        }).start();
    }

    /**
     * Asks only for the four listed sync fields, reusing the IDs carried through from the login.
     */
    private void downloadInfo(DownloadbadgeBean dbb, UserInfoResultBean uirb){
        DowloadSyncInfo syncInfo = new DowloadSyncInfo();
        syncInfo.setSessionID(dbb.getSessionID());
        syncInfo.setUserID(dbb.getUserID());
        String[] fieldNames = {"lastReadMAC", "lastReadT", "lastReadPos", "lastChangedDate"};
        syncInfo.setFieldNames(fieldNames);
        dowloadSyncInfo(syncInfo, uirb);
    }

    /**
     * Last step of the chain; it assigns to resultBean again the same object getUserInfo set.
     * Success, network error and failure all store the user ID as the current user in preferences.
     */
    private void dowloadSyncInfo(final DowloadSyncInfo syncInfo, UserInfoResultBean uirb){
        resultBean = uirb;
        FitupHttpUtil.getInstance((MyApplication) getApplication()).downloadSyncInfo(syncInfo, new HttpCallBack() {
            @Override
            public void onStart() {
                Logger.i(RegUserInfoActivity.this, tag, "dowload syncinfo start");
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(RegUserInfoActivity.this, tag, "dowload syncinfo success" + response);
                // Dismisses the progress a second time; getUserInfo already dismissed it on
                // success.
                dismissProgress();
                DowloadSyncInfoResult resultBean = new Gson().fromJson(response, DowloadSyncInfoResult.class);
                if(resultBean != null && resultBean.getResult_code() == 0){
                    SyncInfo si = resultBean.getData();
                    if(si != null){
                        if(dDao == null){
                            dDao = new DifferentialSyncDao(RegUserInfoActivity.this);
                        }
                        // The stored sync state is cleared and replaced by one built from the
                        // server data. lastReadT is multiplied by 1000 before DateUtil.toTime
                        // formats it.
                        dDao.delete();
                        DifferentialSync ds = new DifferentialSync();
                        ds.setDeviceMac(si.getLastReadMAC());
                        ds.setPosition(si.getLastReadPos());
                        long atime = si.getLastReadT() * 1000L;
                        ds.setLastDate(DateUtil.toTime(atime));
                        dDao.insert(ds);

                        String lastChangedDate = si.getLastChangedDate();
                        SpUtil.setBindDate(getApplicationContext(), lastChangedDate);
                    }
                }
                SpUtil.setCurUserID(getApplicationContext(), syncInfo.getUserID());
            }

            @Override
            public void onNetWorkError() {
                SpUtil.setCurUserID(getApplicationContext(), syncInfo.getUserID());
            }

            @Override
            public void onFail(String msg) {
                Logger.i(RegUserInfoActivity.this, tag, "dowload syncinfo fail");
                SpUtil.setCurUserID(getApplicationContext(), syncInfo.getUserID());
            }
        });
    }

    /**
     * A static nested class holds no implicit reference to the activity. The weak reference lets a
     * delayed message 2 arrive after the activity is gone, and in that case it is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<RegUserInfoActivity> reference;

        public MyHandler(RegUserInfoActivity activity) {
            reference = new WeakReference<RegUserInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegUserInfoActivity activity = reference.get();
            if (activity != null) {
                // Only the message numbers 1 and 2 are acted on; any other number is ignored.
                if(msg.what == 1){
                    activity.login(activity.account, activity.password);
                }else if(msg.what == 2){
                    //上传用户信息后跳转至主界面
                    activity.toMain();
                }
            }
        }
    }
}
