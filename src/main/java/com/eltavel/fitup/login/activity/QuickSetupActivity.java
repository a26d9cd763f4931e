/*
 * On submit, the form is validated, and the profile held in MyApplication is filled with the input
 * plus fixed goals. Today's weight is stored locally, then the profile is uploaded. Only after the
 * server accepts the profile is the weight uploaded. done runs on any outcome of the weight
 * upload: it dismisses progress, opens the main screen for type 2, and finishes. A rejected or
 * unreachable profile upload leaves the screen open with a toast.
 */
package com.eltavel.fitup.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.health.model.UpdateWeightBean;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.wind.me.xskinloader.SkinManager;

/**
 * The profile of a logged-in account that has none: gender, height (30-241 cm), weight (3-633 kg)
 * and birthday (1922 on), with the same goals RegUserInfoActivity gives, saved on the server and in
 * the account; extra "type" 2 (after a login) then opens the main screen.
 */
public class QuickSetupActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = "QuickSetupActivity";
    private RadioButton rb_female;
    private EditText et_height;
    private EditText et_weight;
    private EditText et_birthday;
    /**
     * Read only in done: 2 opens the main screen, and any other value just closes this screen.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_setup);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        type = getIntent().getIntExtra("type", 0);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        et_height = (EditText) findViewById(R.id.et_height);
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_birthday = (EditText) findViewById(R.id.et_birthday);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Empty or non-numeric input parses to 0, which the range check then rejects.
        float height = parse(et_height.getText().toString());
        float weight = parse(et_weight.getText().toString());
        String birthday = et_birthday.getText().toString().trim();
        long birth = DateUtil.getDate(birthday);
        // A birth value of 0 is rejected. The toDate round trip rejects any text that does not
        // format back to exactly what was typed. The remaining checks keep the year at 1922 or
        // later and the date no later than now.
        if (height < 30 || height > 241 || weight < 3 || weight > 633 || birth == 0
                || !DateUtil.toDate(birth).equals(birthday) || DateUtil.getYear(birth) < 1922
                || birth > DateUtil.getCurTime()) {
            showWarningToast(getString(R.string.login_input_right_info));
            return;
        }
        // The bean is used without a null check, so it must already be set in MyApplication, as
        // LoginChain.saveUserInfo does.
        UserInfoResultBean uirb = ((MyApplication) getApplication()).getUirb();
        UserInfo userinfo = uirb.getUserinfo();
        if (userinfo == null) {
            // This is the case LoginActivity sends here, an account with no profile at all.
            userinfo = new UserInfo();
        }
        userinfo.setGender(rb_female.isChecked() ? "FEMALE" : "MALE");
        userinfo.setHeight(height);
        userinfo.setWeight(weight);
        userinfo.setTargetWeight(50.0f);
        userinfo.setBirthday(birthday);
        // The maximum rate is 220 minus the age, e.g. a 30-year-old gets 190.
        userinfo.setMaxRate(220 - DateUtil.getAge(birthday));
        userinfo.setTargetStep(10000);
        userinfo.setTargetSleepPeriod(5);
        userinfo.setTargetKcal(1000);
        userinfo.setWakeUpHour(6);
        userinfo.setWakeUpMinute(30);
        userinfo.setTimeZone(DateUtil.getTimeZone());
        userinfo.setLangCode(LanguageUtil.getLanguageCode(getApplicationContext()));
        // The in-memory profile is updated before the server answers, so it keeps these values
        // even if the upload fails.
        uirb.setUserinfo(userinfo);
        ((MyApplication) getApplication()).setUirb(uirb);

        WeightInfoBean wib = new WeightInfoBean();
        wib.setWeight(weight);
        wib.setDatestr(DateUtil.getTodayDate());
        // T is in seconds (milliseconds divided by 1000), e.g. 1700000000123 becomes 1700000000.
        wib.setT(DateUtil.getCurTime() / 1000);
        // Today's weight is saved locally before any request, so it stays even when the uploads
        // fail.
        new WeightListDao(this).save(wib);
        UpdateWeightBean uwb = new UpdateWeightBean();
        uwb.setUserID(uirb.getUserID());
        uwb.setSessionID(uirb.getSessionID());
        uwb.setData(new WeightInfoBean[]{wib});

        UpdateUserInfoBean bean = new UpdateUserInfoBean();
        bean.setSessionID(uirb.getSessionID());
        bean.setUserID(uirb.getUserID());
        bean.setUserinfo(userinfo);
        update(bean, uwb);
    }

    /**
     * Whitespace is trimmed before parsing, and any NumberFormatException gives 0.
     */
    private static float parse(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void update(UpdateUserInfoBean bean, final UpdateWeightBean uwb) {
        final FitupHttpUtil httpUtil = FitupHttpUtil.getInstance((MyApplication) getApplication());
        httpUtil.updateUserInfo(bean, new HttpCallBack() {
            @Override
            public void onStart() {
                showProgress("");
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(QuickSetupActivity.this, tag, "updateUserInfo response=" + response);
                // A null bean or a non-zero code is routed to this callback's own onFail, which
                // shows the setting-fail toast.
                BaseResultBean result = new Gson().fromJson(response, BaseResultBean.class);
                if (result == null || result.getResult_code() != 0) {
                    onFail(response);
                    return;
                }
                // The weight is uploaded only after the profile is accepted, and its progress
                // reuses the dialog already showing.
                httpUtil.updateWeight(uwb, new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Success, failure and network error of the weight upload all lead to
                        // done, so that upload never blocks leaving the screen.
                        done();
                    }

                    @Override
                    public void onFail(String msg) {
                        done();
                    }

                    @Override
                    public void onNetWorkError() {
                        done();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                dismissProgress();
                showWarningToast(getString(R.string.app_setting_fail));
            }

            @Override
            public void onNetWorkError() {
                dismissProgress();
                showWarningToast(getString(R.string.app_net_work_error));
            }
        });
    }

    private void done() {
        dismissProgress();
        if (type == 2) {
            Intent intent = new Intent(this, MainActivityNew.class);
            intent.putExtra("showScan", 1);
            startActivity(intent);
        }
        finish();
    }
}
