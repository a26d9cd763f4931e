package com.eltavel.fitup.health.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.health.adapter.HomeBadgeAdapter;
import com.eltavel.fitup.health.adapter.HomeNotifyAdapter;
import com.eltavel.fitup.health.adapter.HomePagerAdapter;
import com.eltavel.fitup.health.adapter.HomeSportAdapter;
import com.eltavel.fitup.health.dao.BloodPressureDao;
import com.eltavel.fitup.health.dao.DevFuncDao;
import com.eltavel.fitup.health.dao.DifferentialSyncDao;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.HrvDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.Spo2Dao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.dao.TemperatureDao;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.health.listener.UpdateBpListener;
import com.eltavel.fitup.health.listener.UpdateEcgListener;
import com.eltavel.fitup.health.listener.UpdateHrvListener;
import com.eltavel.fitup.health.listener.UpdateRateListener;
import com.eltavel.fitup.health.listener.UpdateSleepListener;
import com.eltavel.fitup.health.listener.UpdateSpo2Listener;
import com.eltavel.fitup.health.listener.UpdateStepListener;
import com.eltavel.fitup.health.listener.UpdateTempListener;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.HomePermissionNotify;
import com.eltavel.fitup.health.model.HomeSubUserNotify;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.health.util.GoogleFitUtils;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.BandSportData;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.BloodPressureView;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.DateDialog;
import com.eltavel.fitup.widget.DateDialog2;
import com.eltavel.fitup.widget.DevicePwdDialog;
import com.eltavel.fitup.widget.EcgPreview;
import com.eltavel.fitup.widget.HeartRateView;
import com.eltavel.fitup.widget.HeartRateView3;
import com.eltavel.fitup.widget.HomePagerIndicator2;
import com.eltavel.fitup.widget.HorizontalListView2;
import com.eltavel.fitup.widget.HrvRtkView;
import com.eltavel.fitup.widget.HrvView;
import com.eltavel.fitup.widget.MyViewPager;
import com.eltavel.fitup.widget.RoundedImageView;
import com.eltavel.fitup.widget.SleepView;
import com.eltavel.fitup.widget.Spo2View;
import com.eltavel.fitup.widget.Spo2View2;
import com.eltavel.fitup.widget.StepView;
import com.eltavel.fitup.widget.TempPreviewView;
import com.eltavel.fitup.widget.ThemeChangeView;
import com.eltavel.fitup.widget.TipDialog;
import com.eltavel.fitup.widget.TipDialog2;
import com.eltavel.fitup.widget.WeightPreviewView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.view.jameson.library.CardScaleHelper;
import com.view.jameson.library.SpeedRecyclerView;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Home screen fragment that owns the dashboard views, the per-metric DAOs and the
 * device-connection dialogs. It also receives BLE write results through IBleWriteResponse.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private final String tag = "HomeFragmentNew";
    /**
     * Static handle to this fragment, so other classes can reach it without a reference of their
     * own.
     */
    public static HomeFragmentNew instance;

    private View view;
    private Activity myActivity;
    private ScrollView sv_home;
    private SmartRefreshLayout srl_home;
    private RelativeLayout rl_home_menu, rl_sport, rl_temp, rl_bp, rl_rate, rl_sleep, rl_weight, rl_step, rl_ecg, rl_badge, rl_tab;
    private StepView sv_step;
    private RecyclerView rcy_sport;
    private RelativeLayout rl_connect_status, rl_update_time, rl_spo2h, rl_spo2h2, rl_spo2h3, rl_spo2h4;
    private LinearLayout ll_not_connect, ll_update;
    private RoundedImageView riv_main_avatar;
    private ImageView ib_device;
    private TextView tv_connect_states, tv_refresh_state01, tv_refresh_state1, tv_sum_apnea_unit3, tv_sum_apnea_unit4, tv_target_step_num, tv_health_index, tv_account_pro,
            tv_percent, tv_fall_sleep, tv_wake_up;
    private TextView tv_update_date, tv_health_index2, tv_percent2;
    private ImageView iv_refresh;
    private ProgressBar pb_refresh;
    private ImageButton ib_date, ib_left, ib_today, ib_right;
    private TextView tv_current_date;
    private BloodPressureView bpv_pressure;
    private TextView tv_spo2_num, tv_pressure_num, tv_max_pressure_num, tv_rate_num, tv_rate_unit;
    private TextView tv_rate_num2, tv_rate_unit2;
    private TextView tv_temp_unit, tv_recent_temp_num, tv_spo2_num3;
    private RadioButton rb_date, ib_home_short, ib_home_chart;
    private TempPreviewView tpv_temp;
    private EcgPreview efv_ecg;
    private TextView tv_avg_hrv_value, tv_hrv_num, tv_avg_hrv;
    private Spo2View sp_spo2;
    private HeartRateView hrv_rate;
    private HeartRateView3 hrv_rate2;
    private HorizontalListView2 hsv_badge;
    private SleepView sv_sleep;
    private SpeedRecyclerView srv_home;
    private MyViewPager vp_step_sleep_total;
    private HomePagerIndicator2 hpi_home;
    private LinearLayout ll_home_chart, ll_home_short;
    private HrvView hv_hrv;
    private Timer timer;
    private WeightPreviewView wpv_weight;
    private HrvRtkView hv_hrv_rtk;

    private MyHandler handler;
    private HomePagerAdapter adapter;
    private List<HomePagerBean> hpbs2;
    private List<SportInfoBean> sports;
    private Map<String, BandSportData> bandSportDatas;

    private HomeSportAdapter sportAdapter;

    private HomeBadgeAdapter badgeAdapter;
    private List<Badge> badges;

    private ClassicConnectListener classicConnectListener;
    private TipDialog2 tipDialog;

    private boolean dataLost;
    private String lastTime = "";
    private float recentTemp;
    private int sumApnea;
    private int avgSpo2;
    private int lastSpo2;
    private int lastSpo2High;
    private int lastSpo2Low;
    private int avgHrv;
    private float avgTemp;

    private int rateMin, rateMax, rateAverage, rateRecent, rateSum;
    private int bpMin, bpMax, lastHigh, maxHigh, lastLow, maxLow;
    private float minTemp, maxTemp;

    private RelativeLayout ll_home_top;
    private TextView tv_time, tv_status, tv_ecg_avage_num, tv_ecg_avage_num2, tv_hrv_num2, tv_avg_hrv2, tv_max_pressure_num2,
            tv_pressure_num2, tv_recent_rate_num, tv_recent_rate_num2, tv_spo2_num2, tv_temp_unit2, tv_recent_temp_num2, tv_avage_temp,
            tv_avage_temp2;
    private View view_bg;

    private RelativeLayout rl_style1, rl_style2, rl_ecg2, rl_bp2, rl_rate2, rl_temp2, rl_spo22, rl_step2, rl_sleep2;
    private TextView rb_home2, tv_time2, tv_status2;
    private Dialog homeStyleDialog;
    private RelativeLayout rl_device2;
    private ImageView iv_last_arrow;
    private TextView tv_last_arrow;

    private FrameLayout rl_spo2;
    private Spo2View2 sp_spo23;
    private TextView tv_spo2_num4;

    /**
     * Picks which single update listener setUpdateFailListener notifies: 1 step, 2 sleep, 3 temp,
     * 4 rate, 5 SpO2, 6 HRV, 7 BP, 8 ECG. Any other value, including the default 0, notifies none.
     */
    private int updateIdent;

    /**
     * Does not validate the value. An out-of-range ident just makes later refreshes notify nobody.
     */
    public void setUpdateIdent(int updateIdent) {

        this.updateIdent = updateIdent;
    }

    private UpdateStepListener updateStepListener;

    public void setUpdateStepListener(UpdateStepListener updateStepListener) {
        this.updateStepListener = updateStepListener;
    }

    private UpdateSleepListener updateSleepListener;

    public void setUpdateSleepListener(UpdateSleepListener updateSleepListener) {
        this.updateSleepListener = updateSleepListener;
    }

    private UpdateTempListener updateTempListener;

    public void setUpdateTempListener(UpdateTempListener updateTempListener) {
        this.updateTempListener = updateTempListener;
    }


    private UpdateRateListener updateRateListener;

    public void setUpdateRateListener(UpdateRateListener updateRateListener) {
        this.updateRateListener = updateRateListener;
    }

    private UpdateSpo2Listener updateSpo2Listener;

    public void setUpdateSpo2Listener(UpdateSpo2Listener updateSpo2Listener) {
        this.updateSpo2Listener = updateSpo2Listener;
    }

    private UpdateHrvListener updateHrvListener;

    public void setUpdateHrvListener(UpdateHrvListener updateHrvListener) {
        this.updateHrvListener = updateHrvListener;
    }

    private UpdateBpListener updateBpListener;

    public void setUpdateBpListener(UpdateBpListener updateBpListener) {
        this.updateBpListener = updateBpListener;
    }

    private UpdateEcgListener updateEcgListener;

    public void setUpdateEcgListener(UpdateEcgListener updateEcgListener) {
        this.updateEcgListener = updateEcgListener;
    }

    /**
     * Drops every metric listener but leaves updateIdent as it is. After this,
     * setUpdateFailListener finds null and does nothing until a listener is set again.
     */
    public void clearUpdateListener() {
        if (updateStepListener != null) {
            updateStepListener = null;
        }
        if (updateSleepListener != null) {
            updateSleepListener = null;
        }
        if (updateTempListener != null) {
            updateTempListener = null;
        }
        if (updateRateListener != null) {
            updateRateListener = null;
        }
        if (updateSpo2Listener != null) {
            updateSpo2Listener = null;
        }
        if (updateHrvListener != null) {
            updateHrvListener = null;
        }
        if (updateBpListener != null) {
            updateBpListener = null;
        }
        if (updateEcgListener != null) {
            updateEcgListener = null;
        }
    }

    private ConfirmDialog2 scanDialog;
    private TipDialog earDialog;
    private ConfirmDialog2 musicDialog;
    private ConnectBackListener connectBackListener;
    private ConnectListener connectListener;
    private DateDialog2 dateDialog2;

    private SportDataDao sdd2;

    private int step, targetKcal = 1000, target = 10000, sleepType;
    private float targetSleep = 7.5f;
    private boolean autoFlag;
    private boolean isMertricSystem;

    private WeightInfoBean weightInfo;

    private int healthIndex1;

    private int maxRate = 190;

    private VisitInfoDao dao;
    private UserInfoResultDao uDao;
    private SubUserInfoDao subDao;
    private DevFuncDao funcDao;
    private WeightListDao weightDao;
    private TemperatureDao tempDao;
    private BloodPressureDao bpd;
    private SleepDataDao sdd;
    private SportStepDao ssd;
    private DeviceListDao dld;
    private HeartRateDao hrd;
    private DifferentialSyncDao dDao;
    private EcgDao ecgDao;
    private HrvDao hrvDao;
    private Spo2Dao spo2Dao;

    private List<WeightInfoBean> weightInfoList;

    private boolean scanFlag;
    private boolean isAdded;
    /**
     * Today's figures start at -1. If they were never assigned, handler00 passes -1 through to
     * updateAvg unchanged.
     */
    private int todayStep = -1, curStepCount, curTarget, todayTempStep = -1, stepMax;
    private float todayDistance = -1, todayCalc = -1;

    private Bitmap bitmap;

    private boolean paused;

    private RelativeLayout rl_hrv2;
    private TextView tv_avg_hrv_value2;

    private BluetoothAdapter mBluetoothAdapter;

    private BluetoothProfile.ServiceListener listener;
    private boolean isSkinOpen;

    private BluetoothManager mBluetoothManager;

    private BluetoothHeadset mHeadset;
    private BluetoothA2dp mA2dp;

    private int headsetFlag = -1, a2dpFlag = -1;

    private String pwd = "0000";
    private TextView tv_weight_num, tv_weight_num2, tv_weight_unit, tv_weight_unit2;
    private ConfirmDialog2 confirmDialog2;
    private BadgeDao badgeDao;
    private String strPsw = "0000", currService;
    private String classicAddress;
    private BluetoothDevice remoteDevice;
    private ThemeChangeView dmv_theme;

    private boolean initFlag;

    private int accurateType;

    private ImageView iv_progress;
    private DateDialog dateDialog;
    private int homeType;
    private CardScaleHelper mCardScaleHelper;
    private List<ApplicationLayerEcgToDevicePacket> packets;
    private boolean foundFlag;
    private Devices myDevices;
    private boolean isChangeLanguage;
    private DevicePwdDialog dialog;
    private int backConnect;
    private TextView tv_sum_apnea_num, tv_sum_apnea_num2, tv_sum_apnea_num3, tv_sum_apnea_num4;
    private List<String> hasDataList;
    private int downloadSize, downLoadIndex;
    private DifferentialSync sync;

    private TextView btn_share_health;
    private TextView tv_recorder_date_num2;
    private RelativeLayout rl_hrv;
    private RelativeLayout rl_weight2;
    private TextView tv_recorder_date_num;
    private HomeNotifyAdapter homeNotifyAdapter;
    private List<HomePermissionNotify> homePermissionNotifies;
    private List<HomeSubUserNotify> homeSubUserNotifies;

    private int span, span2;
    private boolean refreshing;
    private TextView tv_target_step_num2;

    private int showScan;
    private TipDialog subEarDialog;
    private TipDialog bindDialog;
    private Dialog reminderDialog;

    private String today;
    private int lastPos = 0;
    private int type = 0;
    private int count2 = 0;
    private long lastMillis2 = 0L;
    private int timeOutIndent = 0;
    private int index = 1;

    public HomeFragmentNew() {
    }

    /**
     * Callbacks for the lifecycle of a classic (non-BLE) connection: start, in progress, success
     * and failure.
     */
    private interface ClassicConnectListener {
        void onConnectFail();

        void onConnectSuccess();

        void onConnecting();

        void onStartConnect();
    }

    /**
     * Runs when a refresh finishes. It reloads local data, restores the idle refresh UI, pushes
     * results outward and then chains the follow-up handler messages. msg may be null or carry no
     * obj, and then the goal query, upload, averaging and Google Fit sync are all skipped.
     */
    private void handler00(Message msg) {
        Logger.i(getMyActivity(), tag, "handler00 getLocalData");
        // Local data is reloaded before the UI is reset, so the screen shows the freshly synced
        // values rather than the previous ones.
        getLocalData();
        Logger.d(getMyActivity(), tag, "完成刷新 handler00");
        backConnect = 0;
        // The sync flag is cleared one second later, not right away. For that second
        // DeviceDataManager still reports a sync in progress.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceDataManager.getInstance().setSyncData(false);
            }
        }, 1000);
        Logger.i(getMyActivity(), tag, "refresh finish");
        // Clearing this lets a new refresh start. It is done before the UI work below, so a
        // refresh requested during that work is not blocked.
        refreshing = false;
        // One timestamp feeds both the stored sync time and the label, so they always show the
        // same instant.
        long current = new Date().getTime();
        changeSyncTime(current);
        tv_update_date.setText(DateUtil.formatLastUpdateTime1(current));
        tv_refresh_state01.setText("");
        ll_not_connect.setVisibility(View.GONE);
        pb_refresh.setVisibility(View.GONE);
        iv_refresh.setVisibility(View.VISIBLE);
        tv_refresh_state1.setVisibility(View.VISIBLE);

        // Runs on every completed refresh, whether or not msg carries a type.
        checkSportModel();

        if (msg != null && msg.obj != null) {
            // Casting Object to int unboxes an Integer. Any other payload type throws
            // ClassCastException here, before queryGoal runs.
            int type2 = (int) msg.obj;

            queryGoal(type2);

            // Upload query and average update use the same type as queryGoal. updateAvg receives
            // the current today values, which may still be -1.
            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).queryUploadData(type2);
            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).updateAvg(type2, todayTempStep, todayDistance, todayCalc);

            GoogleFitUtils.getInstance((MyApplication) getMyActivity().getApplication()).sync2GoogleFit(type2);
        }

        // This is called on every completed refresh, not only on errors. Whichever listener
        // updateIdent selects gets its onUpdate…Fail callback each time.
        setUpdateFailListener();

        // The removals must come before the new sends. Pending 54 and 55 are dropped so they
        // cannot fire after this completion, then 53 and 65 are queued together, 2 s out. The
        // postDelayed call above already assumes handler is non-null.
        if (handler != null) {
            handler.removeMessages(54);
            handler.removeMessages(55);
            handler.sendEmptyMessageDelayed(53, 2000);
            handler.sendEmptyMessageDelayed(65, 2000);

        }
    }

    /**
     * Dispatches by updateIdent to at most one listener. Each case checks for null, so an ident
     * whose listener was cleared is a no-op. updateIdent is not reset here, so the same listener
     * is notified again on every later refresh until the ident changes.
     */
    private void setUpdateFailListener() {
        switch (updateIdent) {
            case 1:
                if (updateStepListener != null) {
                    updateStepListener.onUpdateStepFail();
                }
                break;
            case 2:
                if (updateSleepListener != null) {
                    updateSleepListener.onUpdateSleepFail();
                }

                break;
            case 3:
                if (updateTempListener != null) {
                    updateTempListener.onUpdateTempFail();
                }

                break;
            case 4:
                if (updateRateListener != null) {
                    updateRateListener.onUpdateRateFail();
                }

                break;
            case 5:
                if (updateSpo2Listener != null) {
                    updateSpo2Listener.onUpdateSpo2Fail();
                }

                break;
            case 6:
                if (updateHrvListener != null) {
                    updateHrvListener.onUpdateHrvFail();
                }

                break;
            case 7:
                if (updateBpListener != null) {
                    updateBpListener.onUpdateBpFail();
                }

                break;
            case 8:
                if (updateEcgListener != null) {
                    updateEcgListener.onUpdateEcgFail();
                }

                break;
        }
    }

}
