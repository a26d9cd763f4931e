/*
 * First-run screen with two panels in one layout, exactly one visible at a time through
 * showChoice. The consent panel shows until SpUtil records agreement. Agreeing stores the consent
 * and runs the application init if it has not run yet, then swaps to the choice panel. Login opens
 * LoginActivity1 on top of this screen. Visitor builds a default profile, makes it the current
 * user, opens MainActivityNew and closes this screen.
 */
package com.eltavel.fitup.setup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.activity.LoginActivity1;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.wind.me.xskinloader.SkinManager;

/**
 * First run, with neither an account nor a visitor: the privacy consent (which starts the SDKs
 * that MyApplication holds back until then), then the choice to log in or go on as a visitor.
 */
public class LauncherActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to Logger.
     */
    private String tag = "LauncherActivity1";

    /**
     * The consent panel and the login-or-visitor panel; showChoice keeps exactly one of them
     * visible.
     */
    private LinearLayout ll_privacy;
    private LinearLayout ll_choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher1);
        // Swipe-to-go-back from BaseActivity is turned off for this screen, so it can only be left
        // through its buttons or the system back.
        setSwipeBackEnable(false);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        ll_privacy = (LinearLayout) findViewById(R.id.ll_privacy);
        ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
        Button btn_agree = (Button) findViewById(R.id.btn_agree);
        Button btn_disagree = (Button) findViewById(R.id.btn_disagree);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        Button btn_visitor = (Button) findViewById(R.id.btn_visitor);
        btn_agree.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_visitor.setOnClickListener(this);
        // A user who agreed earlier but left before choosing goes straight to the choice panel.
        showChoice(SpUtil.getPrivacy(this));
    }

    private void showChoice(boolean agreed) {
        ll_privacy.setVisibility(agreed ? View.GONE : View.VISIBLE);
        ll_choice.setVisibility(agreed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disagreeing only closes this screen and stores nothing, so the consent panel shows again
        // on the next start.
        if (id == R.id.btn_agree) {
            agreePrivacy();
        } else if (id == R.id.btn_disagree) {
            finish();
        } else if (id == R.id.btn_login) {
            // This screen is not finished, so backing out of login returns to the choice panel.
            Intent intent = new Intent(this, LoginActivity1.class);
            intent.putExtra("enterIndent", 0);
            startActivity(intent);
        } else if (id == R.id.btn_visitor) {
            toVisitor();
        }
    }

    /**
     * Stores the consent with the versions agreed to, then runs the init that onCreate of
     * MyApplication skips without it.
     */
    private void agreePrivacy() {
        // Consent and both agreed versions are stored before the init runs, so the stored state
        // already reads as agreed during it.
        SpUtil.setPrivacy(this, true);
        SpUtil.setPrivacyVersion(this, AppConstants.privaceUrlVersion);
        SpUtil.setUserAgreementVersion(this, AppConstants.userAgreementVersion);
        // The init flag stops a second run of the application init when it has already happened.
        if (!SpUtil.getIsInit(this)) {
            ((MyApplication) getApplication()).initApplication();
        }
        Logger.d(this, tag, "agreePrivacy");
        // After consent the screen moves straight on to the login-or-visitor choice.
        showChoice(true);
    }

    /**
     * Creates the visitor profile with the same defaults a new account gets; UserManager stores it
     * in VisitInfoDao, where LauncherActivity finds it on the next start.
     */
    private void toVisitor() {
        UserInfo info = new UserInfo();
        info.setName(getString(R.string.app_start_visitor_name));
        info.setGender("MALE");
        info.setHeight(174.0f);
        info.setWeight(65.0f);
        info.setTargetWeight(50.0f);
        String birthday = "1996-06-01";
        info.setBirthday(birthday);
        // Maximum heart rate is 220 minus the age on the fixed birthday; if today gives age 25, it
        // is 195. The value therefore grows older with the current date.
        info.setMaxRate(220 - DateUtil.getAge(birthday));
        info.setTargetStep(10000);
        info.setTargetSleepPeriod(5);
        info.setTargetKcal(1000);
        info.setWakeUpHour(6);
        info.setWakeUpMinute(30);
        info.setTimeZone(DateUtil.getTimeZone());
        info.setLangCode(LanguageUtil.getLanguageCode(getApplicationContext()));

        VisitInfoResultBean rb = new VisitInfoResultBean();
        // The visitor uses the fixed VISITORID in place of a server user id.
        rb.setUserID(UserManager.VISITORID);
        rb.setVisitInfo(info);
        UserManager.getInstance(this).setVirb(rb);
        // Records the visitor as the current user in SpUtil, next to the profile stored through
        // UserManager.
        SpUtil.setCurUserID(getApplicationContext(), UserManager.VISITORID);
        Logger.d(this, tag, "visitor created");

        Intent intent = new Intent(this, MainActivityNew.class);
        // The showScan extra of 1 is passed on to MainActivityNew.
        intent.putExtra("showScan", 1);
        startActivity(intent);
        // Finishing keeps back from the main screen from returning to this first-run screen.
        finish();
    }
}
