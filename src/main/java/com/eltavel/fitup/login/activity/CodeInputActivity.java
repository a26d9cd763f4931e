/*
 * Runs the verification-code step of phone login. onCreate reads the extras, shows the number and
 * starts a countdown that keeps the resend button disabled. btn_resend requests a fresh code and
 * restarts the countdown. btn_login hands the number and typed code to LoginChain, which reports
 * back through onLoggedIn or onLoginFail. The timer field holds the one live countdown, cancelled
 * before a new one starts and when the activity is destroyed.
 */
package com.eltavel.fitup.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.BaseResultBean;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.model.SendVerCodeBean;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.wind.me.xskinloader.SkinManager;

/**
 * The SMS code sent to the phone number logs in, creating the account when it is new. An account
 * whose profile is blank (no birthday) goes on to RegUserInfoActivity, the others through the
 * post-login chain to the main screen. Extras: "inputAccount" the phone number, "sendCode" the
 * seconds before a new code may be sent.
 */
public class CodeInputActivity extends BaseActivity implements View.OnClickListener, LoginChain.Listener {

    private ImageButton ib_back;
    private TextView tv_account;
    private EditText et_code;
    private Button btn_login;
    private Button btn_resend;
    private String inputAccount;
    /**
     * Last code the user submitted; onLoggedIn forwards it to RegUserInfoActivity under the
     * "password" extra.
     */
    private String code;
    /**
     * The one running countdown, or null before the first start.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_input);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        inputAccount = getIntent().getStringExtra("inputAccount");
        // Seconds left before resend is allowed, 60 when the extra is absent.
        int sendCode = getIntent().getIntExtra("sendCode", 60);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_account = (TextView) findViewById(R.id.tv_account);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        tv_account.setText(getString(R.string.login_code_sent, inputAccount));
        ib_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_resend.setOnClickListener(this);
        startTimer(sendCode);
    }

    private void startTimer(int seconds) {
        // Cancels a running countdown so two timers never write to the button at once.
        if (timer != null) {
            timer.cancel();
        }
        btn_resend.setEnabled(false);
        // Converted to milliseconds as a long and ticking each second, so 60 gives 60000 ms.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left, truncated: 59400 ms left reads 59.
                btn_resend.setText(getString(R.string.login_resend_wait, (int) (l / 1000)));
            }

            @Override
            public void onFinish() {
                btn_resend.setText(getString(R.string.login_resend));
                btn_resend.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_login:
                // Trimmed so stray spaces do not become part of the code; a blank entry stops here
                // with a warning.
                code = et_code.getText().toString().trim();
                if (code.isEmpty()) {
                    showWarningToast(getString(R.string.login_input_code));
                    return;
                }
                // LoginChain gets the resource for a wrong-code message and reports through
                // onLoggedIn or onLoginFail on this activity.
                new LoginChain(this, this).login(inputAccount, code, R.string.login_wrong_code);
                break;
            case R.id.btn_resend:
                sendVerCode();
                break;
        }
    }

    private void sendVerCode() {
        SendVerCodeBean bean = new SendVerCodeBean();
        bean.setUsername(inputAccount);
        bean.setType("PHONE");
        // The app id comes from a string resource and must parse as an integer, or parseInt throws
        // NumberFormatException.
        bean.setAppName(Integer.parseInt(getString(R.string.app_verify_code)));
        FitupHttpUtil.getInstance((MyApplication) getApplication()).sendVerCode(bean, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                BaseResultBean result = new Gson().fromJson(response, BaseResultBean.class);
                // Only result code 0 counts as sent and restarts the 60-second wait. A null or
                // other result shows the failure toast and leaves the button enabled.
                if (result != null && result.getResult_code() == 0) {
                    startTimer(60);
                } else {
                    showWarningToast(getString(R.string.app_send_ver_code_fail));
                }
            }

            @Override
            public void onFail(String msg) {
                showWarningToast(getString(R.string.app_send_ver_code_fail));
            }

            @Override
            public void onNetWorkError() {
                showWarningToast(getString(R.string.app_net_work_error));
            }
        });
    }

    @Override
    public void onLoggedIn(UserInfoResultBean uirb) {
        dismissProgress();
        Intent intent = new Intent();
        // A missing profile or an empty birthday marks a new account, which goes on to fill in its
        // profile with the account, code and user ID. Other accounts go to the main screen.
        if (uirb.getUserinfo() == null || TextUtils.isEmpty(uirb.getUserinfo().getBirthday())) {
            intent.setClass(this, RegUserInfoActivity.class);
            intent.putExtra("account", inputAccount);
            intent.putExtra("password", code);
            intent.putExtra("userID", uirb.getUserID());
        } else {
            intent.setClass(this, MainActivityNew.class);
            intent.putExtra("showScan", 1);
        }
        startActivity(intent);
        // Finishing removes this screen, so back does not return to code entry.
        finish();
    }

    @Override
    public void onLoginFail(String msg) {
        dismissProgress();
        showWarningToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch the views after destruction.
        if (timer != null) {
            timer.cancel();
        }
    }
}
