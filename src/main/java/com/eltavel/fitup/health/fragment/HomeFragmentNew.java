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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.Utils;
import com.wind.me.xskinloader.SkinManager;
import android.content.Intent;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.health.listener.EcgToDeviceListener;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.utils.AppInfoUtil;
import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.utils.ServiceUtil;
import com.eltavel.fitup.utils.StatusBarUtil;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import java.util.TimerTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
import com.eltavel.fitup.network.DeviceInformation;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.veepoo.protocol.model.enums.EPwdStatus;
import java.util.ArrayList;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import androidx.core.content.ContextCompat;
import com.eltavel.fitup.common.NetStatusManager;
import com.eltavel.fitup.setup.activity.PermissionActivity;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.SpUtil2;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.model.BleDevice;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import android.util.Log;
import android.widget.AdapterView;
import androidx.viewpager.widget.ViewPager;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.eltavel.fitup.deviceopt.listener.ClassicScanListener;
import com.eltavel.fitup.setup.activity.BadgeInfoActivity;
import com.eltavel.fitup.setup.model.BadgeInfo;
import com.eltavel.fitup.sport.activity.SportInfoDataActivity;
import com.eltavel.fitup.widget.CustomCalendarTouchListener;
import com.eltavel.fitup.device.activity.DeviceAddActivity;
import com.eltavel.fitup.health.activity.HealthDataInfoActivity;
import com.eltavel.fitup.login.activity.FamilyAccountActivity;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.veepoo.protocol.util.SportUtil;
import android.net.Uri;
import com.eltavel.fitup.deviceopt.model.DeviceType;
import com.eltavel.fitup.utils.BitmapUtil;
import com.eltavel.fitup.utils.ScreenShootUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.yuyh.library.imgsel.utils.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import android.widget.Button;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStatusListener;
import com.eltavel.fitup.deviceopt.listener.TodayStepListener;
import com.eltavel.fitup.deviceopt.model.DLanguage;
import com.eltavel.fitup.deviceopt.model.DeviceLanguage;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.widget.FullDialog;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.model.datas.SportData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import android.graphics.BitmapFactory;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.sport.model.UploadSportBean;
import com.veepoo.protocol.model.datas.HRVOriginData;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginData3;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.Spo2hOriginData;
import com.veepoo.protocol.model.datas.TimeData;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import java.util.Collections;
import com.eltavel.fitup.deviceopt.listener.DeviceUserInfoListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.ESex;
import com.veepoo.protocol.model.settings.CustomSetting;
import com.eltavel.fitup.health.model.DevFunBean;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.SportStepBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.GetDataByDateBean;
import com.eltavel.fitup.health.model.GetDataByDateResultBean;
import com.eltavel.fitup.health.model.HealthDataFilter;
import com.eltavel.fitup.health.model.HomeBpBean;
import com.eltavel.fitup.health.model.HomeRateBean;
import com.eltavel.fitup.health.model.HomeSleepBean;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.health.model.HomeTempBean;
import com.eltavel.fitup.health.model.QueryTime;
import com.eltavel.fitup.health.model.UserDataDayBean;
import com.eltavel.fitup.health.util.DownloadDataUtils;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;
import com.eltavel.fitup.health.model.HrStatisticsBean;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.health.model.BloodPressureBean;
import com.eltavel.fitup.health.model.BpStatisticsBean;
import com.eltavel.fitup.health.model.Spo2StatisticsBean;
import com.eltavel.fitup.health.model.TempStatisticsBean;
import com.eltavel.fitup.utils.SportMathConvetUtil;
import com.eltavel.fitup.health.model.HrvStatisticsBean;
import com.eltavel.fitup.device.activity.EarPairActivity;
import com.eltavel.fitup.device.activity.Gt3AudioPairActivity;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.widget.BadgeInfoDialog;
import android.annotation.SuppressLint;
import android.os.Handler;
import androidx.annotation.NonNull;
import com.eltavel.fitup.utils.ClsUtils;
import java.lang.reflect.InvocationTargetException;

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

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // isAdded stays true until onDestroy. checkResume only runs its day queries while it
            // is true.
            isAdded = true;
            myActivity = activity;
        }

        private void setMarginTop() {
            //沉浸式状态栏修改高度
            ((MainActivityNew) getMyActivity()).setStatusBarDark(true);
            int statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
            Logger.d(getContext(), "HomeFragmentNew", "statusHeight=" + statusHeight);
            // The cast requires ll_home_top to sit directly inside a FrameLayout. The top margin
            // equals the status bar height, which keeps the header below the immersive status bar.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_home_top.getLayoutParams();
            layoutParams.topMargin = statusHeight;
            ll_home_top.setLayoutParams(layoutParams);
        }


        @Override
        public void onHiddenChanged(boolean hidden) {
            if (hidden) {
                Logger.d(getMyActivity(), "pageHidden", "homeFragment hidden");
            } else {
                Logger.d(getMyActivity(), "pageHidden", "homeFragment show");
                // Showing the page again re-applies its status bar colour, since another page may
                // have changed it.
                SkinManager.get().setWindowStatusBarColor(getMyActivity().getWindow(), R.color.nor_cl_main_status_bar);
                ((MainActivityNew) getMyActivity()).setNotWindow();
                initService();
            }

            super.onHiddenChanged(hidden);
        }

        public void updateStyle() {
            homeType = SpUtil.getSelectHome2(getMyActivity().getApplicationContext());
            // Only 0 selects the chart layout. Any other stored value shows the short layout.
            if (homeType == 0) {
                ll_home_chart.setVisibility(View.VISIBLE);
                ll_home_short.setVisibility(View.GONE);
            } else {
                ll_home_chart.setVisibility(View.GONE);
                ll_home_short.setVisibility(View.VISIBLE);
            }
        }

        private void checkDownload() {

            todayStep = -1;
            todayCalc = -1;
            todayDistance = -1;
            Logger.d(getMyActivity(), "HomeFragmentNew", "getDowload=" + SpUtil.getDowload(getMyActivity().getApplicationContext()) + "\tgetAutoConnect=" + SpUtil.getAutoConnect(getMyActivity()));
            // When the download flag is set, only local data is shown and no history sync starts.
            // Either way message 34 is posted after 1 second.
            if (SpUtil.getDowload(getMyActivity().getApplicationContext())) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "checkDownload1 getLocalData");
                getLocalData();
                handler.sendEmptyMessageDelayed(34, 1000);
            } else {
                //下载历史数据
                    if (((MyApplication) getMyActivity().getApplication()).getUirb() != null) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "checkDownload2 getLocalData");
                        getLocalData();
                        if (ssd == null) ssd = new SportStepDao(getMyActivity());
                        long maxDate = ssd.getMaxDate();
                        int day;
                        if (maxDate == 0) {//没有记录，从2018-01-01开始同步
                            long startDate = DateUtil.getDate("2018-01-01");
                            // Whole days between both dates in milliseconds divided by 86,400,000,
                            // truncated toward zero. Example: a 1.5-day difference counts as 1.
                            day = (int) ((DateUtil.getDate(DateUtil.getTodayDate()) - startDate) / (24 * 3600 * 1000));//从2018-01-01 开始计时
                            Logger.d(getMyActivity(), "HomeFragmentNew", "checkDownload2-1 getLocalData day=" + day);
                            startDownload(day);
                        } else {//有记录，从最后一次记录开始同步
                            // Same day count, measured from the newest stored step record. A
                            // record dated today gives 0, and startDownload then only reloads
                            // local data.
                            day = (int) ((DateUtil.getDate(DateUtil.getTodayDate()) - maxDate) / (24 * 3600 * 1000));
                            Logger.d(getMyActivity(), "HomeFragmentNew", "checkDownload2-2 getLocalData day=" + day);
                            startDownload(day);
                        }
                    } else {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "checkDownload3 getLocalData");
                        getLocalData();
                    }

                    handler.sendEmptyMessageDelayed(34, 1000);
                }
            }

        private void startDownload(int day) {
            Logger.d(getMyActivity(), "HomeFragmentNew", "startDownload day=" + day);
            if (day > 0) {
                DateUtil.getTodayDate();
                //每次同步20天
                downloadSize = day / 20;
                if (day % 20 > 0) {
                    downloadSize++;
                }
                // With day > 0 the ceiling is already at least 1. This keeps at least one chunk
                // whatever the arithmetic gives.
                if (downloadSize <= 0) {
                    downloadSize = 1;
                }
                // The start index comes from storage, not from zero. A sync interrupted earlier
                // resumes where it stopped.
                downLoadIndex = SpUtil.getDownloadIndex(getMyActivity());
                downLoad(day);
            } else {
                Logger.d(getMyActivity(), "HomeFragmentNew", "startDownload getLocalData");
                getLocalData();
            }
        }

        /**
         * Syncs history in 20-day chunks, one chunk per tick: the first tick runs after 1 second,
         * then every 60 seconds. Each tick does one request, so a 45-day gap takes three ticks,
         * about two minutes.
         */
        private void downLoad(final int downloadDay) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "downLoad() downloadDay=" + downloadDay + "\tdownLoadIndex=" + downLoadIndex + "\tdownloadSize=" + downloadSize);
                    // Once the stored index reaches downloadSize, the remaining ticks do nothing.
                    // A negative stored index also blocks all downloads.
                    if (downLoadIndex >= 0 && downLoadIndex < downloadSize) {
                        // Index 0 is the chunk ending today, capped at 20 days. With downloadDay =
                        // 7 it asks for 7 days, with 45 it asks for 20.
                        if (downLoadIndex == 0) {
                            if (downloadDay > 20) {
                                downloadDataByDate(true, today, 20);
                            } else {
                                downloadDataByDate(true, today, downloadDay);
                            }
                        } else {
                            // Later chunks end downLoadIndex * 20 days before today. With day = 45
                            // that gives chunks ending today, today-20 and today-40, each 20 days
                            // long.
                            downloadDataByDate(false, DateUtil.getDateByDate(today, -(downLoadIndex * 20)), 20);
                        }
                        downLoadIndex++;
                        // The index is persisted after every chunk, so a restarted app continues
                        // with the next chunk instead of starting again at today.
                        SpUtil.setDownloadIndex(getMyActivity(), downLoadIndex);
                    }
                }
            }, 1000, 60 * 1000);
        }//开始下载数据

        public void checkResume() {
            Logger.d(getMyActivity(), "HomeFragmentNew", "checkResume");
            // Does nothing until initFlag is set, so early resumes neither touch the views nor
            // query data.
            if (initFlag) {
                getDevice();
                isMertricSystem = SpUtil.getMertricSystem(getMyActivity().getApplicationContext());
                updateRateStyle();
                updateStyle();
                queryTodayTarget();
                // Reads the device fresh from the application. This local variable hides the
                // myDevices field set in onResume.
                Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                if (myDevices == null) {
                    if (autoFlag) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "完成刷新 checkResume");
                        srl_home.finishRefresh();
                        finishRef();
                        disConnected();
                    }
                } else if (myDevices.isConnect()) {
                    String rssi = myDevices.getRssi();
                    // An empty RSSI becomes 0. Any other value must be a plain integer, or
                    // parseInt throws.
                    addConnectListener(new DeviceInfoBean(myDevices.getName(), rssi.isEmpty() ? 0 : Integer.parseInt(rssi), myDevices.getMac()));
                    DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                    if (deviceFunction != null) {
                        boolean subUser = UserManager.getInstance(getMyActivity()).isSubUser();
                        EFunctionStatus earPhone = deviceFunction.getEarPhone();
                        if (!subUser && earPhone == EFunctionStatus.SUPPORT) {
                            int earPairStatus = DeviceDataManager.getInstance().getEarPairStatus();
                            // Pair status 3 or 4 is shown as an earphone pairing failure. Every
                            // other status counts as connected. The check applies only to main
                            // users whose device supports earphones.
                            if (earPairStatus != 3 && earPairStatus != 4) {
                                connected();
                            } else {
                                pairEarFail();
                            }
                        } else {
                            connected();
                        }
                    } else {
                        connected();
                    }
                    rl_connect_status.setVisibility(View.GONE);
                    // While a pull-to-refresh is running, no new sync is started. Already-synced
                    // health data only needs the step schedule; otherwise message 34 is posted
                    // after 2 seconds.
                    if (!refreshing) {
                        if (DeviceDataManager.getInstance().isSyncedHealthData()) {
                            scheduleSyncStepValue();
                        } else {
                            Logger.i(getMyActivity(), "HomeFragmentNew", "resume refresh ");
                            handler.sendEmptyMessageDelayed(34, 2000);
                        }
                    }
                } else if (autoFlag) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "完成刷新 checkResume2");
                    srl_home.finishRefresh();
                    finishRef();
                    disConnected();
                }
                if (isAdded) {
                    if (hpbs2 != null && hpbs2.size() > 0) {
                        int currentItem = vp_step_sleep_total.getCurrentItem();
                        HomePagerBean bean = hpbs2.get(currentItem);
                        String date = bean.getDate();
                        if (date != null) {
                            long time = DateUtil.getDate(date);
                            // Only the last pager page gets the current step target and a fresh
                            // step query. Older pages keep their stored target, while the other
                            // day queries run for any page.
                            if (currentItem == hpbs2.size() - 1) {
                                curTarget = target;
                                bean.setTarget(curTarget);
                                bean.setTargetKcal(targetKcal);
                                queryDayStep(time);
                            }
                            queryDayBp(time);
                            queryDayTemp(time);
                            queryDayWeight(time);
                            queryDayEcg(date);
                            queryDayBadge(date);
                            queryDaySport(date);
                        }
                    }
                }
            }
        }

        private void startBlueService() {//检查手环服务
            // The service is started only when it is not already running. This avoids a duplicate
            // start on each call.
            if (ServiceUtil.isServiceWorked(getMyActivity())) {
                Logger.d(getMyActivity(), "onResume", "HomeFragment 蓝牙服务正在运行");
            } else {
                Logger.d(getMyActivity(), "onResume", "HomeFragment 蓝牙服务未运行");
                Intent intent1 = new Intent(getMyActivity(), BlueToothConnectService.class);
                getMyActivity().startService(intent1);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            Logger.d(getMyActivity(), "HomeFragmentNew", "onStop");
        }

        @Override
        public void onStart() {
            super.onStart();
            Logger.d(getMyActivity(), "HomeFragmentNew", "onStart");
            // onStart also posts message 34, so a start followed by a resume can queue it more
            // than once.
            handler.sendEmptyMessageDelayed(34, 3000);
        }

        @Override
        public void onResume() {

            super.onResume();
            DataCollectionUtils.setPageStart("HomeFragmentNew");//统计当前页面
            myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
             if (myDevices == null) {
                Logger.d(getMyActivity(), "onResume", "HomeFragment onresume myDevices=null");
            } else {
                // currService is only refreshed when both name and MAC are present. Otherwise it
                // keeps the value from an earlier resume.
                if (!TextUtils.isEmpty(myDevices.getName()) && !TextUtils.isEmpty(myDevices.getMac())){
                    currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
                }
                Logger.d(getMyActivity(), "onResume", "HomeFragment onresume myDevices=" + myDevices.toString() + "\tcurrService=" + currService);
              }
            paused = false;
            // updateIdent restarts from 0 on every resume, before message 50 is posted 3 seconds
            // later.
            updateIdent = 0;
            handler.sendEmptyMessageDelayed(50, 3000);
            resume();
            Logger.i(getMyActivity(), "HomeFragmentNew", "onResume end");
          }


        private void resume() {
            //重新刷新界面，
            UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
            // Logged-in user info takes priority. Visitor info is only used when no user info
            // exists.
            if (uirb != null) {//普通登录用户显示
                UserInfo userinfo = uirb.getUserinfo();// 用户信息
                if (userinfo != null) {
                    if (!TextUtils.isEmpty(userinfo.getName())) {
                        setUserText(AppInfoUtil.formatName(userinfo.getName()));
                    }
                    if (!TextUtils.isEmpty(userinfo.getProfilePhoto())) {
                        ImageUtil.showImage(getMyActivity(), userinfo.getProfilePhoto(), riv_main_avatar);
                    } else {
                        SkinManager.get().setImageDrawable(riv_main_avatar, R.drawable.icon_user_avatar2);
                    }
                }
            } else {//游客模式显示
                VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
                if (virb != null) {
                    UserInfo visitInfo = virb.getVisitInfo();
                    if (visitInfo != null) {
                        setUserText(AppInfoUtil.formatName(visitInfo.getName()));
                        String profilePhoto = visitInfo.getProfilePhoto();
                        if (profilePhoto != null) {
                            // The visitor photo is a local file path, so it is loaded as a file
                            // URI rather than a remote image.
                            ImageUtil.showLocalImage(getMyActivity().getApplicationContext(), "file://" + profilePhoto, riv_main_avatar);
                        } else {
                            SkinManager.get().setImageDrawable(riv_main_avatar, R.drawable.icon_user_avatar2);
                        }
                    }
                }
            }
            //判断本次是否切换了账号
            if (UserManager.getInstance(getMyActivity()).isChangedUser()) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "changedUser");
                updateRefView();//刷新界面
                ((MainActivityNew) getMyActivity()).showProgress(getMyActivity(), getMyActivity().getResources().getString(R.string.app_is_sync));
                handler.sendEmptyMessageDelayed(48, 2 * 1000);

                refreshing = false;
                UserManager.getInstance(getMyActivity()).setChangedUser(false);
                sv_home.fullScroll(ScrollView.FOCUS_UP);
            } else {
                Logger.d(getMyActivity(), "HomeFragmentNew", "noChangedUser");
                checkResume();//检查手环连接状态
             }
            queryHomePermission();//查看当前设置的权限

            // Reset on every resume, so device ECG packets are collected again after returning to
            // this page.
            AppConstants.ecgTestToDevice = 0;
            UkOptManager.getInstance(getMyActivity()).setEcgToDeviceListener(new EcgToDeviceListener() {
                @Override
                public void onEcgToDevice(ApplicationLayerEcgToDevicePacket packet) {
                    if (AppConstants.ecgTestToDevice == 0) {
                        // A packet of type 1 starts a new recording. The buffer is cleared and
                        // index restarts, so packets left over from an unfinished recording are
                        // dropped.
                        if (packet != null && packet.getDataType() == 1) {//设备开始测试
                            Logger.d(getMyActivity(), "HomeFragmentNew", "设备开始测试");
                            packets.clear();
                            index = 1;

                        }
                        // Every packet is buffered, including nulls and the closing packet of type
                        // 0. All of them reach formatEcgToDevice.
                        packets.add(packet);
                        index++;
                        if (packet != null && packet.getDataType() == 0) {//测试结束
                            if (packets != null && packets.size() > 0) {
                                if (ecgDao == null) {
                                    ecgDao = new EcgDao(getMyActivity());
                                }
                                EcgData ecgData = DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).formatEcgToDevice(packets, ecgDao, 2, "");
                                if (ecgData != null) {
                                    if (!TextUtils.isEmpty(ecgData.getDateStr())) {
                                        // Only the day of the saved recording is re-queried, and
                                        // only when it has a date string.
                                        queryDayEcg(ecgData.getDateStr());
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }


        @Override
        public void onPause() {
            super.onPause();
            DataCollectionUtils.setPageEnd("HomeFragmentNew");//统计当前页面
            paused = true;
            // Step syncing stops while paused, and checkResume schedules it again on the next
            // resume.
            cancelSyncStep();
         }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (scanDialog != null) {
                scanDialog.dismiss();
            }
            isAdded = false;
            if (handler != null) {
                // Drops every pending delayed message, such as 34, 48 and 50, so none of them runs
                // after the fragment is destroyed.
                handler.removeCallbacksAndMessages(null);
            }
            if (timer != null) timer.cancel();
            if (connectListener != null) {
                DeviceOptManager.getInstance(getMyActivity()).removeConnectListener(connectListener);
            }
            if (connectBackListener != null) {
                DeviceOptManager.getInstance(getMyActivity()).removeConnectBackListener(connectBackListener);
            }

        }

    /**
     * Looks up every widget from the root layout and sets the starting visibility of the refresh
     * and update rows. Each findViewById result is cast to the field's declared type, so a field
     * type that differs from the view class in the layout throws ClassCastException here.
     */
    private void initView() {
        tv_health_index2=view.findViewById(R.id.tv_health_index2);
        tv_health_index=view.findViewById(R.id.tv_health_index);
        tv_avg_hrv2=view.findViewById(R.id.tv_avg_hrv2);
        tv_avg_hrv=view.findViewById(R.id.tv_avg_hrv);
        tv_refresh_state01=view.findViewById(R.id.tv_refresh_state01);
        iv_refresh=view.findViewById(R.id.iv_refresh);
        pb_refresh=view.findViewById(R.id.pb_refresh);
        tv_refresh_state1=view.findViewById(R.id.tv_refresh_state1);
        ll_not_connect=view.findViewById(R.id.ll_not_connect);
        // The refresh icon, refresh state text, progress bar and not-connected banner all start
        // hidden. They stay hidden until something else makes them visible.
        iv_refresh.setVisibility(View.GONE);
        tv_refresh_state1.setVisibility(View.GONE);
        pb_refresh.setVisibility(View.GONE);
        ll_not_connect.setVisibility(View.GONE);

        ll_home_top = view.findViewById(R.id.ll_home_top);
        rl_home_menu = view.findViewById(R.id.rl_home_menu);
        tv_current_date = view.findViewById(R.id.tv_current_date);
        rb_home2 = view.findViewById(R.id.rb_home2);
        riv_main_avatar = view.findViewById(R.id.riv_main_avatar);
        ib_date = view.findViewById(R.id.ib_date);
        ib_device = view.findViewById(R.id.ib_device);
        rl_device2 = view.findViewById(R.id.rl_device2);

        view_bg = view.findViewById(R.id.view_bg);

        rl_tab = view.findViewById(R.id.rl_tab);
        sv_home = view.findViewById(R.id.sv_home);
        srl_home = view.findViewById(R.id.srl_home);
        rl_update_time = view.findViewById(R.id.rl_update_time);
        tv_update_date = view.findViewById(R.id.tv_update_date);
        iv_progress = view.findViewById(R.id.iv_progress);
        iv_last_arrow = view.findViewById(R.id.iv_last_arrow);
        tv_last_arrow = view.findViewById(R.id.tv_last_arrow);
        ll_update = view.findViewById(R.id.ll_update);
        vp_step_sleep_total = view.findViewById(R.id.vp_step_sleep_total);
        ib_left = view.findViewById(R.id.ib_left);
        ib_right = view.findViewById(R.id.ib_right);
        rb_date = view.findViewById(R.id.rb_date);
        ib_today = view.findViewById(R.id.ib_today);
        dmv_theme = view.findViewById(R.id.dmv_theme);
        hpi_home = view.findViewById(R.id.hpi_home);

        ll_home_chart = view.findViewById(R.id.ll_home_chart);
        ll_home_short = view.findViewById(R.id.ll_home_short);

        //-----step------------
        rl_step = view.findViewById(R.id.rl_home_step);
        // Step card widgets. The card container itself was bound from rl_home_step just above.
        tv_percent = view.findViewById(R.id.tv_percent);
        tv_target_step_num = view.findViewById(R.id.tv_target_step_num);
        sv_step = view.findViewById(R.id.sv_step);
        srv_home = view.findViewById(R.id.srv_home);

        // Most metrics have a second card whose ids end in 2, bound next to the first. Either card
        // can then be filled without another lookup.
        rl_step2 = view.findViewById(R.id.rl_home_step2);
        tv_percent2 = view.findViewById(R.id.tv_percent2);
        tv_target_step_num2 = view.findViewById(R.id.tv_target_step_num2);

        //-----sleep------------
        rl_sleep = view.findViewById(R.id.rl_home_sleep);
        tv_status = view.findViewById(R.id.tv_status);
        // The field names here do not match the ids. tv_time holds tv_sleep_num, and tv_time2
        // below holds tv_sleep_num2.
        tv_time = view.findViewById(R.id.tv_sleep_num);
        sv_sleep = view.findViewById(R.id.sv_sleep);
        tv_fall_sleep = view.findViewById(R.id.tv_fall_sleep);
        tv_wake_up = view.findViewById(R.id.tv_wake_up);

        rl_sleep2 = view.findViewById(R.id.rl_home_sleep2);
        tv_status2 = view.findViewById(R.id.tv_status2);
        tv_time2 = view.findViewById(R.id.tv_sleep_num2);

        //-----Heart rate------------
        rl_rate = view.findViewById(R.id.rl_heart_rate);
        // tv_rate_num holds tv_avage_num and tv_rate_unit holds tv_bpm, so search by id rather
        // than by field name.
        tv_rate_num = view.findViewById(R.id.tv_avage_num);
        tv_rate_unit = view.findViewById(R.id.tv_bpm);
        tv_recent_rate_num = view.findViewById(R.id.tv_recent_rate_num);

        // Both heart rate chart views are bound next to each other, although they belong to
        // different card variants.
        hrv_rate = view.findViewById(R.id.hrv_rate);
        hrv_rate2 = view.findViewById(R.id.hrv_rate2);

        rl_rate2 = view.findViewById(R.id.rl_heart_rate2);
        tv_rate_num2 = view.findViewById(R.id.tv_avage_num2);
        tv_rate_unit2 = view.findViewById(R.id.tv_bpm2);
        tv_recent_rate_num2 = view.findViewById(R.id.tv_recent_rate_num2);

        //-----Blood pressure------------
        rl_bp = view.findViewById(R.id.rl_blood_pressure);
        // tv_pressure_num is the recent pressure reading, bound from tv_recent_pressure_num.
        tv_pressure_num = view.findViewById(R.id.tv_recent_pressure_num);
        tv_max_pressure_num = view.findViewById(R.id.tv_max_pressure_num);
        bpv_pressure = view.findViewById(R.id.bpv_pressure);

        rl_bp2 = view.findViewById(R.id.rl_blood_pressure2);
        tv_pressure_num2 = view.findViewById(R.id.tv_recent_pressure_num2);
        tv_max_pressure_num2 = view.findViewById(R.id.tv_max_pressure_num2);

        //-----spo2 ------------
        rl_spo2 = view.findViewById(R.id.rl_spo2);

        //-----spo2 1------------
        rl_spo2h = view.findViewById(R.id.rl_spo2h);
        // First spo2 card. The apnea count sits next to the spo2 value.
        tv_spo2_num = view.findViewById(R.id.tv_spo2_num);
        tv_sum_apnea_num = view.findViewById(R.id.tv_sum_apnea_num);
        sp_spo2 = view.findViewById(R.id.sp_spo2);

        //-----spo2 3------------
        rl_spo2h3 = view.findViewById(R.id.rl_spo2h3);
        // The third spo2 variant also binds its own apnea unit label, as the fourth does below.
        // The first two variants have no unit label.
        tv_spo2_num3 = view.findViewById(R.id.tv_spo2_num3);
        tv_sum_apnea_num3 = view.findViewById(R.id.tv_sum_apnea_num3);
        tv_sum_apnea_unit3 = view.findViewById(R.id.tv_sum_apnea_unit3);
        sp_spo23 = view.findViewById(R.id.sp_spo23);


        //-----spo2 2------------
        rl_spo22 = view.findViewById(R.id.rl_spo22);
        // rl_spo22 and rl_spo2h2 are separate containers and are bound one after the other.
        rl_spo2h2 = view.findViewById(R.id.rl_spo2h2);
        tv_spo2_num2 = view.findViewById(R.id.tv_spo2_num2);
        tv_sum_apnea_num2 = view.findViewById(R.id.tv_sum_apnea_num2);

        rl_spo2h4 = view.findViewById(R.id.rl_spo2h4);
        tv_spo2_num4 = view.findViewById(R.id.tv_spo2_num4);
        tv_sum_apnea_num4 = view.findViewById(R.id.tv_sum_apnea_num4);
        tv_sum_apnea_unit4 = view.findViewById(R.id.tv_sum_apnea_unit4);

        //-----hrv ------------
        rl_hrv = view.findViewById(R.id.rl_hrv);
        // The first hrv card holds two chart views, hv_hrv and hv_hrv_rtk.
        tv_hrv_num = view.findViewById(R.id.tv_hrv_num);
        tv_avg_hrv_value = view.findViewById(R.id.tv_avg_hrv_value);
        hv_hrv = view.findViewById(R.id.hv_hrv);
        hv_hrv_rtk = view.findViewById(R.id.hv_hrv_rtk);
        //-----hrv 2------------
        rl_hrv2 = view.findViewById(R.id.rl_hrv02);
        // The container field is rl_hrv2, but its id is rl_hrv02.
        tv_hrv_num2 = view.findViewById(R.id.tv_hrv_num2);
        tv_avg_hrv_value2 = view.findViewById(R.id.tv_avg_hrv_value2);

        //-----ecg ------------
        rl_ecg = view.findViewById(R.id.rl_ecg);
        tv_ecg_avage_num = view.findViewById(R.id.tv_ecg_avage_num);
        efv_ecg = view.findViewById(R.id.efv_ecg);

        rl_ecg2 = view.findViewById(R.id.rl_ecg2);
        tv_ecg_avage_num2 = view.findViewById(R.id.tv_ecg_avage_num2);

        //------temp------------------
        rl_temp = view.findViewById(R.id.rl_temp);
        tv_avage_temp = view.findViewById(R.id.tv_avage_temp);
        tv_temp_unit = view.findViewById(R.id.tv_temp_unit);
        tv_recent_temp_num = view.findViewById(R.id.tv_recent_temp_num);
        tpv_temp = view.findViewById(R.id.tpv_temp);

        //------temp 2------------------
        rl_temp2 = view.findViewById(R.id.rl_temp2);
        tv_avage_temp2 = view.findViewById(R.id.tv_avage_temp2);
        tv_temp_unit2 = view.findViewById(R.id.tv_temp_unit2);
        tv_recent_temp_num2 = view.findViewById(R.id.tv_recent_temp_num2);


        //------Weight------------------
        rl_weight = view.findViewById(R.id.rl_weight);
        tv_weight_num = view.findViewById(R.id.tv_weight_num);
        tv_weight_unit = view.findViewById(R.id.tv_weight_unit);
        tv_recorder_date_num = view.findViewById(R.id.tv_recorder_date_num);
        wpv_weight = view.findViewById(R.id.wpv_weight);
        //------weight 2------------------
        rl_weight2 = view.findViewById(R.id.rl_weight2);
        tv_weight_num2 = view.findViewById(R.id.tv_weight_num2);
        tv_weight_unit2 = view.findViewById(R.id.tv_weight_unit2);
        tv_recorder_date_num2 = view.findViewById(R.id.tv_recorder_date_num2);

        //--------connect status---------
        rl_connect_status = view.findViewById(R.id.rl_connect_status);
        tv_connect_states = view.findViewById(R.id.tv_connect_states);
        //--------badge---------
        rl_badge = view.findViewById(R.id.rl_badge);
        hsv_badge = view.findViewById(R.id.hsv_badge);

        //--------sport---------
        rl_sport = view.findViewById(R.id.rl_sport);
        rcy_sport = view.findViewById(R.id.rcy_sport);
        btn_share_health = view.findViewById(R.id.btn_share_health);
        tv_account_pro = view.findViewById(R.id.tv_account_pro);
        // These two run last, so the update row always starts hidden and the update time row
        // visible, whatever the layout XML declares.
        ll_update.setVisibility(View.GONE);
        rl_update_time.setVisibility(View.VISIBLE);

    }
    /**
     * Needs initView to have run first. tv_current_date is used without a null check, so calling
     * this earlier throws NullPointerException.
     */
    public void setHomeTitle(String title) {
        tv_current_date.setText(title);
    }

    /**
     * The null check lets this be called before the views are bound. In that case the text is
     * dropped and not kept for later.
     */
    public void setUserText(String string) {
        if (rb_home2 != null) {
            rb_home2.setText(string);
        }
    }

    /**
     * This connection callback only writes a log entry. It does not change any widget.
     */
    public void startConnect() {
        Logger.i(getMyActivity(),"HomeFragmentNew","startConnect");
    }

    /**
     * This disconnect callback only logs. The not-connected banner is not shown from here.
     */
    public void disConnected() {
        Logger.i(getMyActivity(),"HomeFragmentNew","disConnected");
    }

    public void connected() {
        Logger.i(getMyActivity(),"HomeFragmentNew","connected");
    }
    /**
     * Changes the device icon after pairing fails. The choice of drawable depends on whether the
     * stored device number is one of the audio device numbers.
     */
    public void pairEarFail() {
        Logger.i(getMyActivity(), "HomeFragmentNew", "pairEarFail");
        // Without PwdInfo the device number cannot be checked, so the else branch below uses the
        // default icon.
        PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
        if(pwdData != null){
            int deviceNumber = pwdData.getDeviceNumber();
            // The int device number is autoboxed and looked up in the audio number collection. A
            // match selects the audio unpair icon.
            if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNumber)) {
                // The drawable is set through SkinManager rather than directly on the ImageView,
                // so that skin changes also apply to this icon.
                SkinManager.get().setImageDrawable(ib_device, R.drawable.ic_device_gt3_audio_unpair);
            } else {
                // A device number that is not in the audio list gets the same ear-connected icon
                // as a missing PwdInfo.
                SkinManager.get().setImageDrawable(ib_device, R.drawable.ic_device_ear_connected);
            }
        }else{
            // No PwdInfo means the same icon as a non-audio device. ib_device must already be
            // bound, or this throws NullPointerException.
            SkinManager.get().setImageDrawable(ib_device, R.drawable.ic_device_ear_connected);
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        packets = new ArrayList<>();
        setFont();
        // The Bluetooth service is started only when it is not already running, so a running
        // instance is left alone.
        if (ServiceUtil.isServiceWorked(getMyActivity())) {
            Logger.d(getMyActivity(), "onResume", "HomeFragment 蓝牙服务正在运行");
        } else {
            Logger.d(getMyActivity(), "onResume", "HomeFragment 蓝牙服务未运行");
            Intent intent = new Intent(getMyActivity(), BlueToothConnectService.class);
            getMyActivity().startService(intent);
        }
        String shareToday = getMyActivity().getResources().getString(R.string.app_share_my_today);
        SpannableString ss1 = new SpannableString(shareToday);
        // The underline covers the whole string, from 0 to its length.
        ss1.setSpan(new UnderlineSpan(), 0, shareToday.length(), 0);//下划线
        btn_share_health.setText(ss1);

        // The handler must exist before either listener is built, since every callback posts to
        // it.
        handler = new MyHandler(this);

        updateRateStyle();

        updateStyle();

        queryTodayTarget();

        connectListener = new ConnectListener() {
            @Override
            public void onConnectFail() {
                Logger.i(getMyActivity(), "HomeFragmentNew", "onConnectFail");
                DeviceDataManager.getInstance().setConnecting(false);
                // Only deviceDisType 0 and 1 update the status; any other value leaves it
                // unchanged.
                if (AppConstants.deviceDisType == 0) {
                    ((MainActivityNew) getMyActivity()).refreshDeviceStatus(5);
                } else if (AppConstants.deviceDisType == 1) {
                    ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
                }
                handler.sendEmptyMessage(35);
                // autoFlag is set on every outcome of a connection attempt, whether failure,
                // success or disconnect.
                autoFlag = true;
                serviceConnect();
            }

            @Override
            public void onBindError() {
                Logger.i(getMyActivity(), "HomeFragmentNew", "onBindError");
                DeviceDataManager.getInstance().setConnecting(false);
                // While paused, a bind error still clears the connecting flag and sets autoFlag.
                // It skips the message, the pairing reset and the dialog, so the stored pair flag
                // stays unchanged.
                if (!paused) {
                    handler.sendEmptyMessage(35);
                    // The registered user's info is reset when present. Visitor info is reset only
                    // when no registered user exists.
                    UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                    if (uirb != null) {
                        UserInfo userinfo = uirb.getUserinfo();
                        if (userinfo != null) {
                            userinfo.setDeviceIsPair(0);
                            ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
                        }
                    } else {
                        VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
                        if (virb != null) {
                            UserInfo visitInfo = virb.getVisitInfo();
                            if (visitInfo != null) {
                                visitInfo.setDeviceIsPair(0);
                                UserManager.getInstance(getMyActivity()).setVirb(virb);
                            }
                        }
                    }
                    showBindDialog();
                }
                autoFlag = true;
            }

            @Override
            public void onConnectSuccess() {
                Logger.i(getMyActivity(), "HomeFragmentNew", "onConnectSuccess");
                handler.sendEmptyMessage(36);
                autoFlag = true;
            }

            @Override
            public void onDisconnect() {
                Logger.i(getMyActivity(), "HomeFragmentNew", "onDisconnect");
                DeviceDataManager.getInstance().setConnecting(false);
                // Device data is cleared on every disconnect. myDevices is used without a null
                // check, so it must have been set by getDevice or an earlier onPwd.
                DeviceDataManager.getInstance().clearDeviceData();//清除
                myDevices.setConnect(false);
                disConnect2();
                if (!paused) {
                    handler.sendEmptyMessage(35);
                }
                autoFlag = true;
                // dataLost is reset on disconnect, and autoFlag is set, before the reconnect is
                // requested.
                dataLost = false;
                serviceConnect();
            }

            @Override
            public void onPwd(PwdInfo pwdInfo) {
                // The device is re-read from the application on each callback, so the service
                // lookup uses the current name and MAC.
                myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
                Logger.d(getMyActivity(), "HomeFragmentNew", "onPwd===================backConnect=" + backConnect + "\tcurrService=" + currService);
                // Only the VEP service string is handled here; for any other value this callback
                // does nothing and posts no message. currService must be non-null or equals
                // throws.
                if (currService.equals("service is VEP")) {
                    handler.sendEmptyMessage(36);
                    autoFlag = true;
                    if (pwdInfo != null) {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "pwdData=" + pwdInfo.toString());
                        //CHECK_SUCCESS CHECK_AND_TIME_SUCCESS---设备密码匹配成功
                        if (pwdInfo.getmStatus() == EPwdStatus.CHECK_SUCCESS || pwdInfo.getmStatus() == EPwdStatus.CHECK_AND_TIME_SUCCESS) {
                            Logger.d(getMyActivity(), "HomeFragmentNew", "密码检验成功1");
                            int deviceNum = pwdInfo.getDeviceNumber();
                            // A passed password is not enough. The reported device number must
                            // also be in the accepted list, or the device is treated as unknown:
                            // the status is reset, a toast is shown and the link is dropped.
                            if (DeviceDataManager.getInstance().getDeviceNums().contains(deviceNum)) {
                                DeviceDataManager.getInstance().setConfirmed(true);
                                DeviceDataManager.getInstance().setPwdData(pwdInfo);
                                myDevices.setDevNum(deviceNum);
                                myDevices.setDevFm(pwdInfo.getDeviceVersion());
                                // Connecting is cleared and the device marked connected before it
                                // is stored on the application, so later readers see the final
                                // state.
                                DeviceDataManager.getInstance().setConnecting(false);
                                myDevices.setConnect(true);
                                ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);
                                handler.sendEmptyMessage(37);
                                serviceConnect();
                                DeviceInformation deviceInformation = new DeviceInformation();
                                deviceInformation.setDevMac(myDevices.getMac());
                                deviceInformation.setDevNum(deviceNum);
                                deviceInformation.setDevVer(pwdInfo.getDeviceVersionNumber());
                                deviceInformation.setDevVerStr(pwdInfo.getDeviceVersion());
                                // RSSI is kept as text, and an empty string counts as 0, e.g.
                                // "-60" gives -60. Any other non-numeric text makes parseInt
                                // throw.
                                int rssi = myDevices.getRssi().isEmpty() ? 0 : Integer.parseInt(myDevices.getRssi());

                                DeviceInfoBean dib = new DeviceInfoBean(myDevices.getName(), rssi, myDevices.getMac());
                                dib.setDevNum(deviceNum);
                                if (dld == null) {
                                    dld = new DeviceListDao(getMyActivity());
                                }
                                // Delete then insert keeps one row per MAC and replaces the stored
                                // device number. The insert must come before dld.query() below, so
                                // the current device appears in the history.
                                dld.delete(dib.getMac());
                                dld.insert(dib);

                                if (uDao == null) {
                                    uDao = new UserInfoResultDao(getMyActivity());
                                }

                                UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                                if (uirb != null) {
                                    List<DeviceInfoBean> infoBeans = dld.query();
                                    List<UserConnectDeviceRecord> connRecords = new ArrayList<>();
                                    for (int i = 0; i < infoBeans.size(); i++) {
                                        DeviceInfoBean bean = infoBeans.get(i);
                                        UserConnectDeviceRecord record = new UserConnectDeviceRecord();
                                        record.setDeviceName(bean.getName());
                                        record.setDeviceAddress(bean.getMac());
                                        record.setDeviceNumber(bean.getDevNum());
                                        record.setUUIDString(uirb.getUserID());
                                        // Only the device just confirmed gets the firmware version
                                        // and a timestamp. Every other saved device gets 0. The
                                        // timestamp is whole seconds cut to int, e.g.
                                        // 1700000000123 ms gives 1700000000. It fits while the
                                        // seconds stay at or below 2147483647.
                                        if (myDevices.getMac().equals(bean.getMac())) {
                                            record.setDeviceVersion(pwdInfo.getDeviceVersion());
                                            record.setLastUpdateT((int) (System.currentTimeMillis() / 1000L));
                                        } else {
                                            record.setLastUpdateT(0);
                                        }
                                        record.setHeadphoneCall(false);
                                        record.setClickDisConnect(false);
                                        record.setServiceStr(currService);
                                        connRecords.add(record);
                                    }

                                    UserInfo userinfo = uirb.getUserinfo();
                                    if (userinfo == null) {
                                        userinfo = new UserInfo();
                                    }
                                    // Name, device number and history are set on the object
                                    // returned by clone(), and that object is what goes into the
                                    // update.
                                    UserInfo userInfo = (UserInfo) userinfo.clone();
                                    userInfo.setName(null);
                                    userInfo.setDeviceNumber(deviceNum);
                                    userInfo.setDeviceHistory(connRecords);
                                    UserManager.getInstance(getMyActivity()).setRecords(connRecords);
                                    UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
                                    // For a sub-user, the session and user ID come from the entry
                                    // whose sub-user ID equals the stored current ID. If IDs
                                    // repeat, the last match wins. If none matches, the bean is
                                    // sent without them. subID must be non-null.
                                    if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                                        String subID = SpUtil.getCurUserID(getMyActivity());
                                        List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
                                        SubUserInfo subUserInfo = null;
                                        if (subUserInfos != null && subUserInfos.size() > 0) {
                                            for (int i = 0; i < subUserInfos.size(); i++) {
                                                if (subID.equals(subUserInfos.get(i).getSubUserID())) {
                                                    subUserInfo = subUserInfos.get(i);
                                                }
                                            }
                                        }
                                        if (subUserInfo != null) {
                                            Logger.d(getMyActivity(), "HomeFragmentNew", "当前子账号-->" + subUserInfo.toString());
                                            updateUserInfoBean.setSessionID(subUserInfo.getSessionID());
                                            updateUserInfoBean.setUserID(subUserInfo.getUserID());
                                        } else {
                                            Logger.d(getMyActivity(), "HomeFragmentNew", "当前子账号为空");
                                        }
                                    } else {
                                        updateUserInfoBean.setSessionID(uirb.getSessionID());
                                        updateUserInfoBean.setUserID(uirb.getUserID());
                                    }
                                    updateUserInfoBean.setUserinfo(userInfo);
                                    // User info is sent to the server only when loginType is 1. In
                                    // this listener the device info below is sent whatever
                                    // loginType is. The back-connect listener sends it only when
                                    // loginType is 1.
                                    if (AppConstants.loginType == 1) {
                                        DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).updateUserInfo(updateUserInfoBean);
                                    }
                                    // The device info carries a user ID only when a registered
                                    // user exists. For visitors it is sent without one.
                                    deviceInformation.setUserID(uirb.getUserID());
                                }
                                DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).updateDeviceInfo(deviceInformation);
                                Logger.d(getMyActivity(), "HomeFragmentNew", "密码检验成功2");
                            } else {//设备列表不包含
                                Logger.i(getMyActivity(), "HomeFragmentNew", "not contains ");
                                if (AppConstants.loginType == 1) {
                                    // Unknown-device reports are collected only when loginType is
                                    // 1, and only with the configured name and MAC.
                                    Devices device = new Devices();
                                    device.setName(AppConstants.deviceName);
                                    device.setMac(AppConstants.deviceMac);
                                    DataCollectionUtils.setDataCollection(getMyActivity(), new UserInfo(), 14, "notCompanyProducts", device);
                                }
                                ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
                                ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_connect_fail));
                                // Both failure paths stop the pull-to-refresh spinner, so it does
                                // not stay open after a failed connect.
                                srl_home.finishRefresh();
                                finishRef();
                                disConnect();
                            }
                        } else {
                            Logger.d(getMyActivity(), "HomeFragmentNew", "完成刷新 onPwd");
                            ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
                            srl_home.finishRefresh();
                            finishRef();
                            if (!paused) {
                                showDevicePwdDialog();
                            }
                        }
                    } else {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "VEP pwdInfo=null");
                    }
                }
            }

            @Override
            public void onDeviceFunction(DeviceFunction functionDeviceSupportData) {
                if (functionDeviceSupportData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "functionDeviceSupportData=" + functionDeviceSupportData.toString());
                    DeviceDataManager.getInstance().setFunctionDeviceSupportData(functionDeviceSupportData);
                }
            }

            @Override
            public void onSocial(SocialMsg functionSocailMsgData) {
                if (functionSocailMsgData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "functionSocailMsgData=" + functionSocailMsgData.toString());
                    DeviceDataManager.getInstance().setFunctionSocailMsgData(functionSocailMsgData);
                }
            }

            @Override
            public void onSwitchSetting(SwitchSetting customSettingData) {
                if (customSettingData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "customSettingData" + customSettingData.toString());
                    DeviceDataManager.getInstance().setCustomSettingData(customSettingData);
                    ((MyApplication) getMyActivity().getApplication()).registerFindPhoneListener();
                }
            }

            @Override
            public void onChipType(int chipType) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "onChipType = " + chipType);
                AppConstants.deviceChipType = chipType;
            }
        };

        // This listener is built only once per fragment instance. connectListener above is rebuilt
        // on every call.
        if (connectBackListener == null) {
            connectBackListener = new ConnectBackListener() {
                @Override
                public void onPwd(PwdInfo pwdInfo) {
                    myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                    currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
                    Logger.d(getMyActivity(), "HomeFragmentNew", "connectBackListener onPwd===================backConnect=" + backConnect + "\tcurrService=" + currService);
                    // This listener acts only on the UK service string, and backConnect becomes 1
                    // only on this path, before the password status is checked.
                    if (currService.equals("service is UK")) {
                        backConnect = 1;
                        handler.sendEmptyMessage(36);
                        autoFlag = true;
                        if (pwdInfo != null) {
                            Logger.i(getMyActivity(), "HomeFragmentNew", "pwdData=" + pwdInfo.toString());
                            if (pwdInfo.getmStatus() == EPwdStatus.CHECK_SUCCESS || pwdInfo.getmStatus() == EPwdStatus.CHECK_AND_TIME_SUCCESS) {
                                Logger.d(getMyActivity(), "HomeFragmentNew", "密码检验成功1");
                                int deviceNum = pwdInfo.getDeviceNumber();
                                if (DeviceDataManager.getInstance().getDeviceNums().contains(deviceNum)) {
                                    DeviceDataManager.getInstance().setConfirmed(true);
                                    DeviceDataManager.getInstance().setPwdData(pwdInfo);
                                    Devices temp = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                                    // temp is read from the application again after the password
                                    // check. A MAC different from the one read at entry records
                                    // today as the bind date and calls initHrControl by temp's
                                    // name. The same MAC only calls setHrControl.
                                    if (!myDevices.getMac().equals(temp.getMac())) {
                                        Logger.i(getMyActivity(), "HomeFragmentNew", "mac1 = " + myDevices.getMac() + "mac2 = " + temp.getMac());
                                        String today = DateUtil.getTodayDate();
                                        SpUtil.setBindDate(getMyActivity(), today);
                                        DeviceOptManager.getInstance(getMyActivity()).initHrControl(temp.getName(), new HrDetectListener() {
                                            @Override
                                            public void onFail() {
                                                Logger.i(getMyActivity(), "HomeFragmentNew", "fail");
                                            }

                                            @Override
                                            public void onSuccess(HrDetect hrDetect) {
                                                Logger.i(getMyActivity(), "HomeFragmentNew", "success");
                                            }
                                        });
                                    } else {
                                        Logger.d(getMyActivity(), "HomeFragmentNew", "mac地址相同");
                                        DeviceOptManager.getInstance(getMyActivity()).setHrControl(new HrDetectListener() {
                                            @Override
                                            public void onFail() {
                                                Logger.i(getMyActivity(), "HomeFragmentNew", "fail2");
                                            }

                                            @Override
                                            public void onSuccess(HrDetect hrDetect) {
                                                Logger.i(getMyActivity(), "HomeFragmentNew", "success2");
                                            }
                                        });
                                        Logger.d(getMyActivity(), "HomeFragmentNew", "设置心率监测");
                                    }
                                    // The device is saved and auto-connect turned on before the
                                    // user info is updated.
                                    SpUtil.saveDevice(getMyActivity(), temp.getName(), temp.getMac(), temp.getRssi() + "");
                                    SpUtil.setAutoConnect(getMyActivity(), true);
                                    UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                                    if (uirb != null) {
                                        UserInfo userinfo = uirb.getUserinfo();
                                        if (userinfo != null) {
                                            // Name, MAC and pair flag go to the registered user if
                                            // one exists. Otherwise they go to the visitor info.
                                            userinfo.setDeviceName(temp.getName());
                                            userinfo.setDeviceMac(temp.getMac());
                                            userinfo.setDeviceIsPair(1);
                                            ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
                                        }
                                    } else {
                                        VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
                                        if (virb != null) {
                                            UserInfo visitInfo = virb.getVisitInfo();
                                            if (visitInfo != null) {
                                                visitInfo.setDeviceName(temp.getName());
                                                visitInfo.setDeviceMac(temp.getMac());
                                                visitInfo.setDeviceIsPair(1);
                                                UserManager.getInstance(getMyActivity()).setVirb(virb);
                                            }
                                        }
                                    }

                                    // The device number here comes from temp as held by the
                                    // application, not from pwdInfo. myDevices gets the pwdInfo
                                    // number further down.
                                    DeviceInformation deviceInformation = new DeviceInformation();
                                    deviceInformation.setDevMac(temp.getMac());
                                    deviceInformation.setDevNum(temp.getDevNum());
                                    deviceInformation.setDevVer(pwdInfo.getDeviceVersionNumber());
                                    deviceInformation.setDevVerStr(pwdInfo.getDeviceVersion());

                                    // 获取当前用户
                                    UserInfoResultBean uirb2 = ((MyApplication) getMyActivity().getApplication()).getUirb();
                                    if (dld == null) {
                                        dld = new DeviceListDao(getMyActivity());
                                    }
                                    if (uirb2 != null) {
                                        List<DeviceInfoBean> infoBeans = dld.query();
                                        List<UserConnectDeviceRecord> connRecords = new ArrayList<>();
                                        for (int i = 0; i < infoBeans.size(); i++) {
                                            DeviceInfoBean bean = infoBeans.get(i);
                                            UserConnectDeviceRecord record = new UserConnectDeviceRecord();
                                            record.setDeviceName(bean.getName());
                                            record.setDeviceAddress(bean.getMac());
                                            record.setDeviceNumber(bean.getDevNum());
                                            record.setUUIDString(uirb2.getUserID());
                                            if (myDevices.getMac().equals(bean.getMac())) {
                                                record.setDeviceVersion(pwdInfo.getDeviceVersion());
                                                record.setLastUpdateT((int) (System.currentTimeMillis() / 1000L));
                                            } else {
                                                record.setLastUpdateT(0);
                                            }
                                            record.setHeadphoneCall(false);
                                            record.setClickDisConnect(false);
                                            record.setServiceStr(currService);
                                            connRecords.add(record);
                                        }

                                        UserInfo userinfo = uirb2.getUserinfo();
                                        if (userinfo == null) {
                                            userinfo = new UserInfo();
                                        }
                                        UserInfo userInfo = (UserInfo) userinfo.clone();
                                        userInfo.setName(null);
                                        userInfo.setDeviceNumber(deviceNum);
                                        userInfo.setDeviceHistory(connRecords);
                                        UserManager.getInstance(getMyActivity()).setRecords(connRecords);
                                        UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
                                        if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                                            String subID = SpUtil.getCurUserID(getMyActivity());
                                            List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
                                            SubUserInfo subUserInfo = null;
                                            if (subUserInfos != null && subUserInfos.size() > 0) {
                                                for (int i = 0; i < subUserInfos.size(); i++) {
                                                    if (subID.equals(subUserInfos.get(i).getSubUserID())) {
                                                        subUserInfo = subUserInfos.get(i);
                                                    }
                                                }
                                            }
                                            if (subUserInfo != null) {
                                                Logger.d(getMyActivity(), "HomeFragmentNew", "当前子账号-->" + subUserInfo.toString());
                                                updateUserInfoBean.setSessionID(subUserInfo.getSessionID());
                                                updateUserInfoBean.setUserID(subUserInfo.getUserID());
                                            } else {
                                                Logger.d(getMyActivity(), "HomeFragmentNew", "当前子账号为空");
                                            }
                                        } else {
                                            updateUserInfoBean.setSessionID(uirb2.getSessionID());
                                            updateUserInfoBean.setUserID(uirb2.getUserID());
                                        }
                                        updateUserInfoBean.setUserinfo(userInfo);
                                        deviceInformation.setUserID(uirb2.getUserID());

                                        if (AppConstants.loginType == 1) {
                                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).updateUserInfo(updateUserInfoBean);
                                        }
                                    }

                                    // myDevices is overwritten from temp only after the history
                                    // loop above, so that loop still matched records against the
                                    // MAC read at entry. Moving these lines earlier would change
                                    // which record gets the version and timestamp.
                                    myDevices.setMac(temp.getMac());
                                    myDevices.setName(temp.getName());
                                    myDevices.setRssi(temp.getRssi() + "");
                                    myDevices.setDevNum(deviceNum);
                                    myDevices.setDevFm(pwdInfo.getDeviceVersion());
                                    myDevices.setConnect(true);
                                    ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);
                                    DeviceDataManager.getInstance().setConnecting(false);
                                    handler.sendEmptyMessage(37);
                                    serviceConnect();
                                    int rssi = myDevices.getRssi().isEmpty() ? 0 : Integer.parseInt(myDevices.getRssi());
                                    DeviceInfoBean dib = new DeviceInfoBean(myDevices.getName(), rssi, myDevices.getMac());
                                    dib.setDevNum(deviceNum);
                                    dld.delete(dib.getMac());
                                    dld.insert(dib);
                                    if (uDao == null) {
                                        uDao = new UserInfoResultDao(getMyActivity());
                                    }
                                    // Here the device info is sent only when loginType is 1.
                                    if (AppConstants.loginType == 1) {
                                        DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).updateDeviceInfo(deviceInformation);
                                    }

                                    Logger.d(getMyActivity(), "HomeFragmentNew", "密码检验成功2");
                                } else {
                                    Logger.i(getMyActivity(), "HomeFragmentNew", "not contains ");
                                    ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
                                    ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_connect_fail));
                                    srl_home.finishRefresh();
                                    finishRef();
                                    disConnect();
                                }
                            } else {
                                Logger.d(getMyActivity(), "HomeFragmentNew", "完成刷新 onPwd");
                                ((MainActivityNew) getMyActivity()).refreshDeviceStatus(-1);
                                srl_home.finishRefresh();
                                finishRef();
                                if (!paused) {
                                    showDevicePwdDialog();
                                }
                            }
                        }
                    }
                    // This is posted on every onPwd call after a 15000 ms delay: for any service
                    // string, for every password status, and also when pwdInfo is null.
                    handler.sendEmptyMessageDelayed(64, 15000);
                }
                @Override
                public void onDeviceFunction(DeviceFunction functionDeviceSupportData) {
                    if (functionDeviceSupportData != null) {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "connectBackListener functionDeviceSupportData=" + functionDeviceSupportData.toString());
                        DeviceDataManager.getInstance().setFunctionDeviceSupportData(functionDeviceSupportData);
                    }
                }
                @Override
                public void onSocial(SocialMsg functionSocailMsgData) {
                    if (functionSocailMsgData != null) {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "connectBackListener functionSocailMsgData=" + functionSocailMsgData.toString());
                        DeviceDataManager.getInstance().setFunctionSocailMsgData(functionSocailMsgData);
                    }
                }
                @Override
                public void onSwitchSetting(SwitchSetting customSettingData) {
                    if (customSettingData != null) {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "connectBackListener customSettingData" + customSettingData.toString());
                        DeviceDataManager.getInstance().setCustomSettingData(customSettingData);
                        ((MyApplication) getMyActivity().getApplication()).registerFindPhoneListener();
                    }
                }
                @Override
                public void onChipType(int chipType) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "connectBackListener onChipType = " + chipType);
                    AppConstants.deviceChipType = chipType;
                }
            };
        }
        getDevice();
        hpbs2 = new ArrayList<>();
        adapter = new HomePagerAdapter(getMyActivity(), hpbs2);
        vp_step_sleep_total.setAdapter(adapter);
        hpi_home.setViewPager(vp_step_sleep_total);
        // The date is cached once per initData. The onPwd above uses its own local variable of the
        // same name.
        today = DateUtil.getTodayDate();
        rb_date.setText(getMyActivity().getResources().getString(R.string.app_day_0));
        long lastSync = SpUtil.getLastSync(getMyActivity().getApplicationContext());
        String lastUpdate = DateUtil.formatLastUpdateTime1(lastSync);
        tv_update_date.setText(lastUpdate);
        // The badge and sport sections start hidden, with empty lists.
        badges = new ArrayList<>();
        badgeAdapter = new HomeBadgeAdapter(getMyActivity(), badges);
        hsv_badge.setAdapter(badgeAdapter);
        rl_badge.setVisibility(View.GONE);
        sports = new ArrayList<>();
        sportAdapter = new HomeSportAdapter(getMyActivity(), sports);
        // The sports list never scrolls vertically by itself.
        rcy_sport.setLayoutManager(new LinearLayoutManager(getMyActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止上下滑动
            }
        });
        rcy_sport.setAdapter(sportAdapter);
        rl_sport.setVisibility(View.GONE);

        // Without arguments showScan keeps its current value, which is 0 unless set before. The
        // scan dialog opens only for exactly 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showScan = bundle.getInt("showScan");
        }
        if (showScan == 1) {
            showScanDialog();
        }
        initHomeNotify();
        //距上次记录超过两天时检查存储权限
        long currTime = System.currentTimeMillis() / 1000;
        long oldTime = SpUtil.getOldRefFileStorageTime(getMyActivity());
        long time = currTime - oldTime;
        long time2 = 60L * 60 * 24 * 2;
        Logger.d(getMyActivity(), "HomeFragmentNew", "currTime=" + currTime + "\toldTime=" + oldTime + "\ttime=" + time + "\ttime2=" + time2);
        if (time >= time2 && Build.VERSION.SDK_INT < 30) {
            checkStoragePermission();
        }

    }


    private void checkStoragePermission() {
        // Below Android 6 both storage permissions are granted at install, so no dialog is needed.
        // From 6 on, either one missing shows the explanation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getMyActivity().getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getMyActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission5_des), getMyActivity().getResources().getString(R.string.app_permission_pro), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
        }

    }

    /**
     * Both lists must exist before initNotify, which hands them to the adapter.
     */
    private void initHomeNotify() {
        homeSubUserNotifies = new ArrayList<>();
        homePermissionNotifies = new ArrayList<>();

        initNotify();


    }

    private void initNotify() {
        homeNotifyAdapter = new HomeNotifyAdapter(getMyActivity(), homeSubUserNotifies, homePermissionNotifies);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMyActivity(), LinearLayoutManager.VERTICAL, false);
        srv_home.setLayoutManager(layoutManager);
        srv_home.setAdapter(homeNotifyAdapter);

        //mRecyclerView绑定scale效果
        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.attachToRecyclerView(srv_home);
        homeNotifyAdapter.setListener(new HomeNotifyAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                showConfirmDialog2(homeSubUserNotifies.get(position));
            }

            @Override
            public void onItemDelete(int position) {
                // Positions outside the permission list are ignored, so a stale callback does
                // nothing.
                if (homePermissionNotifies != null && position < homePermissionNotifies.size()) {
                    int index = homePermissionNotifies.get(position).getIndex();
                    // The switch keys on the card's stored index, not its position. Turning the
                    // matching flag off stops queryHomePermission from showing that card again.
                    // Index 8 is never issued, and camera uses 9.
                    switch (index) {
                        case 0://Notify
                            SpUtil.setNotify(getMyActivity(), false);
                            break;
                        case 1://contact
                            SpUtil.setContractNotify(getMyActivity(), false);
                            break;
                        case 2://Call
                            SpUtil.setCallNotify(getMyActivity(), false);
                            break;
                        case 3://Phone Message
                            SpUtil.setSmsNotify(getMyActivity(), false);
                            break;
                        case 4://Storage
                            SpUtil.setFileNotify(getMyActivity(), false);
                            break;
                        case 5://Location
                            SpUtil.setLocationNotify(getMyActivity(), false);
                            break;
                        case 6://Sensor
                            SpUtil.setStepNotify(getMyActivity(), false);
                            break;
                        case 7://Battery
                            SpUtil.setBatteryNotify(getMyActivity(), false);
                            break;
                        case 9://Camera
                            SpUtil.setCameraNotify(getMyActivity(), false);
                            break;
                        default:
                            break;
                    }
                    // Both branches drop the card the same way. When it was one of the last two
                    // cards, the scale helper is also reset to item 0 and its widths are
                    // recomputed, so the pager doesn't point past the shortened list.
                    if (position >= homePermissionNotifies.size() - 2) {//last card
                        // The list is cleared and refilled in place rather than reassigned, so the
                        // list object handed to the adapter at construction is the one that
                        // changes.
                        List<HomePermissionNotify> morePermissions = new ArrayList<>(homePermissionNotifies);
                        morePermissions.remove(position);
                        homePermissionNotifies.clear();
                        homePermissionNotifies.addAll(morePermissions);
                        homeNotifyAdapter.notifyDataSetChanged();
                        mCardScaleHelper.setCurrentItemPos(0);
                        mCardScaleHelper.initWidth();
                        if (homeSubUserNotifies.size() > 0 || homePermissionNotifies.size() > 0) {
                            srv_home.setVisibility(View.VISIBLE);
                        } else {
                            srv_home.setVisibility(View.GONE);
                        }
                    } else {
                        List<HomePermissionNotify> morePermissions = new ArrayList<>(homePermissionNotifies);
                        morePermissions.remove(position);
                        homePermissionNotifies.clear();
                        homePermissionNotifies.addAll(morePermissions);
                        homeNotifyAdapter.notifyDataSetChanged();
                        if (homeSubUserNotifies.size() > 0 || homePermissionNotifies.size() > 0) {
                            srv_home.setVisibility(View.VISIBLE);
                        } else {
                            srv_home.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onItemClick2() {
                //校验权限
                Intent intent = new Intent(getMyActivity(), PermissionActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * A card appears only when the permission is missing and its flag is still on. Cards are added
     * in index order, which is their display order, and the list is rebuilt from scratch on every
     * call.
     */
    private void queryHomePermission() {
        homePermissionNotifies.clear();
        //Notify
        if (!PermissionUtils.isNotifyEnabled(getMyActivity()) && SpUtil.getNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(0);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission1));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission1_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Contact
        if (!PermissionUtils.isContractEnabled(getMyActivity()) && SpUtil.getContractNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(1);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission2));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission2_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Call
        if (!PermissionUtils.isPhoneEnabled(getMyActivity()) && SpUtil.getCallNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(2);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission3));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission3_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Phone Message
        if (!PermissionUtils.isSmsEnabled(getMyActivity()) && SpUtil.getSmsNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(3);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission4));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission4_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Storage
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
            if (!PermissionUtils.isStorageEnabled2(getMyActivity()) && SpUtil.getFileNotify(getMyActivity())) {
                HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
                homePermissionNotify.setIndex(4);
                homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission5));
                homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission5_des));
                homePermissionNotifies.add(homePermissionNotify);
            }

        }
        //Location
        if (!PermissionUtils.isLocationEnabled(getMyActivity()) && SpUtil.getLocationNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(5);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission6));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission6_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Sensor
        if (!PermissionUtils.isSensorEnabled(getMyActivity()) && SpUtil.getStepNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(6);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission7));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission7_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Battery
        if (!PermissionUtils.isBatteryEnabled(getMyActivity()) && SpUtil.getBatteryNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(7);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission8));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission8_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Camera
        if (!PermissionUtils.isCamerEnabled(getMyActivity()) && SpUtil.getCameraNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(9);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission10));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission10_des));
            homePermissionNotifies.add(homePermissionNotify);
        }


        queryHomeNotify();
    }


    private void showConfirmDialog2(HomeSubUserNotify homeSubUserNotify) {
        if (confirmDialog2 == null) {
            confirmDialog2 = new ConfirmDialog2(getMyActivity());

            confirmDialog2.setNegativeOpt(getMyActivity().getResources().getString(R.string.app_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "no save");
                    dismissConfirmDialog2();
                }
            });
        }

        SubUserInfo subUserInfo = homeSubUserNotify.getSubUserInfo();
        // The positive button is re-bound on every show, because it captures the tapped sub user.
        // The dialog and its cancel button are built only once.
        confirmDialog2.setActiveOpt(getMyActivity().getResources().getString(R.string.app_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissConfirmDialog2();
                // A logged-in account needs network to switch, and status 0 shows the network
                // error instead. Without a login result, the switch goes ahead without checking.
                if (UserManager.getInstance(getMyActivity()).getUirb() != null) {
                    // 开启网络，确保已经登录
                    if (NetStatusManager.getInstance().getNetWorkStatus() == 0) {
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_net_work_error));
                    } else {
                        changeUser(subUserInfo);
                    }
                } else {
                    changeUser(subUserInfo);
                }

            }
        });
        String change_sub_user_des1 = getMyActivity().getResources().getString(R.string.app_change_sub_user_des1);
        String change_sub_user_des2 = getMyActivity().getResources().getString(R.string.app_change_sub_user_des2);
        String nickName = subUserInfo.getName();
        // A null name becomes one space so that nickName.length() works and the span still covers
        // one character.
        if (nickName == null) {
            nickName = " ";
        }
        String content = change_sub_user_des1 + nickName + change_sub_user_des2;
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff0000"));
        // Only the nickname is coloured red. For example, a first part of 10 characters and the
        // name "Amy" give a span of 10 to 13.
        spannableString.setSpan(fcs, change_sub_user_des1.length(), change_sub_user_des1.length() + nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        confirmDialog2.setContent(spannableString);
        confirmDialog2.show();
    }

    private void changeUser(SubUserInfo subUserInfo) {
        List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
        // Exactly one entry ends up selected: all flags are cleared first, then the chosen one is
        // set.
        for (SubUserInfo subUserInfo1 : subUserInfos) {
            subUserInfo1.setSelectFlag(false);
        }
        subUserInfo.setSelectFlag(true);

        SpUtil.setCurUserID(getMyActivity().getApplicationContext(), subUserInfo.getSubUserID());

        UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
        if (uirb != null) {
            // 检测是否有子用户，如果有，需要退出子用户
            if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                uirb.setSubUserInfo(null);
            } else {
                uirb.setSubUserInfo(subUserInfo);
            }
            ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
        } else {
            VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
            if (virb != null) {
                // 检测是否有子用户，如果有，需要退出子用户
                if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                    virb.setSubUserInfo(null);
                } else {
                    virb.setSubUserInfo(subUserInfo);
                }
                UserManager.getInstance(getMyActivity()).setVirb(virb);
            }
        }

        ((MyApplication) getMyActivity().getApplication()).querySubUser();
        UserManager.getInstance(getMyActivity()).setChangedUser(true);


        // The device link is torn down before navigating, so the next screen starts with no
        // connected device for the new user.
        disconnect3();
        toMainActivity();
    }


    private void checkLanguage3(SubUserInfo subUserInfo, VisitInfoResultBean virb) {
        int preLanguage;
        // SpUtil2 reads are scoped by setUserID, so order matters here. First point it at the
        // previous user and read, then point it at the new sub user and read. Afterwards it stays
        // pointed at the new sub user. When a sub user is active, virb must be non-null.
        if (UserManager.getInstance(getMyActivity()).isSubUser()) {
            SpUtil2.setUserID(virb.getUserID());
            preLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        } else {
            preLanguage = SpUtil.getSelectLanguage2(getMyActivity());
        }
        String curUserID = subUserInfo.getSubUserID();
        SpUtil2.setUserID(curUserID);
        int curLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        if (preLanguage == curLanguage) {
            isChangeLanguage = false;
        } else {
            isChangeLanguage = true;
        }
    }

    private void checkLanguage2(SubUserInfo subUserInfo, UserInfoResultBean uirb) {
        int preLanguage;
        // Same steps as checkLanguage3, with the logged-in account's user ID as the previous user.
        if (UserManager.getInstance(getMyActivity()).isSubUser()) {
            SpUtil2.setUserID(uirb.getUserID());
            preLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        } else {
            preLanguage = SpUtil.getSelectLanguage2(getMyActivity());
        }

        String curUserID = subUserInfo.getSubUserID();
        SpUtil2.setUserID(curUserID);
        int curLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        if (preLanguage == curLanguage) {
            isChangeLanguage = false;
        } else {
            isChangeLanguage = true;
        }


    }


    private void checkLanguage(SubUserInfo subUserInfo) {

        // The previous language always comes from the global setting here, never from a per-user
        // store.
        int preLanguage = SpUtil.getSelectLanguage2(getMyActivity());
        String curUserID = subUserInfo.getSubUserID();
        SpUtil2.setUserID(curUserID);
        int curLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        if (preLanguage == curLanguage) {
            isChangeLanguage = false;
        } else {
            isChangeLanguage = true;
        }
    }

    /**
     * isChangeLanguage is only written by the checkLanguage methods and defaults to false. If it
     * is true, MainActivityNew restarts in a cleared task so everything is rebuilt in the new
     * language. Otherwise the fragment just resumes.
     */
    private void toMainActivity() {
        if (isChangeLanguage) {
            Intent intent = new Intent();
            intent.setClass(getMyActivity(), MainActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("index", 0);
            intent.putExtra("position", 0);

            startActivity(intent);
            getMyActivity().finish();
        } else {
            resume();

        }
    }

    private void disconnect3() {

        // The service is started with the "disconnect" command, and the in-memory device is marked
        // not connected as well.
        Intent disconnectIntent = new Intent(getMyActivity(), BlueToothConnectService.class);
        disconnectIntent.putExtra("cmd", "disconnect");
        getMyActivity().startService(disconnectIntent);


        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (myDevices != null) {
            myDevices.setConnect(false);
        }

        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();

        // The device record is fetched again, or created if absent, and filled from the saved
        // name, MAC and RSSI. This keeps a disconnected record of the last device in the
        // application.
        myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (myDevices == null) {
            myDevices = new Devices();
        }
        String deviceName = SpUtil.getDeviceName(getMyActivity().getApplicationContext());
        String deviceMac = SpUtil.getDeviceMac(getMyActivity().getApplicationContext());
        String deviceRssi = SpUtil.getDeviceRssi(getMyActivity().getApplicationContext());
        myDevices.setName(deviceName);
        myDevices.setMac(deviceMac);
        myDevices.setRssi(deviceRssi);
        myDevices.setConnect(false);

        ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);
    }

    /**
     * This does nothing when the dialog was never created.
     */
    private void dismissConfirmDialog2() {
        if (confirmDialog2 != null) {
            confirmDialog2.dismiss();
        }
    }
    /**
     * Builds the cards that show other users' step progress for today. A sub-user sees no cards:
     * both lists are cleared and the strip is hidden without querying. Otherwise the work runs on
     * a new thread, and the list reaches the views only through handler message 38.
     */
    private void queryHomeNotify(){

        if(UserManager.getInstance(getMyActivity()).isSubUser()){

            homeSubUserNotifies.clear();
            homePermissionNotifies.clear();
            homeNotifyAdapter.notifyDataSetChanged();
            mCardScaleHelper.setCurrentItemPos(0);
            mCardScaleHelper.initWidth();

            srv_home.setVisibility(View.GONE);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                List<HomeSubUserNotify> result = new ArrayList<>();
                if(subDao==null){
                    subDao = new SubUserInfoDao(getMyActivity());
                }
                if(uDao==null){
                    uDao = new UserInfoResultDao(getMyActivity());
                }

                if(ssd==null){
                    ssd =  new SportStepDao(getMyActivity());
                }

                // Cards for this ID are left out, so a user never sees a card for themselves.
                String curUserID = SpUtil.getCurUserID(getMyActivity().getApplicationContext());
                Logger.i(getMyActivity(),"HomeFragmentNew","curUserID="+curUserID);

                UserInfoResultBean query2 = uDao.query();
                if(query2!=null){
                    //当前用户为普通用户
                    UserInfo userinfo = query2.getUserinfo();
                    SubUserInfo subUserInfoMe = new SubUserInfo();
                    subUserInfoMe.setSessionID(query2.getSessionID());
                    subUserInfoMe.setUserID(query2.getUserID());
                    subUserInfoMe.setSubUserID(query2.getUserID());

                    subUserInfoMe.setName(userinfo.getName());
                    subUserInfoMe.setGender(userinfo.getGender());
                    subUserInfoMe.setProfilePhoto(userinfo.getProfilePhoto());//头像index
                    subUserInfoMe.setBirthday(userinfo.getBirthday());
                    subUserInfoMe.setMaxRate(userinfo.getMaxRate());
                    subUserInfoMe.setHeight(userinfo.getHeight());
                    subUserInfoMe.setWeight(userinfo.getWeight());
                    subUserInfoMe.setTargetWeight(userinfo.getTargetWeight());
                    subUserInfoMe.setTargetStep(userinfo.getTargetStep());
                    subUserInfoMe.setTargetSleepPeriod(userinfo.getTargetSleepPeriod());
                    subUserInfoMe.setTargetKcal(userinfo.getTargetKcal());
                    subUserInfoMe.setWakeUpHour(userinfo.getWakeUpHour());
                    subUserInfoMe.setWakeUpMinute(userinfo.getWakeUpMinute());
                    subUserInfoMe.setSkinColor(userinfo.getSkinColor());

                    // The account owner gets a card only when a different user is current. When
                    // curUserID is null or empty, nobody is added, here or in the loops below, so
                    // the result stays empty.
                    if(!(curUserID==null||curUserID.isEmpty()||curUserID.equals(query2.getUserID()))){
                        //queryHomeNotify 查询到当前页展示给其他用户看
                        Long date = DateUtil.getDate(today);
                        int stepCount2 = ssd.getStepCount2(date,query2.getUserID());
                        int target2 = ssd.getTarget2(date,query2.getUserID());
                        Logger.i(getMyActivity(),"HomeFragmentNew","step = "+stepCount2+"target = "+target2);
                        HomeSubUserNotify homeSubUserNotifyMe = new HomeSubUserNotify();
                        homeSubUserNotifyMe.setSubUserInfo(subUserInfoMe);
                        homeSubUserNotifyMe.setCurStep(stepCount2);
                        homeSubUserNotifyMe.setStepGoal(target2);

                        result.add(homeSubUserNotifyMe);

                    }

                    List<SubUserInfo> query = subDao.query(query2.getUserID());
                    if(query!=null){
                        for (SubUserInfo subUserInfo : query) {
                            if(!(curUserID==null||curUserID.isEmpty())){

                                // This runs for every listed sub-user, the current one included,
                                // before the filter below. After the loop it holds the ID of the
                                // last listed sub-user.
                                SpUtil2.setUserID(subUserInfo.getSubUserID());

                                if(!subUserInfo.getSubUserID().equals(curUserID)) {

                                    // Only a stored value of exactly 1 shows this sub-user on the
                                    // home page. Any other value hides them.
                                    int hideShowMain = SpUtil.getHideShowMain(getMyActivity(), subUserInfo.getSubUserID());
                                    if(hideShowMain==1) {
                                        //queryHomeNotify 查询到当前页展示给其他用户看
                                        Long date = DateUtil.getDate(today);
                                        int stepCount2 = ssd.getStepCount2(date,subUserInfo.getSubUserID());
                                        int target2 = ssd.getTarget2(date,subUserInfo.getSubUserID());

                                        HomeSubUserNotify homeSubUserNotify = new HomeSubUserNotify();
                                        homeSubUserNotify.setSubUserInfo(subUserInfo);
                                        homeSubUserNotify.setCurStep(stepCount2);
                                        homeSubUserNotify.setStepGoal(target2);
                                        result.add(homeSubUserNotify);
                                    }
                                }
                            }
                        }
                    }

                }else{

                    //访客模式
                    if(dao==null){
                        dao = new VisitInfoDao(getMyActivity());
                    }

                    // In visitor mode there is no account. The owner and their sub-users use the
                    // fixed ID "visitor" with no session, and every card is flagged local.
                    UserInfo userInfo = dao.query();
                    if(userInfo!=null){

                        SubUserInfo subUserInfoMe = new SubUserInfo();

                        subUserInfoMe.setSessionID(null);
                        subUserInfoMe.setUserID("visitor");
                        subUserInfoMe.setSubUserID("visitor");

                        subUserInfoMe.setProfilePhoto(userInfo.getProfilePhoto());
                        subUserInfoMe.setName(userInfo.getName());
                        subUserInfoMe.setGender(userInfo.getGender());
                        subUserInfoMe.setBirthday(userInfo.getBirthday());
                        subUserInfoMe.setMaxRate(userInfo.getMaxRate());
                        subUserInfoMe.setHeight(userInfo.getHeight());
                        subUserInfoMe.setWeight(userInfo.getWeight());
                        subUserInfoMe.setTargetWeight(userInfo.getTargetWeight());
                        subUserInfoMe.setTargetStep(userInfo.getTargetStep());
                        subUserInfoMe.setTargetSleepPeriod(userInfo.getTargetSleepPeriod());
                        subUserInfoMe.setTargetKcal(userInfo.getTargetKcal());
                        subUserInfoMe.setWakeUpHour(userInfo.getWakeUpHour());
                        subUserInfoMe.setWakeUpMinute(userInfo.getWakeUpMinute());
                        subUserInfoMe.setSkinColor(userInfo.getSkinColor());//肤色index

                        if(!(curUserID==null||curUserID.isEmpty()||curUserID.equals("visitor"))){
                            //queryHomeNotify 查询到当前页展示给其他用户看
                            Long date = DateUtil.getDate(today);
                            int stepCount2 = ssd.getStepCount2(date, "visitor");
                            int target2 = ssd.getTarget2(date, "visitor");

                            subUserInfoMe.setLocal(true);

                            HomeSubUserNotify homeSubUserNotifyMe = new HomeSubUserNotify();
                            homeSubUserNotifyMe.setSubUserInfo(subUserInfoMe);
                            homeSubUserNotifyMe.setCurStep(stepCount2);
                            homeSubUserNotifyMe.setStepGoal(target2);

                            result.add(homeSubUserNotifyMe);
                        }
                    }

                    // The visitor's sub-users are stored under the owner ID "visitor".
                    List<SubUserInfo> query = subDao.query("visitor");
                    if(query!=null){
                        for (SubUserInfo subUserInfo : query) {
                            if(!(curUserID==null||curUserID.isEmpty())){

                                SpUtil2.setUserID(subUserInfo.getSubUserID());

                                if(!subUserInfo.getSubUserID().equals(curUserID)){

                                    int hideShowMain = SpUtil.getHideShowMain(getMyActivity(), subUserInfo.getSubUserID());
                                    if(hideShowMain==1) {

                                        //queryHomeNotify 查询到当前页展示给其他用户看
                                        Long date = DateUtil.getDate(today);
                                        int stepCount2 = ssd.getStepCount2(date, subUserInfo.getSubUserID());
                                        int target2 = ssd.getTarget2(date, subUserInfo.getSubUserID());

                                        HomeSubUserNotify homeSubUserNotify = new HomeSubUserNotify();

                                        // The flag is set on the object returned by the DAO, so it
                                        // also changes that instance.
                                        subUserInfo.setLocal(true);

                                        homeSubUserNotify.setSubUserInfo(subUserInfo);
                                        homeSubUserNotify.setCurStep(stepCount2);
                                        homeSubUserNotify.setStepGoal(target2);

                                        result.add(homeSubUserNotify);
                                    }
                                }
                            }
                        }
                    }
                }

                Message msg = new Message();
                msg.what = 38;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * Replaces only the sub-user cards; the permission cards are kept. The carousel returns to the
     * first card and re-measures. The strip is hidden only when both lists are empty.
     */
    private void updateHomeNotify(List<HomeSubUserNotify> result){
        homeSubUserNotifies.clear();
        homeSubUserNotifies.addAll(result);
        homeNotifyAdapter.notifyDataSetChanged();
        mCardScaleHelper.setCurrentItemPos(0);
        mCardScaleHelper.initWidth();

        if(homeSubUserNotifies.size()<=0 && homePermissionNotifies.size()<=0){
            srv_home.setVisibility(View.GONE);
        }else{
            srv_home.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Style 1 shows hrv_rate2, and any other value shows hrv_rate. INVISIBLE keeps the hidden
     * view's layout space. The rate is then re-queried for the date of the page now shown, or
     * skipped when there are no pages.
     */
    private void updateRateStyle(){
        if(SpUtil.getRateStyle(getMyActivity().getApplicationContext())==1){
            hrv_rate.setVisibility(View.INVISIBLE);
            hrv_rate2.setVisibility(View.VISIBLE);
        }else{
            hrv_rate.setVisibility(View.VISIBLE);
            hrv_rate2.setVisibility(View.INVISIBLE);
        }

        List<HomePagerBean> hpbs = this.hpbs2;
        if (hpbs != null && hpbs.size() > 0) {
            queryDayRate(DateUtil.getDate(hpbs.get(vp_step_sleep_total.getCurrentItem()).getDate()));
        }
    }

    /**
     * Registered-user data takes priority, and visitor data is used only when there is none. A
     * zero target keeps the previous value. A null activity changes nothing.
     */
    private void queryTodayTarget() {

        MainActivityNew myActivity = (MainActivityNew) getMyActivity();
        if(myActivity!=null){
            UserInfoResultBean uirb = ((MyApplication)myActivity.getApplication()).getUirb();
            if(uirb!=null){
                UserInfo userinfo = uirb.getUserinfo();
                if(userinfo!=null){
                    int targetStep = userinfo.getTargetStep();
                    if(targetStep!=0){
                        target = targetStep;
                    }

                    int targetKcal = userinfo.getTargetKcal();
                    if(targetKcal!=0){
                        this.targetKcal = targetKcal;
                    }

                    float f = userinfo.getTargetSleepPeriod();
                    if(f>0){
                        // The stored sleep period is scaled up: 8 becomes 12.0.
                        targetSleep = f*1.5f;
                    }

                    int maxRate = userinfo.getMaxRate();
                    // With no stored maximum rate, it falls back to 220 minus age; for age 35 that
                    // gives 185.
                    this.maxRate = maxRate<=0?220-DateUtil.getAge(userinfo.getBirthday()):maxRate;

                }
            }else{
                //非注册用户或者没有登陆
                VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
                if(virb!=null){
                    UserInfo visitInfo = virb.getVisitInfo();
                    if(visitInfo!=null){
                        int targetStep = visitInfo.getTargetStep();
                        if(targetStep!=0){
                            target = targetStep;
                        }

                        int targetKcal = visitInfo.getTargetKcal();
                        if(targetKcal!=0){
                            this.targetKcal = targetKcal;
                        }

                        float f = visitInfo.getTargetSleepPeriod();
                        if(f>0){
                            targetSleep = f*1.5f;
                        }

                        int maxRate = visitInfo.getMaxRate();
                        this.maxRate = maxRate<=0?220-DateUtil.getAge(visitInfo.getBirthday()):maxRate;
                    }
                }
            }
        }

    }

    private void connectDevice() {

        Logger.i(getMyActivity(),"HomeFragmentNew","devicesinfo="+myDevices.toString()+"\n"+"currService="+currService);
        // With no MAC there is nothing to connect to. The refresh is ended and pending message 55
        // is removed so it cannot fire later.
        if(myDevices.getMac().isEmpty()){
            tv_connect_states.setText(getMyActivity().getResources().getString(R.string.app_off_line));
            myDevices.setConnect(false);
            Logger.d(getMyActivity(),"HomeFragmentNew","完成刷新 connectDevice");
            srl_home.finishRefresh();
            finishRef();
            if (handler != null) {
                handler.removeMessages(55);
            }

        }else{

            // An empty RSSI becomes 0. Any other text must parse as an int, or parseInt throws
            // NumberFormatException.
            DeviceInfoBean infoBean = new DeviceInfoBean(myDevices.getName(), myDevices.getRssi().isEmpty()?0:Integer.parseInt(myDevices.getRssi()), myDevices.getMac());

            if (dld == null) {
                dld = new DeviceListDao(getMyActivity());
            }
            // Delete then insert keeps a single row per MAC, holding the latest name and RSSI.
            dld.delete(infoBean.getMac());
            dld.insert(infoBean);


            if(!myDevices.isConnect()){
                String name = infoBean.getName();

                // Devices with a UK name connect directly, with no scan, but only while
                // currService is "service is UK". currService must be non-null here. All other
                // devices are first found by scanning for their MAC.
                if(DeviceDataManager.getInstance().getUkNames().contains(name)){

                        if(currService.equals("service is UK")){

                            if(DeviceOptManager.getInstance(getMyActivity()).isOpenBt()){

                                Logger.i(getMyActivity(),"HomeFragmentNew","connectDevice");

                                handlerStartConnect();

                                autoFlag = false;
                                scanFlag = false;/*扫描的标记位*/

                                // Drops any existing link and registers the listeners before the
                                // new connect, so the callbacks for this device reach this
                                // fragment.
                                disConnect2();
                                addConnectListener(infoBean);
                                connectDevice(infoBean);

                            }else{
                                Logger.d(getMyActivity(),"HomeFragmentNew","connectDevice1 handlerDisConnect");
                                handlerDisconnect(1);

                                Intent enableBtIntent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent,1);

                                addConnectListener(infoBean);

                                autoFlag =true;

                                Intent intent =  new Intent(getMyActivity(), BlueToothConnectService.class);
                                intent.putExtra("cmd","connect");
                                getMyActivity().startService(intent);

                            }

                        }else{
                            if (DeviceOptManager.getInstance(getMyActivity()).isOpenBt()) {

                                handlerStartConnect();
                                autoFlag = false;

                                addConnectListener(infoBean);

                                scanDevice(infoBean);

                            } else {
                                Logger.d(getMyActivity(),"HomeFragmentNew","connectDevice2 handlerDisConnect");
                                handlerDisconnect(1);
                                Intent enableBtIntent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent,1);

                                addConnectListener(infoBean);
                                autoFlag =true;
                                Intent intent =  new Intent(getMyActivity(), BlueToothConnectService.class);
                                intent.putExtra("cmd","connect");
                                getMyActivity().startService(intent);
                            }
                        }


                }else{
                    if (DeviceOptManager.getInstance(getMyActivity()).isOpenBt()) {

                        handlerStartConnect();
                        autoFlag = false;

                        addConnectListener(infoBean);
                        scanDevice(infoBean);

                    } else {
                        Logger.d(getMyActivity(),"HomeFragmentNew","connectDevice2 handlerDisConnect");
                        handlerDisconnect(1);
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent,1);

                        addConnectListener(infoBean);
                        autoFlag =true;
                        Intent intent =  new Intent(getMyActivity(), BlueToothConnectService.class);
                        intent.putExtra("cmd","connect");
                        getMyActivity().startService(intent);
                    }
                }

                Logger.i(getMyActivity(),"HomeFragmentNew","connectDevice not connect2");

            }else{

                // When already connected, the listeners are still attached and success is
                // reported, so the screen matches the live connection.
                autoFlag = true;
                addConnectListener(infoBean);
                handlerConnectSuccess();
                Logger.i(getMyActivity(),"HomeFragmentNew","has connected2");

            }

        }
    }

    /**
     * Reconnects only when the app holds a device and auto-connect is on. Message 34 is sent after
     * 1500 ms.
     */
    public void resConnect() {

        myDevices = ((MyApplication)getMyActivity().getApplication()).getMyDevices();
        if(myDevices!=null){

            //1、自动连接是否打开
            if(SpUtil.getAutoConnect(getMyActivity())){
                handler.sendEmptyMessageDelayed(34, 1500);
            }
        }
    }

    /**
     * Both the connect and the connect-back listener are bound to this specific device.
     */
    private void addConnectListener(final DeviceInfoBean infoBean){

        Logger.d(getMyActivity(),"HomeFragmentNew","addConnectListener connectListener");
        DeviceOptManager.getInstance(getMyActivity()).addConnectListener(infoBean, connectListener);
        DeviceOptManager.getInstance(getMyActivity()).addConnectBackListener(infoBean,connectBackListener);

    }

        private void disConnect2(){
            DeviceOptManager.getInstance(getMyActivity()).disconnect(new DisconnectListener() {
                @Override
                public void onDisconnected() {
                    Logger.d(getMyActivity(),"HomeFragmentNew","disConnect2 断开连接调用成功");
                }
            });
        }

        /**
         * The password is read from preferences on every call. The phone's 12/24-hour setting is
         * passed to the device along with it.
         */
        private void connectDevice(final DeviceInfoBean infoBean) {

            Logger.i(getMyActivity(),"HomeFragmentNew","connect device connectListener");

            pwd = SpUtil.getDevicePwd(getMyActivity().getApplicationContext());
            DeviceOptManager.getInstance(getMyActivity()).connectDevice(infoBean,pwd, PhoneSystemUtil.is24Hour(getMyActivity().getApplicationContext()), connectListener);

            // Marked as connecting only after the connect call is issued. The scan fallbacks reset
            // it to false.
            DeviceDataManager.getInstance().setConnecting(true);
        }

    /**
     * scanFlag is reset for each scan. It turns true only when a device with the saved MAC is
     * found. A cancel or stop without a match falls back: the connecting state is cleared, message
     * 35 is sent, autoFlag is set and the service connect is tried.
     */
    private void scanDevice(final DeviceInfoBean infoBean) {
        Logger.i(getMyActivity(),"HomeFragmentNew","scan device");
        scanFlag = false;
        DeviceOptManager.getInstance(getMyActivity()).startScan(true, new DeviceScanListener(){
            @Override
            public void onDeviceFond(BleDevice device) {
                Logger.i(getMyActivity(),"HomeFragmentNew","scan found");
                // The match is an exact, case-sensitive comparison of MAC strings.
                if (device != null && device.getMac().equals(infoBean.getMac())) {
                    // Set before stopScan() so that a stop callback fired by that call sees a
                    // match and skips the fallback in onScanStop and onScanCancel.
                    scanFlag = true;
                    disConnect2();
                    stopScan();
                    connectDevice(infoBean);
                }
            }

            @Override
            public void onScanCancel() {

                Logger.i(getMyActivity(),"HomeFragmentNew","scan cancel");
                if (!scanFlag) {

                    DeviceDataManager.getInstance().setConnecting(false);
                    handler.sendEmptyMessage(35);
                    autoFlag = true;

                    serviceConnect();
                }
            }


            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanStop() {

                Logger.i(getMyActivity(),"HomeFragmentNew","scan stop");
                if (!scanFlag) {

                    DeviceDataManager.getInstance().setConnecting(false);

                    handler.sendEmptyMessage(35);
                    autoFlag = true;
                    serviceConnect();
                }
            }
        });
    }

        /**
         * The background service is asked to connect only while auto-connect is enabled.
         */
        private void serviceConnect(){
            if(SpUtil.getAutoConnect(getMyActivity().getApplicationContext())){
                Intent intent = new Intent(getMyActivity(), BlueToothConnectService.class);
                intent.putExtra("cmd","connect");
                getMyActivity().startService(intent);
            }
        }

    private void stopScan() {
        DeviceOptManager.getInstance(getMyActivity()).stopScan();
    }

	/**
	 * Bluetooth off posts message 52 with arg1 1 after 2 s. No saved device, or auto-connect off,
	 * posts message 52 with arg1 2 after 2 s. A connected device starts a sync, and a disconnected
	 * one starts a connect.
	 */
	private void onRefreshDevice() {
		Logger.i(getMyActivity(), "HomeFragmentNew", "onRefresh");
		timeOutIndent = 0;
		boolean openFlag = DeviceOptManager.getInstance(getMyActivity().getApplicationContext()).isOpenBt();
		if (openFlag) {
			Devices devices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
			if (devices == null) {
				Logger.d(getMyActivity(), "HomeFragmentNew", "onRefresh devices=null");
				if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
					iv_refresh.setVisibility(View.GONE);
					tv_refresh_state1.setVisibility(View.GONE);
					tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text3));
					pb_refresh.setVisibility(View.GONE);
					rl_update_time.setVisibility(View.GONE);
					ll_not_connect.setVisibility(View.VISIBLE);
					Message message = new Message();
					message.what = 52;
					message.arg1 = 2;
					handler.sendMessageDelayed(message, 2000);
				}
			} else {
				boolean auto = SpUtil.getAutoConnect(getMyActivity());
				Logger.d(getMyActivity(), "HomeFragmentNew", "onRefresh auto=" + auto);
				if (auto) {
					boolean connect = devices.isConnect();
					if (connect) {
						// Only the header views depend on isToHome(). The status update, sync
						// flag, find-phone listener and ear check below run on every connected
						// refresh, and the casts need the host activity to be a MainActivityNew.
						if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
							iv_refresh.setVisibility(View.GONE);
							tv_refresh_state1.setText(getMyActivity().getResources().getString(R.string.app_update_data_text1));
							tv_refresh_state01.setText("");
							ll_not_connect.setVisibility(View.GONE);
							rl_update_time.setVisibility(View.GONE);
							pb_refresh.setVisibility(View.VISIBLE);
							tv_refresh_state1.setVisibility(View.VISIBLE);
							ll_update.setVisibility(View.VISIBLE);
						}
						((MainActivityNew) getMyActivity()).refreshDeviceStatus(6);
						DeviceDataManager.getInstance().setSyncData(true);
						((MyApplication) getMyActivity().getApplication()).registerFindPhoneListener();
						startSyncToCheckEar();
					} else {
						iv_refresh.setVisibility(View.GONE);
						tv_refresh_state1.setText(getMyActivity().getResources().getString(R.string.app_update_data_text4));
						tv_refresh_state01.setText("");
						ll_not_connect.setVisibility(View.GONE);
						rl_update_time.setVisibility(View.GONE);
						tv_refresh_state1.setVisibility(View.VISIBLE);
						pb_refresh.setVisibility(View.VISIBLE);
						ll_update.setVisibility(View.VISIBLE);
						if (timeOutIndent == 0) {
							((MainActivityNew) getMyActivity()).refreshDeviceStatus(3);
						}
						// Message 55 is queued 45 s ahead before connectDevice() starts, and
						// nothing in this method removes it again.
						handler.sendEmptyMessageDelayed(55, 45000);
						connectDevice();
					}
				} else {
					if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
						iv_refresh.setVisibility(View.GONE);
						tv_refresh_state1.setText("");
						tv_refresh_state1.setVisibility(View.GONE);
						tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text3));
						pb_refresh.setVisibility(View.GONE);
						rl_update_time.setVisibility(View.GONE);
						ll_not_connect.setVisibility(View.VISIBLE);
						Message message = new Message();
						message.what = 52;
						message.arg1 = 2;
						handler.sendMessageDelayed(message, 2000);
					}
				}
			}
		} else {
			if (MainActivityNew.instance != null && MainActivityNew.instance.isToHome()) {
				iv_refresh.setVisibility(View.GONE);
				tv_refresh_state1.setText("");
				tv_refresh_state01.setText(getMyActivity().getResources().getString(R.string.app_update_data_text5));
				tv_refresh_state1.setVisibility(View.GONE);
				pb_refresh.setVisibility(View.GONE);
				rl_update_time.setVisibility(View.GONE);
				ll_not_connect.setVisibility(View.VISIBLE);
				Message message = new Message();
				message.what = 52;
				message.arg1 = 1;
				handler.sendMessageDelayed(message, 2000);
			}
		}
	}

	/**
	 * Clearing the flag makes later onRefreshDevice() calls leave the header views as they are in
	 * every branch except the disconnected one.
	 */
	private void setToHomeRefresh() {
		if (MainActivityNew.instance != null) {
			MainActivityNew.instance.setToHome(false);
		}
	}

	private void addListener() {
		srl_home.setEnableLoadmore(false);
		srl_home.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				// The flag is set before onRefreshDevice() because that method updates most header
				// views only while isToHome() is true.
				if (MainActivityNew.instance != null) {
					MainActivityNew.instance.setToHome(true);
				}
				onRefreshDevice();
				if (handler != null) {
					handler.sendEmptyMessageDelayed(65, 2000);
				}
			}

		});

		srl_home.setOnMultiPurposeListener(new OnMultiPurposeListener() {

			@Override
			public void onHeaderPulling(RefreshHeader header, float percent, int offset, int bottomHeight,
										int extendHeight) {
				// Pulling 160 px or more swaps in the second arrow and text. Pulling back below
				// 160 px restores the first pair.
				if (offset >= 160) {
					SkinManager.get().setImageDrawable(iv_last_arrow, R.drawable.icon_arrow2);
					tv_last_arrow.setText(getMyActivity().getResources().getString(R.string.app_update_data_text12));
				} else {
					SkinManager.get().setImageDrawable(iv_last_arrow, R.drawable.icon_arrow1);
					tv_last_arrow.setText(getMyActivity().getResources().getString(R.string.app_update_data_text10));
				}
			}

			@Override
			public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int bottomHeight,
										  int extendHeight) {

			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
			}

			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
			}

			@Override
			public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
									   RefreshState newState) {
			}

			@Override
			public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
			}

			@Override
			public void onHeaderFinish(RefreshHeader header, boolean success) {

			}

			@Override
			public void onFooterPulling(RefreshFooter footer, float percent, int offset, int bottomHeight,
										int extendHeight) {

			}

			@Override
			public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int bottomHeight,
										  int extendHeight) {

			}

			@Override
			public void onFooterStartAnimator(RefreshFooter footer, int headerHeight, int extendHeight) {
			}

			@Override
			public void onFooterFinish(RefreshFooter footer, boolean success) {

			}
		});

		adapter.setListener(new HomePagerAdapter.switchChangeListener() {

			@Override
			public void onchange(boolean flag) {
				// This writes a field on the shared DeviceDataManager, so the switch state
				// outlives this fragment.
				DeviceDataManager.getInstance().stepFlag = flag;
			}
		});

		hpi_home.setListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Logger.i(getMyActivity(), "HomeFragmentNew",
						"position" + "=" + position + "hpbs2 size=" + hpbs2.size());
				updateHomePager(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		dmv_theme.setListener(new CustomCalendarTouchListener() {

			// three taps, each within a second of the last, open the style dialog
			@Override
			public void onClick() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "dmv_theme click");
				// Taps at 0, 600 and 1300 ms open the dialog, since each gap is at most 1000 ms. A
				// tap after a gap over 1000 ms only resets the count and is not counted itself, so
				// three more taps are needed after it.
				long now = System.currentTimeMillis();
				if (lastMillis2 == 0) {
					lastMillis2 = now;
					count2++;
				} else {
					if (now - lastMillis2 > 1000) {
						lastMillis2 = 0;
						count2 = 0;
					} else {
						if (count2 >= 2) {
							showStyleDialog(homeType);
							lastMillis2 = 0;
							count2 = 0;
						} else {
							lastMillis2 = now;
							count2++;
						}
					}
				}
			}

			@Override
			public void onLeftMove() {
			}

			@Override
			public void onRightMove() {

			}

			@Override
			public void onDateSelected(int year, int month, int day) {

			}
		});

		rl_home_menu.setOnClickListener(this);

		ib_date.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		ib_right.setOnClickListener(this);

		rb_date.setOnClickListener(this);

		ib_today.setOnClickListener(this);
		dmv_theme.setOnClickListener(this);

		rl_step.setOnClickListener(this);
		rl_sleep.setOnClickListener(this);
		rl_rate.setOnClickListener(this);
		rl_bp.setOnClickListener(this);
		rl_spo2.setOnClickListener(this);
		rl_hrv.setOnClickListener(this);
		rl_ecg.setOnClickListener(this);
		rl_temp.setOnClickListener(this);
		rl_weight.setOnClickListener(this);

		rl_step2.setOnClickListener(this);
		rl_sleep2.setOnClickListener(this);
		rl_rate2.setOnClickListener(this);
		rl_bp2.setOnClickListener(this);
		rl_spo22.setOnClickListener(this);
		rl_hrv2.setOnClickListener(this);
		rl_temp2.setOnClickListener(this);
		rl_weight2.setOnClickListener(this);
		rl_ecg2.setOnClickListener(this);

		rl_connect_status.setOnClickListener(this);

		hsv_badge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (badges != null) {
					// Positions past the end of badges are ignored. Only the badge ID and time
					// travel to BadgeInfoActivity, under the key "badge".
					if (position < badges.size()) {
						Badge badge = badges.get(position);
						BadgeInfo info = new BadgeInfo();
						info.setID(badge.getBadgeID());
						info.setLastT(badge.getT());
						Intent intent = new Intent();
						intent.setClass(getMyActivity(), BadgeInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("badge", info);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		btn_share_health.setOnClickListener(this);

		sportAdapter.setListener(new HomeSportAdapter.ClickListener() {
			@Override
			public void onItemClick(int position) {
				if (sports != null) {
					// Positions past the end of sports are ignored. The bean itself is passed
					// under the key "info".
					if (position < sports.size()) {
						SportInfoBean sport = sports.get(position);
						Intent intent = new Intent();
						intent.setClass(getMyActivity(), SportInfoDataActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("info", sport);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Positions outside hpbs2, or a null list, change nothing.
	 */
	private void updateHomePager(int position) {
		String dd;
		String todayTemp;
		if (hpbs2 != null) {
			if (position < hpbs2.size()) {
				HomePagerBean hpb = hpbs2.get(position);
				dd = hpb.getDate();
				todayTemp = DateUtil.formatMd3(getMyActivity(), DateUtil.getDate(dd));
				rb_date.setText(todayTemp);
				setHomeTitle(todayTemp);
				Logger.i(getMyActivity(), "HomeFragmentNew", "date=" + dd + "today=" + today);
				// This is a plain string comparison, so page dates and today must use the same
				// format.
				if (dd.equals(today)) {
					ib_today.setVisibility(View.INVISIBLE);
				} else {
					ib_today.setVisibility(View.VISIBLE);
				}
				// The left button is off on the first page and the right button is off on the last
				// page.
				if (position == 0) {
					ib_left.setEnabled(false);
					if (hpbs2.size() == 0) {
						ib_right.setEnabled(false);
					} else {
						ib_right.setEnabled(true);
					}
				} else if (position == hpbs2.size() - 1) {
					ib_left.setEnabled(true);
					ib_right.setEnabled(false);
				} else {
					ib_left.setEnabled(true);
					ib_right.setEnabled(true);
				}
				// Page content is refreshed only once isAdded is set. Before that, only the date
				// row and buttons change.
				if (isAdded) {
					update(position);
				}
			}
		}
	}

	private void startClassicScan() {
		Log.i("HomeFragmentNew", "start classic scan");
		// Cleared before every scan so a match from an earlier scan cannot suppress this scan's
		// failure report.
		foundFlag = false;
		DeviceOptManager.getInstance(getMyActivity()).startScanClassic(new ClassicScanListener() {
			@Override
			public void onScanStart() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "start classic scan");
			}

			@Override
			public void onDeviceFond(BluetoothDevice device) {
				Logger.i(getMyActivity(), "HomeFragmentNew", "classic scan found");
				if (device != null) {
					String mac = device.getAddress();
					if (mac != null) {
						int state = 0;
						// The address match ignores case. foundFlag is set before the scan is
						// stopped, so a stop or cancel callback raised by stopping sees the match
						// and shows no failure.
						if (classicAddress != null && classicAddress.equalsIgnoreCase(mac)) {
							foundFlag = true;
							stopClassicScan();
							state = device.getBondState();
							Logger.d(getMyActivity(), "HomeFragmentNew", "ear scan same mac state=" + state);
							// An unbonded device is bonded through connect() first. Any other bond
							// state keeps the device in remoteDevice and goes straight to the
							// profile connection.
							if (state == BluetoothDevice.BOND_NONE) {
								boolean flag = connect(device);
								if (flag) {
									connectProfile();
								} else {
									classicConnectListener.onConnectFail();
								}
							} else {
								remoteDevice = device;
								connectProfile();
							}
						}
					}
				}
			}

			@Override
			public void onScanCancel() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "cancel classic scan");
				DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
				if (function != null && function.getEarPhone() == EFunctionStatus.SUPPORT) {
					if (!foundFlag) {
						// Failure is reported only when the device supports earphones and no
						// scanned address matched classicAddress.
						pairEarFail();
						PwdInfo pwd = DeviceDataManager.getInstance().getPwdData();
						if (pwd != null) {
							int num = pwd.getDeviceNumber();
							// Device numbers listed in getAudioNums() get their own failure text
							// with false. All others, and a missing PwdInfo, get the general ear
							// tip with true.
							if (DeviceDataManager.getInstance().getAudioNums().contains(num)) {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_gt3_audio_pair_fail), false);
							} else {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
							}
						} else {
							showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
						}
					}
				}
			}

			@Override
			public void onScanStop() {
				Logger.i(getMyActivity(), "HomeFragmentNew", "stop classic scan");
				DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
				if (function != null && function.getEarPhone() == EFunctionStatus.SUPPORT) {
					if (!foundFlag) {
						pairEarFail();
						PwdInfo pwd = DeviceDataManager.getInstance().getPwdData();
						if (pwd != null) {
							int num = pwd.getDeviceNumber();
							if (DeviceDataManager.getInstance().getAudioNums().contains(num)) {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_gt3_audio_pair_fail), false);
							} else {
								showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
							}
						} else {
							showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
						}
					}
				}
			}
		});
	}

	public void stopClassicScan() {
		Log.i("HomeFragmentNew", "stop scan");
		DeviceOptManager.getInstance(getMyActivity()).stopClassicScan();
	}

	/**
	 * Message 54 is queued 150 s (150000 ms) ahead whether the sync starts now or waits. Without a
	 * checked ear address, message 57 follows after 1.5 s.
	 */
	private void startSyncToCheckEar() {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(54, 150000);
		}
		if (DeviceDataManager.getInstance().isCheckEarMac()) {
			startSync();
		} else {
			handler.sendEmptyMessageDelayed(57, 1500);
		}
	}

    /**
     * Only one sync step runs per call. Person info goes first, and data is synced only once
     * DeviceDataManager reports the person as synced.
     */
    private void startSync() {
        if (!DeviceDataManager.getInstance().isSyncedPerson()) {
            Logger.d(getMyActivity(), "HomeFragmentNew", "syncPersonInfo()");
            syncPersonInfo();
        } else {
            Logger.d(getMyActivity(), "HomeFragmentNew", "syncData()");
            syncData();
        }
    }
    /**
     * Gives every numeric reading the same medium typeface. All these TextViews must already be
     * bound, or this throws.
     */
    private void setFont() {
        tv_percent.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_percent2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_rate_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_rate_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_pressure_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_pressure_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_spo2_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_spo2_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_hrv_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_hrv_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        tv_weight_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_date:
                showDateDialog();
                break;
            case R.id.ib_today:
                // jump to the last page, which is today
                if (null != hpbs2) {
                    int index = hpbs2.size() - 1;
                    // Skips setCurrentItem when today's page is already shown.
                    if (index != vp_step_sleep_total.getCurrentItem()) {
                        vp_step_sleep_total.setCurrentItem(index);
                    }
                }
                break;

            case R.id.rb_date:
                showDateDialog();
                break;

            case R.id.btn_share_health:
                // From Android 11 (API level R) the screenshot is shared without a storage
                // permission check. Older versions first need both external storage permissions,
                // requested with code 2.
                if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.R){
                    screenShoot();
                }else {
                    if(PermissionUtils.isStorageEnabled2(getMyActivity())){
                        screenShoot();
                    }else{
                        Logger.i(getMyActivity(), "HomeFragmentNew", "request store Permission");
                        showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission5_des),
                                getMyActivity().getResources().getString(R.string.app_permission_pro),
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                        "android.permission.READ_EXTERNAL_STORAGE"}, 2);
                    }
                }
                break;
            case R.id.ib_left:
                if (null != hpbs2) {
                    int tmp = vp_step_sleep_total.getCurrentItem();
                    // The left arrow stops at the first page (index 0).
                    if (tmp > 0) {
                        tmp--;
                        vp_step_sleep_total.setCurrentItem(tmp);
                    }
                }
                break;
            case R.id.ib_right:
                if (null != hpbs2) {
                    int tmp = vp_step_sleep_total.getCurrentItem();
                    if (tmp < hpbs2.size()) {
                        tmp++;
                        vp_step_sleep_total.setCurrentItem(tmp);
                    }
                }
                break;


            case R.id.rl_home_step:
            case R.id.rl_home_step2:
                // Usage is logged only when loginType is 1 and user info is loaded. Navigation
                // below still happens either way.
                if(AppConstants.loginType == 1){
                    UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                    if(uirb != null && uirb.getUserinfo() != null){
                        DataCollectionUtils.setDataCollection(getMyActivity(),uirb.getUserinfo(), 0, "step_showAll",0);
                    }
                }
                // Every tile needs the day list loaded. Before that, clicks do nothing.
                if (null != hpbs2) {
                    toHealth(0);
                }
                break;
            case R.id.rl_home_sleep:
            case R.id.rl_home_sleep2:
                if(AppConstants.loginType == 1){
                    UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                    if(uirb != null && uirb.getUserinfo() != null){
                        DataCollectionUtils.setDataCollection(getMyActivity(),uirb.getUserinfo(), 0, "sleep_showAll",0);
                    }
                }
                if (null != hpbs2) {
                    toSleep();
                }
                break;
            case R.id.rl_heart_rate:
            case R.id.rl_heart_rate2:
                if(AppConstants.loginType == 1){
                    UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                    if(uirb != null && uirb.getUserinfo() != null){
                        DataCollectionUtils.setDataCollection(getMyActivity(),uirb.getUserinfo(), 0, "hr_showAll",0);
                    }
                }
                if (null != hpbs2) {
                    toHealth(2);
                }
                break;
            case R.id.rl_blood_pressure:
            case R.id.rl_blood_pressure2:
                if (null != hpbs2) {
                    toHealth(3);
                }
                break;
            case R.id.rl_hrv:
            case R.id.rl_hrv02:
                if (null != hpbs2) {
                    Intent intent = new Intent();

                    toHealth3(intent);

                    boolean supportBp = false, supportSpo2 = false, supportHrv = false, supportEcg = false,supportTemp = false,supportRtkSpo2 = false;
                    if (null != hpbs2 && hpbs2.size() > 0) {
                        // Capabilities come from the page currently shown, so the detail screen
                        // offers the tabs that day's data supports. This assumes the pager
                        // position is a valid index into hpbs2.
                        supportBp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportBp();
                        // SpO2 and HRV count as supported if either the standard or the Rtk
                        // variant is. The Rtk SpO2 flag is also sent on its own.
                        supportSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportSpo2() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                        supportHrv = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportHrv() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkHrv();
                        supportEcg = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportEcg();
                        supportTemp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportTemp();
                        supportRtkSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                    }

                    intent.putExtra("supportBp", supportBp);
                    intent.putExtra("supportSpo2", supportSpo2);
                    intent.putExtra("supportHrv", supportHrv);
                    intent.putExtra("supportEcg", supportEcg);
                    intent.putExtra("supportTemp", supportTemp);
                    intent.putExtra("supportRtkSpo2", supportRtkSpo2);

                    // tab index: one more when the blood pressure tab is present
                    intent.putExtra("index", supportBp ? 4:3);


                    startActivity(intent);
                }
                break;
            case R.id.rl_spo2:
            case R.id.rl_spo22:
                if (null != hpbs2) {
                    Intent intent = new Intent();

                    toHealth3(intent);

                    boolean supportBp = false, supportSpo2 = false, supportHrv = false, supportEcg = false,supportTemp = false,supportRtkSpo2 = false;
                    if (null != hpbs2 && hpbs2.size() > 0) {
                        supportBp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportBp();
                        supportSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportSpo2() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                        supportHrv = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportHrv()|| hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkHrv();
                        supportEcg = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportEcg();
                        supportTemp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportTemp();
                        supportRtkSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                    }

                    intent.putExtra("supportBp", supportBp);
                    intent.putExtra("supportSpo2", supportSpo2);
                    intent.putExtra("supportHrv", supportHrv);
                    intent.putExtra("supportEcg", supportEcg);
                    intent.putExtra("supportTemp", supportTemp);
                    intent.putExtra("supportRtkSpo2", supportRtkSpo2);

                    // Tab order implied by this arithmetic: step 0, sleep 1, heart rate 2, then
                    // optional blood pressure, HRV, SpO2, ECG, temperature, weight. SpO2 sits
                    // after blood pressure and HRV. Example: both supported gives 5, neither gives
                    // 3.
                    intent.putExtra("index", supportBp ? supportHrv ?  5 : 4 : supportHrv ?  4 : 3);

                    startActivity(intent);
                }
                break;
            case R.id.rl_temp:
            case R.id.rl_temp2:
                if (null != hpbs2) {
                    Intent intent = new Intent();

                    toHealth3(intent);

                    boolean supportBp = false, supportSpo2 = false, supportHrv = false, supportEcg = false,supportTemp = false,supportRtkSpo2 = false;
                    if (null != hpbs2 && hpbs2.size() > 0) {
                        supportBp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportBp();
                        supportSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportSpo2() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                        supportHrv = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportHrv() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkHrv();
                        supportEcg = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportEcg();
                        supportTemp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportTemp();
                        supportRtkSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                    }

                    intent.putExtra("supportBp", supportBp);
                    intent.putExtra("supportSpo2", supportSpo2);
                    intent.putExtra("supportHrv", supportHrv);
                    intent.putExtra("supportEcg", supportEcg);
                    intent.putExtra("supportTemp", supportTemp);
                    intent.putExtra("supportRtkSpo2", supportRtkSpo2);
                    // Temperature sits after blood pressure, HRV, SpO2 and ECG. Example: blood
                    // pressure, HRV and SpO2 without ECG gives 4 + 1 + 1 = 6.
                    int index = supportBp ? 4 : 3;
                    if (supportHrv) {
                        index++;
                    }
                    if (supportSpo2) {
                        index++;
                    }
                    intent.putExtra("index", supportEcg ? index + 1 : index);

                    startActivity(intent);
                }
                break;
            case R.id.rl_weight:
            case R.id.rl_weight2:
                if (null != hpbs2) {
                    Intent intent = new Intent();

                    toHealth3(intent);

                    // No Rtk SpO2 flag is sent here. Its effect is already folded into
                    // supportSpo2.
                    boolean supportBp = false, supportSpo2 = false, supportHrv = false, supportEcg = false,supportTemp = false;
                    if (null != hpbs2 && hpbs2.size() > 0) {
                        supportBp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportBp();
                        supportSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportSpo2() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                        supportHrv = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportHrv() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkHrv();
                        supportEcg = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportEcg();
                        supportTemp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportTemp();
                    }

                    intent.putExtra("supportBp", supportBp);
                    intent.putExtra("supportSpo2", supportSpo2);
                    intent.putExtra("supportHrv", supportHrv);
                    intent.putExtra("supportEcg", supportEcg);
                    intent.putExtra("supportTemp", supportTemp);
                    // Weight is last, after every optional tab. Example: all five supported gives
                    // 4 + 1 + 1 + 1 + 1 = 8, and none gives 3.
                    int index = supportBp ? 4 : 3;
                    if (supportHrv) {
                        index++;
                    }
                    if (supportSpo2) {
                        index++;
                    }
                    if (supportEcg) {
                        index++;
                    }
                    intent.putExtra("index", supportTemp ? index + 1 : index);

                    startActivity(intent);
                }

                break;
            case R.id.rl_ecg:
            case R.id.rl_ecg2:
                if (null != hpbs2) {
                    Intent intent = new Intent();

                    toHealth3(intent);

                    boolean supportBp = false, supportSpo2 = false, supportHrv = false, supportEcg = false,supportTemp = false,supportRtkSpo2 = false;
                    if (null != hpbs2 && hpbs2.size() > 0) {
                        supportBp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportBp();
                        supportSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportSpo2() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                        supportHrv = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportHrv() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkHrv();
                        supportEcg = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportEcg();
                        supportTemp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportTemp();
                        supportRtkSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
                    }

                    intent.putExtra("supportBp", supportBp);
                    intent.putExtra("supportSpo2", supportSpo2);
                    intent.putExtra("supportHrv", supportHrv);
                    intent.putExtra("supportEcg", supportEcg);
                    intent.putExtra("supportTemp", supportTemp);
                    intent.putExtra("supportRtkSpo2", supportRtkSpo2);

                    // ECG sits after blood pressure, HRV and SpO2. Example: no blood pressure, HRV
                    // only gives 3 + 1 = 4.
                    int index = supportBp ? 4 : 3;
                    if (supportHrv) {
                        index++;
                    }
                    intent.putExtra("index", supportSpo2 ? index + 1 : index);


                    startActivity(intent);
                }
                break;
            case R.id.rl_connect_status:
                // Bluetooth must be on before the add-device screen opens with type 4. Otherwise a
                // hint dialog is shown with no permissions to request and code 1.
                if ( DeviceOptManager.getInstance(getMyActivity().getApplicationContext()).isOpenBt()) {
                    Intent intent = new Intent();
                    intent.setClass(getMyActivity(), DeviceAddActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else {
                    showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission11_des),
                            getMyActivity().getResources().getString(R.string.app_hint), new String[]{}, 1);
                }

                break;
            case R.id.rl_home_menu:
                startActivity(new Intent(getMyActivity(), FamilyAccountActivity.class));
                break;
        }
    }

    /**
     * Opens the detail screen on the sleep tab for the shown day, along with today's step,
     * distance and kcal totals.
     */
    private void toSleep() {

        Intent intent = new Intent();

        intent.setClass(getMyActivity(), HealthDataInfoActivity.class);

        // Falls back to today's date when the day list is empty.
        intent.putExtra("date", (null != hpbs2 && hpbs2.size() > 0) ? hpbs2.get(vp_step_sleep_total.getCurrentItem()).getDate() : today);

        intent.putExtra("precision", true);
        // A negative todayStep means no live totals are held. Today's figures are then read from
        // the step database instead.
        if (todayStep > -1) {
            intent.putExtra("todayStep", todayStep);
            intent.putExtra("todayDistance", todayDistance);
            intent.putExtra("todayCalc", todayCalc);
        } else {

            // The DAO is created on first need and kept for later calls.
            if (ssd == null) {
                ssd = new SportStepDao(getMyActivity());
            }
            int stepCount = ssd.getStepCount(DateUtil.getDate(DateUtil.getTodayDate()));// 今日步数
            float dis = ssd.getDistanceCount(DateUtil.getDate(DateUtil.getTodayDate()));
            float calc = ssd.getKcalCount(DateUtil.getDate(DateUtil.getTodayDate()));

            // A stored kcal of zero is replaced by an estimate from the step count, using
            // SportUtil with a fixed 170.0 argument.
            if (calc == 0.0f) {
                calc = SportUtil.getKcal0(stepCount, 170.0, true);
            }
            // A zero distance is estimated the same way from the step count.
            if (dis == 0.0f) {
                dis = (float) SportUtil.getDistance1(stepCount, 170.0);
            }

            intent.putExtra("todayStep", stepCount);
            intent.putExtra("todayDistance", dis);
            intent.putExtra("todayCalc", calc);
        }

        // Flags default to false when the list is empty, so the detail screen then shows only the
        // fixed tabs.
        boolean supportBp = false, supportSpo2 = false, supportHrv = false, supportEcg = false,supportTemp = false,supportRtkSpo2 = false;
        if (null != hpbs2 && hpbs2.size() > 0) {
            supportBp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportBp();
            supportSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportSpo2() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
            supportHrv = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportHrv() || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkHrv();
            supportEcg = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportEcg();
            supportTemp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportTemp();
            supportRtkSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
        }

        intent.putExtra("supportBp", supportBp);
        intent.putExtra("supportSpo2", supportSpo2);
        intent.putExtra("supportHrv", supportHrv);
        intent.putExtra("supportEcg", supportEcg);
        intent.putExtra("supportTemp", supportTemp);
        intent.putExtra("supportRtkSpo2", supportRtkSpo2);

        // Index 1 is the sleep tab, between steps (toHealth(0)) and heart rate (toHealth(2)).
        intent.putExtra("index", 1);
        startActivity(intent);
    }


    /**
     * The date and precision flag come from the pager page currently shown. If the list is empty
     * they default to today and false.
     */
    private void toHealth3(Intent intent) {
        intent.setClass(getMyActivity(), HealthDataInfoActivity.class);
        String date = today;
        boolean supportPrecision = false;
        if (hpbs2 != null && hpbs2.size() > 0) {
            //是否支持精准睡眠
            date = hpbs2.get(vp_step_sleep_total.getCurrentItem()).getDate();
            supportPrecision = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportPrecisionSleep();
        }
        intent.putExtra("date", date);
        intent.putExtra("precision", supportPrecision);
        //今日运动数据
        if (todayStep > -1) {
            intent.putExtra("todayStep", todayStep);
            intent.putExtra("todayDistance", todayDistance);
            intent.putExtra("todayCalc", todayCalc);
        } else {
            if (ssd == null) {
                ssd = new SportStepDao(getMyActivity());
            }
            int step = ssd.getStepCount(DateUtil.getDate(DateUtil.getTodayDate()));
            float calc = ssd.getDistanceCount(DateUtil.getDate(DateUtil.getTodayDate()));
            float kcal = ssd.getKcalCount(DateUtil.getDate(DateUtil.getTodayDate()));
            // A stored kcal or distance of 0 is derived from the step count with the fixed
            // argument 170.
            if (kcal == 0) {
                kcal = (float) SportUtil.getKcal0(step, 170, true);
            }
            if (calc == 0) {
                calc = (float) SportUtil.getDistance1(step, 170);
            }
            intent.putExtra("todayStep", step);
            intent.putExtra("todayDistance", calc);
            intent.putExtra("todayCalc", kcal);
        }
    }

    /**
     * SpO2 and HRV support include their Rtk variants. supportRtkSpo2 is also sent on its own so
     * the receiver can tell the two kinds apart. The returned BP flag is ignored by toHealth.
     */
    private boolean toHealth2(Intent intent) {
        toHealth3(intent);
        boolean supportBp = false, supportSpo2 = false, supportHrv = false, supportEcg = false, supportTemp = false;
        boolean supportRtkSpo2 = false;
        if (hpbs2 != null && hpbs2.size() > 0) {
            supportBp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportBp();
            supportSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportSpo2()
                    || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
            supportHrv = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportHrv()
                    || hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkHrv();
            supportEcg = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportEcg();
            supportTemp = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportTemp();
            supportRtkSpo2 = hpbs2.get(vp_step_sleep_total.getCurrentItem()).isSupportRtkSpo2();
        }
        intent.putExtra("supportBp", supportBp);
        intent.putExtra("supportSpo2", supportSpo2);
        intent.putExtra("supportHrv", supportHrv);
        intent.putExtra("supportEcg", supportEcg);
        intent.putExtra("supportTemp", supportTemp);
        intent.putExtra("supportRtkSpo2", supportRtkSpo2);
        return supportBp;
    }

    private void toHealth(int index) {
        Intent intent = new Intent();
        toHealth2(intent);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    public void showDateDialog() {
        if (null != hpbs2) {
            int item = vp_step_sleep_total.getCurrentItem();
            // Guards against the pager index being past the end of the list.
            if (item < hpbs2.size()) {
                showDateDialog2(hpbs2.get(item).getDate(), today);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 shares the bitmap already held. Code 2 builds and shares a screenshot. Code 3
        // records the denial time in seconds. An empty result array, as when the request is
        // interrupted, is handled as a denial. Only the first result is checked.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != bitmap) {
                        screenShoot2(bitmap);
                    }
                } else {
                    showPermissionFail();
                }
            } else {
                showPermissionFail();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    screenShoot();
                } else {
                    showPermissionFail();
                }
            } else {
                showPermissionFail();
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    SpUtil.setOldRefFileStorageTime(getMyActivity(), System.currentTimeMillis() / 1000L);
                    showPermissionFail();
                }
            } else {
                SpUtil.setOldRefFileStorageTime(getMyActivity(), System.currentTimeMillis() / 1000L);
                showPermissionFail();
            }
        }
    }

    private void showPermissionFail() {
        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_get_permission_fail));
    }

    private void screenShoot2(Bitmap bmp) {
        Intent intent;
        // The name is the current time in milliseconds, so each share normally writes a new file.
        // An existing file of that name is replaced.
        String picPath = FileUtils.createRootPath(getMyActivity()) + "/" + System.currentTimeMillis() + ".png";
        File file = new File(picPath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        boolean success = false;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file.getPath());
            success = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    Logger.d(getMyActivity(), "HomeFragmentNew", "fos.close");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // success is false if the file could not be created or opened, or if compression failed.
        // All of these end in the same failure toast.
        if (success) {
            intent = new Intent();
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileUtils.getImageContentUri(file, getMyActivity());
            } else {
                imageUri = Uri.fromFile(file);
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getMyActivity().getResources().getString(R.string.app_share_to)));
        } else {
            ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_screen_fail));
        }
    }

    private void showInfoDialog(String info, String opt, String[] permission, int requestCode) {
        // The dialog is rebuilt whenever it is not showing, so its text, button label, permissions
        // and request code come from this call.
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new TipDialog2(getMyActivity());
            tipDialog.setContent(info);
            tipDialog.setOpt(getMyActivity().getResources().getString(R.string.app_spo2_i_get), opt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInfoDialog();
                    // An empty permission array means the dialog asks to turn Bluetooth on
                    // instead, using request code 1.
                    if (permission.length > 0) {
                        requestStoragePermission(permission, requestCode);
                    } else {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }
        tipDialog.show();
    }

    private void dismissInfoDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    private void requestStoragePermission(String[] permission, int requestCode) {
        requestPermissions(permission, requestCode);
    }

    public Bitmap screenToolbar() {
        // The background view is shown only while the toolbar is captured, so it appears in the
        // image but not on screen afterwards.
        view_bg.setVisibility(View.VISIBLE);
        rl_tab.setDrawingCacheEnabled(true);
        Bitmap temp = rl_tab.getDrawingCache();
        Bitmap bitmap = null;
        if (temp != null) {
            // The cache is copied because disabling the drawing cache below releases it. Returns
            // null when no cache could be built.
            bitmap = Bitmap.createBitmap(temp);
        }
        rl_tab.setDrawingCacheEnabled(false);
        view_bg.setVisibility(View.INVISIBLE);
        return bitmap;
    }

    private void screenShoot() {
        Logger.i(getMyActivity(), "HomeFragmentNew", "screen util");
        // The daily share counter is only updated for login type 1 with user info present. It is
        // bumped before the image is made, so failed screenshots are counted too.
        if (AppConstants.loginType == 1) {
            UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
            if (uirb != null) {
                if (null != uirb.getUserinfo()) {
                    int num = SpUtil.getShareNum(getMyActivity(), DateUtil.getTodayDate(), "homeShare");
                    num++;
                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 12, "homeShare", num);
                    SpUtil.setShareNum(getMyActivity(), DateUtil.getTodayDate(), "homeShare", num);
                }
            }
        }
        String picPath = FileUtils.createRootPath(getMyActivity()) + "/" + System.currentTimeMillis() + ".png";
        File file = new File(picPath);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            Logger.d(getMyActivity(), "HomeFragmentNew", "picPath=" + file.getPath());
            // The toolbar capture and the full scroll-view capture are joined into one image. If
            // either is null, the failure toast is shown.
            Bitmap temp = screenToolbar();
            Bitmap bmp2 = ScreenShootUtil.getScrollViewBitmap(sv_home);
            if (temp != null && bmp2 != null) {
                temp = BitmapUtil.addBitmap(temp, bmp2);
                if (null != temp) {
                    if (homeType == 1) {
                        temp = BitmapUtil.cropBitmap(temp, ScreenUtil.dip2px(getMyActivity(), 0f));
                    }
                    if (temp != null) {
                        boolean success = BitmapUtil.saveBitmap(temp, file.getPath());
                        if (success) {
                            Intent intent = new Intent();
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT >= 24) {
                                imageUri = FileUtils.getImageContentUri(file, getMyActivity());
                            } else {
                                imageUri = Uri.fromFile(file);
                            }
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            intent.setType("image/*");
                            startActivity(Intent.createChooser(intent, getMyActivity().getResources().getString(R.string.app_share_to)));
                        } else {
                            ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_screen_fail));
                        }
                    } else {
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_screen_fail));
                    }
                } else {
                    ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_screen_fail));
                }
            } else {
                ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_screen_fail));
            }
        } catch (Exception e) {
            // Any exception, including failing to create the file, ends in the same failure toast.
            e.printStackTrace();
            ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_screen_fail));
        }
    }

    public void syncData() {
        Logger.d(getMyActivity(), "HomeFragmentNew", "同步手环数据1");
        myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        boolean combineSleep = false;
        if (myDevices != null) {
            String mN = myDevices.getName();
            if (!TextUtils.isEmpty(mN)) {
                if (DeviceDataManager.getInstance().getUkNames().contains(mN)) {
                    // combineSleep is only true when the device name is in the UK name list and
                    // the current service string matches. It only affects deleteData.
                    if (currService.equals("service is UK")) {
                        combineSleep = true;
                    }
                }
            }
        }
        // Falls back to 4 days when the device reports no function data or a watch day of 0.
        int watchDay = 4;
        DeviceFunction df = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        if (df != null) {
            if (df.getWathcDay() != 0) {
                watchDay = df.getWathcDay();
            }
        }
        if (dDao == null) {
            dDao = new DifferentialSyncDao(getMyActivity());
        }
        sync = dDao.query();
        // With no sync record at all, only one day is requested.
        if (sync == null) {
            if (myDevices != null) {
                if (myDevices.getMac() != null) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync1");
                    differentialSync(myDevices.getMac(), 0, 1, 1, false);
                }
            }
        } else {
            if (myDevices != null) {
                if (null != myDevices.getMac()) {
                    boolean ifVeepoo = false;
                    if (DeviceOptManager.getInstance(getMyActivity()).getType() == DeviceType.UK
                            || DeviceOptManager.getInstance(getMyActivity()).getType() == DeviceType.ZH) {
                        ifVeepoo = false;
                    } else if (DeviceOptManager.getInstance(getMyActivity()).getType() == DeviceType.VEP) {
                        ifVeepoo = true;
                    }
                    // For the same watch as the stored record, the window is counted from the
                    // record's last date. For a different watch, the window is counted from a
                    // start date chosen by device type, and local data for that window is cleared
                    // with deleteData.
                    if (myDevices.getMac().equals(sync.getDeviceMac())) {
                        String date = sync.getLastDate();
                        if (date != null && !date.isEmpty()) {
                            Logger.i(getMyActivity(), "HomeFragmentNew", "last date=" + date + "curDate=" + DateUtil.getTodayDate());
                            // Only the text before the first space is used, so the time of day of
                            // the last sync plays no part in the gap.
                            long oldDate = DateUtil.getDate(sync.getLastDate().split(" ")[0]);
                            long time = DateUtil.getDate(DateUtil.getTodayDate());
                            // Whole days between midnight of the last synced date and today.
                            // Integer division truncates, so 172,800,000 ms / 86,400,000 gives 2.
                            // The divisor fits in an int.
                            int day = (int) ((time - oldDate) / (1000 * 60 * 60 * 24));
                            Logger.i(getMyActivity(), "HomeFragmentNew", "day=" + day);
                            // With the default watchDay of 4, a gap of 3 or more days requests the
                            // full 4-day window with the flag false. A shorter gap requests day +
                            // 1 days with the flag true: a gap of 0 asks for 1 day, and a gap of 2
                            // asks for 3.
                            if (day >= watchDay - 1) {
                                Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync2");
                                differentialSync(myDevices.getMac(), 0, 1, watchDay, false);
                            } else if (day == 0) {
                                String bindDate = SpUtil.getBindDate(getMyActivity().getApplicationContext());
                                if (bindDate.isEmpty()) {
                                    Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync3 bindDate=" + bindDate);
                                    differentialSync(myDevices.getMac(), 0, 1, day + 1, true);
                                } else {
                                    if (bindDate.equals(today)) {
                                        //绑定当天
                                        Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync4 bindDate=" + bindDate);
                                        differentialSync(myDevices.getMac(), 0, 1, day + 1, true);
                                    } else {
                                        Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync5 bindDate=" + bindDate);
                                        differentialSync(myDevices.getMac(), 0, 1, day + 1, true);
                                    }
                                }
                            } else {
                                Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync6 day=" + day);
                                differentialSync(myDevices.getMac(), 0, 1, day + 1, true);
                            }
                        } else {
                            // A record for this watch without a last date gets the full watch-day
                            // window.
                            Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync7 watchDay=" + watchDay);
                            differentialSync(myDevices.getMac(), 0, 1, watchDay, false);
                        }
                    } else {
                        // 当前设备与同步记录的MAC不同
                        String lastSyncTime;
                        // For the VEP type the start comes from the shared sync record. For the
                        // other types it comes from the time stored for this MAC.
                        if (ifVeepoo) {
                            lastSyncTime = sync.getLastDate();
                        } else {
                            lastSyncTime = SpUtil.getLastSyncTime(getMyActivity(), myDevices.getMac());
                        }
                        long returnTodayTime = DateUtil.getDate(DateUtil.getTodayDate());
                        if (!TextUtils.isEmpty(lastSyncTime)) {
                            long returnLastDayTime = DateUtil.getDate(lastSyncTime.split(" ")[0]);
                            int day = (int) ((returnTodayTime - returnLastDayTime) / (1000 * 60 * 60 * 24));
                            if (day >= watchDay - 1) {
                                Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync8 watchDay=" + watchDay);
                                differentialSync(myDevices.getMac(), 0, 1, watchDay, false);
                                // Here both the day count and the sync window are watchDay. In the
                                // next branch both are day + 1 for the sync, but deleteData gets
                                // plain day.
                                DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).deleteData(combineSleep, watchDay, returnTodayTime, day, todayStep, todayDistance, todayCalc);
                            } else {
                                Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync9 day=" + day);
                                differentialSync(myDevices.getMac(), 0, 1, day + 1, true);
                                DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).deleteData(combineSleep, day, returnTodayTime, day, todayStep, todayDistance, todayCalc);
                            }
                        } else {
                            // Without any last sync time, the VEP type asks for 1 day and the
                            // other types ask for the full watch window. Either way deleteData is
                            // given 1 day.
                            Logger.d(getMyActivity(), "HomeFragmentNew", "differentialSync11 watchDay=" + watchDay);
                            if (ifVeepoo) {
                                differentialSync(myDevices.getMac(), 0, 1, 1, true);
                            } else {
                                differentialSync(myDevices.getMac(), 0, 1, watchDay, true);
                            }
                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).deleteData(combineSleep, 1, returnTodayTime, 1, todayStep, todayDistance, todayCalc);
                        }
                    }
                }
            }
        }
        Logger.d(getMyActivity(), "HomeFragmentNew", "同步手环数据2");
    }

    //运动自动刷新
    private void scheduleSyncStepValue() {
        // Only one timer exists at a time. While a timer is set, further calls do nothing.
        if (null == timer) {
            timer = new Timer();
            // Runs every 5 s on the Timer's own thread, starting 5 s after scheduling. At tick 60,
            // 120 and so on, 60 × 5 s = 5 minutes, a full refresh runs. Every other tick only
            // syncs the step count.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Pausing or an active pull-to-refresh stops the timer from inside its own
                    // task. The field is cleared, so a later call can start a new one.
                    if (paused) {
                        cancelSyncStep();
                    } else {
                        if (srl_home.isRefreshing()) {
                            cancelSyncStep();
                        } else {
                            // The tick counter grows even when the device is not confirmed.
                            // Skipped ticks still count toward the 60-tick refresh.
                            curStepCount++;
                            if (DeviceDataManager.getInstance().isConfirmed()) {
                                if (curStepCount % 60 == 0) {
                                    //每60次（5分钟）刷新一次
                                    autoRefresh();
                                } else {
                                    //同步步数
                                    syncStepValue();
                                }
                            }
                        }
                    }
                }
            }, 5 * 1000L, 5 * 1000L);
        }
    }

    private void cancelSyncStep() {
        if (null != timer) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is nulled to
            // force a new instance.
            timer.cancel();
            timer = null;
        }
    } // 经典蓝牙地址

    /**
     * 保存运动数据的线程
     */
    private static class SaveSportThread extends Thread {
        /**
         * Held weakly so the running thread does not keep the fragment alive. If the fragment has
         * been collected, nothing is saved and message 15 is not sent.
         */
        private final WeakReference<HomeFragmentNew> reference;
        private final Collection<BandSportData> sportDataCollections;

        SaveSportThread(HomeFragmentNew homeFragment, Collection<BandSportData> sportDataCollections) {
            reference = new WeakReference<>(homeFragment);
            this.sportDataCollections = sportDataCollections;
        }

        @Override
        public void run() {
            super.run();
            HomeFragmentNew homeFragment = reference.get();
            if (null != homeFragment) {
                DataUtils.getInstance((MyApplication) homeFragment.getMyActivity().getApplication()).saveSport(sportDataCollections);
                // Message 15 is sent only after saveSport has returned, so its handler sees the
                // stored data.
                homeFragment.handler.sendEmptyMessage(15);
            }
        }
    }

    /**
     * 同步今日步数
     */
    private void syncStepValue() {
        DeviceOptManager.getInstance(getMyActivity()).syncTodayStep(new TodayStepListener() {
            @Override
            public void onTodayStep(SportData sportData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "onTodayStep--" + sportData.toString() + "\ttodayStep=" + todayStep);
                int step = sportData.getStep();
                float distance = (float) sportData.getDis();
                float kcal = (float) sportData.getKcal();
                // The upload and page refresh run only for a non-negative count that differs from
                // the last one seen, so repeated identical readings cost nothing. The fields after
                // this block are still updated and message 49 is still sent on every callback.
                if (step >= 0 && step != todayStep) {
                    // 将手环当天的运动数据上传
                    DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).uploadDayData(DateUtil.getTodayDate(), step, distance, kcal);
                    if (hpbs2 != null) {
                        // 判断是否显示最新日期数据
                        if (vp_step_sleep_total.getCurrentItem() == hpbs2.size() - 1) {
                            HomePagerBean hpb = hpbs2.get(hpbs2.size() - 1);
                            if (hpb != null) {
                                String toDate = DateUtil.getTodayDate();
                                if (hpb.getDate().equals(toDate)) {
                                    hpb.setStep(step);
                                    if (sdd2 == null) {
                                        sdd2 = new SportDataDao(getMyActivity());
                                    }
                                    // 手环未返回卡路里时由手机计算
                                    if (kcal == -1f) {
                                        kcal = ssd.getKcalCount(DateUtil.getDate(hpb.getDate()));
                                    }
                                    float sportKcal = sdd2.queryKcalCount2(hpb.getDate());
                                    Logger.d(getMyActivity(), "HomeFragmentNew", "syncTodayStep calc=" + kcal + "\tsportKcal=" + sportKcal);
                                    // Shown calories are sport-mode calories plus step calories,
                                    // cut to an int. For example, 120.6 + 35.7 = 156.3 is shown as
                                    // 156.
                                    hpb.setKcal((int) (sportKcal + kcal));
                                }
                            }
                        }
                    }
                    // The adapter is notified through runOnUiThread, because the view pager may
                    // only be changed on the main thread.
                    getMyActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                HomeFragmentNew.this.step = step;
                todayStep = step;
                todayDistance = distance;
                todayCalc = kcal;
                Message message = new Message();
                message.what = 49;
                // The step count goes in as a boxed Integer; the handler of message 49 reads it
                // from obj.
                message.obj = step;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 同步数据
     */
    private void checkSportModel() {
        // Nothing is synced until the device is confirmed. The order is fixed: sport-mode data
        // first (when supported), then custom settings, then language, then the notification check
        // with the step sync. The completion of each stage starts the next one that is still
        // pending.
        if (DeviceDataManager.getInstance().isConfirmed()) {
            DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
            if (function != null) {
                EFunctionStatus status = function.getSportModel();
                if (status == EFunctionStatus.SUPPORT) {
                    syncSportData();
                } else {
                    if (!DeviceDataManager.getInstance().isSyncedCustom()) {
                        syncCustomSetting();
                    } else if (!DeviceDataManager.getInstance().isSyncedLangue()) {
                        setLanguage();
                    } else {
                        checkNotify();
                        // 同步今日步数
                        scheduleSyncStepValue();
                    }
                }
            } else {
                if (!DeviceDataManager.getInstance().isSyncedCustom()) {
                    syncCustomSetting();
                } else if (!DeviceDataManager.getInstance().isSyncedLangue()) {
                    setLanguage();
                } else {
                    checkNotify();
                    // 同步今日步数
                    scheduleSyncStepValue();
                }
            }
        }
    }

    private void syncSportData() {
        VPOperateManager.getMangerInstance(getMyActivity().getApplicationContext()).readSportModelOrigin(this, new ISportModelOriginListener() {
            @Override
            public void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage) { // 读取的详细进度
            }

            @Override
            public void onReadOriginProgress(float progress) { // 当前读取的进度
            }

            @Override
            public void onReadOriginComplete() { // 读取完毕
                // Reading sport-mode data is the first stage, so the remaining stages start from
                // here. The collected records are saved on a worker thread, so the database write
                // does not block this callback.
                Logger.i(getMyActivity(), "HomeFragmentNew", "onReadOriginComplete");
                if (!DeviceDataManager.getInstance().isSyncedCustom()) {
                    syncCustomSetting();
                } else if (!DeviceDataManager.getInstance().isSyncedLangue()) {
                    setLanguage();
                } else {
                    checkNotify();
                    // 同步今日步数
                    scheduleSyncStepValue();
                }
                if (bandSportDatas != null) {
                    Collection<BandSportData> collections = bandSportDatas.values();
                    saveSportData(collections);
                }
            }

            @Override
            public void onItemChangeListListener(List<SportModelOriginItemData> list) { // 运动明细数据
                // Null or empty lists are skipped. The whole list is filed under the crc of its
                // first item.
                if (list != null && list.size() > 0) {
                    SportModelOriginItemData item = list.get(0);
                    if (bandSportDatas == null) {
                        bandSportDatas = new HashMap<>();
                    }
                    // Records are keyed by crc as a String, so a head and its item list are merged
                    // into the same BandSportData whichever arrives first.
                    BandSportData bandSportData = bandSportDatas.get(item.getCrc() + "");
                    if (bandSportData == null) {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "bandSportData is null");
                        BandSportData data = new BandSportData();
                        data.setCrc(item.getCrc() + "");
                        data.setListData(new ArrayList<SportModelOriginItemData>(list));
                        bandSportDatas.put(item.getCrc() + "", data);
                    } else {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "bandSportData is not null");
                        // The item list is replaced, not appended to. A later list for the same
                        // crc overwrites the earlier one. It is copied so later changes by the
                        // caller do not reach the stored data.
                        bandSportData.setListData(new ArrayList<SportModelOriginItemData>(list));
                    }
                } else {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "lis is null");
                }
            }

            @Override
            public void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginHeadData) {
                if (sportModelOriginHeadData != null) {
                    if (bandSportDatas == null) {
                        bandSportDatas = new HashMap<>();
                    }
                    BandSportData bandSportData = bandSportDatas.get(sportModelOriginHeadData.getCrc() + "");
                    if (bandSportData == null) {
                        BandSportData data = new BandSportData();
                        data.setCrc(sportModelOriginHeadData.getCrc() + "");
                        data.setHeadData(sportModelOriginHeadData);
                        bandSportDatas.put(sportModelOriginHeadData.getCrc() + "", data);
                    } else {
                        bandSportData.setHeadData(sportModelOriginHeadData);
                    }
                }
            }
        });
    }

    /**
     * 保存从设备中读取的运动数据
     *
     * @param sportDataCollections 按 crc 归集的运动数据
     */
    private void saveSportData(Collection<BandSportData> sportDataCollections) {
        new HomeFragmentNew.SaveSportThread(HomeFragmentNew.this, sportDataCollections).start();
    }

    /**
     * The dialog appears only when the device supports music control, the user's music-notify flag
     * is still on, and notification access is not granted.
     */
    private void checkNotify() {
        DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        if (function != null) {
            EFunctionStatus musicControl = function.getMusicControl();
            if (musicControl != null) {
                if (musicControl == EFunctionStatus.SUPPORT) {
                    if (SpUtil.getMusicNotify(getMyActivity())) {
                        boolean hasPermission = PermissionUtils.isNotifyEnabled(getMyActivity());
                        if (!hasPermission) {
                            showMusicDialog();
                        }
                    }
                }
            }
        }
    }

    private void showMusicDialog() {
        if (musicDialog == null) {
            musicDialog = new ConfirmDialog2(getMyActivity());
            musicDialog.setContent(getMyActivity().getResources().getString(R.string.app_music_control_des));
            musicDialog.setActiveOpt(getMyActivity().getResources().getString(R.string.app_notify_to_set), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons clear the music-notify flag, so once the user answers, the
                    // dialog is not offered again.
                    SpUtil.setMusicNotify(getMyActivity(), false);
                    dismissMusicDialog();
                    goOpenNotify();
                }
            });
            musicDialog.setNegativeOpt(getMyActivity().getResources().getString(R.string.app_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtil.setMusicNotify(getMyActivity(), false);
                    dismissMusicDialog();
                }
            });
        }
        musicDialog.show();
    }

    private void dismissMusicDialog() {
        if (musicDialog != null) {
            musicDialog.dismiss();
        }
    }

    private void goOpenNotify() {
        // Some devices have no notification-listener settings screen, and starting the intent
        // throws. The exception is caught and logged so the tap does nothing instead of crashing.
        try {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(getMyActivity(), "HomeFragmentNew", "notification setting can't find");
        }
    }

    /**
     * 设置语言
     */
    private void setLanguage() {
        MainActivityNew mainActivityNew = (MainActivityNew) getMyActivity();
        // With no activity, language is marked as synced without sending it, so the chain still
        // goes on to the step sync and the notification check.
        if (mainActivityNew != null) {
            DLanguage language = LanguageUtil.getLanguage(getMyActivity());

            DeviceLanguage deviceLanguage = new DeviceLanguage();
            deviceLanguage.setLanguage(language);
            setLanguage(deviceLanguage);
        } else {
            DeviceDataManager.getInstance().setSyncedLangue(true);
            scheduleSyncStepValue();
            checkNotify();
        }
    }

    private void setLanguage(DeviceLanguage deviceLanguage) {
        DeviceOptManager.getInstance(getMyActivity()).setLanguage(deviceLanguage, new DeviceLanguageListener() {
            @Override
            public void onLanguage(DeviceLanguage deviceLanguage) {
                // The flag is set before the next stage starts, so checkSportModel will not send
                // the language again.
                DeviceDataManager.getInstance().setSyncedLangue(true);
                // 同步今日步数
                scheduleSyncStepValue();
                checkNotify();
            }
        });
    }

    /**
     * 配对耳机
     */
    private void checkEarPhone() {
        Logger.d(getMyActivity(), "HomeFragmentNew", "配对耳机1");
        DeviceFunction earFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        if (earFunction != null) {
            Logger.d(getMyActivity(), "HomeFragmentNew", "配对耳机2 function=" + earFunction.toString());
            EFunctionStatus status = earFunction.getEarPhone();
            // Sub users skip the earphone status query entirely.
            boolean subFlag = UserManager.getInstance(getMyActivity()).isSubUser();
            if (status == EFunctionStatus.SUPPORT) {
                Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone support");
                if (subFlag) {
                    // The counter is static on AppConstants, so the sub-user dialog is shown at
                    // most once per process.
                    if (AppConstants.showSubEarDialog == 0) {
                        AppConstants.showSubEarDialog += 1;
                        showSubEarDialog();
                    }
                    // Every branch of this method ends in startSync, whatever the earphone state.
                    startSync();
                } else {
                    DeviceDataManager.getInstance().setCheckEarMac(true);
                    DeviceOptManager.getInstance(getMyActivity()).queryEarStatus(new EarStatusListener() {
                        @Override
                        public void onEarStatus(int bindState, int pairState) {
                            Logger.i(getMyActivity(), "HomeFragmentNew", "not bind bindState=" + bindState);
                            // With bindState 0, pairState decides the path: 0, 1 or 2 read the
                            // address and pair over classic Bluetooth, 4 means binding is in
                            // progress, and any other value means the earphone is connected.
                            if (bindState == 0) {
                                Logger.i(getMyActivity(), "HomeFragmentNew", "not connect pairState=" + pairState);
                                // 读取耳机地址并通过经典蓝牙配对
                                if (pairState == 0 || pairState == 1 || pairState == 2) {
                                    DeviceOptManager.getInstance(getMyActivity()).readEarAddress(new EarAddressListener() {
                                        @Override
                                        public void onSuccess(String address, int type, int state) {
                                            Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone address is" + address + "bindState = " + type + "pairState = " + state);
                                            // The address is stored before initClassicData and
                                            // startClassicScan run, so it is already in place when
                                            // they start.
                                            classicAddress = address;
                                            initClassicData();
                                            startClassicScan();
                                            startSync();
                                        }

                                        @Override
                                        public void onFail() {
                                            Logger.i(getMyActivity(), "HomeFragmentNew", "get ear phone address fail");
                                            // A failed address read still continues the sync. The
                                            // tip text depends on whether the device number is in
                                            // the audio-number list.
                                            startSync();
                                            DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                                            if (function != null) {
                                                EFunctionStatus support = function.getEarPhone();
                                                if (!subFlag && support == EFunctionStatus.SUPPORT) {
                                                    pairEarFail();
                                                    PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                                                    if (pwdInfo != null) {
                                                        int deviceNum = pwdInfo.getDeviceNumber();
                                                        if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNum)) {
                                                            showEarTipDialog(getMyActivity().getResources().getString(R.string.app_gt3_audio_pair_fail), false);
                                                        } else {
                                                            showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
                                                        }
                                                    } else {
                                                        showEarTipDialog(getMyActivity().getResources().getString(R.string.app_ear_tip), true);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else if (pairState == 4) {
                                    Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone binding ");
                                    startSync();
                                } else {
                                    Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone connect ");
                                    PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                                    if (pwdInfo != null) {
                                        int deviceNum = pwdInfo.getDeviceNumber();
                                        if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNum)) {
                                            showGt3AudioDialog();
                                        }
                                    }
                                    startSync();
                                }
                            } else if (pairState == 0) {
                                Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone closed");
                                pairEarFail();
                                startSync();
                            } else {
                                Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone has bind ");
                                startSync();
                            }
                        }
                    });
                }
            } else {
                Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone not support");
                // Devices without earphone support are marked as checked, with pair status 0, so
                // later code does not wait for an earphone.
                DeviceDataManager.getInstance().setCheckEarMac(true);
                DeviceDataManager.getInstance().setEarPairStatus(0);
                startSync();
            }
        } else {
            Logger.i(getMyActivity(), "HomeFragmentNew", "ear phone not support");
            DeviceDataManager.getInstance().setCheckEarMac(true);
            DeviceDataManager.getInstance().setEarPairStatus(0);
            startSync();
        }
    }

    private void showGt3AudioDialog() {
        // The dialog is built once and reused. The isShowing check stops a second show call while
        // it is already on screen.
        if (reminderDialog == null) {
            reminderDialog = new FullDialog(getMyActivity());
            View dialogView = LayoutInflater.from(getMyActivity()).inflate(R.layout.view_gt3_audio, null);
            Button btn_ecg_measure_get = (Button) dialogView.findViewById(R.id.btn_ecg_measure_get);
            reminderDialog.setContentView(dialogView);
            btn_ecg_measure_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGt3AudioDialog();
                }
            });
            reminderDialog.setCanceledOnTouchOutside(true);
        }
        if (!reminderDialog.isShowing()) {
            reminderDialog.show();
        }
    }

    private void dismissGt3AudioDialog() {
        if (reminderDialog != null) {
            if (reminderDialog.isShowing()) {
                reminderDialog.dismiss();
            }
        }
    }

    /**
     * Runs one health-data sync for the device with this mac and routes every listener callback
     * into per-call buffers. All buffers are new on each call and captured by the listener, so
     * data from an earlier sync never mixes into this one.
     */
    private void differentialSync(final String mac, int day, int pos, final int watchDay, boolean fifteen) {
        Logger.i(getMyActivity(), "HomeFragmentNew", "mac=" + mac + "day=" + day + "position=" + pos + "watchDay=" + watchDay);

        final List<Sleep> sps = new ArrayList<>();
        final List<OriginData> originDataList = new ArrayList<>();
        final List<OriginData> originRateList = new ArrayList<>();
        final List<HalfHourSportData> sss = new ArrayList<>();
        final List<HalfHourBpData> bps = new ArrayList<>();
        final List<HalfHourSportData> sss2 = new ArrayList<>();
        final HashMap<String, Integer> healthIndex = new HashMap<>();
        final List<HomeHrvBean> hrvDatas = new ArrayList<>();
        final List<HRVOriginData> hrvList = new ArrayList<>();
        final List<HomeSpo2Bean> spo2s = new ArrayList<>();
        final List<Spo2hOriginData> spo2List = new ArrayList<>();
        final List<TemperatureBean> temps = new ArrayList<>();
        final List<TemperatureBean> tempList = new ArrayList<>();
        final List<ApplicationLayerSpo2Packet> spo2PacketList = new ArrayList<>();

        // Resets the sync marker and the base-data type so a sync that reports no final packet
        // saves empty values instead of the previous run's.
        lastPos = 0;
        lastTime = "";
        type = 0;

        // Base for every delete window below. Each window runs from day whole days before this
        // value to one day after it. For example, day = 2 gives milli - 172,800,000 up to milli +
        // 86,400,000.
        long milli = DateUtil.getDate(DateUtil.getTodayDate());
        DeviceOptManager.getInstance(getMyActivity()).syncHealthData(day, pos, watchDay, fifteen, new HealthDataListener() {
            @Override
            public void onDataLost() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onDataLost");
                // Only the first loss in this sync queues message 34, after 5 seconds. This method
                // does not clear the flag, so later losses add no more messages.
                if (!dataLost) {
                    handler.sendEmptyMessageDelayed(34, 5 * 1000);
                    dataLost = true;
                }
            }

            @Override
            public void onSportData(SportInfoBean sportInfo) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSportData");

                Devices devices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                if (devices != null) {
                    // The key joins the record's time with the device mac. With no current device
                    // the record keeps its existing key.
                    sportInfo.setDmKey(sportInfo.getT() + "-" + devices.getMac());
                }

                if (sportInfo != null) {
                    Logger.d(getMyActivity(), "UkOptManager", "HomeFrag onSportData sportInfo=" + sportInfo.toString());
                } else {
                    Logger.d(getMyActivity(), "UkOptManager", "HomeFrag onSportData sportInfo = null");
                }

                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }
                sdd2.insertOrUpdate(sportInfo);

                int sportModel = sportInfo.getSportModel();
                // For sport model 10, only the highest duration tier reached earns a badge. 600000
                // ms (10 min) gives badge 12, 300000 ms (5 min) gives 11, and 120000 ms (2 min)
                // gives 10. Anything under 2 minutes earns none.
                if (sportModel == 10) {
                    long duration = sportInfo.getDuration();
                    if (duration >= 600000) {
                        Badge badge = new Badge();
                        badge.setBadgeID(12);
                        badge.setDatestr(today);
                        badge.setT(DateUtil.getCurTime());
                        saveBadge(badge);
                    } else if (duration >= 300000) {
                        Badge badge = new Badge();
                        badge.setBadgeID(11);
                        badge.setDatestr(today);
                        badge.setT(DateUtil.getCurTime());
                        saveBadge(badge);
                    } else if (duration >= 120000) {
                        Badge badge = new Badge();
                        badge.setBadgeID(10);
                        badge.setDatestr(today);
                        badge.setT(DateUtil.getCurTime());
                        saveBadge(badge);
                    }
                }

                if (AppConstants.loginType == 1) {
                    UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                    if (uirb != null && uirb.getUserinfo() != null) {
                        DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 17, "deviceStartMotion", sportInfo.getSportModel());
                    }
                }

                UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                if (uirb != null) {
                    UploadSportBean usb = new UploadSportBean();
                    usb.setSessionID(uirb.getSessionID());
                    usb.setUserID(uirb.getUserID());
                    // The upload carries the picture as Base64 image data in place of the file
                    // path. A missing path or an unreadable file becomes an empty string.
                    String picture = sportInfo.getPicture();
                    if (picture != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(picture);
                        if (bitmap != null) {
                            sportInfo.setPicture(BitmapUtil.bitmap2Base64(bitmap));
                        } else {
                            sportInfo.setPicture("");
                        }
                    } else {
                        sportInfo.setPicture("");
                    }
                    usb.setData(sportInfo);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadBandSportData(usb);
                }
            }

            @Override
            public void onHealthDataFail() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHealthDataFail");

                // On failure, everything gathered so far is still saved and uploaded, so a partly
                // finished sync keeps its data. The saved type is the one set by
                // onBaseDataComplete, or 0 if that never ran.
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateDevice(watchDay, myDevices);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveRateData(originDataList, originRateList);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveBaseData(type, sss, sss2, bps, target, targetKcal);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2Data(spo2s);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveHrvData(hrvDatas, healthIndex);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveLastSyncTime(mac, lastTime, lastPos);
                SpUtil.setLastSyncTime(getMyActivity(), mac, lastTime);

                // Upload gets a snapshot copy, so callbacks that arrive later do not change the
                // list being uploaded. The interval is 30 * 60 = 1800 seconds for half-hour
                // records and 60 * 60 = 3600 for hourly ones.
                List<HalfHourSportData> list = new ArrayList<>(sss);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list, 30 * 60, target);
                List<HalfHourSportData> list2 = new ArrayList<>(sss2);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list2, 60 * 60, target);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2List2(spo2PacketList);

                List<OriginData> listRate = new ArrayList<>();
                if (originDataList != null) {
                    listRate.addAll(originDataList);
                }
                if (originRateList != null) {
                    listRate.addAll(originRateList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadRateData2(listRate);

                List<HalfHourBpData> list3 = new ArrayList<>(bps);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadBpData2(list3);

                List<TemperatureBean> tempBeanList = new ArrayList<>();
                if (temps != null) {
                    tempBeanList.addAll(temps);
                }
                if (tempList != null) {
                    tempBeanList.addAll(tempList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadTempData(tempBeanList);

                // Failure posts message 0 and success posts message 4, each carrying watchDay.
                // Both paths mark health data as synced.
                Message message = new Message();
                message.what = 0;
                message.obj = watchDay;
                handler.sendMessage(message);
                DeviceDataManager.getInstance().setSyncedHealthData(true);
            }

            @Override
            public void onHalfHourData(OriginHalfHourData oyhd) {
                if (oyhd != null) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHalfHourData=" + oyhd.toString());
                    List<HalfHourSportData> sportDatas = oyhd.getHalfHourSportDatas();
                    if (sportDatas != null) {
                        sss.addAll(sportDatas);
                    }
                    List<HalfHourBpData> bpDatas = oyhd.getHalfHourBps();
                    if (bpDatas != null) {
                        bps.addAll(bpDatas);
                    }
                }
            }

            @Override
            public void onHourData(OneHourData oneHourData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHourData");
                List<HalfHourSportData> sportDatas = oneHourData.getSportDatas();
                if (sportDatas != null) {
                    sss2.addAll(sportDatas);
                }
            }

            @Override
            public void onFiveMinuteData(OriginData od) {
                if (od != null) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onFiveMinuteData originData=" + od.toString());
                    // OriginData3 records are always kept. Other records are kept only when the
                    // rate is above 40, so a rate of 40 or less is dropped.
                    if (od instanceof OriginData3) {
                        originDataList.add(od);
                    } else if (od.getRateValue() > 40) {
                        originDataList.add(od);
                    }

                    // The resume marker moves only on today's records, and only on the last
                    // package of the set (package number equal to total). lastTime becomes
                    // "year-month-day hour:minute" from the record's time, and lastPos becomes the
                    // package total.
                    if (od.getDate().equals(DateUtil.getTodayDate())) {
                        if (od.getPackageNumber() == od.getAllPackage()) {
                            lastPos = od.getAllPackage();
                            TimeData td = od.getmTime();
                            lastTime = (TimeData.getTwoStr(td.year) + "-" + TimeData.getTwoStr(td.month) + "-" + TimeData.getTwoStr(td.day) + " " + TimeData.getTwoStr(td.hour) + ":" + TimeData.getTwoStr(td.minute));
                        }
                    }
                }
            }

            @Override
            public void onRateDataList(List<OriginData> ratList) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onRateDataList");
                if (ratList != null && ratList.size() > 0) {
                    originRateList.addAll(ratList);
                    Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onRateDataList ratList=" + ratList.size() + "\toriginRateList.size=" + originRateList.size());
                    // Stops at the first record of today that closes its package set. Later
                    // records in this batch do not move the marker.
                    for (OriginData od : ratList) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "心率数据：" + od.toString());
                        if (od.getDate().equals(DateUtil.getTodayDate())) {
                            if (od.getPackageNumber() == od.getAllPackage()) {
                                lastPos = od.getAllPackage();
                                TimeData td = od.getmTime();
                                lastTime = (TimeData.getTwoStr(td.year) + "-" + TimeData.getTwoStr(td.month) + "-" + TimeData.getTwoStr(td.day) + " " + TimeData.getTwoStr(td.hour) + ":" + TimeData.getTwoStr(td.minute));
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSleepDataChange(Sleep sleepData) {
                if (sleepData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSleepDataChange sleep data = " + sleepData.toString());
                    sps.add(sleepData);
                }
            }

            @Override
            public void onSleepDataComplete() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSleepDataComplete");
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSleepData(sps);
            }

            @Override
            public void onBaseDataComplete(int dataType, boolean fullData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onBaseDataComplete t=" + dataType + "\tfullData=" + fullData);
                // Steps in the window are deleted before saving, so a resync replaces stored
                // records instead of duplicating them. Blood pressure is cleared only when the
                // device reports full data.
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteStep(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                if (fullData) {
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteBp2(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }
                type = dataType;
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveBaseData(type, sss, sss2, bps, target, targetKcal);

                // todayTempStep is the sum of every half-hour step value received so far in this
                // sync. It is not limited to today's date.
                int step = 0;
                List<HalfHourSportData> list = new ArrayList<>(sss);
                for (HalfHourSportData hhsd : list) {
                    step += hhsd.getStepValue();
                }
                todayTempStep = step;
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list, 30 * 60, target);

                List<HalfHourSportData> list2 = new ArrayList<>(sss2);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list2, 60 * 60, target);
            }

            @Override
            public void onHealthDataComplete(boolean fullData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHealthDataComplete last post = " + lastPos + "\tlastTime = " + lastTime + "\tmac=" + mac);
                // lastTime and lastPos are stored both by DataUtils and in shared preferences
                // under the mac. If no final package of today arrived, they are the reset values
                // "" and 0.
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateDevice(watchDay, myDevices);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveLastSyncTime(mac, lastTime, lastPos);
                SpUtil.setLastSyncTime(getMyActivity(), mac, lastTime);

                List<OriginData> listRate = new ArrayList<>();
                if (originDataList != null) {
                    listRate.addAll(originDataList);
                }
                if (originRateList != null) {
                    listRate.addAll(originRateList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadRateData2(listRate);

                List<HalfHourBpData> list3 = new ArrayList<>(bps);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadBpData2(list3);

                Message message = new Message();
                message.what = 4;
                message.obj = watchDay;
                handler.sendMessage(message);
                DeviceDataManager.getInstance().setSyncedHealthData(true);
            }

            @Override
            public void onHrComplete(boolean fullData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrComplete");
                if (fullData) {
                    // Heart-rate records in the window are cleared only for full data. Both the
                    // five-minute list and the batched rate list are saved after that.
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteHr(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveRateData(originDataList, originRateList);
            }

            @Override
            public void onSpo2hData(HomeSpo2Bean spo2hData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2hData");
                if (spo2hData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "spo2hData = " + spo2hData.toString());
                    spo2s.add(spo2hData);
                }
            }

            @Override
            public void onSpo2DataList(List<Spo2hOriginData> spo2hData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2DataList");
                if (spo2hData != null) {
                    spo2List.addAll(spo2hData);
                    for (Spo2hOriginData data : spo2hData) {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "spo2hData = " + data.toString());
                    }
                }
            }

            @Override
            public void onSpo2Complete(boolean fullData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2Complete");
                if (fullData) {
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteSpo2(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2Data(spo2s);

                // The copy is reversed before saving, so storage gets the reverse of arrival order
                // while spo2List itself keeps arrival order.
                if (spo2List != null && spo2List.size() > 0) {
                    List<Spo2hOriginData> list = new ArrayList<>(spo2List);
                    Collections.reverse(list);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2List(list);
                }
            }

            @Override
            public void onSpo2List(List<ApplicationLayerSpo2Packet> packets) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2List");
                if (spo2PacketList != null) {
                    // Every call saves and uploads the whole accumulated list, not only the new
                    // packets. Packets from earlier calls in this sync are therefore sent again.
                    spo2PacketList.addAll(packets);
                    for (ApplicationLayerSpo2Packet spo2Packet : spo2PacketList) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2List-->" + spo2Packet.toString());
                    }
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2List2(spo2PacketList);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadSpo2Data2(spo2PacketList);
                }
            }

            @Override
            public void onHrvIndex(int index, String sbp, int dbp) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvIndex");
                // Keyed by sbp. A repeated key replaces its earlier value.
                healthIndex.put(sbp, dbp);
            }

            @Override
            public void onHrvData(HomeHrvBean hrvdatas) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvData");
                if (hrvdatas != null) {
                    hrvDatas.add(hrvdatas);
                }
            }

            @Override
            public void onHrvDataList(List<HRVOriginData> hrvData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvDataList");
                if (hrvData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "hrv list = " + hrvData.size());
                    hrvList.addAll(hrvData);
                }
            }

            @Override
            public void onHrvComplete(boolean fullData) {
                // With no current device, currService keeps whatever value it had before.
                if (myDevices != null) {
                    currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
                }

                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvComplete hrvDatas.size=" + hrvDatas.size() + "\tcurrService=" + currService);
                // On the "service is UK" connection, stored HRV in the window is never cleared,
                // even when full data is reported.
                if (!currService.equals("service is UK")) {
                    if (fullData) {
                        DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteHrv(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                    }
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveHrvData(hrvDatas, healthIndex);

                if (hrvList != null && hrvList.size() > 0 && healthIndex != null) {
                    List<HRVOriginData> list = new ArrayList<>(hrvList);
                    Collections.reverse(list);
                    // The list is saved reversed from arrival order, together with a copy of the
                    // index map taken at this moment.
                    HashMap<String, Integer> indexHashMap = new HashMap<>(healthIndex);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveHrvList(list, indexHashMap);
                }
            }

            @Override
            public void onTemperatureData(TemperatureBean tempBean) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onTemperatureData");
                if (tempBean != null) {
                    temps.add(tempBean);
                }
            }

            @Override
            public void onTemperatureList(List<TemperatureBean> tempBeanList) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onTemperatureList");
                if (tempBeanList != null) {
                    for (int i = 0; i < tempBeanList.size(); i++) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", tempBeanList.get(i).toString());
                    }
                    tempList.addAll(tempBeanList);
                }
            }

            @Override
            public void onTemperatureComplete(boolean fullData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onTemperatureComplete");
                if (fullData) {
                    // Temperatures are cleared only for full data. Single readings and list
                    // readings are then saved separately, and both are uploaded together.
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteTemp(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }

                if (temps != null && temps.size() > 0) {
                    List<TemperatureBean> list = new ArrayList<>(temps);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveTemp(list);
                }

                if (tempList != null && tempList.size() > 0) {
                    List<TemperatureBean> list = new ArrayList<>(tempList);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveTemp(list);
                }

                List<TemperatureBean> tempBeanList = new ArrayList<>();
                if (temps != null) {
                    tempBeanList.addAll(temps);
                }
                if (tempList != null) {
                    tempBeanList.addAll(tempList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadTempData(tempBeanList);
            }
        });
    }

    /**
     * 保存勋章内容
     */
    private void saveBadge(Badge badge) {
        if (badgeDao == null) {
            badgeDao = new BadgeDao(getMyActivity());
        }
        badgeDao.insert(badge);
        List<Badge> badges = new ArrayList<>();
        badges.add(badge);
        updateBadge(badges);
        showBadge(badge);
    }
    private void confirmPwd(String pwd, boolean is24) {
        Logger.i(getMyActivity(),"HomeFragmentNew","confirmPwd"+"is24mode="+is24+"\tconnectListener");
        // The password is kept on the fragment before the device check starts.
        this.pwd =pwd;
        DeviceOptManager.getInstance(getMyActivity()).checkPwd(pwd, is24, connectListener);
    }

    private void syncPersonInfo() {
        Logger.d(getMyActivity(),"HomeFragmentNew","同步个人信息1");
        DeviceUserInfo deviceUserInfo = null;
        UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
        // Logged-in user info wins. Visitor info is read only when there is no login result at
        // all. A login result with a null user info sends nothing and does not fall back.
        if (uirb != null){
            UserInfo userInfo=uirb.getUserinfo();
            if (userInfo!=null){
                String gender =userInfo.getGender();
                ESex esex = ESex.MAN;
                if (gender != null && gender.equals("FEMALE")) {
                    esex = ESex.WOMEN;
                }
                long birthday = DateUtil.getDate(userInfo.getBirthday());
                long curTime = DateUtil.getCurTime();
                // Integer division truncates each step and a year is taken as 365 days, so leap
                // days are ignored. For example, 10,950 days (946,080,000,000 ms) gives 30.
                long age = (curTime - birthday) / 1000 / 3600 / 24 / 365;
                int ageC = (int) age;
                // A zero or negative age (under one year, or a birthday after now) is sent as 18.
                if (ageC <= 0) {
                    ageC = 18;
                }

                String color = userInfo.getSkinColor();
                if (color != null) {
                    // Only these three exact colour strings turn the skin option on, and a null
                    // colour turns it off. syncCustomSetting later sends this flag, so it reflects
                    // the profile only after this method has run.
                    isSkinOpen = color.equals("#ffffff") || color.equals("#ffe7cb") || color.equals("#f6d794");
                } else {
                    isSkinOpen = false;
                }
                deviceUserInfo = new DeviceUserInfo(
                        esex,
                        (int) userInfo.getHeight(),
                        (int) userInfo.getWeight(),
                        ageC,
                        userInfo.getTargetStep()
                );

                // The device receives the period count times 90, so a period of 6 is sent as 540.
                deviceUserInfo.setTargetSleep(userInfo.getTargetSleepPeriod() * 90);
                deviceUserInfo.setTargetCalc(userInfo.getTargetKcal());
            }
        }else {
            VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
            if (virb!=null){
                UserInfo visitInfo = virb.getVisitInfo();
                if (visitInfo!=null){
                    String gender = visitInfo.getGender();
                    ESex esex = ESex.MAN;
                    if (gender != null && gender.equals("FEMALE")) {
                        esex = ESex.WOMEN;
                    }
                    long birthday = DateUtil.getDate(visitInfo.getBirthday());
                    long curTime = DateUtil.getCurTime();
                    long age = (curTime - birthday) / 1000 / 3600 / 24 / 365;
                    int ageC = (int) age;
                    if (ageC <= 0) {
                        ageC = 18;
                    }

                    String color = visitInfo.getSkinColor();
                    if (color != null) {
                        isSkinOpen = color.equals("#ffffff") || color.equals("#ffe7cb") || color.equals("#f6d794");
                    } else {
                        isSkinOpen = false;
                    }
                    deviceUserInfo = new DeviceUserInfo(
                            esex,
                            (int) visitInfo.getHeight(),
                            (int) visitInfo.getWeight(),
                            ageC,
                            visitInfo.getTargetStep()
                    );

                    deviceUserInfo.setTargetSleep(visitInfo.getTargetSleepPeriod() * 90);
                    deviceUserInfo.setTargetCalc(visitInfo.getTargetKcal());
                }
            }
        }

        Logger.d(getMyActivity(),"HomeFragmentNew","同步个人信息2");
        // Without a profile the user-info step is skipped. With one, syncData runs from the device
        // callback, not here, so data sync always follows the user-info sync.
        if (deviceUserInfo != null) {
            syncPersonInfo(deviceUserInfo);
        } else {
            syncData();
        }
    }



    private void syncPersonInfo(DeviceUserInfo deviceUserInfo) {
        DeviceOptManager.getInstance(getMyActivity()).syncUserInfo(deviceUserInfo, new DeviceUserInfoListener() {
            @Override
            public void onDeviceUserInfo(DeviceUserInfo deviceUserInfo) {
                // The person is marked as synced before data sync starts.
                DeviceDataManager.getInstance().setSyncedPerson(true);
                Logger.d(getMyActivity(), "HomeFragmentNew", "同步个人信息3");
                syncData();
            }
        });

    }

    private void syncCustomSetting() {
        // Nothing at all happens until the device is confirmed. Language, notification and step
        // scheduling are not started from here either.
        if (DeviceDataManager.getInstance().isConfirmed()) {
            SwitchSetting swset = DeviceDataManager.getInstance().getCustomSettingData();
            if (swset != null) {


                CustomSetting customSetting = new CustomSetting(true,
                        SpUtil.getMertricSystem(getMyActivity().getApplicationContext()),
                        PhoneSystemUtil.is24Hour(getMyActivity().getApplicationContext()),
                        swset.getAutoHeartDetect() == EFunctionStatus.SUPPORT_OPEN ? true : false,
                        swset.getAutoBpDetect() == EFunctionStatus.SUPPORT_OPEN ? true : false,
                        swset.getSportOverRemain(),
                        swset.getVoiceBpHeart(),
                        swset.getFindPhoneUi(),
                        swset.getSecondsWatch(),
                        swset.getLowSpo2hRemain(),
                        isSkinOpen ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE,
                        swset.getAutoIncall(),
                        swset.getAutoHrv(),
                        swset.getDisconnectRemind(),
                        swset.getSOS(),
                        swset.getPrecisionSleep()
                );
                // The auto-lock option is set apart from the constructor.
                customSetting.setIsOpenLongClickLockScreen(swset.getAutoLock());

                SwitchSetting switchSetting = new SwitchSetting(customSetting);
                // Dual slide and voice assistant are carried over from the stored settings so they
                // are sent back to the device unchanged.
                switchSetting.setDualSlide(swset.getDualSlide());
                switchSetting.setVoiceAssistant(swset.getVoiceAssistant());

                DeviceOptManager.getInstance(getMyActivity()).setCustomSetting(switchSetting, new SwitchSettingListener() {
                    @Override
                    public void onSwitchSetting(SwitchSetting swset) {
                        DeviceDataManager.getInstance().setSyncedCustom(true);
                        // The language sync is done first if it is still pending. Notification
                        // checks and step scheduling run only once the language is already synced.
                        if (!DeviceDataManager.getInstance().isSyncedLangue()) {
                            setLanguage();
                        } else {
                            checkNotify();
                            scheduleSyncStepValue();
                        }

                        // The cached settings take the device's skin, 24-hour and metric values
                        // only on success. On any other status they keep their earlier values.
                        if (swset.getStatus() == ECustomStatus.SETTING_SUCCESS) {
                            SwitchSetting switchSetting = DeviceDataManager.getInstance().getCustomSettingData();
                            if (switchSetting != null) {
                                switchSetting.setSkin(swset.getSkin());
                                switchSetting.setIs24Hour(swset.is24Hour());
                                switchSetting.setMetricSystem(swset.getMetricSystem());
                            }
                        }
                    }
                });
            } else {
                // When no stored switch settings exist, the same language/notify order applies
                // without sending settings.
                if (!DeviceDataManager.getInstance().isSyncedLangue()) {
                    setLanguage();
                } else {
                    checkNotify();
                    scheduleSyncStepValue();
                }
            }

        }
    }

    private void showDevicePwdDialog() {
        // The dialog and its listener are created once and reused on later calls.
        if (dialog == null) {
            dialog = new DevicePwdDialog(getMyActivity(), R.style.centerDialog);
            dialog.setListener(new DevicePwdDialog.DevicePwdCallBack() {
                @Override
                public void onCancel() {
                    // Cancelling the password prompt also drops the connection.
                    dismissDialog();
                    disConnect();
                }

                @Override
                public void onSure(String pwd) {
                    // An empty password is ignored and the dialog stays open.
                    if (!pwd.isEmpty()){
                        dismissDialog();

                        confirmPwd(pwd, PhoneSystemUtil.is24Hour(getMyActivity().getApplicationContext()));
                    }
                }
            });

        }
        dialog.show();
    }


    private void dismissDialog(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    private void getDevice() {
        myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        // When the application has no device yet, one is rebuilt from saved preferences and marked
        // as not connected. It is stored back into the application so later calls reuse it.
        if (myDevices == null) {
            myDevices = new Devices();
            String name = SpUtil.getDeviceName(getMyActivity().getApplicationContext());
            String mac = SpUtil.getDeviceMac(getMyActivity().getApplicationContext());
            String rssi = SpUtil.getDeviceRssi(getMyActivity().getApplicationContext());
            myDevices.setName(name);
            myDevices.setMac(mac);
            myDevices.setRssi(rssi);
            myDevices.setConnect(false);
            ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);

            if (dld == null) {
                dld = new DeviceListDao(getMyActivity());
            }
            List<DeviceInfoBean> dlist = dld.query();
            // The connect-status panel is hidden when any saved device exists or a saved MAC is
            // present. Otherwise its visibility is left unchanged.
            if (dlist != null && dlist.size() > 0) {
                rl_connect_status.setVisibility(View.GONE);
            } else {
                if (mac != null && !mac.isEmpty()) {
                    rl_connect_status.setVisibility(View.GONE);

                }
            }

            Logger.i(getMyActivity(), "HomeFragmentNew", "myDevice is null" + myDevices.toString());

        } else {
            Logger.i(getMyActivity(), "HomeFragmentNew", "myDevice not null" + myDevices.toString());
            rl_connect_status.setVisibility(View.GONE);
        }

        if (myDevices != null) {
            // myDevices is never null here. The service is looked up by the device's name and MAC.
            currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
        }
    }



    /**
     * 获取本地数据
     */
    private void getLocalData() {
        // The database queries run off the main thread. The result comes back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryLocal();
            }
        }).start();

    }

    /**
     * 查询本地数据
     */
    private void queryLocal() {
        List<HomePagerBean> data = new ArrayList<>();
        if (ssd == null) {
            ssd = new SportStepDao(getMyActivity());
        }
        hasDataList = ssd.queryHasDataDate();

        // This starts its own thread and returns at once. The page list below is sent without
        // waiting for homePagerBeans to be filled.
        dearHasDateList();

        long minDate = ssd.getMinDate();

        today = DateUtil.getTodayDate();
        Logger.i(getMyActivity(), "HomeFragmentNew", "today = " + today + "minDate = " + DateUtil.toDate(minDate));
        long todayDate = DateUtil.getDate(today);
        // With no stored data the minimum date is 0, so the range starts at today and yields one
        // entry.
        long minDate0 = minDate == 0 ? todayDate : minDate;

        // Whole days between the oldest stored date and today, truncated. An oldest date three
        // days back gives 3, and the loop below builds 4 entries, oldest first.
        int day = (int) ((double) (todayDate - DateUtil.getDate(minDate0)) / (24 * 60 * 60 * 1000));
        Logger.i(getMyActivity(), "HomeFragmentNew", "day = " + day);

        // one entry per day from the oldest stored date up to today
        for (int i = day; i >= 0; i--) {
            HomePagerBean hpb = new HomePagerBean();
            // The long constant keeps the product from overflowing. At 25 days, 25 × 86,400,000 =
            // 2,160,000,000 is more than the int maximum.
            String todStr = DateUtil.toDate(todayDate - i * 24 * 60 * 60 * 1000L);
            hpb.setDate(todStr);

            data.add(hpb);
        }


        // what = 1 carries the list of daily page entries, oldest date first.
        Message message = new Message();
        message.what = 1;
        message.obj = data;
        handler.sendMessage(message);
    }


    private void dearHasDateList() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (ssd == null) {
                    ssd = new SportStepDao(getMyActivity());
                }

                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }

                // A new map replaces the old one, so days from an earlier run are dropped. Readers
                // see it filling while this loop runs.
                DeviceDataManager.getInstance().homePagerBeans = new HashMap<>();
                for (String s : hasDataList) {
                    HomePagerBean hpb = new HomePagerBean();
                    hpb.setDate(s);
                    int target = 0;
                    long date = DateUtil.getDate(s);
                    target = ssd.getTarget(date);
                    int targetKcal = ssd.getTargetKcal(date);

                    hpb.setTarget(target);
                    hpb.setTargetKcal(targetKcal);

                    if (s.equals(today)){
                        // A non-negative todayStep is used for today's steps. A negative value
                        // falls back to the stored count, as for other days.
                        if (todayStep>-1){


                            int step = todayStep;

                            hpb.setStep(step);




                            float calc = ssd.getKcalCount(date);
                            // A stored calorie total of 0 is replaced by an estimate from the step
                            // count.
                            if (calc == 0) {
                                calc = (float) SportUtil.getKcal0(step, 170, true);

                            }

                            float sportKcal = sdd2.queryKcalCount2(DateUtil.toDate(date));

                            Logger.d(getMyActivity(),"HomeFragmentNew","dearHasDateList1 calc="+calc+"\tsportKcal="+sportKcal+"\tstep="+step);

                            // Step calories plus sport calories, truncated. For example, 120.7 +
                            // 35.5 gives 156.
                            hpb.setKcal((int)(calc + sportKcal));

                        }else {
                            int step = ssd.getStepCount(date);
                            ssd.getDistanceCount(date);


                            hpb.setStep(step);


                            float calc = ssd.getKcalCount(date);
                            if (calc == 0) {
                                calc = (float) SportUtil.getKcal0(step, 170, true);
                            }

                            if (sdd2 == null) {
                                sdd2 = new SportDataDao(getMyActivity());
                            }

                            float sportKcal = sdd2.queryKcalCount2(DateUtil.toDate(date));

                            Logger.d(getMyActivity(),"HomeFragmentNew","dearHasDateList2 calc="+calc+"\tsportKcal="+sportKcal+"\tstep="+step);

                            hpb.setKcal((int)(calc + sportKcal));

                        }
                    }else {
                        int step = ssd.getStepCount(date);
                        hpb.setStep(step);
                        float calc = ssd.getKcalCount(date);
                        if (calc == 0) {

                            calc = (float) SportUtil.getKcal0(step, 170, true);

                        }
                        if (sdd2 == null) {
                            sdd2 = new SportDataDao(getMyActivity());
                        }

                        float sportKcal = sdd2.queryKcalCount2(DateUtil.toDate(date));
                        Logger.d(getMyActivity(),"HomeFragmentNew","dearHasDateList3 calc="+calc+"\tsportKcal="+sportKcal+"\tstep="+step);
                        hpb.setKcal((int)(calc + sportKcal));

                    }



                    DeviceDataManager.getInstance().homePagerBeans.put(s, hpb);

                }
            }
        }).start();
    }

    /**
     * Fills homePagerBean for the date it already carries. The DAOs are created lazily on first
     * use and shared with queryGoal. Kcal is the step-based kcal plus sport-session kcal, cast to
     * int, so 123.7 + 50.6 becomes 174.
     */
    private void queryGeneralInfo(HomePagerBean homePagerBean) {
        if (ssd == null) {
            ssd = new SportStepDao(getMyActivity());
        }

        String date = homePagerBean.getDate();
        long date2 = DateUtil.getDate(date);
        curTarget = ssd.getTarget(date2);
        homePagerBean.setTarget(curTarget);
        homePagerBean.setTargetKcal(ssd.getTargetKcal(date2));

        if (date.equals(today)) {
            // todayStep of -1 or below means no live count is held, so today's steps come from the
            // stored record like any other day.
            if (todayStep > -1) {
                step = todayStep;
                homePagerBean.setStep(step);
                float kcal_calc =  ssd.getKcalCount(date2);

                // A stored kcal of exactly 0 is treated as missing and is estimated from the step
                // count instead. A real zero therefore also goes through the estimate.
                if (kcal_calc == 0f) {
                        kcal_calc = SportUtil.getKcal0(step, 170.0, true);
                }
                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }
                float kcal_sport =sdd2.queryKcalCount2(DateUtil.toDate(date2));
                Logger.d(getMyActivity(), "HomeFragmentNew","queryGeneralInfo1 calc=" + kcal_calc + "\tsportKcal=" + kcal_sport +"\tstep=" + step);
                homePagerBean.setKcal((int)(kcal_calc + kcal_sport));
            } else {
                step = ssd.getStepCount(date2);
                homePagerBean.setStep(step);
                float kcal_calc =  ssd.getKcalCount(date2);
                if (kcal_calc == 0f) {
                        kcal_calc = SportUtil.getKcal0(step, 170.0, true);
                }
                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }
                float kcal_sport =sdd2.queryKcalCount2(DateUtil.toDate(date2));
                Logger.d(getMyActivity(), "HomeFragmentNew","queryGeneralInfo2 calc=" + kcal_calc + "\tsportKcal=" + kcal_sport + "\tstep=" + step);
                homePagerBean.setKcal((int)(kcal_calc + kcal_sport));
            }
        } else {
            step = ssd.getStepCount(date2);
            homePagerBean.setStep(step);
            float kcal_calc =  ssd.getKcalCount(date2);
            if (kcal_calc == 0f) {
                    kcal_calc = SportUtil.getKcal0(step, 170.0, true);
            }
            if (sdd2 == null) {
                sdd2 = new SportDataDao(getMyActivity());
            }
            float kcal_sport =sdd2.queryKcalCount2(DateUtil.toDate(date2));
            Logger.d(getMyActivity(), "HomeFragmentNew","queryGeneralInfo3 calc=" + kcal_calc + "\tsportKcal=" + kcal_sport + "\tstep=" + step);
            homePagerBean.setKcal((int)(kcal_calc + kcal_sport));
        }

        if(funcDao==null){
            funcDao=new DevFuncDao(getMyActivity());
        }
        DevFunBean funBean = funcDao.query(date);

        if(funBean!=null) {
            Logger.i(getMyActivity(), "HomeFragmentNew", "funBean is not null");

            // Each character is a feature flag read by position: 1 bp, 2 SpO2, 3 HRV, 4 ECG, 6
            // full SpO2, 7 temp, 8 Rtk SpO2, 9 Rtk HRV. Positions 0 and 5 are not read here. Any
            // digit other than 1 means unsupported. Every character read must be a decimal digit,
            // or Integer.parseInt throws NumberFormatException.
            String func = funBean.getDevFunc();
            if (func != null) {
                Logger.i(getMyActivity(), "HomeFragmentNew", "func = " + func);
                // Each flag is read only if the string reaches its position. A shorter string
                // leaves the later flags at whatever the bean already held.
                if(func.length() >= 10) {
                    int suprthrv = Integer.parseInt(func.substring(9, 10));
                    if (suprthrv == 1) {
                        homePagerBean.setSupportRtkHrv(true);
                    } else {
                        homePagerBean.setSupportRtkHrv(false);
                    }
                }

                if(func.length() >= 9) {
                    int mup = Integer.parseInt(func.substring(8, 9));
                    if (mup == 1) {
                        homePagerBean.setSupportRtkSpo2(true);
                    } else {
                        homePagerBean.setSupportRtkSpo2(false);
                    }
                }

                if(func.length() >= 8) {
                    int temp = Integer.parseInt(func.substring(7, 8));
                    if (temp == 1) {
                        homePagerBean.setSupportTemp(true);
                    } else {
                        homePagerBean.setSupportTemp(false);
                    }
                }

                if(func.length() >= 7) {
                    int fullSpo2 = Integer.parseInt(func.substring(6, 7));
                    if (fullSpo2 == 1) {
                        homePagerBean.setSupportFullSpo2(true);
                    } else {
                        homePagerBean.setSupportFullSpo2(false);
                    }
                }
                if(func.length() >= 5) {
                    int ecg = Integer.parseInt(func.substring(4, 5));
                    if (ecg == 1) {
                        homePagerBean.setSupportEcg(true);
                    } else {
                        homePagerBean.setSupportEcg(false);
                    }
                }

                if(func.length() >= 4) {
                    int hrv = Integer.parseInt(func.substring(3, 4));
                    if (hrv == 1) {
                        homePagerBean.setSupportHrv(true);
                    } else {
                        homePagerBean.setSupportHrv(false);
                    }
                }
                if(func.length() >= 3) {
                    int spo2 = Integer.parseInt(func.substring(2, 3));
                    if (spo2 == 1) {
                        homePagerBean.setSupportSpo2(true);
                    } else {
                        homePagerBean.setSupportSpo2(false);
                    }
                }

                if(func.length() >= 2) {
                    int bp = Integer.parseInt(func.substring(1, 2));
                    if (bp == 1) {
                        homePagerBean.setSupportBp(true);
                    } else {
                        homePagerBean.setSupportBp(false);
                    }
                }

            } else {
                Logger.i(getMyActivity(), "HomeFragmentNew", "func is null");

            }


            if(sdd==null){
                sdd=new SleepDataDao(getMyActivity());
            }
            float totalSleep = sdd.getTotalSleep(date2);
            // The stored total is divided by 60 to give hours, so 450 becomes 7.5. A total of zero
            // or less is shown as 0.
            if (totalSleep > 0) {
                homePagerBean.setSleepHour( totalSleep / 60);
            } else {
                homePagerBean.setSleepHour( 0);
            }


        } else {

            Logger.i(getMyActivity(), "HomeFragmentNew", "funBean is null");
            if(sdd==null){
                sdd=new SleepDataDao(getMyActivity());
            }
            // With no feature record, the sleep total is still shown, but without the positive
            // check used above.
            homePagerBean.setSleepHour( sdd.getTotalSleep(date2) / 60);

        }
    }

    /**
     * Looks back over the last `days` days, oldest first, and saves any daily or streak badge not
     * yet stored. Finished badges are posted to handler as messages with what = 16. Everything
     * runs on a new thread, including the lazy DAO creation and every DAO call.
     */
    private void queryGoal( final int days) {
        Logger.i(getMyActivity(), "HomeFragmentNew", "query goal ");

        new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.i(getMyActivity(), "HomeFragmentNew", "days = " + days);

                if (badgeDao == null) {
                    badgeDao = new BadgeDao(getMyActivity());
                }

                if (ssd == null) {
                    ssd = new SportStepDao(getMyActivity());
                }
                if (sdd == null) {
                    sdd = new SleepDataDao(getMyActivity());
                }
                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }

                // badge3, badge4 and badge5 are cleared on every day that does not earn them.
                // badge1, badge2 and badge6 are never cleared, and each category overwrites them.
                // After the loop they hold the last streak badge earned on any day.
                Badge badge1 = null, badge2 = null, badge3 = null, badge4 = null, badge5 = null, badge6 = null;

                for (int i = days; i > 0; i--) {
                    // (2 - i) days past today's DateUtil.getDate value. With days = 3, i = 3 gives
                    // start = today - 2 days, and i = 1 gives start = today and end = today + 1
                    // day.
                    long end = DateUtil.getDate(DateUtil.getTodayDate()) + (2 - i) * 24 * 60 * 60 * 1000L;
                    long start = end - 24 * 60 * 60 * 1000;
                    Logger.i(getMyActivity(), "HomeFragmentNew", "end = " + DateUtil.toDate(end)+ "start = " +DateUtil.toDate(start));
                    List<Badge> badges1 = badgeDao.query(1, start, end);

                    List<Badge> badges2 = badgeDao.query(2, start, end);

                    List<Badge> badges3 = badgeDao.query(3, start, end);

                    List<SportStepBean> stepBeans = ssd.queryBetweenDate(start, end);

                    // A badge already stored in the window means this day was handled before, so
                    // nothing is saved or posted for it.
                    if (badges1 == null || badges1.size() <= 0) {
                        float fKcal = 0f;
                        if (stepBeans != null && stepBeans.size() > 0) {

                            for (SportStepBean sportStepBean : stepBeans) {
                                fKcal += sportStepBean.getCalcValue();

                            }
                        }

                        // Step kcal for the window plus sport kcal for start's date must reach
                        // targetKcal. Equality counts.
                        if(fKcal + sdd2.queryKcalCount2(DateUtil.toDate(start)) >= targetKcal) {

                            badge3 = new Badge();
                            badge3.setBadgeID(1);
                            badge3.setDatestr(DateUtil.toDate(start));

                            // A badge for today is stamped with the current time. Past days get
                            // start + 43,200,000 ms (12 h).
                            if (i == 1) {
                                badge3.setT(DateUtil.getCurTime());
                            } else {
                                badge3.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge3);
                        } else {
                            badge3 = null;
                        }
                    } else {
                        badge3 = null;
                    }

                    if (badges2 == null || badges2.size() <= 0) {

                        int step = 0;

                        if (stepBeans != null && stepBeans.size() > 0) {

                            for (SportStepBean sportStepBean : stepBeans) {
                                step += sportStepBean.getStep();
                            }
                        }

                        // Equality with target counts. The sleep check below needs strictly more
                        // than the target.
                        if (step >= target) {

                            badge4 = new Badge();
                            badge4.setBadgeID(2);
                            badge4.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge4.setT(DateUtil.getCurTime());
                            } else {
                                badge4.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge4);
                        } else {
                            badge4 = null;
                        }

                    } else {
                        badge4 = null;
                    }

                    if (badges3 == null || badges3.size() <= 0) {
                        List<SleepDataBean> sleepDataBeans = sdd.queryByDate(start);

                        int sleep = 0;
                        if (sleepDataBeans != null && sleepDataBeans.size() > 0) {

                            for (SleepDataBean sleepDataBean : sleepDataBeans) {
                                sleep += sleepDataBean.getAllSleepTime();
                            }

                        }


                        // Sleep is summed as minutes and targetSleep is in hours, so 8.0 needs
                        // more than 480 minutes.
                        if (sleep > targetSleep * 60) {

                            badge5 = new Badge();
                            badge5.setBadgeID(3);
                            badge5.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge5.setT(DateUtil.getCurTime());
                            } else {
                                badge5.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge5);

                        } else {
                            badge5 = null;
                        }

                    } else {
                        badge5 = null;
                    }

                    if (badge3 != null) {
                        // 21 days is 1,814,400,000 ms, which still fits an int before it is
                        // subtracted from the long. Any span over 24 days would overflow the int
                        // product.
                        long startT = start - 21 * 24 * 60 * 60 * 1000;
                        long endT = start + 24 * 60 * 60 * 1000;
                        List<Long> badgeDates = badgeDao.queryDate(1, startT, endT);
                        Logger.i(getMyActivity(), "HomeFragmentNew", "startT =" + DateUtil.toDate(startT) + "endT" + DateUtil.toDate(endT));
                        Logger.i(getMyActivity(), "HomeFragmentNew", "badgeDates size1=" + badgeDates.size());
                        // length of the run of consecutive badge days ending at start
                        int continueCount = 0;
                        if (badgeDates != null && badgeDates.size() > 0) {

                            // Checks start - 20 days through start. List.contains compares the
                            // boxed Long by equals, so stored dates must equal start plus whole
                            // days exactly. The badge just saved for start has to be returned here
                            // for today to count.
                            for (int j = 1; j <= 21; j++) {

                                long need = startT + j * 24 * 60 * 60 * 1000;

                                if (badgeDates.contains(need)) {
                                    continueCount++;
                                } else {
                                    continueCount = 0;
                                }
                            }
                        }

                        Logger.i(getMyActivity(), "HomeFragmentNew", "continueCount 1 = " + continueCount);

                        // Equality means a milestone is awarded only on the day the run reaches
                        // exactly 3, 7 or 21. Days 4 to 6 and 8 to 20 award nothing. Badge IDs:
                        // kcal 4/5/6, steps 15/16/17, sleep 18/19/20.
                        if (continueCount == 21) {
                            badge6 = new Badge();
                            badge6.setBadgeID(6);
                            badge6.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge6.setT(DateUtil.getCurTime());
                            } else {
                                badge6.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge6);

                        } else if (continueCount == 7) {
                            badge2 = new Badge();
                            badge2.setBadgeID(5);
                            badge2.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge2.setT(DateUtil.getCurTime());
                            } else {
                                badge2.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge2);
                        } else if (continueCount == 3) {
                            badge1 = new Badge();
                            badge1.setBadgeID(4);
                            badge1.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge1.setT(DateUtil.getCurTime());
                            } else {
                                badge1.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge1);
                        }
                    }

                    if (badge4 != null) {
                        long startT = start - 21 * 24 * 60 * 60 * 1000;
                        long endT = start + 24 * 60 * 60 * 1000;
                        List<Long> badgeDates = badgeDao.queryDate(2, startT, endT);
                        Logger.i(getMyActivity(), "HomeFragmentNew", "badgeDates size2=" + badgeDates.size());
                        int continueCount = 0;
                        if (badgeDates != null && badgeDates.size() > 0) {

                            for (int j = 1; j <= 21; j++) {

                                long need = startT + j * 24 * 60 * 60 * 1000;

                                if (badgeDates.contains(need)) {
                                    continueCount++;
                                } else {
                                    continueCount = 0;
                                }
                            }
                        }
                        Logger.i(getMyActivity(), "HomeFragmentNew", "continueCount 2 = " + continueCount);

                        if (continueCount == 21) {
                            badge6 = new Badge();
                            badge6.setBadgeID(17);
                            badge6.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge6.setT(DateUtil.getCurTime());
                            } else {
                                badge6.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge6);

                        } else if (continueCount == 7) {
                            badge2 = new Badge();
                            badge2.setBadgeID(16);
                            badge2.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge2.setT(DateUtil.getCurTime());
                            } else {
                                badge2.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge2);


                        } else if (continueCount == 3) {
                            badge1 = new Badge();
                            badge1.setBadgeID(15);
                            badge1.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge1.setT(DateUtil.getCurTime());
                            } else {
                                badge1.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge1);

                        }
                    }

                    if (badge5 != null) {
                        long startT = start - 21 * 24 * 60 * 60 * 1000;
                        long endT = start + 24 * 60 * 60 * 1000;
                        List<Long> badgeDates = badgeDao.queryDate(3, startT, endT);
                        Logger.i(getMyActivity(), "HomeFragmentNew", "badgeDates size3=" + badgeDates.size());

                        int continueCount = 0;
                        if (badgeDates != null && badgeDates.size() > 0) {

                            for (int j = 1; j <= 21; j++) {

                                long need = startT + j * 24 * 60 * 60 * 1000;

                                if (badgeDates.contains(need)) {
                                    continueCount++;
                                } else {
                                    continueCount = 0;
                                }
                            }
                        }
                        Logger.i(getMyActivity(), "HomeFragmentNew", "continueCount 3 = " + continueCount);

                        if (continueCount == 21) {
                            badge6 = new Badge();
                            badge6.setBadgeID(20);
                            badge6.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge6.setT(DateUtil.getCurTime());
                            } else {
                                badge6.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge6);

                        } else if (continueCount == 7) {
                            badge2 = new Badge();
                            badge2.setBadgeID(19);
                            badge2.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge2.setT(DateUtil.getCurTime());
                            } else {
                                badge2.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge2);


                        } else if (continueCount == 3) {
                            badge1 = new Badge();
                            badge1.setBadgeID(18);
                            badge1.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge1.setT(DateUtil.getCurTime());
                            } else {
                                badge1.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge1);

                        }
                    }


                }

                // When any streak badge was earned, only streak badges are posted and the daily
                // badges of the final day are not. They were still saved above.
                if (badge6 != null || badge2 != null || badge1 != null) {

                    if (badge6 != null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge6;
                        handler.sendMessage(message);

                    }


                    if (badge2 != null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge2;
                        handler.sendMessage(message);
                    }

                    if (badge1 != null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge1;
                        handler.sendMessage(message);
                    }


                }else{
                    // Only reached with no streak badge. These hold the final loop day only, which
                    // is today when i ends at 1.
                    if(badge3!=null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge3;
                        handler.sendMessage(message);
                    }

                    if(badge4!=null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge4;
                        handler.sendMessage(message);
                    }

                    if(badge5!=null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge5;
                        handler.sendMessage(message);
                    }
                }

            }
        }).start();
    }


    /**
     * Shows the given days in the pager with the newest one, the last element, selected. A null or
     * empty list clears the pager and resets every card to its placeholder values.
     */
    private void updateData(List<HomePagerBean> hpbs) {
        if (hpbs != null && hpbs.size() > 0) {
            hpbs2.clear();
            hpbs2.addAll(hpbs);
            adapter.notifyDataSetChanged();
            // The newest day is at the end of the list, so the last page is shown first.
            vp_step_sleep_total.setCurrentItem(hpbs2.size() - 1);
            hpi_home.setViewPager(vp_step_sleep_total);

            String date = hpbs2.get(hpbs2.size() - 1).getDate();

            String dateStr = DateUtil.formatMd3(getMyActivity(), DateUtil.getDate(date));
            rb_date.setText(dateStr);
            setHomeTitle(dateStr);

            // The "today" button only matters when some other day is displayed.
            if (date.equals(today)) {
                ib_today.setVisibility(View.INVISIBLE);
            } else {
                ib_today.setVisibility(View.VISIBLE);
            }

            // Paging back needs at least two pages. Paging forward is always off because the last
            // page is already selected.
            if (hpbs2.size() > 1) {
                ib_left.setEnabled(true);
            } else {
                ib_left.setEnabled(false);
            }
            ib_right.setEnabled(false);

            // The pager is refilled even when isAdded is false, but the cards are redrawn only
            // while it is true.
            if(isAdded) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "hpbs2.size=" + hpbs2.size());
                update(hpbs2.size() - 1);
            }
        } else {
            // The whole reset, including clearing the pager, happens only while isAdded is true.
            // Otherwise the old pages stay.
            if(isAdded) {
                hpbs2.clear();
                adapter.notifyDataSetChanged();
                vp_step_sleep_total.setCurrentItem(0);
                hpi_home.setViewPager(vp_step_sleep_total);

                ib_left.setEnabled(false);
                ib_right.setEnabled(false);

                sv_step.setData(0, null, 2000);
                sv_step.startDraw();
                tv_percent.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + 0 + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num.setText(target + "");
                tv_percent2.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + 0 + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num2.setText(target + "");

                sv_sleep.setData(0, null);
                tv_status.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_fall_sleep.setText("00:00");
                tv_wake_up.setText("00:00");
                tv_status2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                hrv_rate.setHrbs(null, 0, 160, 40, maxRate);
                hrv_rate2.setHrbs(null, 0, 160, 40, maxRate);
                // The placeholder text gets a fixed size and the default typeface, replacing
                // whatever styling was used for real values.
                tv_rate_num.setTextSize(15.8f);
                tv_rate_num.setTypeface(null);
                tv_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit.setVisibility(View.GONE);
                tv_recent_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                tv_rate_num2.setTextSize(15.8f);
                tv_rate_num2.setTypeface(null);
                tv_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit2.setVisibility(View.GONE);
                tv_recent_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                bpv_pressure.setData(null, 120, 30);
                tv_pressure_num.setTextSize(15.8f);
                tv_pressure_num.setTypeface(null);
                tv_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                tv_pressure_num2.setTextSize(15.8f);
                tv_pressure_num2.setTypeface(null);
                tv_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                hv_hrv.setData(null);
                hv_hrv_rtk.setData(null);
                tv_hrv_num.setTextSize(15.8f);
                tv_hrv_num.setTypeface(null);
                tv_hrv_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_avg_hrv_value.setText("--");

                tv_hrv_num2.setTextSize(15.8f);
                tv_hrv_num2.setTypeface(null);
                tv_hrv_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_avg_hrv_value2.setText("--");

                sp_spo2.setData(null, false);
                tv_spo2_num.setTextSize(15.8f);
                tv_spo2_num.setTypeface(null);
                tv_spo2_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_sum_apnea_num.setText("0");

                tv_spo2_num2.setTextSize(15.8f);
                tv_spo2_num2.setTypeface(null);
                tv_spo2_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_sum_apnea_num2.setText("0");
            }
        }
    }


    /**
     * Requests the given number of days ending with endDate for the logged-in user. Nothing is
     * sent when there is no user info.
     */
    private void downloadDataByDate(final boolean showProgress, final String endDate, int days) {
        // Uses a new formatter on each call because SimpleDateFormat instances are not safe to
        // share between threads. It parses in the device's default time zone, so the day
        // boundaries are local midnights.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
        if (uirb != null) {
            QueryTime t = new QueryTime();
            Date date = null;
            try {
                date = sdf.parse(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If endDate does not parse as yyyy-MM-dd, t is sent with no bounds set and the
            // request still goes out.
            if (date != null) {
                // query window ends at the close of endDate and reaches back the given number of days
                long end = (date.getTime() / 1000) + (24 * 3600);
                // The 3600L makes the product a long. For days = 7, start = end - 604800, so the
                // window is the seven days up to the close of endDate.
                long start = end - (days * 24 * 3600L);
                // The upper bound is exclusive ($lt) and the lower one inclusive ($gte), so the
                // window is [start, end) and adjacent windows do not overlap.
                t.set$lt(end);
                t.set$gte(start);
            }
            // The same time window is set both on the request and on its filter.
            GetDataByDateBean gdbd = new GetDataByDateBean();
            gdbd.setSessionID(uirb.getSessionID());
            gdbd.setUserID(uirb.getUserID());
            gdbd.setT(t);

            HealthDataFilter filter = new HealthDataFilter();
            filter.setT(t);
            gdbd.setFilter(filter);

            gdbd.setDays(days);

            FitupHttpUtil.getInstance((MyApplication) getMyActivity().getApplication()).getDataByDate2(gdbd, new HttpCallBack() {
                @Override
                public void onNetWorkError() {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "onNetWorkError");
                    // Each callback reports back through the handler with a what code, carrying
                    // showProgress in obj. It does not touch views here.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }

                @Override
                public void onStart() {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "onStart");
                    Message msg = new Message();
                    msg.what = 24;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String response) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "getDataByDate2 onSuccess response=");
                    Message msg = new Message();
                    // Message 3 is queued before parsing starts. Parsing then runs on its own
                    // thread and sends message 3 again if it finds nothing usable.
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);

                    parseDownloadData(response, showProgress, endDate);
                }

                @Override
                public void onFail(String error) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "onFail");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }
            });
        }
    }


    /**
     * The sync progress dialog is shown only for a manual sync.
     */
    private void checkShoProgress(boolean isManual) {
        if (isManual) {
            ((MainActivityNew) getMyActivity()).showProgress(getMyActivity(), getMyActivity().getResources().getString(R.string.app_sync_data));
        }
    }


    /**
     * Only for a manual sync: it closes the progress dialog, reloads local data, and posts message
     * 34 after 2000 ms.
     */
    private void goConnect(boolean isManual) {
        if (isManual) {
            ((MainActivityNew) getMyActivity()).dismissProgress();
            Logger.d(getMyActivity(), "HomeFragmentNew", "goConnect getLocalData");

            getLocalData();

            handler.sendEmptyMessageDelayed(34, 2000);
        }
    }


    /**
     * Extracts the record list between the markers and converts it. Every failure path (null
     * response, missing markers, empty list) sends message 3 with showProgress.
     */
    private void parseDownloadData(String response, boolean showProgress, String endDate) {
        // Parsing and converting the response runs off the calling thread. Its results reach the
        // UI only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "parseDownloadData() \tshowProgress=" + showProgress + "\tendDate=" + endDate);
                if (response != null) {
                    // the records sit between the BEG and EOF markers, followed by a trailing separator
                    int begIndex = response.indexOf("BEG");
                    int endIndex = response.indexOf("EOF");
                    // Requires both markers to be present, and "EOF" to start past index 3 so that
                    // endIndex - 1 stays at least 3.
                    if (begIndex >= 0 && endIndex > 3) {
                        // Skips the three characters of "BEG" and drops the one character just
                        // before "EOF", then wraps the rest in brackets so Gson reads a JSON
                        // array. For "BEG{a},{b},EOF", begIndex is 0 and endIndex is 11, so data
                        // is "{a},{b}" and the parsed text is "[{a},{b}]".
                        String data = response.substring(begIndex + 3, endIndex - 1);
                        StringBuffer sb = new StringBuffer();
                        sb.append("[").append(data).append("]");

                        Gson gs = new Gson();
                        Type listType = new TypeToken<List<DownloadDataBean>>() {
                        }.getType();
                        List<DownloadDataBean> downloadDataBeans = gs.fromJson(sb.toString(), listType);
                        if (downloadDataBeans != null && downloadDataBeans.size() > 0) {
                            // Only the showProgress path records endDate as the last downloaded
                            // date. The other path hands the records to DownloadDataUtils and
                            // leaves that date unchanged.
                            if (showProgress) {
                                translateData2(downloadDataBeans);

                                SpUtil.setLastDowloadDate(getMyActivity().getApplicationContext(), endDate);
                            } else {
                                DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).translateData3(downloadDataBeans);
                            }

                            // Neither counter is changed in this method. The download is flagged
                            // as done only after non-empty data has been parsed and downLoadIndex
                            // has reached downloadSize.
                            if (downLoadIndex >= downloadSize) {
                                SpUtil.setDowload(getMyActivity().getApplicationContext(), true);
                            }
                        } else {
                            Logger.i(getMyActivity(), "HomeFragmentNew", "downloadDataBeans is null");
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = showProgress;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "no beg and eof");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = showProgress;
                        handler.sendMessage(msg);
                    }
                } else {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "response is null");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Splits the downloaded days into per-type lists and saves all nine types in parallel, then
     * reports completion through the handler.
     */
    private void translateData(GetDataByDateResultBean gdbd) {
        // Runs on a new thread because the save calls below are awaited on a latch, and that wait
        // blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserDataDayBean> data = gdbd.getData();
                if (data != null && data.size() > 0) {
                    // one count per save task below
                    CountDownLatch countDownLatch = new CountDownLatch(9);

                    ArrayList<HomeStepBean> hsbs = new ArrayList<>();
                    ArrayList<HomeSleepBean> hslps = new ArrayList<>();
                    ArrayList<HomeRateBean> hrbs = new ArrayList<>();
                    ArrayList<HomeBpBean> hbps = new ArrayList<>();
                    ArrayList<HomeSpo2Bean> hsps = new ArrayList<>();
                    ArrayList<HomeHrvBean> hhvs = new ArrayList<>();
                    ArrayList<DevFunBean> dfbs = new ArrayList<>();
                    ArrayList<EcgData> ecgs = new ArrayList<>();
                    ArrayList<HomeTempBean> hts = new ArrayList<>();

                    long sTime = System.currentTimeMillis();
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).dearDlownload(data, hsbs, hslps, hrbs, hbps, hsps, hhvs, dfbs, ecgs, hts);

                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveStep(hsbs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSleep(hslps, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveRate(hrbs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBp(hbps, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSpo2(hsps, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveHrv(hhvs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveDevFun(dfbs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveEcg(ecgs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveTemp(hts, countDownLatch);
                    try {
                        // Blocks this worker thread until all nine save calls have counted down.
                        // If any of them never counts down, this thread waits forever and the
                        // message below is never sent.
                        countDownLatch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        long eTime = System.currentTimeMillis();
                        long sec = (eTime - sTime) / 1000;
                        Logger.i(getMyActivity(), "HomeFragmentNew", "save seconds=" + sec);
                    }
                }

                // Sent whether or not there was data to save, so the handler always gets a message
                // 3 when this thread finishes. obj is always true here.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = true;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Splits the downloaded records by type, saves every type, then posts message 3 with true.
     * Message 3 is sent even when the list is null or empty, so the UI is still told the sync
     * finished.
     */
    private void translateData2(List<DownloadDataBean> downloadDataBeans) {
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   if (downloadDataBeans != null && downloadDataBeans.size() > 0) {
                          /*计数的锁*/
                       CountDownLatch countDownLatch = new CountDownLatch(9);
                       List totalStep = new ArrayList<>();
                       List totalSleep = new ArrayList<>();
                       List<HomeRateBean> rateList = new ArrayList<>();
                       List<HomeBpBean> bpList = new ArrayList<>();
                       List<HomeSpo2Bean> spo2List = new ArrayList<>();
                       List<HomeHrvBean> hrvList = new ArrayList<>();
                       List<DevFunBean> devFunList = new ArrayList<>();
                       List<EcgData> ecgList = new ArrayList<>();
                       List<HomeTempBean> tempList = new ArrayList<>();

                       // Taken before splitting, so the logged time covers both splitting and
                       // saving.
                       long start = System.currentTimeMillis();
                         /*处理数据*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).dearDlownload2(downloadDataBeans,
                               totalStep, totalSleep, rateList, bpList, spo2List,hrvList,devFunList,ecgList,tempList);
                       Logger.d(getMyActivity(), "HomeFragmentNew", "totalStep.size=" + totalStep.size() + "totalSleep.size=" + totalSleep.size());
                       /*步数的保存 */
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveStep(totalStep, countDownLatch);
                       /*睡眠的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSleep(totalSleep, countDownLatch);
                       /*心率的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveRate(rateList, countDownLatch);
                       /*血压的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBp(bpList, countDownLatch);
                       /*血氧的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSpo2(spo2List, countDownLatch);
                         /*hrv的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveHrv(hrvList, countDownLatch);
                         /*设备功能  的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveDevFun(devFunList, countDownLatch);
                         /*心电的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveEcg(ecgList, countDownLatch);
                         /*温度的的保存*/
                       DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveTemp(tempList, countDownLatch);


                       try {
                           // Blocks this worker thread until the latch reaches zero, so message 3
                           // is never sent while saves are still pending.
                           countDownLatch.await();
                       } catch (Exception e) {
                           e.printStackTrace();
                       } finally {
                           long temp = System.currentTimeMillis() - start;
                           // Integer division, so any run under one second logs 0.
                           Logger.i(getMyActivity(), "HomeFragmentNew", "save seconds=" + (temp / 1000));
                       }
                   }
               /*最终通知UI*/
                   Message message = new Message();
                   message.what = 3;
                   message.obj = true;
                   handler.sendMessage(message);
               }catch (Throwable e) {
                   throw e;
               }
           }
       }).start();
    }

    /**
     * Draws the step chart and, when there is data, posts message 49 carrying the current step
     * field. Nothing is drawn once the fragment is no longer added.
     */
    private void updateDayStep(List<SportStepBean> ssbs) {

        if (ssbs != null && ssbs.size() > 0) {

            if (isAdded) {

                // A span of 3600 selects chart mode 1; any other span uses mode 0.
                if (span == 3600) {
                    sv_step.setData(1, ssbs, stepMax);
                } else {
                    sv_step.setData(0, ssbs, stepMax);
                }
                sv_step.startDraw();
                Message message = new Message();
                message.what = 49;
                message.obj = step;
                handler.sendMessage(message);
            }

        } else {
            if (isAdded) {
                // With no data the chart gets an axis maximum of 2000, and both percent labels
                // show 0 against the stored target.
                sv_step.setData(0, null, 2000);
                sv_step.startDraw();
                tv_percent.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + "0"
                        + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num.setText("" + target);
                tv_percent2.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + "0"
                        + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num2.setText("" + target);
            }
        }
    }

    /**
     * Shows step progress against curTarget in both percent labels. A curTarget of zero or less
     * falls back to target, for example 4500 steps against 6000 gives 0.75 before
     * FloatUtil.parser2.
     */
    private void updateTvPercent(int step) {
        if (curTarget <= 0) {
            curTarget = target;
        }
        float parser = FloatUtil.parser2(step / ((float) curTarget));
        // The cast truncates, so 0.759 shows as 75, not 76.
        int percent = (int) (parser * 100);
        if(getMyActivity()!=null){
            tv_percent.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + percent
                    + getMyActivity().getResources().getString(R.string.app_percent_suf));
            tv_percent2.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + percent
                    + getMyActivity().getResources().getString(R.string.app_percent_suf));
        }
        tv_target_step_num.setText("" + curTarget);
        tv_target_step_num2.setText("" + curTarget);
    }

    /**
     * Loads one day's step records and span on a worker thread, then posts message 8 with the
     * list, which may be null or empty.
     */
    private void queryDayStep(long date) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "queryDayStep()");
                if (ssd == null) {
                    ssd = new SportStepDao(getMyActivity());
                }
                List<SportStepBean> ssbs = ssd.queryByDate(date);
              /*查询当天步数的步距*/
                span = ssd.querySpanByDate(date);
                if (ssbs != null && ssbs.size() > 0) {
                    stepMax = 0;
                    for (SportStepBean temp : ssbs) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "queryDayStep()-" + temp.toString());
                        stepMax = Math.max(stepMax, temp.getStep());
                    }
                    // Rounds up to the next whole thousand for the chart axis: 4321 becomes 5000,
                    // and an exact 4000 also becomes 5000. With no records stepMax keeps its
                    // previous value.
                    stepMax = (stepMax / 1000 + 1) * 1000;
                } else {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "ssbs = null");
                }
                Message mesage = new Message();
                mesage.what = 8;
                mesage.obj = ssbs;
                handler.sendMessage(mesage);
            }
        }).start();
    }

    /**
     * Fills the sleep chart, quality label, deep sleep total and fall-asleep and wake-up times in
     * both view sets.
     */
    private void updateDaySleep(List<SleepDataBean> ssbs) {
        if (ssbs != null && ssbs.size() > 0) {
            if (isAdded) {
                // A sleepType of 1 picks mode 2 or 3 from accurateType. Otherwise span2 equal to 1
                // gives mode 1, and anything else gives mode 0.
                if (sleepType == 1) {
                    if (accurateType == 1) {
                        sv_sleep.setData(2, ssbs);
                    } else {
                        sv_sleep.setData(3, ssbs);
                    }
                } else if (span2 == 1) {
                    sv_sleep.setData(1, ssbs);
                } else {
                    sv_sleep.setData(0, ssbs);
                }

                //睡眠质量
                int quality = 0;
                for (SleepDataBean temp : ssbs) {
                    if (temp != null) {
                        quality = Math.max(quality, temp.getSleepQulity());
                    }
                }
                if (quality == 5) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_perfet));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_perfet));
                } else if (quality == 4) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_well));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_well));
                } else if (quality == 3) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_good));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_good));
                } else if (quality == 2) {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_general));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_general));
                } else {
                    tv_status.setText(getMyActivity().getResources().getString(R.string.app_poor));
                    tv_status2.setText(getMyActivity().getResources().getString(R.string.app_poor));
                }

                //总深度睡眠时间
                int deep = 0;
                for (SleepDataBean temp : ssbs) {
                    deep = deep + temp.getDeepSleepTime();
                }
                // Deep sleep is summed in minutes: 135 shows as 2 h 15 min.
                int hour = deep / 60;
                int minute = deep % 60;
                tv_time.setText(hour + " " + getMyActivity().getResources().getString(R.string.app_sleep_hour_unit) + " " + minute + " " + getMyActivity().getResources().getString(R.string.app_sleep_min_unit));
                tv_time2.setText(hour + " " + getMyActivity().getResources().getString(R.string.app_sleep_hour_unit) + " " + minute + " " + getMyActivity().getResources().getString(R.string.app_sleep_min_unit));
                //睡着和醒来时间
                String fellSleep = DateUtil.formatHm(ssbs.get(0).getSleepDown());
                String wakeup = DateUtil.formatHm(ssbs.get(ssbs.size() - 1).getSleepUp());
                tv_fall_sleep.setText(fellSleep);
                tv_wake_up.setText(wakeup);
            }
        } else {
            if (isAdded) {
                sv_sleep.setData(0, null);
                tv_status.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_fall_sleep.setText("00:00");
                tv_wake_up.setText("00:00");


                tv_status2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

    /**
     * Loads sleep on a worker thread and posts message 9. Unless isPrecisionSleep is true, it
     * queries the day before date.
     */
    private void queryDaySleep(long date,boolean isPrecisionSleep/*true: the date is not moved back one day */) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sdd == null) {
                    sdd = new SleepDataDao(getMyActivity());
                }
                long _date =date;
                if(!isPrecisionSleep){
                    // One day in milliseconds, 86,400,000.
                    _date = date - 24 * 60 * 60 * 1000;
                }
                List<SleepDataBean> ssbs = sdd.queryByDate(_date);
                // These fields are written before message 9 is sent, so updateDaySleep picks its
                // chart mode from this query.
                sleepType = sdd.queryTypeByDate(_date);
                span2 = sdd.querySpanByDate(_date);
                accurateType = sdd.queryAccurateType(_date);
                Message mesage = new Message();
                mesage.what = 9;
                mesage.obj = ssbs;
                handler.sendMessage(mesage);
            }
        }).start();
    }

    /**
     * Shows the heart rate chart and numbers. The numbers come from the rate fields, not from
     * hrbs, so those fields have to be filled before this is called.
     */
    private void updateDayRate(List<HrStatisticsBean> hrbs) {
        if (hrbs != null && hrbs.size() > 0) {
            if (isAdded) {
                hrv_rate.setHrbs(hrbs, rateAverage, rateMax, rateMin, maxRate);
                // With data the number is larger and uses the medium typeface. The empty branch
                // returns to 15.8 and the default typeface, so both branches must set both.
                tv_rate_num.setTextSize(18.9f);
                tv_rate_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num.setText("" + rateAverage);
                tv_rate_unit.setVisibility(View.VISIBLE);
                tv_recent_rate_num.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));


                tv_rate_num2.setTextSize(18.9f);
                tv_rate_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num2.setText("" + rateAverage);
                tv_rate_unit2.setVisibility(View.VISIBLE);
                tv_recent_rate_num2.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));
            }
        } else {
            if (isAdded) {
                // With no data the chart is drawn with a fixed 40 to 160 range and an average of
                // 0.
                hrv_rate.setHrbs(null, 0, 160, 40, maxRate);
                tv_rate_num.setTextSize(15.8f);
                tv_rate_num.setTypeface(null);
                tv_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit.setVisibility(View.GONE);
                tv_recent_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));


                tv_rate_num2.setTextSize(15.8f);
                tv_rate_num2.setTypeface(null);
                tv_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit2.setVisibility(View.GONE);
                tv_recent_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

    /**
     * Same as updateDayRate but draws into hrv_rate2. Both versions write the same text views, so
     * whichever runs last sets the numbers.
     */
    private void updateDayRate2(List<HrStatisticsBean> hrbs) {
        if (hrbs != null && hrbs.size() > 0) {
            if (isAdded) {
                hrv_rate2.setHrbs(hrbs, rateAverage, rateMax, rateMin, maxRate);
                tv_rate_num.setTextSize(18.9f);
                tv_rate_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num.setText("" + rateAverage);
                tv_rate_unit.setVisibility(View.VISIBLE);
                tv_recent_rate_num.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));


                tv_rate_num2.setTextSize(18.9f);
                tv_rate_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                tv_rate_num2.setText("" + rateAverage);
                tv_rate_unit2.setVisibility(View.VISIBLE);
                tv_recent_rate_num2.setText(rateRecent + " " + getMyActivity().getResources().getString(R.string.app_limit_unit));
            }
        } else {
            if (isAdded) {
                hrv_rate2.setHrbs(null, 0, 160, 40, maxRate);
                tv_rate_num.setTextSize(15.8f);
                tv_rate_num.setTypeface(null);
                tv_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit.setVisibility(View.GONE);
                tv_recent_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));


                tv_rate_num2.setTextSize(15.8f);
                tv_rate_num2.setTypeface(null);
                tv_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit2.setVisibility(View.GONE);
                tv_recent_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

    /**
     * time is the base of the queried day; every bucket is an offset in milliseconds from it.
     */
    private void queryDayRate(long time) {
        new Thread(new Runnable() {
            @Override
            //多线程
            public void run() {

                // The DAO is created lazily on the first worker thread that needs it.
                if (hrd == null) {
                    hrd = new HeartRateDao(getMyActivity());
                }
                // Reset before querying so values from a previously queried day do not leak into
                // this one.
                rateSum=0;
                rateMax=0;
                rateMin=0;
                rateAverage=0;
                rateRecent=0;
                // Style 1 uses 24 hourly buckets. Any other style uses 144 ten-minute buckets.
                int style = SpUtil.getRateStyle(getMyActivity().getApplicationContext());
                if (style == 1) {
                    List<HrStatisticsBean> list = new ArrayList<>();
                    //一天24小时，每个小时
                    for (int i = 0; i < 24; i++) {
                        // Hour i covers time+i*3600000 to 59 minutes later, so the last minute of
                        // each hour falls in no window. The largest offset, 23 hours, is
                        // 82,800,000 ms and still fits in int.
                        HrStatisticsBean temp = hrd.queryStatistics2(time, time + 1000 * 60 * 60 * i, time + 1000 * 60 * 60 * i + 1000 * 60 * 59);
                        // Only hours with a positive average count. The first accepted bucket
                        // seeds max and min, so min does not stay stuck at the initial 0.
                        if (temp != null && temp.getAvgHr() > 0) {
                            if (list.isEmpty()) {
                                rateMax = temp.getMax();
                                rateMin = temp.getMin();
                                rateSum = temp.getAvgHr();
                            } else {
                                rateSum = rateSum + temp.getAvgHr();
                                rateMax = Math.max(rateMax, temp.getMax());
                                rateMin = Math.min(rateMin, temp.getMin());
                            }
                            list.add(temp);
                        }
                    }

                    //求平均，最近，将获取的数据发给ui
                    rateAverage = hrd.getAvgRate(time);
                    rateRecent = hrd.getRecent(time);

                    //扩展上下限+-20，采用10进制取整，假如最大值170，那么除以10加2后是19，*10 是190
                    rateMax = (rateMax / 10 + 2) * 10;
                    rateMin = (rateMin / 10 - 2) * 10;
                    Message msg = new Message();
                    // Only the list travels in the message. Max, min, average and recent go
                    // through fields, so they must be assigned before sendMessage.
                    msg.what = 10;
                    msg.obj = list;
                    handler.sendMessage(msg);
                } else {
                    List<HrStatisticsBean> list = new ArrayList<>();
                    //一天24小时，每10分钟
                    for (int i = 0; i < 144; i++) {
                        HrStatisticsBean temp = hrd.queryStatistics2(time, time + 1000 * 60 * 10 * i, time + 1000 * 60 * 10 * i + 1000 * 60 * 9);
                        if (temp != null && temp.getAvgHr() > 0) {
                            if (list.isEmpty()) {
                                rateMax = temp.getMax();
                                rateMin = temp.getMin();
                                rateSum = temp.getAvgHr();
                            } else {
                                rateSum = rateSum + temp.getAvgHr();
                                rateMax = Math.max(rateMax, temp.getMax());
                                rateMin = Math.min(rateMin, temp.getMin());
                            }
                            list.add(temp);
                        }
                    }

                    //求平均，最近，将获取的数据发给ui
                    rateAverage = hrd.getAvgRate(time);
                    rateRecent = hrd.getRecent(time);

                    //扩展上下限+-20，采用10进制取整，假如最大值170，那么除以10加2后是19，*10 是190
                    rateMax = (rateMax / 10 + 2) * 10;
                    rateMin = (rateMin / 10 - 2) * 10;
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = list;
                    handler.sendMessage(msg);
                }
            }
        }).start();


    }

    /**
     * The list only feeds the chart; the text comes from the avgTemp, recentTemp, maxTemp and
     * minTemp fields.
     */
    private void updateDayTemp(List<TempStatisticsBean> list) {

        boolean celsius=false;
        // 根据不同的service和不同的设备判断摄氏度还是华氏度
        if(SpUtil.getDeviceName(getMyActivity().getApplicationContext())!=null
                &&DeviceDataManager.getInstance().getUkNames().contains(SpUtil.getDeviceName(getMyActivity().getApplicationContext()))){
            if (currService.equals("service is UK")) {
               celsius = SpUtil.getCelsius(getMyActivity().getApplicationContext());
            } else {
               celsius = SpUtil.getMertricSystem(getMyActivity().getApplicationContext());
            }
        } else {
            celsius = SpUtil.getMertricSystem(getMyActivity().getApplicationContext());
        }

        if (list != null && list.size() > 0) {
            // When isAdded is false, the views are left untouched.
            if (isAdded) {
                // Even with a non-empty list, the view shows empty placeholders unless avgTemp is
                // positive.
                if (avgTemp > 0) {
                    //单位
                    if(celsius){
                        tv_temp_unit.setText(getMyActivity().getResources().getString(R.string.app_temp_unit));
                        tv_temp_unit2.setText(getMyActivity().getResources().getString(R.string.app_temp_unit));
                    }else{
                        tv_temp_unit.setText(getMyActivity().getResources().getString(R.string.app_temp_unit2));
                        tv_temp_unit2.setText(getMyActivity().getResources().getString(R.string.app_temp_unit2));
                    }

                    //平均体温
                    tv_avage_temp.setTextSize(18.9f);
                    tv_avage_temp.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());

                    //最近
                    if(celsius){
                        // Stored temperatures are Celsius. Fahrenheit is produced only for display
                        // through parseCentigrade2Fahrenheit.
                        tv_avage_temp.setText(avgTemp+"");
                        tv_recent_temp_num.setText(recentTemp + getMyActivity().getResources().getString(R.string.app_temp_unit));
                    }else{
                        tv_avage_temp.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(avgTemp)+"");
                        tv_recent_temp_num.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(recentTemp) + getMyActivity().getResources().getString(R.string.app_temp_unit2));
                    }

                    tv_avage_temp2.setTextSize(18.9f);
                    tv_avage_temp2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());

                    if(celsius){
                        tv_avage_temp2.setText(avgTemp+"");
                        tv_recent_temp_num2.setText(recentTemp + getMyActivity().getResources().getString(R.string.app_temp_unit));
                    }else{
                        tv_avage_temp2.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(avgTemp)+"");
                        tv_recent_temp_num2.setText(SportMathConvetUtil.parseCentigrade2Fahrenheit(recentTemp) + getMyActivity().getResources().getString(R.string.app_temp_unit2));
                    }

                    //TempView
                    //扩充体温边界
                    float max, min;
                    // A spread over 2 degrees widens by 10% plus 0.3. For example, max 38.0 and
                    // min 35.5 give 42.1 and 31.65 before FloatUtil.parser1. A narrower spread
                    // only pads by 0.3 each side, so 37.1/36.2 become 37.4/35.9.
                    if ((maxTemp - minTemp) > 2) {
                        max = FloatUtil.parser1(maxTemp * 1.1f + 0.3f);
                        min = FloatUtil.parser1(minTemp * 0.9f - 0.3f);
                    } else {
                        max = FloatUtil.parser1(maxTemp + 0.3f);
                        min = FloatUtil.parser1(minTemp - 0.3f);
                    }

                    tpv_temp.setData(list, max, min, isMertricSystem);
                } else {

                    // The empty chart still gets a fixed 0..45 range.
                    tpv_temp.setData(null, 45, 0, isMertricSystem);
                    //平均体温
                    tv_avage_temp.setTextSize(15.8f);
                    tv_avage_temp.setTypeface(null);
                    tv_avage_temp.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_temp_unit.setText("");

                    //最近
                    tv_recent_temp_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                    //平均体温
                    tv_avage_temp2.setTextSize(15.8f);
                    tv_avage_temp2.setTypeface(null);
                    tv_avage_temp2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_temp_unit2.setText("");

                    //最近
                    tv_recent_temp_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                }

            } else {
                return;
            }
        } else {

            tpv_temp.setData(null, 45, 0, isMertricSystem);
            //平均体温
            tv_avage_temp.setTextSize(15.8f);
            tv_avage_temp.setTypeface(null);
            tv_avage_temp.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_temp_unit.setText("");

            //最近
            tv_recent_temp_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

            //平均体温
            tv_avage_temp2.setTextSize(15.8f);
            tv_avage_temp2.setTypeface(null);
            tv_avage_temp2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_temp_unit2.setText("");

            //最近
            tv_recent_temp_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
        }
    }


    private void queryDayTemp(long time) {
        new Thread(new Runnable() {
            @Override
            //多线程
            public void run() {
                if (tempDao == null) {
                    tempDao = new TemperatureDao(getMyActivity());
                }

                List<TempStatisticsBean> list = new ArrayList<>();
                // Half-hour windows of 29 minutes each. Empty windows are dropped, so list
                // positions do not map to fixed time slots.
                for (int i = 0; i < 48; i++) {
                    //每半个小时
                    TempStatisticsBean temp = tempDao.queryStatistics2(time, time + 1000 * 60 * 30 * i, time + 1000 * 60 * 30 * i + 1000 * 60 * 29, false);
                    if (temp != null) {
                        list.add(temp);
                    }
                }

                // These summary fields are written on the worker thread before message 33 is sent,
                // and updateDayTemp reads them.
                maxTemp=tempDao.queryMaxByDate(time);
                minTemp=tempDao.queryMinByDate(time);
                avgTemp =tempDao.getAvgTemp(time);
                recentTemp=tempDao.getRecent(time);

                Message msg = new Message();
                msg.what = 33;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();

    }



    private void queryDayBp(long time) {
        new Thread(new Runnable() {
            @Override
            //多线程
            public void run() {
                if (bpd == null) {
                    bpd = new BloodPressureDao(getMyActivity());
                }

                List<BpStatisticsBean> list = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    //每个小时
                    BpStatisticsBean temp = bpd.queryStatistics(time + 1000 * 60 * 60 * i, time + 1000 * 60 * 60 * i + 1000 * 60 * 59);
                    // Null results are added too, so this list always holds exactly 24 entries and
                    // index i is hour i. updateDayBp therefore decides "no data" from maxHigh and
                    // maxLow, not from the list size.
                    list.add(temp);
                }

                // Readings from time up to one minute short of 24 hours later.
                List<BloodPressureBean> list2 = bpd.queryBetweenTime(time,time+1000*60*60*24-1000*60);

                // The axis starts from 150/50 so it always spans at least that range. Widening
                // only happens when readings exist. For example, readings 162/48 give bpMax
                // (16+2)*10=180 and bpMin (4-2)*10=20; with no readings the axis stays 150/50.
                bpMax=150;
                bpMin=50;
                maxHigh=0;
                maxLow=0;
                lastHigh=0;
                lastLow=0;
                if (list2 != null && list2.size() > 0) {
                    for (int i=0;i<list2.size();i++) {
                        BloodPressureBean bloodPressureBean=list2.get(i);
                        // Strict greater-than keeps the first reading on ties. maxLow is the
                        // diastolic value paired with that reading, not the day's highest
                        // diastolic.
                        if(bloodPressureBean.getHighPressure()>maxHigh){
                            maxHigh=  bloodPressureBean.getHighPressure();
                            maxLow=  bloodPressureBean.getLowPressure();
                        }
                        bpMax=Math.max(bpMax,bloodPressureBean.getHighPressure());
                        bpMin=Math.min(bpMin,bloodPressureBean.getLowPressure());
                        // The recent value is whatever comes last in list2 as the DAO returns it.
                        lastHigh=bloodPressureBean.getHighPressure();
                        lastLow=bloodPressureBean.getLowPressure();
                    }
                    //扩展上下限+-20，采用10进制取整
                    bpMax = (bpMax / 10 + 2) * 10;
                    bpMin = (bpMin / 10 - 2) * 10;

                }

                Message msg = new Message();
                msg.what = 11;
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * The list is drawn as-is; the axis bounds and text come from fields set in queryDayBp.
     */
    private void updateDayBp(List<BpStatisticsBean> list) {
        if (list != null && list.size() > 0) {
            if (isAdded) {
                // Both zero means list2 had no reading (or only zero systolic values), even though
                // list always has 24 entries.
                if (maxHigh==0&&maxLow==0) {
                    bpv_pressure.setData(null, bpMax, bpMin);
                    bpv_pressure.setData(null, 120, 30);
                    tv_pressure_num.setTextSize(15.8f);
                    tv_pressure_num.setTypeface(null);
                    tv_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_max_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                    tv_pressure_num2.setTextSize(15.8f);
                    tv_pressure_num2.setTypeface(null);
                    tv_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_max_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                } else {
                    bpv_pressure.setData(list, bpMax, bpMin);

                    //最近血压

                    String recentBp= lastHigh + "/" + lastLow;
                    tv_pressure_num.setTextSize(18.9f);
                    tv_pressure_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_pressure_num.setText(recentBp);

                    String maxBp= maxHigh + "/" + maxLow;
                    tv_max_pressure_num.setText(maxBp);

                    //最近血压
                    tv_pressure_num2.setTextSize(18.9f);
                    tv_pressure_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_pressure_num2.setText(recentBp);

                    tv_max_pressure_num2.setText(maxBp);

                }



            } else {
                return;
            }
        } else {
            // An empty or null list resets the views to the placeholder state, but only while
            // isAdded is set.
            if (isAdded) {
                bpv_pressure.setData(null, 120, 30);
                tv_pressure_num.setTextSize(15.8f);
                tv_pressure_num.setTypeface(null);
                tv_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                tv_pressure_num2.setTextSize(15.8f);
                tv_pressure_num2.setTypeface(null);
                tv_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        }
    }

    /**
     * mannual is passed to the chart only when the average is positive.
     */
    private void updateDaySpo2(List<Spo2StatisticsBean> list, boolean mannual) {
        // When getMyActivity returns null, nothing is updated.
        MainActivityNew activity = (MainActivityNew) getMyActivity();
        if (activity != null) {
            if (list != null && list.size() > 0) {
                // Without a positive average, the chart is cleared and the manual flag is forced
                // false, even if list has entries.
                if (avgSpo2 <= 0) {
                    sp_spo2.setData(null, false);
                } else {
                    sp_spo2.setData(list, mannual);
                }

                if (avgSpo2 > 0) {
                    //平均血氧
                    tv_spo2_num.setTextSize(18.9f);
                    tv_spo2_num.setTypeface(TypeFaceUtil.getInstance(activity).getDiont_medium());
                    tv_spo2_num.setText(activity.getResources().getString(R.string.app_percent_pre) + avgSpo2 + activity.getResources().getString(R.string.app_percent_suf));

                    tv_spo2_num2.setTextSize(18.9f);
                    tv_spo2_num2.setTypeface(TypeFaceUtil.getInstance(activity).getDiont_medium());
                    tv_spo2_num2.setText(activity.getResources().getString(R.string.app_percent_pre) + avgSpo2 + activity.getResources().getString(R.string.app_percent_suf));

                } else {
                    tv_spo2_num.setTextSize(15.8f);
                    tv_spo2_num.setTypeface(null);
                    tv_spo2_num.setText(activity.getResources().getString(R.string.app_empty));

                    tv_spo2_num2.setTextSize(15.8f);
                    tv_spo2_num2.setTypeface(null);
                    tv_spo2_num2.setText(activity.getResources().getString(R.string.app_empty));
                }

                // The apnea count is shown whenever a list exists, even when the average is empty.
                // "--" appears only for a null or empty list.
                tv_sum_apnea_num.setText(sumApnea + "");
                tv_sum_apnea_num2.setText(sumApnea + "");

            } else {
                sp_spo2.setData(null, false);
                tv_spo2_num.setTextSize(15.8f);
                tv_spo2_num.setTypeface(null);
                tv_spo2_num.setText(activity.getResources().getString(R.string.app_empty));
                tv_sum_apnea_num.setText("--");

                tv_spo2_num2.setTextSize(15.8f);
                tv_spo2_num2.setTypeface(null);
                tv_spo2_num2.setText(activity.getResources().getString(R.string.app_empty));
                tv_sum_apnea_num2.setText("--");
            }
        }
    }

    /**
     * Fills both SpO2 cards from the last reading and the slot list from queryDaySpo22, and the
     * min/max labels from the slots. An empty or null list shows placeholders.
     */
    private void updateDaySpo23(List<Spo2StatisticsBean> dataList) {
        // Returns without touching any view when there is no activity to read resources from.
        MainActivityNew mainActivity = (MainActivityNew) getMyActivity();
        if (mainActivity == null) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            Logger.d(getMyActivity(), "HomeFragmentNew", "lastSpo2=" + lastSpo2 +
                    "\tlastSpo2High=" + lastSpo2High + "\tlastSpo2Low=" + lastSpo2Low);
            // A single last reading takes precedence. The low-high range is shown only when there
            // is no single value and both of its ends are positive.
            if (lastSpo2 > 0) {
                String spo2_last_value = mainActivity.getResources().getString(R.string.app_percent_pre) +
                        lastSpo2 + mainActivity.getResources().getString(R.string.app_percent_suf);
                // Real values use 18.9 with the medium face, and placeholders use 15.8 with the
                // default face. Both card copies (3 and 4) are always set together.
                tv_spo2_num3.setTextSize(18.9f);
                tv_spo2_num3.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num3.setText(spo2_last_value);
                tv_spo2_num4.setTextSize(18.9f);
                tv_spo2_num4.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num4.setText(spo2_last_value);
                sp_spo23.setData(dataList);
            } else if (lastSpo2High > 0 && lastSpo2Low > 0) {
                String spo2_last_low_value = mainActivity.getResources().getString(R.string.app_percent_pre) +
                        lastSpo2Low + mainActivity.getResources().getString(R.string.app_percent_suf);
                // The range text is the low value, then "-", then the high value, each wrapped in
                // the percent prefix and suffix. For example, low 92 and high 98 give
                // pre92suf-pre98suf.
                String spo2_last_high_value = "-" + mainActivity.getResources().getString(R.string.app_percent_pre) +
                        lastSpo2High + mainActivity.getResources().getString(R.string.app_percent_suf);
                tv_spo2_num3.setTextSize(18.9f);
                tv_spo2_num3.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num3.setText(spo2_last_low_value + spo2_last_high_value);
                tv_spo2_num4.setTextSize(18.9f);
                tv_spo2_num4.setTypeface(TypeFaceUtil.getInstance(mainActivity).getDiont_medium());
                tv_spo2_num4.setText(spo2_last_low_value + spo2_last_high_value);
                sp_spo23.setData(dataList);
                // min starts above any percentage. Zero minimums are skipped so that empty slots
                // do not pull the lowest value down to 0.
                int max = 0, min = 1000;
                for (int i = 0; i < dataList.size(); i++) {
                    Spo2StatisticsBean bean = dataList.get(i);
                    if (bean.getMaxValue() > max) {
                        max = bean.getMaxValue();
                    }
                    if (bean.getMinValue() < min && bean.getMinValue() != 0) {
                        min = bean.getMinValue();
                    }
                }
                Logger.d(getMyActivity(), "HomeFragmentNew", "max=" + max + "\tmin=" + min);
                if (max > 0 && min > 0) {
                    String min_value = getMyActivity().getResources().getString(R.string.app_percent_pre) +
                            min + getMyActivity().getResources().getString(R.string.app_percent_suf);
                    String max_value = "-" + getMyActivity().getResources().getString(R.string.app_percent_pre) +
                            max + getMyActivity().getResources().getString(R.string.app_percent_suf);
                    tv_sum_apnea_num3.setText(min_value);
                    tv_sum_apnea_num4.setText(min_value);
                    tv_sum_apnea_unit3.setText(max_value);
                    tv_sum_apnea_unit4.setText(max_value);
                } else {
                    tv_sum_apnea_num3.setText("--");
                    tv_sum_apnea_num4.setText("--");
                    tv_sum_apnea_unit3.setText("");
                    tv_sum_apnea_unit4.setText("");
                }
            } else {
                sp_spo23.setData(null);
                tv_spo2_num3.setTextSize(15.8f);
                tv_spo2_num3.setTypeface(null);
                tv_spo2_num3.setText(mainActivity.getResources().getString(R.string.app_empty));
                tv_spo2_num4.setTextSize(15.8f);
                tv_spo2_num4.setTypeface(null);
                tv_spo2_num4.setText(mainActivity.getResources().getString(R.string.app_empty));
                tv_sum_apnea_num3.setText("--");
                tv_sum_apnea_num4.setText("--");
                tv_sum_apnea_unit3.setText("");
                tv_sum_apnea_unit4.setText("");
            }
        } else {
            sp_spo23.setData(null);
            tv_spo2_num3.setTextSize(15.8f);
            tv_spo2_num3.setTypeface(null);
            tv_spo2_num3.setText(mainActivity.getResources().getString(R.string.app_empty));
            tv_sum_apnea_num3.setText("--");
            tv_spo2_num4.setTextSize(15.8f);
            tv_spo2_num4.setTypeface(null);
            tv_spo2_num4.setText(mainActivity.getResources().getString(R.string.app_empty));
            tv_sum_apnea_num4.setText("--");
            tv_sum_apnea_unit3.setText("");
            tv_sum_apnea_unit4.setText("");
        }
    }

    /**
     * Queries 10-minute SpO2 statistics off the main thread and posts the list to the handler. The
     * DAO is created on first use.
     */
    private void queryDaySpo2(final String date, final boolean isFullTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (spo2Dao == null) {
                    spo2Dao = new Spo2Dao(getMyActivity());
                }
                List<Spo2StatisticsBean> dataList = new ArrayList<>();
                long start = DateUtil.getDate(date);
                // The day is split into 10-minute slots: 42 slots cover the first 7 hours and 144
                // cover the full 24 hours. For example, i = 3 queries from start+30 min to
                // start+39 min.
                int size = 42;
                if (isFullTime) {
                    size = 144;
                }
                Logger.i(getMyActivity(), "HomeFragmentNew", "full Spo2 " + isFullTime);
                for (int i = 0; i < size; i++) {
                    Spo2StatisticsBean bean;
                    // Slots from index 42 on, the hours after the first seven, pass 90 as the last
                    // query argument, while the first 42 slots pass 75. The values are handed to
                    // Spo2Dao unchanged.
                    if (i >= 42) {
                        long s = start + 10 * 60 * 1000L * i;
                        long e = s + 9 * 60 * 1000;
                        bean = spo2Dao.queryStatistics(s, e, 90);
                    } else {
                        long s = start + 10 * 60 * 1000L * i;
                        long e = s + 9 * 60 * 1000;
                        bean = spo2Dao.queryStatistics(s, e, 75);
                    }
                    if (bean != null) {
                        dataList.add(bean);
                        Logger.i(getMyActivity(), "HomeFragmentNew", bean.toString());
                    }
                }
                avgSpo2 = Math.round(spo2Dao.queryAvgSpo2(date));
                long end = start + 7 * 60 * 60 * 1000;
                // The apnea sum covers only the first 7 hours (25,200,000 ms), even when
                // isFullTime asks for 144 slots.
                sumApnea = Math.round(spo2Dao.querySumApnea(start, end));
                Message message = new Message();
                // The handler tells the two slot counts apart only by 'what': 18 for the full day
                // and 12 for the first 7 hours.
                if (isFullTime) {
                    message.what = 18;
                } else {
                    message.what = 12;
                }
                message.obj = dataList;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Builds 24 hourly SpO2 slots, each from s to s+59 min, and posts them as 'what' 39.
     */
    private void queryDaySpo22(final String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (spo2Dao == null) {
                    spo2Dao = new Spo2Dao(getMyActivity());
                }
                List<Spo2StatisticsBean> dataList = new ArrayList<>();
                long start = DateUtil.getDate(date);
                for (int i = 0; i < 24; i++) {
                    long s = start + 60 * 60 * 1000L * i;
                    long e = s + 59 * 60 * 1000;
                    Spo2StatisticsBean bean = spo2Dao.queryStatistics3(s, e);
                    if (bean != null) {
                        dataList.add(bean);
                    }
                }
                // lastSpo2 and the high/low pair are written here, before sendMessage. That way
                // the handler for 'what' 39 reads this query's values in updateDaySpo23, not those
                // of an earlier run.
                HomeSpo2Bean spo2Bean = spo2Dao.queryLast(date);
                if (spo2Bean != null) {
                    lastSpo2 = spo2Bean.getOxygenValue();
                    lastSpo2High = spo2Bean.getHighValue();
                    lastSpo2Low = spo2Bean.getLowValue();
                } else {
                    // When the day has no last reading, all three values are zeroed, so
                    // updateDaySpo23 falls through to its empty branch.
                    lastSpo2 = 0;
                    lastSpo2High = 0;
                    lastSpo2Low = 0;
                }
                Message message = new Message();
                message.what = 39;
                message.obj = dataList;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * hideBtHrvChart and hideBtHrvRtkChart arrive as 1 or 0 from queryDayHrv via arg1/arg2 and
     * pick which chart is filled.
     */
    private void updateDayHrv(List<HrvStatisticsBean> dataList, int hideBtHrvChart, int hideBtHrvRtkChart) {
        if (dataList != null && dataList.size() > 0) {

            // currService is refreshed only while a device is known. Otherwise the last stored
            // value decides the branch below.
            if (myDevices != null) {
                currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
            }
            if (currService.equals("service is UK")) {
                // This keeps the first HRV of the last bean that has any. Later beans overwrite
                // earlier ones.
                int heartRate = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    List<Integer> hrvs = dataList.get(i).getHrvs();
                    if (hrvs != null && hrvs.size() > 0) {
                        heartRate = hrvs.get(0);
                    }
                }
                if (heartRate > 0) {
                    tv_avg_hrv_value.setText("" + heartRate);
                    tv_avg_hrv_value2.setText("" + heartRate);
                } else {
                    tv_avg_hrv_value.setText("--");
                    tv_avg_hrv_value2.setText("--");
                }
                if (avgHrv > 0) {
                    tv_hrv_num.setTextSize(18.9f);
                    tv_hrv_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num2.setTextSize(18.9f);
                    tv_hrv_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num.setText(avgHrv + getMyActivity().getResources().getString(R.string.app_hrv_unit));
                    tv_hrv_num2.setText(avgHrv + getMyActivity().getResources().getString(R.string.app_hrv_unit));
                    tv_avg_hrv2.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：");
                    tv_avg_hrv.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：");
                } else {
                    tv_hrv_num.setTextSize(15.8f);
                    tv_hrv_num.setTypeface(null);
                    tv_hrv_num2.setTextSize(15.8f);
                    tv_hrv_num2.setTypeface(null);
                    tv_hrv_num.setText("--");
                    tv_hrv_num2.setText("--");
                    tv_avg_hrv2.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：--");
                    tv_avg_hrv.setText(getMyActivity().getResources().getString(R.string.app_recent) + "HRV：--");
                }
                tv_health_index2.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv2));
                tv_health_index.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv2));
            } else {
                tv_avg_hrv2.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv));
                tv_avg_hrv.setText(getMyActivity().getResources().getString(R.string.app_avg_hrv));
                tv_health_index2.setText(getMyActivity().getResources().getString(R.string.app_hrv_health_index));
                tv_health_index.setText(getMyActivity().getResources().getString(R.string.app_hrv_health_index));
                // Health index and average are shown only together. If either is missing, both
                // fields fall back to placeholders.
                if (healthIndex1 > 0 && avgHrv > 0) {
                    tv_hrv_num.setTextSize(18.9f);
                    tv_hrv_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num.setText(healthIndex1 + "");
                    tv_avg_hrv_value.setText(avgHrv + "");
                } else {
                    tv_hrv_num.setTextSize(15.8f);
                    tv_hrv_num.setTypeface(null);
                    tv_hrv_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_avg_hrv_value.setText("--");
                }
                if (healthIndex1 > 0 && avgHrv > 0) {
                    tv_hrv_num2.setTextSize(18.9f);
                    tv_hrv_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
                    tv_hrv_num2.setText(healthIndex1 + "");
                    tv_avg_hrv_value2.setText(avgHrv + "");
                } else {
                    tv_hrv_num2.setTextSize(15.8f);
                    tv_hrv_num2.setTypeface(null);
                    tv_hrv_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                    tv_avg_hrv_value2.setText("--");
                }
            }

            // With no positive average, both charts are cleared. Otherwise only one chart receives
            // data, and hideBtHrvChart wins if both flags are 1.
            if (avgHrv <= 0) {
                hv_hrv.setData(null);
                hv_hrv_rtk.setData(null);
            } else {
                if (hideBtHrvChart == 1) {
                    hv_hrv.setData(dataList);
                } else if (hideBtHrvRtkChart == 1) {
                    hv_hrv_rtk.setData(dataList);
                }
            }
        } else {
            Logger.d(getMyActivity(), "HomeFragmentNew", "hrvData=null");
            hv_hrv.setData(null);
            hv_hrv_rtk.setData(null);
            tv_hrv_num.setTextSize(15.8f);
            tv_hrv_num.setTypeface(null);
            tv_hrv_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_avg_hrv_value.setText("--");
            tv_hrv_num2.setTextSize(15.8f);
            tv_hrv_num2.setTypeface(null);
            tv_hrv_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_avg_hrv_value2.setText("--");
        }
    }

    /**
     * Shows the time of the day's last ECG and scales the preview by the average signal amplitude.
     * A null record shows placeholders.
     */
    private void updateDayEcg(EcgData data) {
        if (data != null) {
            tv_ecg_avage_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
            tv_ecg_avage_num.setTextSize(18.9f);
            tv_ecg_avage_num.setText(DateUtil.formatHms(data.getT()));
            tv_ecg_avage_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
            tv_ecg_avage_num2.setTextSize(18.9f);
            tv_ecg_avage_num2.setText(DateUtil.formatHms(data.getT()));
            List<Integer> ecgFilterSigns = data.getFilterSigns();
            if (ecgFilterSigns != null) {
                int positiveSum = 0, positiveCount = 0,
                        negativeSum = 0, negativeCount = 0;
                int positiveAvg, negativeAvg, adc = 200;
                // Only samples strictly between 0 and ±3000 are averaged. Zeros and samples at
                // ±3000 or beyond count on neither side.
                for (int value : ecgFilterSigns) {
                    if (value > 0 && value < 3000) {
                        positiveSum += value;
                        positiveCount++;
                    } else if (value < 0 && value > -3000) {
                        negativeSum += value;
                        negativeCount++;
                    }
                }
                positiveAvg = positiveCount > 0 ? positiveSum / positiveCount : 0;
                negativeAvg = negativeCount > 0 ? negativeSum / negativeCount : 0;
                // adc is half of the larger absolute side average, using integer division. For
                // example, a positive average of 800 and a negative average of -600 give 800 / 2 =
                // 400. With no qualifying samples it stays 200.
                int sum = Math.max(Math.abs(positiveAvg), Math.abs(negativeAvg));
                if (sum > 0) {
                    adc = sum / 2;
                }
                efv_ecg.setAdc(ecgFilterSigns, adc);
            } else {
                efv_ecg.setAdc(new ArrayList<>(), 200);
                tv_ecg_avage_num.setTextSize(15.8f);
                tv_ecg_avage_num.setTypeface(null);
                tv_ecg_avage_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_ecg_avage_num2.setTextSize(15.8f);
                tv_ecg_avage_num2.setTypeface(null);
                tv_ecg_avage_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            }
        } else {
            efv_ecg.setAdc(new ArrayList<>(), 200);
            tv_ecg_avage_num.setTextSize(15.8f);
            tv_ecg_avage_num.setTypeface(null);
            tv_ecg_avage_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_ecg_avage_num2.setTextSize(15.8f);
            tv_ecg_avage_num2.setTypeface(null);
            tv_ecg_avage_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
        }
    }

    private void queryDayHrv(final String date, final boolean hideBtHrvChart, final boolean hideBtHrvRtkChart) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hrvDao == null) {
                    hrvDao = new HrvDao(getMyActivity());
                }
                long start = DateUtil.getDate(date);
                List<HrvStatisticsBean> dataList = new ArrayList<>();
                // When hideBtHrvChart is set, 21 slots of 20 minutes cover 7 hours, e.g. i = 2 is
                // start+40 min to start+59 min. The RTK variant uses 24 hourly slots over the
                // whole day.
                if (hideBtHrvChart) {
                    for (int i = 0; i < 21; i++) {
                        long s = start + 20 * 60 * 1000L * i;
                        long e = s + 19 * 60 * 1000;
                        HrvStatisticsBean bean = hrvDao.queryStatistics(s, e, false);
                        if (bean != null) {
                            dataList.add(bean);
                        }
                    }
                    long end = start + 7 * 60 * 60 * 1000;
                    avgHrv = Math.round(hrvDao.queryAvgHrv(start, end));
                    healthIndex1 = hrvDao.queryIndex(start, end);
                } else if (hideBtHrvRtkChart) {
                    for (int i = 0; i < 24; i++) {
                        long s = start + 60 * 60 * 1000L * i;
                        // Each hourly slot ends exactly where the next one starts, unlike the
                        // 20-minute slots, which stop a minute early.
                        long e = s + 60 * 60 * 1000;
                        HrvStatisticsBean bean = hrvDao.queryStatistics(s, e, false);
                        if (bean != null) {
                            dataList.add(bean);
                        }
                    }
                    long end = start + 24 * 60 * 60 * 1000;
                    avgHrv = Math.round(hrvDao.queryAvgHrv(start, end));
                    healthIndex1 = hrvDao.queryIndex(start, end);
                    Logger.d(getMyActivity(), "HomeFragmentNew", "avgHrv=" + avgHrv + "\thealthIndex1=" + healthIndex1);
                }
                Message message = new Message();
                message.what = 13;
                message.obj = dataList;
                // The flags travel as 1/0 in arg1/arg2 because updateDayHrv takes them as ints.
                message.arg1 = hideBtHrvChart ? 1 : 0;
                message.arg2 = hideBtHrvRtkChart ? 1 : 0;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Loads the day's last ECG record, which may be null, and posts it as 'what' 17.
     */
    private void queryDayEcg(final String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ecgDao == null) {
                    ecgDao = new EcgDao(getMyActivity());
                }
                EcgData ecgData = ecgDao.queryLast(date);
                Message message = new Message();
                message.what = 17;
                message.obj = ecgData;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Each call starts a new thread, and the DAO is created on that thread on first use.
     */
    private void queryDayBadge(String date) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //search badge
                if (badgeDao == null)
                    badgeDao = new BadgeDao(getMyActivity());
                // This local list shadows the badges field; the field is filled only in
                // updateBadge.
                List<Badge> badges =
                        badgeDao.query(date);
                // The result goes to the handler as message 22 instead of touching views from this
                // worker thread; sports use message 23 below.
                Message message = new Message();
                message.what = 22;
                message.obj = badges;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void updateBadge(List<Badge> list) {
        if (list != null && list.size() > 0) {
            rl_badge.setVisibility(View.VISIBLE);
            // The list is refilled in place so the adapter keeps the same instance.
            badges.clear();
            badges.addAll(list);
            badgeAdapter.notifyDataSetChanged();
        } else {
            // On null or empty input only the section is hidden. The badges list keeps the
            // previous day's entries, unlike updateSport, which clears them.
            rl_badge.setVisibility(View.GONE);
        }

    }

    private void queryDaySport(String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //search sport
                if (sdd2 == null)
                    sdd2 = new SportDataDao(getMyActivity());
                List<SportInfoBean> list =
                        sdd2.queryByDate(date);
                Message message = new Message();
                message.what = 23;
                message.obj = list;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void updateSport(List<SportInfoBean> list) {
        if (list != null && list.size() > 0) {
            rl_sport.setVisibility(View.VISIBLE);
            sports.clear();
            sports.addAll(list);
            sportAdapter.notifyDataSetChanged();

        } else {
            rl_sport.setVisibility(View.GONE);
            sports.clear();
            sportAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Size and typeface are restored to the filled style first. The empty branch below shrinks the
     * text and clears the typeface, and the same views are reused when another day is shown.
     */
    private void updateDayWeight() {
        tv_weight_unit.setVisibility(View.VISIBLE);
        tv_weight_num.setTextSize(18.9f);
        tv_weight_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());

        tv_weight_unit2.setVisibility(View.VISIBLE);
        tv_weight_num2.setTextSize(18.9f);
        tv_weight_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        if (weightInfoList != null) {
            // chart shows at most the last 7 entries
            int size = weightInfoList.size();
            // This keeps a window of the last seven entries. Example: size 10 gives start 3
            // (entries 3 to 9); size 4 gives start 0.
            int start = size - 7;
            if (start < 0) start = 0;
            // subList is a view over weightInfoList, not a copy.
            List<WeightInfoBean> list = weightInfoList.subList(start, size);
            // min starts at -1 as an unset marker so the first weight seeds it; max can start at 0
            // because any real weight is above it.
            float max = 0;
            float min = -1;
            for (WeightInfoBean bean : list) {
                max = Math.max(max, bean.getWeight());
                if (min == -1) {
                    min = bean.getWeight();
                } else {
                    min = Math.min(min, bean.getWeight());
                }
            }
            // This pads the chart range by 10% on each side. Example: weights from 60 to 70 give
            // max 77 and min 54. With an empty window, max stays 0 and min falls back to 20.
            if (max > 0) {
                max = max * 1.1f;
            }
            if (min > 0) {
                min = min * 0.9f;
            } else {
                min = 20f;
            }
            wpv_weight.setData(list, max, min);
        } else {
            // With no list, the chart gets a fixed range of 20 to 100.
            wpv_weight.setData(null, 100, 20f);
        }
        if (weightInfo != null) {
            if (isMertricSystem) {

                tv_weight_unit.setText(getMyActivity().getResources().getString(R.string.app_weight_unit));
                tv_weight_num.setText("" + FloatUtil.parser1Round(weightInfo.getWeight()));

                tv_weight_unit2.setText(getMyActivity().getResources().getString(R.string.app_weight_unit));
                tv_weight_num2.setText("" + FloatUtil.parser1Round(weightInfo.getWeight()));
            } else {
                tv_weight_unit.setText(getMyActivity().getResources().getString(R.string.app_weight_unit2));
                // The pound value is converted once and shown in both weight views.
                float lb = SportMathConvetUtil.parseKg2lb(weightInfo.getWeight());
                tv_weight_num.setText("" + FloatUtil.parser1Round(lb));

                tv_weight_unit2.setText(getMyActivity().getResources().getString(R.string.app_weight_unit2));
                tv_weight_num2.setText("" + FloatUtil.parser1Round(lb));
            }
            // getT() is in seconds and is multiplied up to milliseconds. The L suffix keeps the
            // product in long, so a value near 1.7e9 does not overflow int.
            tv_recorder_date_num.setText(DateUtil.toDate(weightInfo.getT() * 1000L));
            tv_recorder_date_num2.setText(DateUtil.toDate(weightInfo.getT() * 1000L));
        } else {
            tv_weight_unit.setVisibility(View.GONE);
            tv_weight_num.setTextSize(15.8f);
            tv_weight_num.setTypeface(null);
            tv_weight_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_recorder_date_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

            tv_weight_unit2.setVisibility(View.GONE);
            tv_weight_num2.setTextSize(15.8f);
            tv_weight_num2.setTypeface(null);
            tv_weight_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_recorder_date_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
        }


    }

    /**
     * Both queries are bounded by the end of the chosen day in seconds: t plus 86,400,000 ms,
     * divided by 1000. Example: t = 1,700,000,000,000 gives 1,700,086,400.
     */
    private void queryDayWeight(final long t) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (weightDao == null)
                    weightDao = new WeightListDao(getMyActivity());
                weightInfo = weightDao.queryLast((t + 86400000L) / 1000);//只要这天的结束时间之前的最后一个权重值
                weightInfoList = weightDao.queryUnitEnd((t + 86400000L) / 1000);//取出全部的权重列表

                // Both fields are assigned on this worker thread before message 14 is sent, so
                // whatever handles it sees the pair together.
                handler.sendEmptyMessage(14);
            }
        }).start();
    }


    /**
     * position indexes hpbs2, and an out-of-range value throws. Cards are shown or hidden by the
     * day's support flags. Each shown card's background alternates between deep and low in the
     * order BP, HRV, SpO2, ECG, temperature, weight.
     */
    private void update(int positon) {
        HomePagerBean bean = hpbs2.get(positon);
        String date = bean.getDate();
        long t = DateUtil.getDate(date);
        queryGeneralInfo(bean);
        adapter.notifyDataSetChanged();
        //query day step
        queryDayStep(t);
        //query day sleep
        queryDaySleep(t, true);
        //query day rate
        queryDayRate(t);

        //update bp
        boolean upbp = false;
        if (bean.isSupportBp()) {
            rl_bp.setVisibility(View.VISIBLE);
            rl_bp2.setVisibility(View.VISIBLE);
            queryDayBp(t);
            upbp = true;
        } else {
            // Hiding is done only when the isAdded field is true; showing a card is never guarded.
            if (isAdded) {
                rl_bp.setVisibility(View.GONE);
                rl_bp2.setVisibility(View.GONE);
            }
            upbp = false;
        }
        boolean hasHrv = false;
        // HRV is low when the BP card is shown above it and deep when it is the first card. The
        // plain and RTK branches use the same colour rule.
        if (bean.isSupportHrv()) {
            //Support HRV query data
            if (upbp) {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_low);
            } else {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_deep);
            }

            rl_hrv.setVisibility(View.VISIBLE);
            rl_hrv2.setVisibility(View.VISIBLE);
            hv_hrv_rtk.setVisibility(View.GONE);
            hv_hrv.setVisibility(View.VISIBLE);
            hasHrv = true;
            // At most one of the two persisted flags ends up true, and both are false in the last
            // branch. They match the flags passed to queryDayHrv.
            SpUtil.setIsSupportHrv(getMyActivity(), true);
            SpUtil.setIsSupportHrvRtk(getMyActivity(), false);
            queryDayHrv(date, true,false);

        } else if (bean.isSupportRtkHrv()) {
            if (upbp) {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_low);
            } else {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_deep);
            }
            rl_hrv.setVisibility(View.VISIBLE);
            rl_hrv2.setVisibility(View.VISIBLE);
            hv_hrv.setVisibility(View.GONE);
            hv_hrv_rtk.setVisibility(View.VISIBLE);
            hasHrv = true;
            SpUtil.setIsSupportHrv(getMyActivity(), false);
            SpUtil.setIsSupportHrvRtk(getMyActivity(), true);
            queryDayHrv(date, false,true);
        } else {
            SpUtil.setIsSupportHrv(getMyActivity(), false);
            SpUtil.setIsSupportHrvRtk(getMyActivity(), false);
            if (isAdded) {
                rl_hrv.setVisibility(View.GONE);
                rl_hrv2.setVisibility(View.GONE);
            }
            hasHrv = false;
        }


        boolean spo2=false;
        // Deep when BP and HRV are both shown or both hidden, low when exactly one is shown, so
        // the shown cards keep alternating.
        if(bean.isSupportSpo2()||bean.isSupportRtkSpo2()){

            if(upbp){
                if(hasHrv){
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_deep);

                }else{
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_low);
                }
            }else{
                if(hasHrv){
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_low);
                }else{
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_deep);

                }

            }

            rl_spo2.setVisibility(View.VISIBLE);
            rl_spo22.setVisibility(View.VISIBLE);
            spo2=true;
            Logger.i(getMyActivity(), "HomeFragmentNew", "full spo2 fullSpo2="+bean.isSupportFullSpo2()+"\tRtkSpo2="+bean.isSupportRtkSpo2());
            if(bean.isSupportRtkSpo2()){
                // INVISIBLE keeps the hidden variant's layout space. RTK SpO2 takes precedence
                // over the plain and full SpO2 views when both flags are set.
                rl_spo2h.setVisibility(View.INVISIBLE);
                rl_spo2h3.setVisibility(View.VISIBLE);

                rl_spo2h2.setVisibility(View.INVISIBLE);
                rl_spo2h4.setVisibility(View.VISIBLE);

                queryDaySpo22(date);
            }else{
                rl_spo2h.setVisibility(View.VISIBLE);
                rl_spo2h3.setVisibility(View.INVISIBLE);

                rl_spo2h2.setVisibility(View.VISIBLE);
                rl_spo2h4.setVisibility(View.INVISIBLE);

                queryDaySpo2(date,bean.isSupportFullSpo2());
            }


        }else{
            if (isAdded) {
                rl_spo2.setVisibility(View.GONE);
                rl_spo22.setVisibility(View.GONE);
            }
            spo2=false;
        }
        Logger.d(getMyActivity(),"HomeFragmentNew","hpb="+bean.toString());

        boolean ecghas=false;
        // This follows the same parity rule as the other cards: deep when an even number of the
        // BP, HRV and SpO2 cards are shown, low when odd.
        if (bean.isSupportEcg()) {
            if (upbp) {//如果支持血压，就设置图片
                if (hasHrv) {
                    if(spo2){
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    }else{
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    }

                } else {
                    if (spo2) {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    } else {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    }

                }
            } else {
                if (hasHrv) {
                    if (spo2) {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    } else {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    }
                } else {
                    if (spo2) {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    } else {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    }
                }

            }


            rl_ecg.setVisibility(View.VISIBLE);
            rl_ecg2.setVisibility(View.VISIBLE);
            queryDayEcg(date);
            ecghas=true;
        } else {
            if (isAdded) {
                rl_ecg.setVisibility(View.GONE);
                rl_ecg2.setVisibility(View.GONE);
            }
            ecghas=false;
        }


        boolean temp=false;
        Logger.d(getMyActivity(),"HomeFragmentNew","更新温度："+bean.isSupportTemp());
        // The nested branches reduce to one rule: the temperature card is deep when an even number
        // of the BP, HRV, SpO2 and ECG cards are shown, and low when odd. Example: BP and SpO2 are
        // shown, HRV and ECG are not, so two cards come before it and it gets deep.
        if (bean.isSupportTemp()) {

            if(upbp){
                if(hasHrv){
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }
                }else{
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }
                }
            }else {
                if(hasHrv){
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }

                }else{
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }

                }
            }
            rl_temp.setVisibility(View.VISIBLE);
            rl_temp2.setVisibility(View.VISIBLE);
            queryDayTemp(t);
            temp=true;
        } else {
            if (isAdded) {
                rl_temp.setVisibility(View.GONE);
                rl_temp2.setVisibility(View.GONE);
            }
            temp=false;
        }


        // cards alternate backgrounds, so the weight card depends on how many are shown above it
        int count=0;
        if(upbp){
            count+=1;
        }
        if(hasHrv){
            count+=1;
        }
        if(spo2){
            count+=1;

        }
        if(ecghas){
            count+=1;
        }
        if(temp){
            count+=1;
        }
        if(count%2==0){
            SkinManager.get().setViewBackground(rl_weight, R.drawable.st_home_deep);
        }else{
            SkinManager.get().setViewBackground(rl_weight, R.drawable.st_home_low);
        }
        // These three queries run last and do not depend on the card layout above.
        queryDayWeight(t);
        queryDayBadge(date);
        queryDaySport(date);

    }

    private void showStyleDialog(int style) {
        // The dialog and its views are inflated once and reused. Later calls only refresh the
        // listeners and the selection state.
        if (homeStyleDialog == null) {
            homeStyleDialog = new FullDialog(getMyActivity());
            View view = LayoutInflater.from(getMyActivity()).inflate(R.layout.view_home_style, null);
            View viewId = view.findViewById(R.id.view);
            rl_style1 = view.findViewById(R.id.rl_style1);
            ib_home_chart = view.findViewById(R.id.ib_home_chart);
            rl_style2 = view.findViewById(R.id.rl_style2);
            ib_home_short = view.findViewById(R.id.ib_home_short);
            // The dialog cannot be cancelled by touching outside it, so the view with id R.id.view
            // is its way to close without choosing.
            viewId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissStyleDialog();
                }
            });
            homeStyleDialog.setContentView(view);
            homeStyleDialog.setCanceledOnTouchOutside(false);
        }


        // The listeners are set again on every call, even though the dialog is built only once,
        // because they capture this call's style. Pressing the chart button does anything only
        // when style is 1, that is, when it switches away from the other layout.
        ib_home_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves homeType 0 first, then updates the buttons and backgrounds and closes the
                // dialog. The choice is reported only for loginType 1 with user info present.
                // updateStyle runs last, after the new type is saved.
                if (style == 1) {
                    homeType = 0;
                    SpUtil.setSelectHome2(getMyActivity().getApplicationContext(), homeType);
                    ib_home_chart.setEnabled(false);
                    ib_home_short.setEnabled(true);
                    SkinManager.get().setTextViewColor(ib_home_chart, R.color.nor_cl_setting_select);
                    SkinManager.get().setTextViewColor(ib_home_short, R.color.nor_cl_setting_normal);
                    SkinManager.get().setViewBackground(rl_style1, R.drawable.sp_style_left_select);
                    SkinManager.get().setViewBackground(rl_style2, R.drawable.sp_style_right_normal);
                    dismissStyleDialog();
                    if (AppConstants.loginType == 1) {
                        UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                        if (uirb != null && uirb.getUserinfo() != null) {
                            DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 15, "homeShowType", 0);
                        }
                    }
                    updateStyle();
                }
            }
        });
        ib_home_short.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror of the chart button: it acts only when the current style is 0, and
                // saves homeType 1.
                if (style == 0) {
                    homeType = 1;
                    SpUtil.setSelectHome2(getMyActivity().getApplicationContext(), homeType);
                    ib_home_chart.setEnabled(true);
                    ib_home_short.setEnabled(false);
                    SkinManager.get().setTextViewColor(ib_home_chart, R.color.nor_cl_setting_normal);
                    SkinManager.get().setTextViewColor(ib_home_short, R.color.nor_cl_setting_select);
                    SkinManager.get().setViewBackground(rl_style1, R.drawable.sp_style_left_normal);
                    SkinManager.get().setViewBackground(rl_style2, R.drawable.sp_style_right_select);
                    dismissStyleDialog();
                    if (AppConstants.loginType == 1) {
                        UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                        if (uirb != null && uirb.getUserinfo() != null) {
                            DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 15, "homeShowType", 1);
                        }
                    }
                    updateStyle();
                }
            }
        });

        // style is the layout in use when the dialog opens: 0 selects the chart button, any other
        // value the short one. The selected button is disabled so it cannot be pressed again.
        if (style == 0) {
            ib_home_chart.setEnabled(false);
            ib_home_short.setEnabled(true);
            SkinManager.get().setTextViewColor(ib_home_chart, R.color.nor_cl_setting_select);
            SkinManager.get().setTextViewColor(ib_home_short, R.color.nor_cl_setting_normal);
            SkinManager.get().setViewBackground(rl_style1, R.drawable.sp_style_left_select);
            SkinManager.get().setViewBackground(rl_style2, R.drawable.sp_style_right_normal);
        } else {
            ib_home_chart.setEnabled(true);
            ib_home_short.setEnabled(false);
            SkinManager.get().setTextViewColor(ib_home_chart, R.color.nor_cl_setting_normal);
            SkinManager.get().setTextViewColor(ib_home_short, R.color.nor_cl_setting_select);
            SkinManager.get().setViewBackground(rl_style1, R.drawable.sp_style_left_normal);
            SkinManager.get().setViewBackground(rl_style2, R.drawable.sp_style_right_select);
        }
        homeStyleDialog.show();
    }

    private void dismissStyleDialog() {
        if (homeStyleDialog != null) {
            homeStyleDialog.dismiss();
        }
    }


    private void showDateDialog(String date, String title) {
        // The dialog is built once, so title only takes effect on the first call.
        if (dateDialog == null) {
            dateDialog = new DateDialog(getMyActivity(), title);
            dateDialog.setListener(new DateDialog.DateListener() {
                @Override
                public void onDateSelect(String date, int year, int month, int day) {
                    // hpbs2 is read when a date is picked, not when the dialog opens, so the list
                    // at that moment decides the page. The first matching date wins. If no page
                    // has that date, a toast is shown and the pager stays where it is.
                    boolean isFind = false;
                    for (int i = 0; i < hpbs2.size(); i++) {
                        if (date.equals(hpbs2.get(i).getDate())) {
                            vp_step_sleep_total.setCurrentItem(i);
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_day_no_data));
                    }
                }
            });
        }
        // The days with data and the current date are refreshed on every show, unlike the title.
        dateDialog.setHasDataList(hasDataList);
        dateDialog.setCurDate(date);
        dateDialog.show();
    }

    private void showDateDialog2(String date, String title) {
        // As with the first date dialog, title only applies on the first call.
        if (dateDialog2 == null) {
            dateDialog2 = new DateDialog2(getMyActivity(), title);
            dateDialog2.setListener(new DateDialog2.DateListener() {
                @Override
                public void onDateSelect(String date, int year, int month, int day) {
                    // This dialog closes itself only when a matching page is found. On no match it
                    // stays open and shows a toast.
                    boolean isFind = false;
                    for (int i = 0; i < hpbs2.size(); i++) {
                        if (date.equals(hpbs2.get(i).getDate())) {
                            vp_step_sleep_total.setCurrentItem(i);
                            dismissDateDialog2();
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_day_no_data));
                    }
                }
            });
        }
        // A copy of homePagerBeans is handed to the dialog, so later changes to the shared map do
        // not reach it.
        Map<String, HomePagerBean> map = new HashMap<>();
        map.putAll(DeviceDataManager.getInstance().homePagerBeans);

        dateDialog2.setHasDataList(map,DeviceDataManager.getInstance().stepFlag);
        dateDialog2.setCurDate(date);
        dateDialog2.show();
    }

    private void dismissDateDialog2() {
        if (dateDialog2 != null && dateDialog2.isShowing()) {
            dateDialog2.dismiss();
        }
    }


    private void disConnect() {
        //1.断开连接和服务
        Intent cIntent5 = new Intent(getMyActivity().getApplication(), BlueToothConnectService.class);
        cIntent5.putExtra("cmd", "disconnect");
        getMyActivity().startService(cIntent5);

        //2.清除数据
        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (myDevices != null) {
            myDevices.setConnect(false);
        }
        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();
    }

    /**
     * 本周锻炼4天
     */
    private void queryWeekExercise(long stamp) {
        // d is the first day of the week holding stamp, and d2 is one week later: 7 × 24 × 3600 ×
        // 1000 = 604800000 ms.
        long d = DateUtil.getWeekFirstDay(DateUtil.toDate(stamp));
        long d2 = d + 604800000L;
        if (badgeDao == null) {
            badgeDao = new BadgeDao(getMyActivity());
        }
        if (sdd2 == null) {
            sdd2 = new SportDataDao(getMyActivity());
        }
        // Badge 7 is awarded at most once per week. If one already falls in [d, d2), nothing more
        // is done.
        List<Badge> badges = badgeDao.query(7, d, d2);
        if (badges != null && badges.size() > 0) {
        } else {
            List<String> list = sdd2.queryDay(d, d2);
            // More than 3 days means at least 4 days with sport data in the week.
            if (list != null && list.size() > 3) {//超过3天
                Badge badge = new Badge();
                badge.setBadgeID(7);
                badge.setDatestr(DateUtil.toDate(stamp * 1000));
                badge.setT(stamp * 1000);
                DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge);
                showBadge(badge);
            }
        }
    }

    /***
     * 跑步里程100公里
     */
    private void queryRunDistance() {
        if (badgeDao == null) {
            badgeDao = new BadgeDao(getMyActivity());
        }
        if (sdd2 == null) {
            sdd2 = new SportDataDao(getMyActivity());
        }
        // Metric units use badge 8 with 100 km. Imperial uses badge 13 with 100 miles, the
        // kilometre total converted before the same check against 100.
        if (isMertricSystem) {//公制100km
            List<Badge> b5 = badgeDao.query(8);
            if (b5 != null && b5.size() > 0) {
                // The query result is taken as ordered, with the last element as the most recent
                // badge. Distance is counted only from that badge's time, so each further 100 km
                // earns a new badge.
                Badge badge5 = b5.get(b5.size() - 1);
                long stamp = badge5.getT();
                float temp = sdd2.queryRunDistance(stamp);
                if (temp >= 100) {
                    Badge badge = new Badge();
                    badge.setBadgeID(8);
                    badge.setDatestr(DateUtil.getTodayDate());
                    badge.setT(DateUtil.getCurTime());
                    DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge);
                    showBadge(badge);
                }
            } else {
                // With no earlier badge, the whole run distance is counted.
                float temp = sdd2.queryRunDistance();
                if (temp >= 100) {
                    Badge badge = new Badge();
                    badge.setBadgeID(8);
                    badge.setDatestr(DateUtil.getTodayDate());
                    badge.setT(DateUtil.getCurTime());
                    DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge);
                    showBadge(badge);
                }
            }
        } else {//英制 100英里
            List<Badge> b5 = badgeDao.query(13);
            if (b5 != null && b5.size() > 0) {
                // Same rule in miles: count from the time of the latest badge 13.
                Badge badge5 = b5.get(b5.size() - 1);
                long stamp = badge5.getT();
                float temp = SportMathConvetUtil.parseKm2Mile(sdd2.queryRunDistance(stamp));
                if (temp >= 100) {
                    Badge badge = new Badge();
                    badge.setBadgeID(13);
                    badge.setDatestr(DateUtil.getTodayDate());
                    badge.setT(DateUtil.getCurTime());
                    DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge);
                    showBadge(badge);
                }
            } else {
                float temp = SportMathConvetUtil.parseKm2Mile(sdd2.queryRunDistance());
                if (temp >= 100) {
                    Badge badge = new Badge();
                    badge.setBadgeID(13);
                    badge.setDatestr(DateUtil.getTodayDate());
                    badge.setT(DateUtil.getCurTime());
                    DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge);
                    showBadge(badge);
                }
            }
        }
    }

    private void showBadge(Badge badge) {
        // No badge dialog is shown while the fragment is paused. The badge has already been saved
        // by the caller at that point.
        if (paused) {
            return;
        }
        BadgeInfoDialog dialog = new BadgeInfoDialog(getMyActivity(), badge, new BadgeInfoDialog.BadgeListener() {
            @Override
            public void onShare(Bitmap bitmap) {
                if (bitmap != null) {
                    // The bitmap is kept in a field so it is still at hand if a permission request
                    // has to come first.
                    HomeFragmentNew.this.bitmap = bitmap;
                    // From Android 11 (API 30) on, sharing goes ahead without the storage
                    // permission check. Below that, both storage permissions are asked for with
                    // request code 1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        screenShoot2(bitmap);
                    } else {
                        if (PermissionUtils.isStorageEnabled2(getMyActivity())) {
                            screenShoot2(bitmap);
                        } else {
                            showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission5_des), getMyActivity().getResources().getString(R.string.app_permission_pro),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        }
                    }
                }
            }
        });
        dialog.show();
    }


    private void showScanDialog() {
        final MainActivityNew mainActivity = (MainActivityNew) getMyActivity();
        // Nothing happens when the activity is gone.
        if (mainActivity != null) {
            // Built once and reused. The check below stops a second show while it is already
            // visible.
            if (scanDialog == null) {
                scanDialog = new ConfirmDialog2(mainActivity);
                scanDialog.setContent(getMyActivity().getResources().getString(R.string.app_go_scan));
                scanDialog.setNegativeOpt(getMyActivity().getResources().getString(R.string.app_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissScanDialog();
                    }
                });
                scanDialog.setActiveOpt(getMyActivity().getResources().getString(R.string.app_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissScanDialog();
                        Intent it = new Intent();
                        it.setClass(mainActivity, DeviceAddActivity.class);
                        // type 0 is passed to DeviceAddActivity.
                        it.putExtra("type", 0);
                        startActivity(it);
                    }
                });
            }
            if (!scanDialog.isShowing()) {
                scanDialog.show();
            }
        }
    }

    private void showBindDialog() {
        MainActivityNew myActivity = ((MainActivityNew) getMyActivity());
        if (myActivity != null) {
            if (bindDialog == null) {
                bindDialog = new TipDialog(myActivity);
                // The dialog cannot be cancelled, so the button is the only way out, and it always
                // disconnects the device as well.
                bindDialog.setCancelable(false);
                bindDialog.setContent(getMyActivity().getResources().getString(R.string.app_bind_device_error));
                bindDialog.setOpt(getMyActivity().getResources().getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissBindDialog();
                        disConnect();
                    }
                });
            }
            bindDialog.show();
        }
    }


    /**
     * The dismiss helpers can be called at any time: they skip a dialog that was never built or is
     * already hidden.
     */
    private void dismissBindDialog() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
    }

    private void showSubEarDialog() {
        MainActivityNew myActivity = ((MainActivityNew) getMyActivity());
        if (myActivity != null) {
            if (subEarDialog == null) {
                subEarDialog = new TipDialog(myActivity);
                // The dialog cannot be cancelled, so the button is its only way to close.
                subEarDialog.setCancelable(false);
                subEarDialog.setContent(getMyActivity().getResources().getString(R.string.app_sub_ear_des));
                subEarDialog.setOpt(getMyActivity().getResources().getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissSubEarDialog();
                    }
                });
            }
            subEarDialog.show();
        }
    }

    private void dismissSubEarDialog() {
        if (subEarDialog != null && subEarDialog.isShowing()) {
            subEarDialog.dismiss();
        }
    }

    private void showEarTipDialog(String content, final boolean isEarPair) {
        final MainActivityNew myActivity = ((MainActivityNew) getMyActivity());
        if (myActivity != null) {
            // content and isEarPair are captured only when the dialog is first built. Later calls
            // reuse those first values.
            if (earDialog == null) {
                earDialog = new TipDialog(myActivity);
                earDialog.setContent(content);
                earDialog.setOpt(getMyActivity().getResources().getString(R.string.app_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissEarDialog();
                        Intent it = new Intent();
                        // isEarPair picks EarPairActivity; otherwise Gt3AudioPairActivity is
                        // opened.
                        if (isEarPair) {
                            it.setClass(myActivity, EarPairActivity.class);
                        } else {
                            it.setClass(myActivity, Gt3AudioPairActivity.class);
                        }
                        startActivity(it);
                    }
                });
            }
            earDialog.show();
        }
    }

    private void dismissEarDialog() {
        if (earDialog != null && earDialog.isShowing()) {
            earDialog.dismiss();
        }
    }


    private void dismissScanDialog() {
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
    }

    /**
     * handler must be set before this runs. A failed read and any state other than 3 or 4 both
     * post message 21.
     */
    void checkPairStatus() {
        DeviceOptManager.getInstance(getMyActivity()).readEarPhoneState(new EarStateListener() {
            @Override
            public void onFail() {
                handler.sendEmptyMessage(21);
            }

            @Override
            public void onSuccess(int state) {
                // States 3 and 4 are both stored as ear pair status 2.
                if (state == 3 || state == 4) {
                    DeviceDataManager.getInstance().setEarPairStatus(2);
                    PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                    if (pwdInfo != null) {
                        int deviceNumId = pwdInfo.getDeviceNumber();
                        // The audio dialog is shown only when the device number from the password
                        // data has an audio configuration. A missing PwdInfo means no dialog.
                        if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNumId)) {//如果找到音频配置文件
                            showGt3AudioDialog();
                        }
                    }
                } else {
                    handler.sendEmptyMessage(21);
                }
            }
        });
    }

    private void setEcgToDeviceListener() {
        // myDevices must not be null here. The ECG characteristic is enabled only while the device
        // is connected.
        if (myDevices.isConnect()) {
            //是否可以设置心电特征值
            UkOptManager.getInstance(getMyActivity()).setEcgCharacteristic(true);
        }
    }
    /**
     * Clears both profile proxies and sets both flags to -1, then builds the listeners. Call this
     * before connectProfile(), which uses classicConnectListener and listener without a null
     * check.
     */
    private void initClassicData() {
        Logger.i(getMyActivity(), "HomeFragmentNew", "init classic data");
        mHeadset = null;
        mA2dp = null;
        headsetFlag = -1;
        a2dpFlag = -1;

        classicConnectListener = new ClassicConnectListener() {
            // Start and connecting both post 19, success posts 20 and failure posts 21. MyHandler
            // decides what the user sees.
            @Override
            public void onStartConnect() {
                Log.i("HomeFragmentNew", "start connect");
                handler.sendEmptyMessage(19);
            }

            @Override
            public void onConnecting() {
                Log.i("HomeFragmentNew", " connecting");
                handler.sendEmptyMessage(19);
            }

            @Override
            public void onConnectSuccess() {
                Log.i("HomeFragmentNew", "connect success");
                handler.sendEmptyMessage(20);
            }

            @Override
            public void onConnectFail() {
                Log.i("HomeFragmentNew", "connect fail");
                handler.sendEmptyMessage(21);
            }
        };

        listener = new BluetoothProfile.ServiceListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onServiceDisconnected(int profile) {
                Log.i("HomeFragmentNew", "onServiceConnected ");
                if (profile == BluetoothProfile.HEADSET) {
                    mHeadset = null;
                } else if (profile == BluetoothProfile.A2DP) {
                    mA2dp = null;
                }
            }


            // Called once per requested profile. Each call records only its own flag and posts its
            // own success or failure, so one connect attempt can post two results.
            @SuppressLint("MissingPermission")
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {


                Log.i("HomeFragmentNew", "onServiceConnected ");
                if (profile == BluetoothProfile.HEADSET) {
                    mHeadset = (BluetoothHeadset) proxy;
                    try {
                        // Uses the device stored by connect(). If no device was stored, the
                        // exception is caught and this profile is marked 2.
                        connectProfile(mHeadset, remoteDevice);
                        Log.i("HomeFragmentNew", "connect file success 2");
                        headsetFlag = 1;
                        classicConnectListener.onConnectSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("HomeFragmentNew", "connect file fail 2");
                        headsetFlag = 2;
                        classicConnectListener.onConnectFail();
                    }
                } else if (profile == BluetoothProfile.A2DP) {
                    mA2dp = (BluetoothA2dp) proxy;
                    try {
                        connectProfile(mA2dp, remoteDevice);
                        Log.i("HomeFragmentNew", "connect file success 1");
                        a2dpFlag = 1;
                        classicConnectListener.onConnectSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("HomeFragmentNew", "connect file fail 1");
                        a2dpFlag = 2;
                        classicConnectListener.onConnectFail();
                    }
                }
            }
        };
    }

    /**
     * Returns true only when createBond did not throw. It says nothing about whether bonding
     * finished.
     */
    private boolean connect(BluetoothDevice device) {
        boolean reuslt = false;
        Log.i("HomeFragmentNew", "ear connect");
        // Stored before bonding so the profile callbacks can find the device later.
        remoteDevice = device;
        try {

            ClsUtils.createBond(device.getClass(), device);
            reuslt = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reuslt;
    }

    /**
     * Synchronized so the A2DP and HEADSET callbacks never run the reflective profile connect at
     * the same time on this fragment. Exceptions are passed up so the caller can set the failure
     * flag.
     */
    private synchronized void connectProfile(BluetoothProfile profile, BluetoothDevice device) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ClsUtils.connectProfile(profile, device);
    }

    /**
     * The manager and adapter are looked up once and then reused.
     */
    private void connectProfile() {
        Log.i("HomeFragmentNew", "ear connect profile");
        if (mBluetoothManager == null || mBluetoothAdapter == null) {
            mBluetoothManager = (BluetoothManager) getMyActivity().getSystemService(Activity.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // Resets both flags before asking for the proxies, so results left over from an earlier
        // attempt cannot affect the success check in message 20.
        headsetFlag = -1;
        a2dpFlag = -1;
        classicConnectListener.onStartConnect();
        // Asks for both proxies, A2DP first. Results arrive later through
        // listener.onServiceConnected.
        mBluetoothAdapter.getProfileProxy(getMyActivity(), listener, BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileProxy(getMyActivity(), listener, BluetoothProfile.HEADSET);
        classicConnectListener.onConnecting();
    }

    @Override
    public void onResponse(int code) {

    }


    /**
     * Routes message codes to fragment methods. The fragment is held weakly, and messages that
     * arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<HomeFragmentNew> reference;

        MyHandler(HomeFragmentNew listener) {
            reference = new WeakReference<HomeFragmentNew>(listener);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final HomeFragmentNew listener = reference.get();

            // Each sender must put the type cast here in msg.obj, for example a List for 8 to 13,
            // a Boolean for 24 and an Integer for 49. For 24 and 49, a null obj throws when it is
            // unboxed.
            if (listener != null) {
                if (msg.what == 0) {
                    listener.handler00(msg);
                } else if (msg.what == 1) {
                    List homeRecordDatas = (List) msg.obj;
                    listener.updateData(homeRecordDatas);
                } else if (msg.what == 2) {
                    listener.handler02();
                } else if (msg.what == 3) {
                    listener.handler03(msg);
                } else if (msg.what == 4) {
                    listener.handler04(msg);
                } else if (msg.what == 8) {
                    List stepBeans = (List) msg.obj;
                    listener.updateDayStep(stepBeans);
                } else if (msg.what == 9) {
                    List sleepDataBeans = (List) msg.obj;
                    listener.updateDaySleep(sleepDataBeans);
                } else if (msg.what == 10) {
                    // Rate style 1 picks the updateDayRate2 view. Any other value picks
                    // updateDayRate.
                    if (SpUtil.getRateStyle(listener.getMyActivity().getApplicationContext()) == 1) {
                        List hrBeans = (List) msg.obj;
                        listener.updateDayRate2(hrBeans);
                    } else {
                        List hrBeans = (List) msg.obj;
                        listener.updateDayRate(hrBeans);
                    }
                } else if (msg.what == 11) {
                    List bpBeans = (List) msg.obj;
                    listener.updateDayBp(bpBeans);
                } else if (msg.what == 12) {
                    List spo2Beans = (List) msg.obj;
                    // Messages 12 and 18 both carry SpO2 lists and differ only in the flag passed
                    // here: 12 passes false, 18 passes true.
                    listener.updateDaySpo2(spo2Beans, false);
                } else if (msg.what == 13) {
                    List hrvBeans = (List) msg.obj;
                    listener.updateDayHrv(hrvBeans, msg.arg1, msg.arg2);
                } else if (msg.what == 14) {
                    listener.updateDayWeight();
                } else if (msg.what == 15) {
                    listener.queryRunDistance();
                    listener.queryWeekExercise(DateUtil.getCurTime());
                } else if (msg.what == 16) {
                    listener.showBadge((Badge) msg.obj);
                } else if (msg.what == 17) {
                    EcgData ecgData = (EcgData) msg.obj;
                    listener.updateDayEcg(ecgData);
                } else if (msg.what == 18) {
                    List spo2Beans = (List) msg.obj;
                    listener.updateDaySpo2(spo2Beans, true);
                } else if (msg.what == 20) {
                    // Message 20 is posted after each single profile succeeds.
                    Logger.d(listener.getMyActivity(), "HomeFragmentNew", "handler14 pairEarFail" + " headsetFlag=" + listener.headsetFlag + "\ta2dpFlag=" + listener.a2dpFlag);
                    // A dialog is shown only when the two profiles ended differently. Both 1 means
                    // success. When one is 1 and the other is still -1, the other result has not
                    // arrived yet, and that later result decides.
                    if (listener.headsetFlag != 1 || listener.a2dpFlag != 1) {
                        if (listener.headsetFlag == 2 || listener.a2dpFlag == 2) {
                            DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                            if (deviceFunction != null) {
                                if (deviceFunction.getEarPhone() == EFunctionStatus.SUPPORT) {
                                    PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                                    if (pwdInfo != null) {
                                        int deviceNum = pwdInfo.getDeviceNumber();
                                        // Device numbers in getAudioNums get the audio pairing
                                        // failure text with false. All others, including a null
                                        // PwdInfo, get the generic earphone tip with true.
                                        if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNum)) {
                                            listener.showEarTipDialog(listener.getResources().getString(R.string.app_gt3_audio_pair_fail), false);
                                        } else {
                                            listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                                        }
                                    } else {
                                        listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                                    }
                                }
                            }
                        }
                    }
                } else if (msg.what == 21) {
                    Logger.d(listener.getMyActivity(), "HomeFragmentNew", "handler15 pairEarFail");
                    DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                    if (deviceFunction != null) {
                        if (deviceFunction.getEarPhone() == EFunctionStatus.SUPPORT) {
                            PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                            if (pwdInfo != null) {
                                int deviceNum = pwdInfo.getDeviceNumber();
                                if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNum)) {
                                    listener.showEarTipDialog(listener.getResources().getString(R.string.app_gt3_audio_pair_fail), false);
                                } else {
                                    listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                                }
                            } else {
                                listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                            }
                        }
                    }
                } else if (msg.what == 22) {
                    List badges = (List) msg.obj;
                    listener.updateBadge(badges);
                } else if (msg.what == 23) {
                    List sports = (List) msg.obj;
                    listener.updateSport(sports);
                } else if (msg.what == 24) {
                    listener.checkShoProgress((Boolean) msg.obj);
                } else if (msg.what == 33) {
                    List statisticsBeans = (List) msg.obj;
                    listener.updateDayTemp(statisticsBeans);
                } else if (msg.what == 34) {
                    listener.autoRefresh();
                } else if (msg.what == 35) {
                    // Message 35 always passes 0, while 52 passes the sender's arg1.
                    listener.handlerDisconnect(0);
                } else if (msg.what == 36) {
                    listener.handlerConnectSuccess();
                } else if (msg.what == 37) {
                    listener.handlerPwd();
                } else if (msg.what == 38) {
                    List notifies = (List) msg.obj;
                    listener.updateHomeNotify(notifies);
                } else if (msg.what == 39) {
                    List spo2Beans = (List) msg.obj;
                    listener.updateDaySpo23(spo2Beans);
                } else if (msg.what == 48) {
                    listener.checkDownload();
                    ((MainActivityNew)listener.getMyActivity()).dismissProgress();
                } else if (msg.what == 49) {
                    listener.updateTvPercent((Integer) msg.obj);
                } else if (msg.what == 50) {
                    listener.startBlueService();
                } else if (msg.what == 51) {
                    listener.setRequestListener();
                } else if (msg.what == 52) {
                    listener.handlerDisconnect(msg.arg1);
                } else if (msg.what == 53) {
                    listener.updateRefView();
                } else if (msg.what == 54) {
                    listener.updateRefViewData();
                } else if (msg.what == 55) {
                    listener.connectDeviceTimeOut();
                } else if (msg.what == 56) {
                    listener.setOpenApp();
                } else if (msg.what == 57) {
                    listener.checkEarPhone();
                } else if (msg.what == 64) {
                    listener.setEcgToDeviceListener();
                } else if (msg.what == 65){
                    listener.setToHomeRefresh();
                }
            }
        }
    }

}
