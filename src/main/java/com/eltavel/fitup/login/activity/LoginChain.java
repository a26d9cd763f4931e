/*
 * Each request is started from the callback of the one before, so the steps run strictly one after
 * another. The steps share the uirb and subUsers fields. Order: login, then start with user info,
 * then the account's weights, badges and sync info, then the family list, then each member's
 * weights and badges through index recursion, and finally onLoggedIn. The Answer base class turns
 * failures and network errors into a null answer. Each step treats a null answer the same as a
 * non-zero result code. Only the login request shows progress; it is left open for the listener to
 * dismiss.
 */
package com.eltavel.fitup.login.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.dao.DifferentialSyncDao;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.health.model.DowloadSyncInfo;
import com.eltavel.fitup.health.model.DowloadSyncInfoResult;
import com.eltavel.fitup.health.model.SyncInfo;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.LoginResultBean;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.SubUserInfoResultBean;
import com.eltavel.fitup.login.model.SubUserRequestBean;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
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
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;

import java.util.List;

/**
 * What follows a login in LoginActivity and CodeInputActivity, as LoginActivity1 does after its
 * third-party login: the account's user info, weights, badges and sync mark, the current user id,
 * then the family members with their weights and badges, each stored in its DAO. A download that
 * fails is skipped; only a failed user info stops the chain.
 */
class LoginChain {

    /**
     * Every callback runs from inside an HTTP callback. onLoginAccepted has an empty default body,
     * so implementers may leave it out.
     */
    interface Listener {
        /** The server took the login; the chain starts next. */
        default void onLoginAccepted(String account, String pwd) {
        }

        /**
         * Reached once at the end of a chain, whether or not family data arrived. It receives the
         * bean that saveUserInfo stored.
         */
        void onLoggedIn(UserInfoResultBean uirb);

        void onLoginFail(String msg);
    }

    private static final String tag = "LoginChain";
    private final BaseActivity activity;
    private final FitupHttpUtil httpUtil;
    private final Listener listener;
    private final Gson gson = new Gson();
    /**
     * Set by saveUserInfo and read by every later step for the session and user ids. Those steps
     * dereference it directly, so they may only run after start has stored a bean.
     */
    private UserInfoResultBean uirb;
    /**
     * Filled by getSubUsers and walked by index in downloadSub.
     */
    private List<SubUserInfo> subUsers;

    LoginChain(BaseActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        httpUtil = FitupHttpUtil.getInstance((MyApplication) activity.getApplication());
    }

    /**
     * An answer, or null when the request failed or the server was not reached.
     */
    private abstract static class Answer implements HttpCallBack {
        /**
         * One entry point for all four outcomes, so each step has a single code path. onStart does
         * nothing, so no chain step shows progress.
         */
        abstract void onAnswer(String s);

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            onAnswer(response);
        }

        @Override
        public void onFail(String msg) {
            // A failure's message is dropped. Passing null makes the step handle it exactly like a
            // bad result code.
            onAnswer(null);
        }

