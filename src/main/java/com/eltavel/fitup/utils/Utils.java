package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.model.UploadLogRequest;

/**
 * Small app-wide helpers: the broadcast that stops the location service, and the upload of
 * today's log after a failed connection.
 */
public class Utils {
    private static final String tag = "Utils";
    public static final String ACTION_CLOSE_LOCATION = "com.eltavel.fitup.action.CLOSE_LOCATION";

    /** The broadcast that makes sport.service.LocationService stop. */
    public static Intent getCloseBrodecastIntent() {
        return new Intent(ACTION_CLOSE_LOCATION);
    }

    /**
     * Uploads today's app log of the logged-in account (date/userID on the server, replacing
     * an earlier upload of the day). Nothing is sent without an account or a log.
     */
    public static void sendLog(Context context) {
        UserInfoResultBean uirb = UserManager.getInstance(context).getUirb();
        if (uirb == null) {
            return;
        }
        String dir = FileUtil.fileDir(context);
        String date = DateUtil.getTodayDate();
        String data = dir == null ? null : FileUtil.readFile2(dir + date + AppConstants.LOG_NAME);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        UploadLogRequest request = new UploadLogRequest();
        request.setDatestr(date);
        request.setUsername(uirb.getUserID());
        request.setContent(data);
        request.setMode("OVERWRITE");
        FitupHttpUtil.getInstance((MyApplication) context.getApplicationContext()).uploadLog(request, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(context, tag, "sendLog onSuccess " + response);
            }

            @Override
            public void onFail(String msg) {
                Logger.i(context, tag, "sendLog onFail " + msg);
            }

            @Override
            public void onNetWorkError() {
                Logger.i(context, tag, "sendLog onNetWorkError");
            }
        });
    }
}
