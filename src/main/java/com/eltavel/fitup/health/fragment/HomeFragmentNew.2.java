package com.eltavel.fitup.health.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.listener.UpdateBpListener;
import com.eltavel.fitup.health.listener.UpdateEcgListener;
import com.eltavel.fitup.health.listener.UpdateHrvListener;
import com.eltavel.fitup.health.listener.UpdateRateListener;
import com.eltavel.fitup.health.listener.UpdateSleepListener;
import com.eltavel.fitup.health.listener.UpdateSpo2Listener;
import com.eltavel.fitup.health.listener.UpdateStepListener;
import com.eltavel.fitup.health.listener.UpdateTempListener;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.health.util.GoogleFitUtils;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.Utils;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.wind.me.xskinloader.SkinManager;
import java.util.Date;

public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    public static HomeFragmentNew instance;
    private View view;
    private boolean initFlag;
    private String currService;
    private SmartRefreshLayout srl_home;
    private RelativeLayout rl_connect_status;
    private TextView tv_connect_states;
    private LinearLayout ll_update, ll_not_connect;
    private TextView tv_refresh_state01, tv_refresh_state1;
    private ProgressBar pb_refresh;
    private ImageView iv_refresh;
    private RelativeLayout rl_update_time;
    private ImageView iv_last_arrow;
    private TextView tv_last_arrow;
    private TextView tv_update_date;
    private Activity myActivity;
    private UpdateStepListener updateStepListener;
    private UpdateEcgListener updateEcgListener;
    private UpdateBpListener updateBpListener;
    private UpdateHrvListener updateHrvListener;
    private UpdateSpo2Listener updateSpo2Listener;
    private UpdateRateListener updateRateListener;
    private UpdateTempListener updateTempListener;
    private UpdateSleepListener updateSleepListener;

    private ConnectBackListener connectBackListener;


    private String today;
    private boolean paused;
    private int todayStep, todayTempStep;
    private float todayDistance, todayCalc;
    private Devices myDevices;


    private MyHandler handler;
    private int backConnect;

    private boolean refreshing;
    private int updateIdent;
    private int timeOutIndent;


    /**
     * Stores the sync time. It then clears the pairing flag on the logged-in user info, or on the
     * visitor info when there is none, and writes the object back. When both are null, only the
     * timestamp changes.
     */
    private void changeSyncTime(long currentTime) {
        SpUtil.setLastSync(getMyActivity().getApplicationContext(), currentTime);
        UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
        if (uirb != null) {
            UserInfo userInfo = uirb.getUserinfo();
            if (userInfo != null) {
                userInfo.setDeviceIsPair(0);
                ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
            }
        } else {
            VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
            if (virb != null) {
                UserInfo userInfo = virb.getVisitInfo();
                if (userInfo != null) {
                    userInfo.setDeviceIsPair(0);
                    UserManager.getInstance(getMyActivity()).setVirb(virb);
                }
            }
        }
    }


    private void handler04(Message msg) {
        Logger.d(getMyActivity(), "HomeFragmentNew", "handler04 getLocalData");
        getLocalData();
        Logger.d(getMyActivity(), "HomeFragmentNew", "完成刷新 handler04");
        // The backConnect counter restarts from 0 after every completed refresh.
        backConnect = 0;
        // The battery read sits in the same delayed runnable, after the sync flag is cleared, so
        // it always follows the flag drop by about one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceDataManager.getInstance().setSyncData(false);
                readBattery();
            }
        }, 1000);

        Logger.i(getMyActivity(), "HomeFragmentNew", "refresh finish " + "todayStep=" + todayStep + "\t" + "todayTempStep=" + todayTempStep);
        refreshing = false;

        long currentTime = new Date().getTime();
        changeSyncTime(currentTime);
        tv_update_date.setText(DateUtil.formatLastUpdateTime1(currentTime));
        SkinManager.get().setImageDrawable(iv_refresh, R.drawable.ic_update_success);
        tv_refresh_state1.setText(getMyActivity().getResources().getString(R.string.app_update_data_text6));
        tv_refresh_state01.setText("");
        ll_not_connect.setVisibility(View.GONE);
        pb_refresh.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.VISIBLE);
        // Status 7 is reported before the sport model check and the data collection below.
        tv_refresh_state1.setVisibility(View.VISIBLE);
        ((MainActivityNew) getMyActivity()).refreshDeviceStatus(7);
        checkSportModel();
        if (AppConstants.loginType == 1) {
            Logger.d(getMyActivity(), "HomeFragmentNew", "loginType=1");
            UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
            if (uirb != null) {
                if (uirb.getUserinfo() != null) {
                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 0, "DownDeviceData", 0);

                    // This is a per-date counter. If today's stored count is 2, then 3 is reported
                    // and 3 is stored. A new date reads its own stored value.
                    int num = SpUtil.getUpdateDeviceData(getMyActivity(), DateUtil.getTodayDate());
                    num = num + 1;
                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 4, "update_deviceDataNum", num);
                    SpUtil.setUpdateDeviceData(getMyActivity(), DateUtil.getTodayDate(), num);
                }
            }

        }

        // msg.obj must be an Integer day when present. With a null message or a null obj, the goal
        // query, upload, averages and Google Fit sync are all skipped.
        if (msg != null && msg.obj != null) {
            int day = (int) msg.obj;
            queryGoal(day);
            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).queryUploadData(day);
            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).updateAvg(day, todayTempStep, todayDistance, todayCalc);
            GoogleFitUtils.getInstance((MyApplication) getMyActivity().getApplication()).sync2GoogleFit(day);
        }

        // Pending 54 and 55 messages are dropped so they cannot fire after the refresh has
        // finished. Then 51 follows after one second, and 53 and 65 after two.
        if (handler != null) {
            handler.removeMessages(54);
            handler.removeMessages(55);
            handler.sendEmptyMessageDelayed(53, 2000);
            handler.sendEmptyMessageDelayed(51, 1000);
            handler.sendEmptyMessageDelayed(65, 2000);
        }

    }

    private void setRequestListener() {

        // updateIdent picks the single listener told about today's data. Values outside 1 to 8, or
        // a null listener, notify nobody.
        switch (updateIdent) {
            case 1: {
                if (updateStepListener != null) {
                    updateStepListener.onUpdateStep(today, todayStep, todayDistance, todayCalc);

                }
            }
            break;
            case 2: {
                if (updateSleepListener != null) {
                    updateSleepListener.onUpdateSleep(today, true);
                }
            }
            break;
            case 3: {
                if (updateTempListener != null) {
                    updateTempListener.onUpdateTemp(today);
                }
            }
            break;
            case 4: {
                if (updateRateListener != null) {
                    updateRateListener.onUpdateRate(today);
                }
            }
            break;
            case 5: {
                if (updateSpo2Listener != null) {
                    updateSpo2Listener.onUpdateSpo2(today);
                }
            }
            break;
            case 6: {
                if (updateHrvListener != null) {
                    updateHrvListener.onUpdateHrv(today);
                }
            }
            break;
            case 7: {
                if (updateBpListener != null) {
                    updateBpListener.onUpdateBp(today);
                }
            }
            break;
            case 8: {
                if (updateEcgListener != null) {
                    updateEcgListener.onUpdateEcg(today);
                }
            }
            break;
            default:
                break;
        }
    }


    private void handler03(Message msg) {
        // msg.obj must be a Boolean, since a null obj throws on unboxing. This local shadows the
        // backConnect field.
        boolean backConnect = (boolean) msg.obj;
        goConnect(backConnect);
    }

    private void handler02() {
        MainActivityNew activity = (MainActivityNew) getMyActivity();
        if (activity != null) {
            ((MyApplication) activity.getApplication()).setMyDevices(myDevices);
            // myDevices is dereferenced without a null check, so initService must have set it
            // before this message is handled.
            if (myDevices.isConnect()) {
                tv_connect_states.setText(activity.getString(R.string.app_has_connect));
                connected();
                rl_connect_status.setVisibility(View.GONE);
                Logger.i(getMyActivity(), "HomeFragmentNew", "auto refresh 2");
                tv_refresh_state1.setText(getMyActivity().getResources().getString(R.string.app_update_data_text1));
                ((MainActivityNew) getMyActivity()).refreshDeviceStatus(6);
                if (handler != null) {
                    handler.removeMessages(55);
                }
                startSyncToCheckEar();

            } else {
                // The offline path mirrors connectDeviceTimeOut: the sync step is cancelled, the
                // not-connected view is shown, and message 52 with arg1 3 follows two seconds
                // later.
                cancelSyncStep();
                tv_connect_states.setText(activity.getString(R.string.app_off_line));
                disConnected();
                Logger.d(getMyActivity(), "HomeFragmentNew", "完成刷新 handler02");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDataManager.getInstance().setSyncData(false);
                    }
                }, 1000);
                Logger.i(getMyActivity(), "HomeFragmentNew", "handler02 refresh not connect2");
                refreshing = false;

                tv_refresh_state1.setText("");
                tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text9));
                pb_refresh.setVisibility(View.GONE);
                iv_refresh.setVisibility(View.GONE);
                tv_refresh_state1.setVisibility(View.GONE);
                ll_not_connect.setVisibility(View.VISIBLE);
                Message msg_stop_sync = new Message();
                msg_stop_sync.what = 52;
                msg_stop_sync.arg1 = 3;
                handler.sendMessageDelayed(msg_stop_sync, 2000);

                if (handler != null) {
                    handler.removeMessages(55);
                    handler.sendEmptyMessageDelayed(65, 2000);
                }
            }
        }
    }

    private void readBattery() {
        DeviceOptManager.getInstance(getMyActivity().getApplicationContext()).readBattery(new BatteryListener() {
            @Override
            public void onBatteryChange(int batteryType, int batteryStatus, int battery) {
                Logger.i(getMyActivity(), "HomeFragmentNew", "onBatteryChange batteryType = " + batteryType + " batteryStatus = " + batteryStatus + " battery = " + battery);
                PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                // Both branches store the same type, status and level. When no PwdInfo exists yet,
                // the reading is dropped.
                if (batteryStatus == 1) {
                    if (pwdData != null) {
                        pwdData.setBatteryType(batteryType);
                        pwdData.setDeviceBattery(battery);
                        pwdData.setBatteryStatus(batteryStatus);
                    }
                } else {
                    if (pwdData != null) {
                        pwdData.setBatteryType(batteryType);
                        pwdData.setBatteryStatus(batteryStatus);
                        pwdData.setDeviceBattery(battery);
                    }
                }
            }

            @Override
            public void onBatteryChargeState(int status) {
                Logger.i(getMyActivity(), "HomeFragmentNew", "onBatteryChargeState status=" + status);
                PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
                // Only the charge status changes here. The stored level and type keep their last
                // values.
                if (pwdData != null) {
                    pwdData.setBatteryStatus(status);
                }
            }
        });
    }

    private void updateRefViewData() {
        if (handler != null) {
            // Only message 54 is removed here. Message 55 stays queued, unlike in updateRefView.
            handler.removeMessages(54);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceDataManager.getInstance().setSyncData(false);
                    Devices devices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                    // Status 2 is shown only if the application's device is still connected when
                    // the runnable runs one second later. Otherwise -1 is shown.
                    if (devices != null && devices.isConnect()) {
                        ((MainActivityNew) getMyActivity()).refreshDeviceStatus(2);
                    } else {
                        ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
                    }
                }
            }, 1000);
        }
        srl_home.finishRefresh();
        finishRef();
    }

    private void updateRefView() {
        if (handler != null) {
            handler.removeMessages(55);
        }
        srl_home.finishRefresh();
        finishRef();
        ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
    }

    private void connectDeviceTimeOut() {
        Logger.d(getMyActivity(), "HomeFragmentNew", "connectDeviceTimeOut");
        if (AppConstants.loginType == 1){
            Utils.sendLog(getMyActivity());
            UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();


            // This local shadows the myDevices field and reads the device from the application
            // instead. failIndent is set before the fail event is recorded, so the event carries
            // it.
            Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
            if (myDevices != null) {
                myDevices.setFailIndent(3);
            }
            if (uirb != null) {
                if (uirb.getUserinfo() != null) {
                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 13, "connectDeviceFail", myDevices);
                }
            }

        }
        // Runs for every login type. Only the logging and the fail event above are limited to
        // loginType 1.
        cancelSyncStep();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceDataManager.getInstance().setSyncData(false);
            }
        }, 1000);
        ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
        timeOutIndent = 1;
        tv_refresh_state1.setText("");
        tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text9));
        pb_refresh.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.GONE);
        tv_refresh_state1.setVisibility(View.GONE);
        ll_not_connect.setVisibility(View.VISIBLE);
        Message msg_stop_sync = new Message();
        msg_stop_sync.what = 52;
        msg_stop_sync.arg1 = 3;
        handler.sendMessageDelayed(msg_stop_sync, 2000);
    }

    private void handlerStartConnect() {
        MainActivityNew activity = (MainActivityNew) getMyActivity();
        if (activity != null) {
            tv_connect_states.setText(activity.getString(R.string.app_auto_connect));
            startConnect();
        }
    }

    private void handlerPwd() {
        MainActivityNew activity = (MainActivityNew) getMyActivity();
        if (activity != null) {
            Logger.i(getMyActivity(), "HomeFragmentNew", "handler pwd auto refresh");
            if (handler != null) {
                handler.removeMessages(55);
            }
            tv_refresh_state1.setText(getMyActivity().getResources().getString(R.string.app_update_data_text1));
            ((MainActivityNew) getMyActivity()).refreshDeviceStatus(6);
            startSyncToCheckEar();
        }
    }

    private void handlerConnectSuccess() {
        if ((MainActivityNew) getMyActivity() != null) {

            // The view updates are posted to the main thread, so callers need not be on it.
            getMyActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_connect_states.setText(getMyActivity().getResources().getString(R.string.app_has_connect));
                    if (handler != null) {
                        handler.removeMessages(55);
                    }
                    connected();
                    rl_connect_status.setVisibility(View.GONE);
                }
            });

        }
    }

    public void handlerDisconnect(int type) {
        MainActivityNew activity = (MainActivityNew) getMyActivity();
        if (activity != null) {
            cancelSyncStep();
            tv_connect_states.setText(activity.getString(R.string.app_off_line));
            Logger.d(getMyActivity(), "HomeFragmentNew", "完成刷新 handlerDisconnect");
            // Ends the pull-to-refresh animation. Message 55 is left queued, unlike in
            // updateRefView.
            srl_home.finishRefresh();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceDataManager.getInstance().setSyncData(false);
                }
            }, 1000);
            Logger.i(getMyActivity(), "HomeFragmentNew", "handlerDisconnect refresh not connect2");
            refreshing = false;

            tv_refresh_state1.setText("");
            tv_refresh_state01.setText("");
            ll_not_connect.setVisibility(View.GONE);
            // This is the same final view state that finishRef sets, written inline.
            ll_update.setVisibility(View.GONE);
            SkinManager.get().setImageDrawable(iv_last_arrow, R.drawable.icon_arrow1);
            tv_last_arrow.setText(getMyActivity().getResources().getString(R.string.app_update_data_text10));
            rl_update_time.setVisibility(View.VISIBLE);
        }
    }

    private void finishRef() {
        tv_refresh_state1.setText("");
        tv_refresh_state01.setText("");
        ll_not_connect.setVisibility(View.GONE);
        ll_update.setVisibility(View.GONE);
        SkinManager.get().setImageDrawable(iv_last_arrow, R.drawable.icon_arrow1);
        tv_last_arrow.setText(getMyActivity().getResources().getString(R.string.app_update_data_text10));
        rl_update_time.setVisibility(View.VISIBLE);
    }

    private void autoRefresh() {
        // Only one refresh runs at a time. refreshing stays true until handler04, handler02 or
        // handlerDisconnect clears it, so calls made while paused or mid-refresh do nothing.
        if (!paused && !refreshing) {
            boolean toHome = ((MainActivityNew) getMyActivity()).isToHome();
            if (toHome) {
                // When isToHome() is true, the refresh is started through the pull-to-refresh
                // layout. Otherwise onRefreshDevice starts it directly. Either way it is marked as
                // running below.
                srl_home.autoRefresh();
            } else {
                onRefreshDevice();
            }
            refreshing = true;
            // The sync flag is raised here at once but lowered only one second after each finish
            // path, by the delayed runnables that call setSyncData(false).
            DeviceDataManager.getInstance().setSyncData(true);
            Logger.i(getMyActivity(), "HomeFragmentNew", "start refresh autoRefresh");
        }
    }

    private Activity getMyActivity() {
        return myActivity;
    }

    public ConnectBackListener getConnectBackListener() {
        return connectBackListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_home_new, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(getMyActivity(), "HomeFragmentNew", "init start " + System.currentTimeMillis());
        SkinManager.get().setWindowStatusBarColor(getMyActivity().getWindow(), R.color.nor_cl_main_status_bar);
        ((MainActivityNew) getMyActivity()).setNotWindow();
        // The static instance points at the latest fragment to reach this step. Nothing in this
        // class clears it.
        instance = this;
        initView();
        ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
        initData();
        addListener();

        // initService runs after initData and addListener, so it reads whichever device the
        // application holds at that moment.
        initService();
        checkDownload();
        Logger.i(getMyActivity(), "HomeFragmentNew", "init end " + System.currentTimeMillis());
        initFlag = true;
        // initFlag is set only once all setup above has run. Message 56 fires five seconds later,
        // so handler must exist by this point.
        handler.sendEmptyMessageDelayed(56, 5000);

    }

    private void initService() {
        myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        // The service lookup needs both a name and a MAC. Without them, currService keeps its
        // previous value, which starts as null.
        if (myDevices != null && !TextUtils.isEmpty(myDevices.getName()) && !TextUtils.isEmpty(myDevices.getMac())) {
            currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
            // No stored service for this device yet: derive it from the known device name lists
            if (TextUtils.isEmpty(currService)) {
                if (DeviceDataManager.getInstance().getUkNames().contains(myDevices.getName())) {
                    // The stored string is both persisted and kept in currService, so later reads
                    // and this derivation agree.
                    SpUtil.setConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac(), "service is UK");
                    currService = "service is UK";
                } else if (DeviceDataManager.getInstance().getVepNames().contains(myDevices.getName())) {
                    SpUtil.setConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac(), "service is VEP");
                    currService = "service is VEP";
                } else if (DeviceDataManager.getInstance().getZhNames().contains(myDevices.getName())) {
                    SpUtil.setConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac(), "service is ZH");
                    currService = "service is ZH";
                } else {
                    SpUtil.setConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac(), "service is UK");
                    currService = "service is UK";
                }
            }
        }

        Logger.d(getMyActivity(), "HomeFragmentNew", "initService() currService=" + currService);

    }


    private void setOpenApp() {
        // App opens are counted only for loginType 1 with user info present. The count is kept per
        // date, so a stored 4 is reported and saved as 5.
        if (AppConstants.loginType == 1) {
            UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
            if (uirb != null) {
                if (uirb.getUserinfo() != null) {
                    int num = SpUtil.getOpenApp(getMyActivity(), DateUtil.getTodayDate());
                    num = num + 1;
                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 3, "open_App", num);
                    SpUtil.setOpenApp(getMyActivity(), DateUtil.getTodayDate(), num);
                }
            }

        }

    }


}