        @Override
        public void onNetWorkError() {
            onAnswer(null);
        }
    }

    /**
     * Logs in with account and pwd (a password or an SMS code), keeps the account and a hash of pwd
     * in UserInfoDao and starts the chain; a refused login shows refusedId.
     */
    void login(final String account, final String pwd, final int refusedId) {
        // On refusal, failure or network error, progress is dismissed and a toast shown here. On
        // acceptance, progress stays up for the listener.
        httpUtil.login(account, pwd, new HttpCallBack() {
            @Override
            public void onStart() {
                activity.showProgress("");
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(activity, activity.getClass().getSimpleName(), "login response=" + response);
                LoginResultBean resultBean = gson.fromJson(response, LoginResultBean.class);
                // Gson returns null for an empty body, so an empty answer counts as a refused
                // login, the same as a non-zero result code.
                if (resultBean != null && resultBean.getResult_code() == 0) {
                    UserInfoDao dao = new UserInfoDao(activity);
                    // Every earlier row is deleted before the insert, so UserInfoDao keeps only
                    // the latest account; LoginActivity prefills its account field from this row.
                    dao.deleteAll();
                    dao.insert(account, pwd);
                    // The listener runs before the chain starts, so saved credentials survive a
                    // later user-info failure.
                    listener.onLoginAccepted(account, pwd);
                    start(account, resultBean.getSessionID(), resultBean.getUserID());
                } else {
                    activity.dismissProgress();
                    activity.showWarningToast(activity.getString(refusedId));
                }
            }

            @Override
            public void onNetWorkError() {
                activity.dismissProgress();
                activity.showWarningToast(activity.getString(R.string.app_net_work_error));
            }

            @Override
            public void onFail(String msg) {
                activity.dismissProgress();
                // The failure message is ignored, and the generic login-fail text is shown
                // instead.
                activity.showWarningToast(activity.getString(R.string.app_login_fail));
            }
        });
    }

    /**
     * The chain can also start here directly with an existing session; login calls this after a
     * successful answer. The account is written into the profile as its phone.
     */
    void start(final String account, final String sessionID, final String userID) {
        httpUtil.getUserInfo(sessionID, userID, new Answer() {
            @Override
            void onAnswer(String s) {
                Logger.i(activity, tag, "getUserInfo response=" + s);
                // A null answer or a non-zero code ends the whole chain with onLoginFail, and
                // nothing is stored.
                UserInfoResultBean bean = s == null ? null : gson.fromJson(s, UserInfoResultBean.class);
                if (bean == null || bean.getResult_code() != 0) {
                    listener.onLoginFail(activity.getString(R.string.app_get_info_fail));
                    return;
                }
                // The ids come from the login answer, not from this response. They are set before
                // storing because every later step reads them from uirb.
                bean.setSessionID(sessionID);
                bean.setUserID(userID);
                saveUserInfo(bean, account);
                downloadWeight();
            }
        });
    }

    /**
     * The device history goes to UserManager. Each record with lastUpdateT above 0 is also added
     * to the app's devices. For example, records with lastUpdateT 0 and 1600 add only the second.
     * The bean is then kept both in MyApplication and in UserInfoResultDao.
     */
    private void saveUserInfo(UserInfoResultBean bean, String account) {
        uirb = bean;
        MyApplication app = (MyApplication) activity.getApplication();
        UserInfo userinfo = bean.getUserinfo();
        List<UserConnectDeviceRecord> records = userinfo == null ? null : userinfo.getDeviceHistory();
        if (records != null && records.size() > 0) {
            UserManager.getInstance(activity).setRecords(records);
            for (UserConnectDeviceRecord record : records) {
                if (record.getLastUpdateT() > 0) {
                    Devices devices = new Devices();
                    devices.setName(record.getDeviceName());
                    devices.setMac(record.getDeviceAddress());
                    devices.setDevNum(record.getDeviceNumber());
                    devices.setDevFm(record.getDeviceVersion());
                    app.setMyDevices(devices);
                }
            }
        } else {
            // A null or empty history still clears UserManager's records, so no device list is
            // left from an earlier account.
            UserManager.getInstance(activity).setRecords(null);
        }
        if (userinfo != null) {
            userinfo.setPhone(account);
            if (TextUtils.isEmpty(userinfo.getName())) {
                // Only a null or empty name is replaced with "User"; any other name is kept.
                userinfo.setName("User");
            }
        }
        app.setUirb(bean);
        new UserInfoResultDao(activity).insert(bean);
    }

    /**
     * The stored weights are replaced only when the server sent data. A failed or non-zero answer
     * leaves the old rows untouched, and the chain moves on to badges either way.
     */
    private void downloadWeight() {
        DownloadWeightBean bean = new DownloadWeightBean();
        bean.setUserID(uirb.getUserID());
        bean.setSessionID(uirb.getSessionID());
        httpUtil.dowloadWeight(bean, new Answer() {
            @Override
            void onAnswer(String s) {
                WeightInfoBean[] data = weights(s);
                if (data != null) {
                    WeightListDao wld = new WeightListDao(activity);
                    // All weights are cleared before the server's list is saved, so the table ends
                    // up holding just that list.
                    wld.deleteAll();
                    for (WeightInfoBean w : data) {
                        wld.save(w);
                    }
                }
                downloadBadge();
            }
        });
    }

    private void downloadBadge() {
        DownloadbadgeBean bean = new DownloadbadgeBean();
        bean.setUserID(uirb.getUserID());
        bean.setSessionID(uirb.getSessionID());
        httpUtil.downloadBadgeInfo(bean, new Answer() {
            @Override
            void onAnswer(String s) {
                Badge[] data = badges(s);
                if (data != null) {
                    BadgeDao badgeDao = new BadgeDao(activity);
                    badgeDao.deleteAll();
                    for (Badge b : data) {
                        // The server's badge time is multiplied by 1000 before storing, e.g.
                        // 1500000000 becomes 1500000000000. The same seconds-to-milliseconds
                        // scaling is used for lastReadT below.
                        b.setT(b.getT() * 1000L);
                        badgeDao.insert(b);
                    }
                }
                downloadSyncInfo();
            }
        });
    }

    private void downloadSyncInfo() {
        DowloadSyncInfo info = new DowloadSyncInfo();
        info.setSessionID(uirb.getSessionID());
        info.setUserID(uirb.getUserID());
        // Only these four fields are requested, and all four are read back into the sync mark and
        // the bind date.
        info.setFieldNames(new String[]{"lastReadMAC", "lastReadT", "lastReadPos", "lastChangedDate"});
        httpUtil.downloadSyncInfo(info, new Answer() {
            @Override
            void onAnswer(String s) {
                DowloadSyncInfoResult result = s == null ? null : gson.fromJson(s, DowloadSyncInfoResult.class);
                // data is null when the request failed, the code is non-zero, or the server sent
                // no data; the old sync mark and bind date are then kept.
                SyncInfo data = result == null || result.getResult_code() != 0 ? null : result.getData();
                if (data != null) {
                    DifferentialSyncDao dDao = new DifferentialSyncDao(activity);
                    dDao.delete();
                    DifferentialSync ds = new DifferentialSync();
                    ds.setDeviceMac(data.getLastReadMAC());
                    ds.setPosition(data.getLastReadPos());
                    // lastReadT is in seconds; after scaling by 1000 it is formatted by
                    // DateUtil.toTime as the last sync date.
                    ds.setLastDate(DateUtil.toTime(data.getLastReadT() * 1000L));
                    dDao.insert(ds);
                    SpUtil.setBindDate(activity.getApplicationContext(), data.getLastChangedDate());
                }
                // This runs whether or not sync info arrived. It stores the account's own id,
                // since the family steps come later.
                SpUtil.setCurUserID(activity.getApplicationContext(), uirb.getUserID());
                getSubUsers();
            }
        });
    }

    private void getSubUsers() {
        SubUserRequestBean bean = new SubUserRequestBean();
        bean.setUserID(uirb.getUserID());
        bean.setSessionID(uirb.getSessionID());
        httpUtil.getSubUsers(bean, new Answer() {
            @Override
            void onAnswer(String s) {
                SubUserInfoResultBean result = s == null ? null : gson.fromJson(s, SubUserInfoResultBean.class);
                // A failed request, a non-zero code or a null list ends the chain successfully. An
                // empty list instead passes through downloadSub(0), which finishes at once.
                if (result == null || result.getResult_code() != 0 || result.getSubUsers() == null) {
                    listener.onLoggedIn(uirb);
                    return;
                }
                subUsers = result.getSubUsers();
                SubUserInfoDao subDao = new SubUserInfoDao(activity);
                // The account's stored members are dropped first, so members gone from the server
                // vanish locally. This happens only when a list arrived.
                subDao.delete2(uirb.getUserID());
                for (SubUserInfo info : subUsers) {
                    // The member's own ids move to the sub fields, and the account's ids take
                    // their place. For example, member "B" under account "A" is stored as userID
                    // "A", subUserID "B", matching how SubUserInfoDao keys its rows.
                    info.setSubSessionID(info.getSessionID());
                    info.setSubUserID(info.getUserID());
                    info.setSessionID(uirb.getSessionID());
                    info.setUserID(uirb.getUserID());
                    // Only a null name falls back to subUserName; an empty name is kept.
                    if (info.getName() == null) {
                        info.setName(info.getSubUserName());
                    }
                    subDao.insert(info);
                }
                downloadSub(0);
            }
        });
    }

    /**
     * The weights and badges of the family member at index, then of the next one.
     */
    private void downloadSub(final int index) {
        // Each member's weight callback starts its badge request, and that callback calls index +
        // 1. With two members the calls are 0, 1, 2, and the call with 2 reports onLoggedIn.
        if (index >= subUsers.size()) {
            listener.onLoggedIn(uirb);
            return;
        }
        final SubUserInfo info = subUsers.get(index);
        DownloadWeightBean bean = new DownloadWeightBean();
        // Requests for a member use that member's own ids, saved earlier in subUserID and
        // subSessionID.
        bean.setUserID(info.getSubUserID());
        bean.setSessionID(info.getSubSessionID());
        httpUtil.dowloadWeight(bean, new Answer() {
            @Override
            void onAnswer(String s) {
                WeightInfoBean[] data = weights(s);
                if (data != null) {
                    WeightListDao wld = new WeightListDao(activity);
                    // deleteAll2 and save2 are scoped to the member's id, unlike deleteAll and
                    // save used for the account's own weights.
                    wld.deleteAll2(info.getSubUserID());
                    for (WeightInfoBean w : data) {
                        wld.save2(w, info.getSubUserID());
                    }
                }
                DownloadbadgeBean badgeBean = new DownloadbadgeBean();
                badgeBean.setUserID(info.getSubUserID());
                badgeBean.setSessionID(info.getSubSessionID());
                httpUtil.downloadBadgeInfo(badgeBean, new Answer() {
                    @Override
                    void onAnswer(String s) {
                        Badge[] data = badges(s);
                        if (data != null) {
                            BadgeDao badgeDao = new BadgeDao(activity);
                            badgeDao.deleteAll2(info.getSubUserID());
                            for (Badge b : data) {
                                b.setT(b.getT() * 1000L);
                                badgeDao.insert2(b, info.getSubUserID());
                            }
                        }
                        // The chain moves to the next member even when both downloads failed.
                        downloadSub(index + 1);
                    }
                });
            }
        });
    }

    private WeightInfoBean[] weights(String s) {
        DownloadWeightResultBean result = s == null ? null : gson.fromJson(s, DownloadWeightResultBean.class);
        // Returns null for a missing answer or a non-zero code; otherwise returns the data field,
        // which may itself be null and is then skipped.
        return result == null || result.getResult_code() != 0 ? null : result.getData();
    }

    private Badge[] badges(String s) {
        DownloadBadgeResultBean result = s == null ? null : gson.fromJson(s, DownloadBadgeResultBean.class);
        // Same rule as weights: null for a missing answer or a bad code, otherwise the data field.
        return result == null || result.getResult_code() != 0 ? null : result.getData();
    }
}
