/*
 * Prefills the account field, checks that both fields are filled, and hands the login to
 * LoginChain, which reports back through three callbacks. Once the server accepts the login, the
 * credentials are saved in SpUtil. Once user info arrives, the profile decides whether the next
 * screen is a quick setup or the main screen. Only a failed user-info download reaches
 * onLoginFail. A refused login or a network error is toasted by the chain itself.
 */
package com.eltavel.fitup.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.dao.UserInfoDao;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.UserRequestBean;
import com.eltavel.fitup.utils.SpUtil;
import com.wind.me.xskinloader.SkinManager;

/**
 * Log in with account and password; the way to registration is the phone-code screen.
 * Extra "account" fills in the account.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginChain.Listener {

    private ImageButton ib_back;
    private EditText et_account;
    private EditText et_password;
    private Button btn_login;
    private Button btn_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        ib_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        // The extra wins. The account stored by UserInfoDao is used only when the extra is missing
        // or empty. If neither gives a value, the empty or null account is still passed to
        // setText.
        String account = getIntent().getStringExtra("account");
        if (TextUtils.isEmpty(account)) {
            UserRequestBean saved = new UserInfoDao(this).query();
            if (saved != null) {
                account = saved.getUsername();
            }
        }
        et_account.setText(account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_login:
                // Only the account is trimmed, so spaces typed in a password are kept and sent.
                String account = et_account.getText().toString().trim();
                String pwd = et_password.getText().toString();
                // The check runs before any request, so an empty field never creates a LoginChain.
                if (account.isEmpty() || pwd.isEmpty()) {
                    showWarningToast(getString(R.string.login_input_account_password));
                    return;
                }
                // The third argument is the message shown when the server answers with a non-zero
                // result code. The progress dialog is opened by the chain's onStart and closed in
                // the callbacks below.
                new LoginChain(this, this).login(account, pwd, R.string.login_wrong_password);
                break;
            case R.id.btn_register:
                Intent intent = new Intent(this, LoginActivity1.class);
                intent.putExtra("enterIndent", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * LoginChain calls this right after the server accepts the login and before user info is
     * fetched, so the credentials stay saved even if the chain fails later.
     */
    @Override
    public void onLoginAccepted(String account, String pwd) {
        SpUtil.setSaveAccount(this, account);
        SpUtil.setSavePWD(this, pwd);
    }

    /**
     * Without a profile, or with a blank one (no birthday), the quick setup asks for one, as after a
     * third-party login.
     */
    @Override
    public void onLoggedIn(UserInfoResultBean uirb) {
        // The chain leaves its progress dialog open until it finishes, so both this callback and
        // onLoginFail must dismiss it.
        dismissProgress();
        Intent intent = new Intent();
        if (uirb.getUserinfo() == null || TextUtils.isEmpty(uirb.getUserinfo().getBirthday())) {
            // The resource must hold an integer string, or parseInt throws. For example, "0" opens
            // QuickSetupActivity and "1" opens QuickSetupActivity2; both get "type" 2, which makes
            // them open the main screen when done.
            if (Integer.parseInt(getString(R.string.app_quick_type)) == 0) {
                intent.setClass(this, QuickSetupActivity.class);
            } else {
                intent.setClass(this, QuickSetupActivity2.class);
            }
            intent.putExtra("type", 2);
        } else {
            intent.setClass(this, MainActivityNew.class);
            // This is the same "showScan" 1 that QuickSetupActivity.done passes, so both routes
            // reach the main screen alike.
            intent.putExtra("showScan", 1);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginFail(String msg) {
        // The message is the chain's R.string.app_get_info_fail text, since only the user-info
        // step calls this.
        dismissProgress();
        showWarningToast(msg);
    }
}
