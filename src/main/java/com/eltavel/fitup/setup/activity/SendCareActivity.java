/*
 * Reads the FindUserInfo extra "cared" in onCreate and closes at once when it is missing.
 * Otherwise it fills in the name and user id and routes both buttons to onClick. Back just closes.
 * Send adds one to the cared count, logs it, shows a success toast with the name and closes. The
 * count is read and written through SpUtil, so each send adds one to whatever SpUtil held before.
 */
package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.setup.model.FindUserInfo;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.wind.me.xskinloader.SkinManager;

/**
 * Sends care to the app user passed as "cared" (a FindUserInfo): shows who it is, and the send
 * button counts the user among the cared ones (SpUtil's cared number) and closes the screen.
 */
public class SendCareActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "SendCareActivity";
    private FindUserInfo cared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_care);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // Without this extra there is no one to show, so the screen finishes before any view is
        // filled; onClick relies on cared being non-null.
        cared = (FindUserInfo) getIntent().getSerializableExtra("cared");
        if (cared == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(cared.getName());
        ((TextView) findViewById(R.id.tv_user_id)).setText(cared.getUserID());
        ImageButton ib_back = findViewById(R.id.ib_back);
        Button btn_send = findViewById(R.id.btn_send);
        ib_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_send:
                // Read, add one, write back: a stored count of 4 becomes 5 and is saved before the
                // toast appears.
                int caredNum = SpUtil.getCaredNum(this) + 1;
                SpUtil.setCaredNum(this, caredNum);
                Logger.d(this, tag, "cared userID=" + cared.getUserID() + "\tcaredNum=" + caredNum);
                showSuccessToast(getString(R.string.send_care_sent, cared.getName()));
                finish();
                break;
        }
    }
}
