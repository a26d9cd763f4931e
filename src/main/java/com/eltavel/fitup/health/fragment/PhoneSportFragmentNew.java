/*
 * Drives the phone-side sport start screen. The user picks one of eight sport types, a looping
 * video for that type plays on a SurfaceView, and the start button runs a chain of analytics,
 * permission, battery-optimization and band-state checks before it opens SportCountDownActivity
 * with the chosen type and the current weather. Separately, once location permission is granted, a
 * handler message asks the system LocationManager for a position, reverse-geocodes it, records the
 * user's country and city, queries weather and, when a daily forecast arrives, pushes it to a
 * connected band. The fields type, city, temp, weatherCode, weathType, weatherInfos and locationId
 * are shared by these paths. onAttach must run first to cache the activity, then onActivityCreated
 * runs initView, initData and addListener in that order, and MyHandler routes deferred work back
 * onto the fragment.
 */
package com.eltavel.fitup.health.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.SportRateListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.health.util.DownloadDataUtils;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.network.QueryWeatherRequest;
import com.eltavel.fitup.network.QueryWeatherResult;
import com.eltavel.fitup.network.WeatherInfo;
import com.eltavel.fitup.network.WeatherResultBean;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.sport.activity.SportCountDownActivity;
import com.eltavel.fitup.sport.activity.SportTypeStatisticsActivity;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.BandSportData;
import com.eltavel.fitup.sport.service.LocationService;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.utils.Utils;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.TipDialog;
import com.eltavel.fitup.widget.TipDialog2;
import com.veepoo.protocol.listener.data.IWeatherStatusDataListener;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.datas.WeatherStatusData;
import com.veepoo.protocol.model.datas.weather.WeatherData;
import com.veepoo.protocol.model.datas.weather.WeatherEveryDay;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.veepoo.protocol.model.enums.EWeatherOprateStatus;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhoneSportFragmentNew extends Fragment {
    /**
     * Serves as the log tag and also as the page name passed to DataCollectionUtils.setPageStart
     * in onResume and setPageEnd in onPause, so both calls report the same page.
     */
    private final String tag = "PhoneSportFragmentNew";
    private View view;
    private SurfaceView sv_exercise;
    /**
     * Set to true in surfaceChanged and back to false in surfaceDestroyed, so it tells play() and
     * pause() whether the surface can currently display video.
     */
    private boolean inited = false;
    /**
     * Marks that a MediaPlayer has been started for the current surface; the public play() starts
     * playback only when inited is true and this flag is false.
     */
    private boolean isPlay = false;
    private int weatherType;
    /**
     * Text description of the weather, taken from the daily textDay on the server path or from the
     * current-conditions text on the weather SDK path; it is shown in tv_weather_status and sent
     * to the countdown screen as "weatherStr".
     */
    private String weathType;
    /**
     * Starts empty and is overwritten by the geocoder locality or the location client's city,
     * either of which may be null. An empty or null value stops getServiceWeather, the weather
     * display in onResume and the band weather push in onPwd.
     */
    private String city = "";
    private PercentRelativeLayout rl_phone_sport;
    private Button btn_start_phone_sport;
    /**
     * Sport type codes as set by the radio buttons: 0 ride, 1 outdoor run, 2 indoor run, 3 plank,
     * 4 outdoor walking, 5 free training, 6 climbing, 7 hiking. The default of 1 matches
     * rb_outdoor, and the same value selects the video in play(int) and the start path in the
     * click listener.
     */
    private int type = 1;//运动类型
    private View.OnClickListener listener;
    private LinearLayout ll_sport_type1, ll_sport_type2;
    private RadioButton rb_outdoor, rb_indoor, rb_ride, rb_plank, rb_outdoor_walking,
            rb_free_train, rb_climb, rb_hiking;
    private ImageButton ib_sport_type_opt;
    //是否已展开
    private boolean open = false;
    private ImageView ib_sport_statistics;
    /**
     * Latest temperature in whole degrees Celsius, parsed in showTemp. onResume redraws it only
     * when it is nonzero and city is non-empty, and toSport passes it to the countdown screen
     * unchanged.
     */
    private int temp;
    /**
     * Cached in onAttach and returned by getMyActivity; it stays null until the fragment is
     * attached, so any code that calls getMyActivity assumes attachment has happened.
     */
    private Activity myActivity;
    private ConfirmDialog2 confirmDialog2;
    private RelativeLayout rl_weather;
    private ImageView iv_weather_status;
    private TextView tv_temp, tv_city;
    private TextView tv_weather_status;
    /**
     * Weather icon code string from the server forecast or the current-conditions result;
     * showWeatherIcon picks the drawable from it, and toSport forwards it as "weatherCode".
     */
    private String weatherCode;
    private View view1;
    private TipDialog tipDialog2;
    private LocationManager locationManager;
    /**
     * Daily forecast array filled only by a successful server query in queryWeather.
     * syncWeatherToDevice2 does nothing while it is null or empty, so the band push after a
     * connection in onPwd depends on an earlier server response.
     */
    private WeatherInfo[] weatherInfos;
    /**
     * Two coordinates rounded to two decimals and joined by a comma. The empty string means no
     * position yet, and getWeather returns early in that case.
     */
    private String locationId = "";
    private RelativeLayout rl_city_weather, rl_weather_no_permission;
    /**
     * Rebuilt on every showInfoDialog call, because dismissPerInfoDialog both dismisses it and
     * sets it to null, so the text, permissions and request code are never stale.
     */
    private TipDialog2 perTipDialog;
    /**
     * Created lazily on first use and reused afterward; the button handlers are attached only
     * once, when the dialog is built.
     */
    private ConfirmDialog2 confirmDialog3;
    /**
     * Confirmation dialog shown when the band reports busy, gives no response, or the heart-rate
     * check fails to send; it is created once and reused.
     */
    private ConfirmDialog2 confirmDialog4;
    private TipDialog locationDialog;
    private SportDataDao sdd;
    /**
     * Result of PhoneSystemUtil.isSampleChinese, read once in initData. It gates the band weather
     * push in onPwd and chooses the server query or the weather SDK branch in AMapLocation.
     */
    private boolean isChinese = true;
    private Map<String, BandSportData> bandSportDatas;
    /**
     * True from onPause until the next onResume; while it is set, the connect listener skips
     * pushing weather to a newly verified band.
     */
    private boolean isPause;
    /**
     * Created lazily in play(int) and released and set to null in stop(), so every play after a
     * stop builds a fresh player bound to the current surface holder.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Chosen in getLocation1, with the network provider preferred over GPS; it stays null when
     * neither is enabled.
     */
    private String locationProvider = null;
    /**
     * Created in initData before any message is sent; message codes 1 to 4 are dispatched in
     * MyHandler.handleMessage.
     */
    private MyHandler handler;
    /**
     * Location client built in getLocation and stopped and destroyed in onPause and in several
     * AMapLocation branches.
     */
    private AMapLocationClient client;
    /**
     * Built once in getLocation and kept, so language and mode settings are computed only on the
     * first call.
     */
    private AMapLocationClientOption option;
    /**
     * Registered with DeviceOptManager in watchConnectStatus and removed in onDestroy; only onPwd,
     * onSwitchSetting and onChipType act on events.
     */
    private ConnectListener connectListener;


    /**
     * Returns the activity cached in onAttach rather than calling getActivity, so it keeps
     * returning that activity after detach instead of null.
     */
    private Activity getMyActivity() {
        return myActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates; all view lookup is deferred to initView, which runs from
        // onActivityCreated once the view is attached to the activity.
        view = inflater.inflate(R.layout.view_phone_sport_new, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window win = getMyActivity().getWindow();
        // Applies the toolbar background color to the status bar through the skin manager so it
        // follows the active skin.
        SkinManager.get().setWindowStatusBarColor(win, R.color.nor_cl_setting_toolbar_bg);
        initView();
        initData();
        addListener();
    }

    private void startLocationService(int type) {
        getMyActivity().getApplication().startService(new Intent(getActivity(), LocationService.class));
        Intent intent = new Intent(getActivity(), LocationService.class);
        intent.putExtra("type", type);
        getMyActivity().getApplication().startService(intent);
    }

    private void stopLocationService() {
        getMyActivity().getApplication().sendBroadcast(Utils.getCloseBrodecastIntent());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        myActivity = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            Logger.d(getMyActivity(), "pageHidden", "phoneSportFragment hidden");
        } else {
            Logger.i(getMyActivity(), "pageHidden", "phoneSportFragment show");
            SkinManager.get().setWindowStatusBarColor(getMyActivity().getWindow(), R.color.nor_cl_setting_toolbar_bg);
        }
        super.onHiddenChanged(hidden);
    }

    private void setWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getMyActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    private void setMarginTop() {
        // Pushes rl_phone_sport down by the status bar height by setting its top margin; the cast
        // requires the view's parent to be a FrameLayout, otherwise a ClassCastException is
        // thrown.
        int statusHeight = getStatusBarHeight();
        Logger.d(getContext(), tag, "statusHeight=" + statusHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rl_phone_sport.getLayoutParams();
        params.topMargin = statusHeight;
        rl_phone_sport.setLayoutParams(params);
    }

    private int getStatusBarHeight() {
        // Looks up the platform dimension resource by name; if the identifier is 0 (not found) the
        // method returns 0 and the margin stays at the top edge.
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");

        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    private void initView() {
        // Most views are looked up through the activity window, which finds them because the
        // fragment's view is already attached when this runs from onActivityCreated; only
        // ib_sport_statistics is searched in the fragment's own view.
        sv_exercise = getActivity().findViewById(R.id.sv_exercise);
        rl_city_weather = getActivity().findViewById(R.id.rl_city_weather);
        rl_phone_sport = getActivity().findViewById(R.id.rl_phone_sport);
        tv_city = getActivity().findViewById(R.id.tv_city);
        view1 = getActivity().findViewById(R.id.view1);
        rl_weather = getActivity().findViewById(R.id.rl_weather);
        iv_weather_status = getActivity().findViewById(R.id.iv_weather_status);
        tv_temp = getActivity().findViewById(R.id.tv_temp);
        tv_weather_status = getActivity().findViewById(R.id.tv_weather_status);
        ib_sport_statistics = view.findViewById(R.id.ib_sport_statistics);
        ll_sport_type1 = getActivity().findViewById(R.id.ll_sport_type1);
        rb_outdoor = getActivity().findViewById(R.id.rb_outdoor);
        rb_indoor = getActivity().findViewById(R.id.rb_indoor);
        rb_ride = getActivity().findViewById(R.id.rb_ride);
        rb_plank = getActivity().findViewById(R.id.rb_plank);
        ll_sport_type2 = getActivity().findViewById(R.id.ll_sport_type2);
        rb_outdoor_walking = getActivity().findViewById(R.id.rb_outdoor_walking);
        rb_free_train = getActivity().findViewById(R.id.rb_free_train);
        rb_climb = getActivity().findViewById(R.id.rb_climb);
        rb_hiking = getActivity().findViewById(R.id.rb_hiking);
        btn_start_phone_sport = getActivity().findViewById(R.id.btn_start_phone_sport);
        ib_sport_type_opt = getActivity().findViewById(R.id.ib_sport_type_opt);
        rl_weather_no_permission = getActivity().findViewById(R.id.rl_weather_no_permission);
    }

    private void initData() {
        // setFont runs first and needs tv_temp from initView; a null there would throw before any
        // other setup.
        setFont();
        isChinese = PhoneSystemUtil.isSampleChinese(getMyActivity().getApplicationContext());
        // The resource string is parsed as an integer: 1 hides the weather description text, any
        // other number shows it, and a non-numeric value throws NumberFormatException.
        int showWeatherStatus = Integer.parseInt(getString(R.string.app_show_weather_status));
        if (showWeatherStatus == 1) {
            tv_weather_status.setVisibility(View.GONE);
        } else {
            tv_weather_status.setVisibility(View.VISIBLE);
        }
        // The handler must exist before the permission check below, which may send message 3
        // immediately.
        handler = new MyHandler(this);
        // One listener serves every clickable view and dispatches on the view id; it is set to
        // null in onDestroy, though the views keep their own reference to it.
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_start_phone_sport:
                        // Ride (type 0) reports analytics value 3 and goes straight to the
                        // location chain in check(), skipping the sensor permission check that the
                        // other outdoor types need.
                        if (type == 0) {
                            // Analytics are recorded only when AppConstants.loginType is 1 and the
                            // user manager holds user info; a missing user skips the report but
                            // never blocks starting.
                            if (AppConstants.loginType == 1) {
                                UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                                if (null != uirb && uirb.getUserinfo() != null) {
                                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 17, "appStartMotion",
                                            3);
                                }
                            }
                            check();
                        } else if (type == 1 || type == 6 || type == 7) {
                            if (AppConstants.loginType == 1) {
                                UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                                if (null != uirb && uirb.getUserinfo() != null) {
                                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 17, "appStartMotion",
                                            type);
                                }
                            }
                            checkPermission();
                        } else if (type == 2) {
                            if (AppConstants.loginType == 1) {
                                UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                                if (null != uirb && uirb.getUserinfo() != null) {
                                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 17, "appStartMotion",
                                            type);
                                }
                            }
                            if (PermissionUtils.isSensorEnabled(getMyActivity())) {
                                toCountDown();
                            } else {
                                if (Build.VERSION.SDK_INT > 28) {
                                    showInfoDialog(getString(R.string.app_permission7_des), new String[]
                                            {Manifest.permission.ACTIVITY_RECOGNITION}, 3);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    showInfoDialog(getString(R.string.app_permission7_des), new String[]
                                            {Manifest.permission.BODY_SENSORS}, 4);
                                }
                            }
                        } else if (type == 3) {
                            if (AppConstants.loginType == 1) {
                                UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                                if (null != uirb && uirb.getUserinfo() != null) {
                                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 17, "appStartMotion",
                                            4);
                                }
                            }
                            toCountDown();
                        } else if (type == 4) {
                            if (AppConstants.loginType == 1) {
                                UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                                if (null != uirb && uirb.getUserinfo() != null) {
                                    DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 17, "appStartMotion",
                                            5);
                                }
                            }
                            checkPermission();
                        } else if (type == 5) {
                            toCountDown();
                        }
                        break;
                    case R.id.ib_sport_statistics:
                        // Counts statistics clicks per day: the stored count for today is read,
                        // incremented and reported, and stored back only when user info exists.
                        // For example, a stored 2 is reported and saved as 3; without user info
                        // the count is not saved and the next click reports the same number again.
                        if (AppConstants.loginType == 1) {
                            int num = SpUtil.getClickSportData(getMyActivity(), DateUtil.getTodayDate());
                            num = num + 1;
                            UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                            if (null != uirb && uirb.getUserinfo() != null) {
                                DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 1, "enter_sportDetails", num);
                                SpUtil.setClickSportData(getMyActivity(), DateUtil.getTodayDate(), num);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SportTypeStatisticsActivity.class);
                        startActivity(intent);
                        break;
                    // Each radio case sets type and then checks only its own button. The eight
                    // buttons sit in two separate LinearLayouts, so unchecking the others by hand
                    // is what keeps a single selection across both rows.
                    case R.id.rb_outdoor:
                        type = 1;
                        changeType(true, false, false, false, false, false, false,
                                false, R.color.nor_cl_sport_type_select, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal);
                        break;
                    case R.id.rb_indoor:
                        type = 2;
                        changeType(false, true, false, false, false, false, false,
                                false, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_select, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal);
                        break;
                    case R.id.rb_ride:
                        type = 0;
                        changeType(false, false, true, false, false, false, false,
                                false, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_select,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal);
                        break;
                    case R.id.rb_plank:
                        type = 3;
                        changeType(false, false, false, true, false, false, false,
                                false, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_select, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal);
                        break;
                    case R.id.rb_outdoor_walking:
                        type = 4;
                        changeType(false, false, false, false, true, false, false,
                                false, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_select, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal);
                        break;
                    case R.id.rb_free_train:
                        type = 5;
                        changeType(false, false, false, false, false, true, false,
                                false, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_select,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal);
                        break;
                    case R.id.rb_climb:
                        type = 6;
                        changeType(false, false, false, false, false, false, true,
                                false, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_select, R.color.nor_cl_sport_type_normal);
                        break;
                    case R.id.rb_hiking:
                        type = 7;
                        changeType(false, false, false, false, false, false, false,
                                true, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_normal,
                                R.color.nor_cl_sport_type_normal, R.color.nor_cl_sport_type_select);
                        break;
                    case R.id.ib_sport_type_opt:
                        // Toggles the second row of sport types and swaps the icon; the open flag
                        // keeps the icon and the visibility in step.
                        if (open) {
                            ll_sport_type2.setVisibility(View.GONE);
                            SkinManager.get().setImageDrawable(ib_sport_type_opt, R.drawable.movement_button_more_open);
                            open = false;
                        } else {
                            ll_sport_type2.setVisibility(View.VISIBLE);
                            SkinManager.get().setImageDrawable(ib_sport_type_opt, R.drawable.movement_button_more_fold);
                            open = true;
                        }
                        break;
                    case R.id.rl_weather_no_permission:
                        // The banner shown when permission is missing reuses the location
                        // permission check, which either starts locating or asks for the
                        // permission.
                        checkLocationPromission();
                        break;
                }
            }
        };
        // The surface is set to a transparent pixel format before any player draws into it.
        sv_exercise.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // From API 23 both coarse and fine location must be granted before weather is shown and
        // message 3 starts getLocation1; if either is missing, only the permission banner is
        // shown. Below 23, permissions are granted at install, so locating always starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int per1 = ContextCompat.checkSelfPermission(getMyActivity().getApplicationContext(), Manifest.permission
                    .ACCESS_COARSE_LOCATION);
            int per2 = ContextCompat.checkSelfPermission(getMyActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION);
            if ((per1 == PackageManager.PERMISSION_GRANTED) && (per2 == PackageManager.PERMISSION_GRANTED)) {
                rl_city_weather.setVisibility(View.VISIBLE);
                rl_weather_no_permission.setVisibility(View.GONE);
                handler.sendEmptyMessage(3);
            } else {
                rl_weather_no_permission.setVisibility(View.VISIBLE);
                rl_city_weather.setVisibility(View.GONE);
            }
        } else {
            rl_city_weather.setVisibility(View.VISIBLE);
            rl_weather_no_permission.setVisibility(View.GONE);
            handler.sendEmptyMessage(3);
        }
        connectListener = new ConnectListener() {
            @Override
            public void onConnectSuccess() {

            }

            @Override
            public void onConnectFail() {

            }

            @Override
            public void onBindError() {

            }

            @Override
            public void onSocial(SocialMsg socialMsg) {

            }

            @Override
            public void onPwd(PwdInfo pwdData) {
                Logger.d(getMyActivity(), tag, "connectListener onPwd=" + pwdData.toString());
                // Only the two successful password check statuses count as a connected band; any
                // other status is ignored.
                if (pwdData.getmStatus() == EPwdStatus.CHECK_SUCCESS ||
                        pwdData.getmStatus() == EPwdStatus.CHECK_AND_TIME_SUCCESS) {
                    //设备连接成功
                    if (!isPause) {
                        int deviceNum1 = pwdData.getDeviceNumber();
                        if (DeviceDataManager.getInstance().getDeviceNums().contains(deviceNum1)) {
                            if (city != null && !city.isEmpty() && isChinese) {
                                syncWeatherToDevice2(city);
                            }
                        }
                    }
                }
            }

            @Override
            public void onDeviceFunction(DeviceFunction deviceFunction) {

            }

            @Override
            public void onSwitchSetting(SwitchSetting switchSetting) {
                // Stores the band's switch settings and then asks the application to register its
                // find-phone listener, which relies on the settings just stored.
                if (null != switchSetting) {
                    DeviceDataManager.getInstance().setCustomSettingData(switchSetting);
                    ((MyApplication) getMyActivity().getApplication()).registerFindPhoneListener();
                }
            }

            @Override
            public void onDisconnect() {

            }

            @Override
            public void onChipType(int chipType) {
                // Records the chip type in the global AppConstants so other screens can read it.
                AppConstants.deviceChipType = chipType;
            }
        };
        // Registering the connect listener requires a device known to the application; with none,
        // this screen never receives onPwd.
        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (null != myDevices) {
            String deviceName = myDevices.getName();
            String rssi = myDevices.getRssi();
            String mac = myDevices.getMac();
            int mRssi = 0;
            // The signal strength string becomes 0 when empty; a non-numeric value throws
            // NumberFormatException and aborts the rest of initData.
            if (!rssi.isEmpty()) {
                mRssi = Integer.parseInt(rssi);
            }
            DeviceInfoBean deviceInfoBean = new DeviceInfoBean(deviceName, mRssi, mac);
            watchConnectStatus(deviceInfoBean);
        }
    }

    /**
     * Location chain for outdoor sports: foreground location, then background location, then
     * battery optimization in checkBackground, then toCountDown. A missing step shows an
     * explanation dialog; after a grant, request code 2 resumes at checkBackground, while code 1
     * only starts the weather lookup, so the user must press start again.
     */
    private void check() {
        if (PermissionUtils.isLocationEnabled(getMyActivity())) {
            if (PermissionUtils.isBackLocationEnabled(getMyActivity())) {
                checkBackground();
            } else {
                showInfoDialog(getString(R.string.app_permission9_des), new
                        String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
            }
        } else {
            showInfoDialog(getString(R.string.app_permission6_des), new
                    String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * Sensor permission comes before the location chain. When it is missing, the request codes 3
     * and 4 match those used by the indoor-run path, and below API 23 nothing is shown.
     */
    private void checkPermission() {
        if (PermissionUtils.isSensorEnabled(getMyActivity())) {
            check();
        } else {
            if (Build.VERSION.SDK_INT > 28) {
                showInfoDialog(getString(R.string.app_permission7_des), new
                        String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 3);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showInfoDialog(getString(R.string.app_permission7_des), new String[]{Manifest.permission.BODY_SENSORS}, 4);
            }
        }
    }

    /**
     * Applies the eight checked states in button order: outdoor, indoor, ride, plank, outdoor
     * walking, free training, climbing, hiking.
     */
    private void changeType(boolean s1, boolean s2, boolean s3, boolean s4, boolean s5, boolean s6,
                            boolean s7, boolean s8, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        rb_outdoor.setChecked(s1);
        rb_indoor.setChecked(s2);
        rb_ride.setChecked(s3);
        rb_plank.setChecked(s4);
        rb_outdoor_walking.setChecked(s5);
        rb_free_train.setChecked(s6);
        rb_climb.setChecked(s7);
        rb_hiking.setChecked(s8);
    }

    /**
     * Decides how sport starts for the connected band. Only devices whose number is in getUkNums
     * get extra checks: starting is refused while data syncs; if sport heart rate is supported, a
     * low-power or charging band (battery status 0x01) gets a toast, otherwise the band's health
     * state is read or the heart-rate status checked. Every other case opens the countdown at once
     * with heart-rate detection off.
     */
    private void toCountDown() {
        PwdInfo pwdData = DeviceDataManager.getInstance().getPwdData();
        if (null != pwdData) {
            int deviceNum = pwdData.getDeviceNumber();
            if (DeviceDataManager.getInstance().getUkNums().contains(deviceNum)) {
                //同步数据，不能开始运动
                boolean syncData = DeviceDataManager.getInstance().isSyncData();
                if (!syncData) {
                    DeviceFunction deviceFunctionDeviceSupportData = DeviceDataManager.getInstance()
                            .getFunctionDeviceSupportData();
                    if (null != deviceFunctionDeviceSupportData) {
                        if (deviceFunctionDeviceSupportData.getSportRate() == EFunctionStatus.SUPPORT) {
                            //判断是否低电
                            if (DeviceDataManager.getInstance().isLowPower()) {
                                ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string
                                        .app_uk_low_power_des));
                            } else if (pwdData.getBatteryStatus() == 0x01) {
                                ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string.app_charging_hint));
                            } else {
                                // When the band can report its device state, getHealth checks the
                                // busy flags first and then reaches checkUkSportRate itself;
                                // otherwise the heart-rate check runs directly.
                                if (deviceFunctionDeviceSupportData.getDeviceStateSync() == EFunctionStatus.SUPPORT) {
                                    //读取设备健康状态
                                    Logger.d(getMyActivity(), tag, "getHealth()");
                                    getHealth();
                                } else {
                                    Logger.d(getMyActivity(), tag, "checkUkSportRate()");
                                    //检测心率状态
                                    checkUkSportRate();
                                }
                            }
                        } else {
                            toSport(false);
                        }
                    } else {
                        toSport(false);
                    }
                } else {
                    ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string.app_is_sync));
                }

            } else {
                toSport(false);
            }
        } else {
            toSport(false);
        }
    }

    //获取uk设备健康状态
    private void getHealth() {
        // Reads health only when the application's device is marked connected; otherwise the
        // method returns silently and the start button seems to do nothing.
        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (null != myDevices) {
            boolean connect = myDevices.isConnect();
            if (connect) {
                DeviceOptManager.getInstance(getMyActivity()).readHealth(new ReadHealthListener() {
                    @Override
                    public void onSendSuccess() {

                    }

                    @Override
                    public void onSendFail() {
                        ((MainActivityNew) getMyActivity()).showInfoToast(getResources().getString(R.string
                                .app_device_busy));
                    }

                    @Override
                    public void onReadHealthData(ApplicationLayerReadHealthPacket packet) {
                        //设备处于繁忙状态
                        if (packet.getEcgTestIng() == 0x01 || packet
                                .getSportIng() == 0x01 ||
                                packet.getSpo2ManualIng() == 0x01 ||
                                packet.getBpManualIng() == 0x01 ||
                                packet.getHrpManualIng() == 0x01 ||
                                packet.getPressureManualIng() == 0x01) {
                            ((MainActivityNew) getMyActivity()).showInfoToast(getResources()
                                    .getString(R.string.app_device_busy));
                        } else {
                            //判断是否低电
                            if (DeviceDataManager.getInstance().isLowPower()) {
                                ((MainActivityNew) getMyActivity()).showInfoToast(getResources()
                                        .getString(R.string.app_uk_low_power_des));
                            } else {
                                //检测心率状态
                                checkUkSportRate();
                            }
                        }

                    }
                });
            }
        }
    }

    private void checkUkSportRate() {
        ((MainActivityNew) getMyActivity()).showProgress(getMyActivity(), "");
        DeviceOptManager.getInstance(getMyActivity()).checkSportRateStatus(new SportRateListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onBusy() {
                //设备繁忙中，未开始运动心率测量
                Logger.i(getMyActivity(), tag, "on busy");
                ((MainActivityNew) getMyActivity()).dismissProgress();
                // Busy, no response and send failure all lead to the same dialog, whose yes option
                // starts sport with heart-rate detection off.
                showUkBusyConfirmDialog();
            }

            @Override
            public void onRateValue(ApplicationLayerHrpItemPacket hrpItemPacket) {

            }

            @Override
            public void onNormal() {
                //设备空闲中，开始运动心率测量
                ((MainActivityNew) getMyActivity()).dismissProgress();
                // This is the only path that opens the countdown with sportRateDetect set to true.
                toSport(true);
            }

            @Override
            public void onNotResponse() {
                //设备心率测量没有响应
                Logger.i(getMyActivity(), tag, "no response");
                ((MainActivityNew) getMyActivity()).dismissProgress();
                showUkBusyConfirmDialog();
            }

            @Override
            public void onResult(boolean isSuccess) {
                if (!isSuccess) {
                    //发送失败
                    Logger.i(getMyActivity(), tag, "send fail");
                    ((MainActivityNew) getMyActivity()).dismissProgress();
                    showUkBusyConfirmDialog();
                }
            }
        });
    }


    //监听设备连接状态
    private void watchConnectStatus(DeviceInfoBean deviceInfoBean) {
        // Registers the shared connectListener for the given device with DeviceOptManager;
        // onDestroy removes it.
        DeviceOptManager.getInstance(getMyActivity()).addConnectListener(deviceInfoBean, connectListener);
    }


    //显示位置权限弹窗
    private void showLocationDialog(int type) {
        // 0 asks for the coarse and fine pair under request code 1; any other value asks for
        // background location under request code 2.
        if (type == 0) {
            showInfoDialog(getString(R.string.app_permission6_des), new
                    String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            showInfoDialog(getString(R.string.app_permission9_des), new
                    String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
        }
    }

    private void dismissLocationDialog() {
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }
    }

    /**
     * Passes the current selection and weather snapshot to the countdown screen under the keys it
     * reads; temp is in Celsius whatever the display unit, and city may be empty if locating has
     * not finished.
     */
    private void toSport(boolean sportRateDetect) {
        Intent intent = new Intent();
        intent.setClass(getMyActivity(), SportCountDownActivity.class);
        intent.putExtra("sportType", type);
        intent.putExtra("city", city);
        intent.putExtra("temp", temp);
        intent.putExtra("weatherType", weatherType);
        intent.putExtra("weatherCode", weatherCode);
        intent.putExtra("weatherStr", weathType);
        intent.putExtra("sportRateDetect", sportRateDetect);
        startActivity(intent);
    }

    private void setFont() {
        TypeFaceUtil instance = TypeFaceUtil.getInstance(getMyActivity());
        // Only the temperature text gets the medium typeface from TypeFaceUtil.
        tv_temp.setTypeface(instance.getDiont_medium());
    }


    private void addListener() {
        // Ties playback to the surface's life: surfaceChanged marks the surface ready and starts
        // the video for the current type, and surfaceDestroyed clears both flags and releases the
        // player.
        sv_exercise.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.i(getMyActivity(), tag, "SurfaceHolder surfaceChanged");
                inited = true;
                isPlay = true;
                play(type);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.i(getMyActivity(), tag, "SurfaceHolder surfaceDestroyed");
                inited = false;
                isPlay = false;
                stop();
            }
        });
        // Every clickable view shares the listener built in initData, so initData must have run
        // before this.
        ib_sport_statistics.setOnClickListener(listener);
        rb_outdoor.setOnClickListener(listener);
        rb_indoor.setOnClickListener(listener);
        rb_ride.setOnClickListener(listener);
        rb_plank.setOnClickListener(listener);
        rb_outdoor_walking.setOnClickListener(listener);
        rb_free_train.setOnClickListener(listener);
        rb_climb.setOnClickListener(listener);
        rb_hiking.setOnClickListener(listener);
        btn_start_phone_sport.setOnClickListener(listener);
        ib_sport_type_opt.setOnClickListener(listener);
        rl_weather_no_permission.setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the unit preference and permission state, because both may change
        // while the user is on another screen.
        Logger.i(getMyActivity(), "onResume", "PhoneSportFragment onresume");
        DataCollectionUtils.setPageStart(tag);
        isPause = false;
        //获取温度单位信息
        String deviceName = SpUtil.getDeviceName(getMyActivity().getApplicationContext());
        boolean isCesius = true;
        // Bands whose saved name is in getUkNames use the dedicated Celsius preference; all others
        // follow the metric-system preference. The same rule appears in showTemp.
        if (null != deviceName && DeviceDataManager.getInstance().getUkNames().contains(deviceName)) {
            isCesius = SpUtil.getCelsius(getMyActivity().getApplicationContext());
        } else {
            isCesius = SpUtil.getMertricSystem(getMyActivity().getApplicationContext());
        }
        if (city != null && !city.isEmpty() && temp != 0) {
            if (isCesius) {
                tv_temp.setText(temp + "\u00b0C");
            } else {
                // The Fahrenheit value is truncated by the int cast, not rounded; for example, a
                // converted 68.9 is shown as 68°F.
                float temperatureC = SportMathConvetUtil.parseCentigrade2Fahrenheit(temp);
                int round = (int) temperatureC;
                tv_temp.setText(round + "\u00b0F");
            }
        }
        // Message 4 runs downloadSportData, which downloads only while the saved sport-download
        // flag is false.
        handler.sendEmptyMessage(4);
        // Unlike initData, this only switches between the weather block and the permission banner;
        // it does not start locating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int per1 = ContextCompat.checkSelfPermission(getMyActivity().getApplicationContext(), Manifest.permission
                    .ACCESS_COARSE_LOCATION);
            int per2 = ContextCompat.checkSelfPermission(getMyActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION);
            if ((per1 == PackageManager.PERMISSION_GRANTED) && (per2 == PackageManager.PERMISSION_GRANTED)) {
                rl_city_weather.setVisibility(View.VISIBLE);
                rl_weather_no_permission.setVisibility(View.GONE);
            } else {
                rl_weather_no_permission.setVisibility(View.VISIBLE);
                rl_city_weather.setVisibility(View.GONE);
            }
        } else {
            rl_city_weather.setVisibility(View.VISIBLE);
            rl_weather_no_permission.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry for restarting the video: it acts only when the surface is ready and no
     * playback is marked running, and then uses the currently selected type.
     */
    public void play() {
        Logger.i(getMyActivity(), tag, "inited=" + inited + "\tisPlay=" + isPlay);
        if (inited && !isPlay) {
            play(type);
        }
    }

    private void downloadSportData() {
        // The saved flag makes the download one-off; downloadSportData does nothing once it is
        // true.
        boolean sportDowload = SpUtil.getSportDowload(getMyActivity().getApplicationContext());
        if (!sportDowload) {
            dowloadSportData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DataCollectionUtils.setPageEnd(tag);
        Logger.i(getMyActivity(), tag, "onPause");
        // The location client is stopped and destroyed on each pause, which ends any pending
        // one-shot fix.
        if (null != client) {
            client.disableBackgroundLocation(true);
            client.stopLocation();
            client.onDestroy();
        }
        isPause = true;
        // The flag is set before pause(), so connection events arriving from now on skip the
        // weather push.
        pause();
    }

    public void pause() {
        // Playback is stopped only when the surface exists; inited is left as it is so that play()
        // can restart on the same surface.
        if (inited) {
            isPlay = false;
            stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(getMyActivity(), tag, "on activity result " + requestCode + " " + resultCode);
        // Request code 3 here comes from requestIgnoreBatteryOptimizations; toCountDown is retried
        // whatever the result code, so the check chain continues even if the user declined.
        if (requestCode == 3) {
            toCountDown();
        }
    }

    private void dowloadSportData() {
        // The activity is needed to reach the application; the download itself is delegated to
        // DownloadDataUtils.
        if ((MainActivityNew) getMyActivity() != null) {
            MyApplication myApplication = (MyApplication) myActivity.getApplication();
            DownloadDataUtils.getInstance(myApplication).downLoadSportData();
        }
    }


    private void showInfoDialog(String text, String[] permission, int requestCode) {
        // Any earlier dialog is dismissed and dropped first, so the null check below always builds
        // a new dialog carrying this call's text, permissions and request code.
        dismissPerInfoDialog();
        if (perTipDialog == null) {
            perTipDialog = new TipDialog2(getMyActivity());
            perTipDialog.setContent(text);
            perTipDialog.setOpt(getString(R.string.app_spo2_i_get), getString(R.string.app_permission_pro), new
                    View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment's requestPermissions is used so the result comes back
                            // to this fragment's onRequestPermissionsResult with the same request
                            // code.
                            requestPermissions(permission, requestCode);
                            dismissPerInfoDialog();
                        }
                    });
        }
        perTipDialog.show();
    }

    private void dismissPerInfoDialog() {
        if (perTipDialog != null) {
            perTipDialog.dismiss();
            perTipDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Request codes: 1 is foreground location, 2 background location, 3 activity recognition
        // and 4 body sensors. An empty result array, which arrives when the request is
        // interrupted, is treated as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i(getMyActivity(), tag, "request code = " + requestCode);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                // For code 1 only the first result (coarse location) is checked; a grant switches
                // to the weather block and starts locating with message 3.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    rl_weather_no_permission.setVisibility(View.GONE);
                    rl_city_weather.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(3);
                } else {
                    ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string.app_get_permission_fail));
                }
            } else {
                ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string.app_get_permission_fail));
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A background location grant continues the start chain at the
                // battery-optimization step.
                checkBackground();
            } else {
                ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string.app_get_permission_fail));
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string.app_get_permission_fail));
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                ((MainActivityNew) getMyActivity()).showInfoToast(getString(R.string.app_get_permission_fail));
            }
        }
    }

    //检测忽略电池优化权限
    private void checkBackground() {
        // Battery optimization exists only from API 23; below that the chain goes straight to
        // toCountDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean backgroundEnabled = PermissionUtils.isBatteryEnabled(getMyActivity());
            if (backgroundEnabled) {
                toCountDown();
            } else {
                showInfoDialog();
            }

        } else {
            toCountDown();
        }
    }

    private void checkLocationPromission() {
        // With both location permissions granted, or below API 23, locating starts at once;
        // otherwise the foreground location explanation dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int per1 = ContextCompat.checkSelfPermission(getMyActivity().getApplicationContext(), Manifest.permission
                    .ACCESS_COARSE_LOCATION);
            int per2 = ContextCompat.checkSelfPermission(getMyActivity(), Manifest.permission
                    .ACCESS_FINE_LOCATION);
            if ((per1 == PackageManager.PERMISSION_GRANTED) && (per2 == PackageManager.PERMISSION_GRANTED)) {
                handler.sendEmptyMessage(3);
            } else {
                showLocationDialog(0);
            }
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    private void showInfoDialog() {
        // This dialog is created once and reused; tapping its button dismisses it and opens the
        // system battery-optimization request.
        if (tipDialog2 == null) {
            tipDialog2 = new TipDialog(getMyActivity());
            tipDialog2.setContent(getString(R.string.app_sport_background_des));
            tipDialog2.setOpt(getString(R.string.app_spo2_i_get), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissInfoDialog();
                    requestIgnoreBatteryOptimizations();
                }
            });
        }
        tipDialog2.show();
    }

    private void dismissInfoDialog() {
        if (tipDialog2 != null) {
            tipDialog2.dismiss();
        }
    }

    public void requestIgnoreBatteryOptimizations() {
        try {
            // Asks the system to exempt this package from battery optimization; the result returns
            // to onActivityResult with code 3, and any exception, such as no activity handling the
            // intent, is only printed.
            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getMyActivity().getPackageName()));
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //通过系统定位服务获取位置
    private void getLocation1() {
        // 获取地理位置管理器
        locationManager = (LocationManager) getMyActivity().getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            Logger.d(getMyActivity(), tag, "定位方式Network");
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            Logger.d(getMyActivity(), tag, "定位方式GPS");
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Logger.d(getMyActivity(), tag, "没有可用的位置提供器");
            return;
        }
        // A cached fix from the chosen provider is used at once; when there is none, updates are
        // requested instead and handled by locationListener.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            Logger.d(getMyActivity(), tag, "获取上次位置信息 longitude=" + location.getLongitude() + "\tlatitude=" +
                    location.getLatitude());
            // Only the first address is used. Its locality becomes city before updateUserInfo,
            // which reads city, so this order matters.
            List<Address> mAddressList = getAddress(location);
            if (null != mAddressList && mAddressList.size() > 0) {
                Address address = mAddressList.get(0);
                String countryName = address.getCountryName();
                city = address.getLocality();
                updateUserInfo(countryName);
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();
                // Rounding uses the exact binary value of the double with HALF_UP at two decimals:
                // 31.2356 gives 31.24 and 121.4749 gives 121.47, while 1.005, stored as slightly
                // less, gives 1.00.
                BigDecimal bigDecimalLat = new BigDecimal(latitude);
                bigDecimalLat = bigDecimalLat.setScale(2, bigDecimalLat.ROUND_HALF_UP);
                latitude = bigDecimalLat.doubleValue();

                BigDecimal bigDecimalLong = new BigDecimal(longitude);
                bigDecimalLong = bigDecimalLong.setScale(2, bigDecimalLong.ROUND_HALF_UP);
                longitude = bigDecimalLong.doubleValue();
                locationId = longitude + "," + latitude;
                // The server weather query uses city, not locationId, so this path still works
                // with an empty locationId.
                getServiceWeather();
            }
        } else {
            Logger.d(getMyActivity(), tag, "location = null");
            // 监视地理位置变化，第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        }
    }

    /**
     * Only onLocationChanged acts. Unlike the cached-fix path in getLocation1, it asks the weather
     * SDK for current conditions through getWeather, which does not fill weatherInfos.
     */
    private LocationListener locationListener = new LocationListener() {

        // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                Logger.d(getMyActivity(), tag, "onLocationChanged longitude=" + location.getLongitude() + "\tlatitude="
                        + location.getLatitude());
                // If geocoding fails or finds nothing, this update is dropped and city, locationId
                // and the weather display keep their previous values.
                List<Address> mAddressList = getAddress(location);
                if (null != mAddressList && mAddressList.size() > 0) {
                    Address address = mAddressList.get(0);
                    String countryName = address.getCountryName();
                    city = address.getLocality();
                    updateUserInfo(countryName);
                    double latitude = address.getLatitude();
                    double longitude = address.getLongitude();
                    BigDecimal bigDecimalLat = new BigDecimal(latitude);
                    bigDecimalLat = bigDecimalLat.setScale(2, bigDecimalLat.ROUND_HALF_UP);
                    latitude = bigDecimalLat.doubleValue();

                    BigDecimal bigDecimalLong = new BigDecimal(longitude);
                    bigDecimalLong = bigDecimalLong.setScale(2, bigDecimalLong.ROUND_HALF_UP);
                    longitude = bigDecimalLong.doubleValue();
                    locationId = longitude + "," + latitude;
                    getWeather();
                }
            }
        }
    };

    //获取定位地址信息
    private List<Address> getAddress(Location location) {
        // Returns null when the location is null or the geocoder throws, for example on a network
        // error, and may return an empty list; callers check both before using the first address.
        List<Address> mAddressList = null;
        try {
            if (location != null) {
                Geocoder ge = new Geocoder(getMyActivity(), Locale.getDefault());
                // Asks for at most one address, using the device's default locale for place names.
                mAddressList = ge.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (null != mAddressList) {
                    Logger.d(getMyActivity(), tag, "getAddress result=" + mAddressList.toString());
                } else {
                    Logger.d(getMyActivity(), tag, "getAddress result = null");
                }
            } else {
                Logger.d(getMyActivity(), tag, "getAddress location = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAddressList;
    }


    private void getLocation() {
        Logger.i(getMyActivity(), tag, "getLocation");
        // The client is created only once; the option block below is also built only once, so a
        // language change after the first call does not reach it.
        if (client == null) {
            client = new AMapLocationClient(getMyActivity());
        }
        if (null == option) {
            Logger.i(getMyActivity(), tag, "option == null");
            option = new AMapLocationClientOption();
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose
                    .SignIn);
            // 根据所选语言设置逆地理编码语言
            int languageType = SpUtil.getSelectLanguage(getActivity());
            // Language choice 0 uses the default geocoding language, 1 and 2 use Chinese, and any
            // other value uses English.
            switch (languageType) {
                case 0:
                    option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
                    break;
                case 1:
                case 2:
                    option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
                    break;
                default:
                    option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
                    break;
            }
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // A one-time fix in battery-saving mode; mock locations are accepted.
            option.setOnceLocation(true);
            option.setMockEnable(true);
            client.setLocationOption(option);
        }
        // A new listener is set on each call, and stopping before starting makes a second call
        // restart the request instead of overlapping with it.
        AMapLocationListener mAMapLocationListener = new AMapLocation();
        client.setLocationListener(mAMapLocationListener);
        client.stopLocation();
        client.startLocation();
    }


    private void desLocation() {
        // Stops and destroys the client after a successful fix, then sends message 2 one second
        // later through the handler.
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                }
            }, 1000);

        }
    }


    private void updateUserInfo(String country) {
        // Writes the detected country and the current city into the application's cached user
        // info, creating a UserInfo when none exists; with no cached result bean, nothing is
        // stored or sent.
        UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
        if (null != uirb) {
            UserInfo userinfo = uirb.getUserinfo();
            if (null != userinfo) {
                userinfo.setRecCountry(country);
                userinfo.setRecCity(city);
            } else {
                userinfo = new UserInfo();
                userinfo.setRecCountry(country);
                userinfo.setRecCity(city);
                uirb.setUserinfo(userinfo);
            }
            ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
            // The server update is sent with a clone whose name is null, so the cached user info
            // keeps its name while the request omits it.
            UserInfo userInfo1 = (UserInfo) userinfo.clone();
            userInfo1.setName(null);
            UpdateUserInfoBean updateUserInfoBean = new UpdateUserInfoBean();
            updateUserInfoBean.setSessionID(uirb.getSessionID());
            updateUserInfoBean.setUserID(uirb.getUserID());
            updateUserInfoBean.setUserinfo(userInfo1);
            DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateUserInfo
                    (updateUserInfoBean);
        }
    }

    private void queryWeather(QueryWeatherRequest weatherRequest) {
        // The response is parsed in two layers: the outer result must have result_code 0, then its
        // weatherJson string must parse to a bean whose code equals "200". Any other outcome is
        // only logged and leaves the display unchanged.
        FitupHttpUtil.getInstance(((MyApplication) getMyActivity().getApplication())).queryWeather(weatherRequest,
                new HttpCallBack() {
                    @Override
                    public void onStart() {
                        Logger.i(getMyActivity(), tag, "query weather start ");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.i(getMyActivity(), tag, "query service weather success " + result);
                        QueryWeatherResult weatherResult = new Gson().fromJson(result, QueryWeatherResult.class);
                        if (null != weatherResult) {
                            int resultCode = weatherResult.getResult_code();
                            if (resultCode == 0) {
                                String weatherJson = weatherResult.getWeatherJson();
                                if (null != weatherJson) {
                                    WeatherResultBean weatherResultBean = new Gson().fromJson(weatherJson, WeatherResultBean.class);
                                    if (null != weatherResultBean) {
                                        String code = weatherResultBean.getCode();
                                        Logger.i(getMyActivity(), tag, "code = " + code);
                                        if (null != code && code.equals("200")) {
                                            // The whole daily array is kept for the band push,
                                            // while only its first entry, today, drives the
                                            // on-screen city, icon, text and temperature.
                                            weatherInfos = weatherResultBean.getDaily();
                                            if (weatherInfos != null && weatherInfos.length > 0) {
                                                WeatherInfo weatherInfo = weatherInfos[0];
                                                if (weatherInfo != null) {
                                                    tv_city.setText(city);
                                                    tv_city.setVisibility(View.VISIBLE);
                                                    view1.setVisibility(View.VISIBLE);
                                                    rl_weather.setVisibility(View.VISIBLE);
                                                    weatherCode = weatherInfo.getIconDay();
                                                    weathType = weatherInfo.getTextDay();
                                                    String tempMax = weatherInfo.getTempMax();
                                                    // Trimmed because showTemp uses Integer.parseInt,
                                                    // which rejects surrounding spaces; for example "
                                                    // 25" becomes 25.
                                                    tempMax = tempMax.trim();
                                                    showTemp(tempMax);
                                                    showWeatherIcon();
                                                }
                                                // The band push uses the whole forecast even when
                                                // the first entry is null; it runs right after each
                                                // successful query.
                                                syncWeatherToDevice2(city);
                                            }
                                        } else {
                                            Logger.i(getMyActivity(), tag, "query weather fail");
                                        }
                                    }
                                }
                            } else {
                                Logger.i(getMyActivity(), tag, "query weather fail");
                            }
                        }
                    }

                    @Override
                    public void onFail(String tips) {
                        Logger.i(getMyActivity(), tag, "query weather fail ");
                    }

                    @Override
                    public void onNetWorkError() {
                        Logger.i(getMyActivity(), tag, "query weather error ");
                    }
                });
    }

    private void showWeatherIcon() {
        // A null code leaves both the icon and the description text unchanged.
        if (null != weatherCode) {
            switch (weatherCode) {
                // Codes 150 to 154 share the drawables of 100 to 104, "407" and "407_n" share one
                // drawable, and any code without a case, including an unlisted "_n" variant, falls
                // back to img_100_n.
                case "100":
                case "150":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_100);
                    break;
                case "101":
                case "151":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_101);
                    break;
                case "102":
                case "152":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_102);
                    break;
                case "103":
                case "153":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_103);
                    break;
                case "104":
                case "154":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_104);
                    break;
                case "200":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_200);
                    break;
                case "201":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_201);
                    break;
                case "202":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_202);
                    break;
                case "203":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_203);
                    break;
                case "204":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_204);
                    break;
                case "205":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_205);
                    break;
                case "206":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_206);
                    break;
                case "207":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_207);
                    break;
                case "208":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_208);
                    break;
                case "209":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_209);
                    break;
                case "210":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_210);
                    break;
                case "211":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_211);
                    break;
                case "212":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_212);
                    break;
                case "213":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_213);
                    break;
                case "300":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_300);
                    break;
                case "301":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_301);
                    break;
                case "302":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_302);
                    break;
                case "303":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_303);
                    break;
                case "304":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_304);
                    break;
                case "305":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_305);
                    break;
                case "306":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_306);
                    break;
                case "307":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_307);
                    break;
                case "308":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_308);
                    break;
                case "309":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_309);
                    break;
                case "310":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_310);
                    break;
                case "311":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_311);
                    break;
                case "312":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_312);
                    break;
                case "313":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_313);
                    break;
                case "314":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_314);
                    break;
                case "315":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_315);
                    break;
                case "316":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_316);
                    break;
                case "317":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_317);
                    break;
                case "318":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_318);
                    break;
                case "399":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_399);
                    break;
                case "400":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_400);
                    break;
                case "401":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_401);
                    break;
                case "402":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_402);
                    break;
                case "403":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_403);
                    break;
                case "404":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_404);
                    break;
                case "405":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_405);
                    break;
                case "406":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_406);
                    break;
                case "407":
                case "407_n":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_407_n);
                    break;
                case "408":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_408);
                    break;
                case "409":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_409);
                    break;
                case "410":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_410);
                    break;
                case "499":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_499);
                    break;
                case "500":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_500);
                    break;
                case "501":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_501);
                    break;
                case "502":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_502);
                    break;
                case "503":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_503);
                    break;
                case "504":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_504);
                    break;
                case "507":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_507);
                    break;
                case "508":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_508);
                    break;
                case "509":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_509);
                    break;
                case "510":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_510);
                    break;
                case "511":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_511);
                    break;
                case "512":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_512);
                    break;
                case "513":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_513);
                    break;
                case "514":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_514);
                    break;
                case "515":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_515);
                    break;
                case "900":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_900);
                    break;
                case "901":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_901);
                    break;
                case "999":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_999);
                    break;
                case "100_n":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_100_n);
                    break;
                case "103_n":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_103_n);
                    break;
                case "104_n":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_104_n);
                    break;
                case "300_n":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_300_n);
                    break;
                case "301_n":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_301_n);
                    break;
                case "406_n":
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_406_n);
                    break;
                default:
                    SkinManager.get().setImageDrawable(iv_weather_status, R.drawable.img_100_n);
                    break;
            }
            // The description text is refreshed together with the icon, so it always matches the
            // code just shown.
            tv_weather_status.setText(weathType);
        }
    }

    private void getServiceWeather() {
        // Without a city the server cannot be queried, so nothing happens.
        if (null == city || TextUtils.isEmpty(city)) {
            return;
        }
        SpUtil.getMertricSystem(getMyActivity());
        QueryWeatherRequest weatherRequest = new QueryWeatherRequest();
        // The request asks for unit "m" and range "world", so the temperatures that come back are
        // fed to showTemp and the band as Celsius.
        weatherRequest.setUnit("m");
        weatherRequest.setLocation(city);
        weatherRequest.setRange("world");
        Lang lang = getLang();
        Logger.d(getMyActivity(), tag, "getCode=" + lang.getCode());
        weatherRequest.setLang(lang.getCode());
        // validSince is DateUtil.getDate of the current time divided by 1000, the millisecond
        // value converted to seconds.
        long currTime = DateUtil.getCurTime();
        long date = DateUtil.getDate(currTime);
        weatherRequest.setValidSince(date / 1000l);
        queryWeather(weatherRequest);
    }

    //设置语言
    private Lang getLang() {
        // English is the fallback for choice 3, for any unlisted choice and for a system language
        // that matches none of the prefixes below.
        Lang lang = Lang.EN;
        int languageType = SpUtil.getSelectLanguage2(getActivity());
        switch (languageType) {
            // Choice 0 follows the system locale, using the first locale of the list on API 24 and
            // later. Chinese with country CN gives simplified Chinese, and any other Chinese, such
            // as zh-TW or zh with no country, gives traditional.
            case 0:
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = getMyActivity().getApplicationContext().getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = getMyActivity().getApplicationContext().getResources().getConfiguration().locale;
                }
                String language = locale.getLanguage();
                String country = locale.getCountry();
                Logger.d(getMyActivity(), tag, "language=" + language + "\tcountry=" + country);
                if (!TextUtils.isEmpty(language)) {
                    if (language.startsWith("zh")) {
                        if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("cn")) {
                            lang = Lang.ZH_HANS;
                        } else {
                            lang = Lang.ZH_HANT;
                        }
                    } else if (language.startsWith("en")) {
                        lang = Lang.EN;
                    } else if (language.startsWith("ja")) {
                        lang = Lang.JA;
                    } else if (language.startsWith("de")) {
                        lang = Lang.DE;
                    } else if (language.startsWith("fr")) {
                        lang = Lang.FR;
                    } else if (language.startsWith("it")) {
                        lang = Lang.IT;
                    } else if (language.startsWith("es")) {
                        lang = Lang.ES;
                    } else if (language.startsWith("ru")) {
                        lang = Lang.RU;
                    } else if (language.startsWith("ko")) {
                        lang = Lang.KO;
                    } else if (language.startsWith("pt")) {
                        lang = Lang.PT;
                    } else if (language.startsWith("sv")) {
                        lang = Lang.SV;
                    } else if (language.startsWith("tr")) {
                        lang = Lang.TR;
                    }
                }
                break;
            case 1:
                lang = Lang.ZH_HANS;
                break;
            case 2:
                lang = Lang.ZH_HANT;
                break;
            case 4:
                lang = Lang.JA;
                break;
            case 5:
                lang = Lang.DE;
                break;
            case 6:
                lang = Lang.FR;
                break;
            case 7:
                lang = Lang.IT;
                break;
            case 8:
                lang = Lang.ES;
                break;
            case 9:
                lang = Lang.RU;
                break;
            case 10:
                lang = Lang.KO;
                break;
            case 11:
                lang = Lang.PT;
                break;
            case 12:
                lang = Lang.SV;
                break;
            case 13:
                lang = Lang.TR;
                break;
        }
        return lang;
    }


    private void getWeather() {
        // Current conditions come from the weather SDK, keyed by locationId, in the selected
        // language and metric units; this path never fills weatherInfos, so it does not push
        // anything to the band.
        Logger.i(getMyActivity(), tag, "get weather locationId=" + locationId + "\tcity=" + city);
        Logger.d(getMyActivity(), tag, "locationId = " + locationId);
        if (TextUtils.isEmpty(locationId)) {
            return;
        }
        QWeather.getWeatherNow(getMyActivity(), locationId, getLang(), Unit.METRIC, new QWeather.OnResultWeatherNowListener() {
            @Override
            public void onError(Throwable throwable) {
                Logger.i(getMyActivity(), tag, "getWeatherNow onError::\tmessage=" + throwable.getMessage());
            }

            @Override
            public void onSuccess(WeatherNowBean weatherNowBean) {
                Logger.i(getMyActivity(), tag, "getWeatherNow onSuccess::" + new Gson().toJson(weatherNowBean));
                // Only an OK code with a non-null now block updates the screen; the city text is
                // set even if a city was not found, since the field may still be empty.
                if (Code.OK == weatherNowBean.getCode()) {
                    WeatherNowBean.NowBaseBean now = weatherNowBean.getNow();
                    if (now != null) {
                        tv_city.setText(city);
                        tv_city.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.VISIBLE);
                        rl_weather.setVisibility(View.VISIBLE);
                        weatherCode = now.getIcon();
                        weathType = now.getText();
                        String temperature = now.getTemp();
                        showTemp(temperature);
                        showWeatherIcon();
                    }
                } else {
                    Logger.i(getMyActivity(), tag, "getWeatherNow code=::" + weatherNowBean.getCode());
                }
            }
        });
        Logger.d(getMyActivity(), tag, "getWeatherNow调用之后");
    }

    private void showTemp(String tempMax) {
        // A null value leaves temp and the label unchanged; a non-integer string such as "25.5"
        // throws NumberFormatException from parseInt.
        if (null != tempMax) {
            temp = Integer.parseInt(tempMax);
            //获取温度单位信息
            String deviceName = SpUtil.getDeviceName(getMyActivity().getApplicationContext());
            // The same unit rule as onResume: bands named in getUkNames use the Celsius
            // preference, all others the metric-system preference, and Fahrenheit is truncated by
            // the int cast.
            boolean isCesius = true;
            if (null != deviceName && DeviceDataManager.getInstance().getUkNames().contains(deviceName)) {
                isCesius = SpUtil.getCelsius(getMyActivity().getApplicationContext());
            } else {
                isCesius = SpUtil.getMertricSystem(getMyActivity().getApplicationContext());
            }
            if (isCesius) {
                tv_temp.setText(temp + "\u00b0C");
            } else {
                float temperatureC = SportMathConvetUtil.parseCentigrade2Fahrenheit(temp);
                int round = (int) temperatureC;
                tv_temp.setText(round + "\u00b0F");
            }
        }
    }

    private void syncWeatherToDevice2(String city) {
        // Builds the band's weather packet from the stored forecast: city, source 0, CRC 0, a
        // request time truncated to the current minute, one entry per forecast day and an empty
        // three-hour list, then hands it to settingWeather.
        if (null != weatherInfos && weatherInfos.length > 0) {
            Logger.i(getMyActivity(), tag, "weather forecast is not null");
            WeatherData weatherData = new WeatherData();
            //设置城市名称
            weatherData.setCityName(city);
            //设置数据源
            weatherData.setSource(0);
            //设置crc验证
            weatherData.setCrc(0);
            //设置请求天气的时间
            long time = DateUtil.getCurTime();
            TimeData timeData = new TimeData(DateUtil.getYear(time), DateUtil.getMonth(time), DateUtil.getDay
                    (time), DateUtil.getHour(time), DateUtil.getMinute(time), 0);
            weatherData.setTimeBean(timeData);
            //设置每一天的数据
            List<WeatherEveryDay> weatherEverdayList = new ArrayList<>();
            for (WeatherInfo weatherInfo : weatherInfos) {
                Logger.d(getMyActivity(), tag, "weatherInfo item-->" + weatherInfo.toString());
                //获取日期
                long weatherDate = DateUtil.getDate(weatherInfo.getFxDate());
                WeatherEveryDay we = new WeatherEveryDay();
                we.setTimeBean(new TimeData(DateUtil.getYear(weatherDate), DateUtil.getMonth(weatherDate), DateUtil
                        .getDay(weatherDate), 0, 0, 0));
                String tempMax = weatherInfo.getTempMax();
                String tempMin = weatherInfo.getTempMin();
                tempMax = tempMax.trim();
                tempMin = tempMin.trim();
                // Each day's temperatures are trimmed and parsed as integers, and an unparseable
                // value throws and stops the whole push; the Fahrenheit copies are truncated like
                // the on-screen value.
                int tempMaxInt = Integer.parseInt(tempMax);
                int tempMinInt = Integer.parseInt(tempMin);
                //设置每天的最高温度和最低温度
                we.setTemperatureMaxC(tempMaxInt);
                we.setTemperatureMinC(tempMinInt);
                //设置每天最高温度和最低温度的华氏度
                we.setTemperatureMaxF((int) SportMathConvetUtil.parseCentigrade2Fahrenheit(tempMaxInt));
                we.setTemperatureMinF((int) SportMathConvetUtil.parseCentigrade2Fahrenheit(tempMinInt));
                //设置每天紫外线指数
                String uvIndex = weatherInfo.getUvIndex();
                // UV index is parsed as an integer and visibility as a float, so each needs a
                // numeric string.
                int uvIndexInt = Integer.parseInt(uvIndex);
                we.setYellowLevel(uvIndexInt);
                //设置每天最大可视距离
                String vis = weatherInfo.getVis();
                float vislevel = Float.parseFloat(vis);
                we.setCanSeeWay(vislevel);
                //设置每天风向
                we.setWindLevel(weatherInfo.getWindDirDay());
                String iconDay = weatherInfo.getIconDay();
                // Day and night icon codes are converted separately, so a day entry can have a
                // different state value from its night entry.
                we.setWeatherStateWhiteDay(parseWeather2Vep(iconDay));
                String iconNight = weatherInfo.getIconNight();
                we.setWeatherStateNightDay(parseWeather2Vep(iconNight));
                //将每天的天气数据添加到集合
                weatherEverdayList.add(we);

            }
            //设置天气列表数据
            weatherData.setWeatherEverdayList(weatherEverdayList);
            //每3小时的天气数据为空列表
            weatherData.setWeatherEvery3HourList(new ArrayList<>());
            settingWeather(weatherData);
        } else {
            Logger.i(getMyActivity(), tag, "weather forecast is null");
        }
    }


    //将天气图标代码转换为设备天气状态
    private int parseWeather2Vep(String iconDay) {
        // Maps a weather icon code to the band's state value. Codes are grouped, so "101" through
        // "103" all give 0x0C and "302" gives 0x18. Any code without a case, including the "_n"
        // variants and 150 to 154, gives 0x00.
        int weatherState = 0x00;
        switch (iconDay) {
            case "100":
                weatherState = 0x04;
                break;
            case "101":
            case "102":
            case "103":
                weatherState = 0x0C;
                break;
            case "104":
                weatherState = 0x10;
                break;
            case "200":
            case "201":
            case "202":
            case "203":
            case "204":
            case "205":
            case "206":
            case "207":
            case "208":
            case "209":
            case "210":
            case "211":
            case "212":
            case "213":
                weatherState = 0x10;
                break;
            case "300":
            case "301":
                weatherState = 0x14;
                break;
            case "302":
            case "303":
                weatherState = 0x18;
                break;
            case "304":
                weatherState = 0x20;
                break;
            case "305":
            case "399":
                weatherState = 0x28;
                break;
            case "306":
            case "313":
            case "314":
                weatherState = 0x30;
                break;
            case "307":
            case "308":
            case "310":
            case "311":
            case "312":
            case "315":
            case "316":
            case "317":
            case "318":
                weatherState = 0x38;
                break;
            case "309":
                weatherState = 0x28;
                break;
            case "400":
            case "408":
            case "499":
                weatherState = 0x54;
                break;
            case "401":
            case "402":
            case "403":
            case "409":
            case "410":
                weatherState = 0x64;
                break;
            case "404":
            case "405":
            case "406":
            case "407":
                weatherState = 0x54;
                break;
            case "500":
            case "501":
            case "502":
            case "503":
            case "504":
            case "507":
            case "508":
            case "509":
            case "510":
            case "511":
            case "512":
            case "513":
            case "514":
            case "515":
            case "900":
            case "901":
            case "999":
                weatherState = 0x9B;
                break;
            default:
                weatherState = 0x00;
                break;
        }
        return weatherState;
    }


    /**
     * 设置设备天气
     */
    private void settingWeather(WeatherData weatherData) {
        // The packet is sent only when the band reports weather support; without stored function
        // data it is dropped. The band's reply is only logged.
        DeviceFunction deviceFunctionDeviceSupportData = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        if (null != deviceFunctionDeviceSupportData && deviceFunctionDeviceSupportData.getWeatherFunction() ==
                EFunctionStatus.SUPPORT) {
            DeviceOptManager.getInstance(getMyActivity()).setWeatherData(weatherData, new IWeatherStatusDataListener() {
                @Override
                public void onWeatherDataChange(WeatherStatusData weatherStatusData) {
                    EWeatherOprateStatus oprate = weatherStatusData.getOprate();
                    // Either setting-success status counts as success; any other status is logged
                    // as a failure and not retried.
                    if (oprate == EWeatherOprateStatus.SETTING_STATUS_SUCCESS ||
                            oprate == EWeatherOprateStatus.SETTING_CONTENT_SUCCESS) {
                        Logger.i(getMyActivity(), tag, "set device weather success");
                    } else {
                        Logger.i(getMyActivity(), tag, "set device weather fail");
                    }
                }
            });
        }
    }

    private void showUkConfirmDialog(String content) {
        if (confirmDialog3 == null) {
            confirmDialog3 = new ConfirmDialog2(getMyActivity());
            confirmDialog3.setNegativeOpt(getString(R.string.app_no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissUkConfirmDialog();
                }
            });
            confirmDialog3.setActiveOpt(getString(R.string.app_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissUkConfirmDialog();
                    toSport(false);
                }
            });
        }
        confirmDialog3.setContent(content);
        confirmDialog3.show();
    }

    private void dismissUkConfirmDialog() {
        if (confirmDialog3 != null && confirmDialog3.isShowing()) {
            confirmDialog3.dismiss();
        }
    }

    private void showUkBusyConfirmDialog() {
        // Built once and reused; yes closes the dialog and starts sport with heart-rate detection
        // off, and no just closes it.
        if (confirmDialog4 == null) {
            confirmDialog4 = new ConfirmDialog2(getMyActivity());
            confirmDialog4.setNegativeOpt(getString(R.string.app_no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissUkBusyConfirmDialog();
                }
            });
            confirmDialog4.setActiveOpt(getString(R.string.app_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissUkBusyConfirmDialog();
                    toSport(false);
                }
            });
        }
        // The content is set on every call, so the same text appears whichever of the three
        // failure callbacks opened it.
        confirmDialog4.setContent(getString(R.string.app_uk_sport_des2));
        confirmDialog4.show();
    }

    private void dismissUkBusyConfirmDialog() {
        if (confirmDialog4 != null && confirmDialog4.isShowing()) {
            confirmDialog4.dismiss();
        }
    }

    /**
     * Holds the fragment only through a weak reference so that queued messages, including the one
     * posted with a one-second delay, do not keep a destroyed fragment alive.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<PhoneSportFragmentNew> reference;

        public MyHandler(PhoneSportFragmentNew phoneSportFragment) {
            reference = new WeakReference<>(phoneSportFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A collected fragment means the message arrived after the screen was gone, so it is
            // dropped.
            PhoneSportFragmentNew fragment = reference.get();
            if (fragment == null) {
                return;
            }
            // Message codes: 1 tears down the location client, 2 is sent one second after that
            // teardown, 3 starts locating through LocationManager, and 4 runs the one-off sport
            // data download.
            switch (msg.what) {
                case 1:
                    fragment.desLocation();
                    break;
                case 2:
                    fragment.showLocationLog();
                    break;
                case 3:
                    fragment.getLocation1();
                    break;
                case 4:
                    fragment.downloadSportData();
                default:
                    break;
            }
        }
    }

    private void showConfirmDialog(int requestType, boolean syncDevice) {
        // Built once; yes opens the countdown with only the sport type passed in, so no weather
        // extras reach that screen from here.
        if (confirmDialog2 == null) {
            confirmDialog2 = new ConfirmDialog2(getMyActivity());
            confirmDialog2.setNegativeOpt(getString(R.string.app_no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissConfirmDialog();
                }
            });
            confirmDialog2.setActiveOpt(getString(R.string.app_yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissConfirmDialog();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SportCountDownActivity.class);
                    intent.putExtra("sportType", requestType);
                    startActivity(intent);
                }
            });
        }
        // syncDevice only chooses which confirmation text is shown.
        if (syncDevice) {
            confirmDialog2.setContent(getString(R.string.app_start_sport_confirm2));
        } else {
            confirmDialog2.setContent(getString(R.string.app_start_sport_confirm));
        }
        confirmDialog2.show();
    }

    private void dismissConfirmDialog() {
        if (confirmDialog2 != null && confirmDialog2.isShowing()) {
            confirmDialog2.dismiss();
        }
    }


    private void showLocationLog() {
    }



    /**
     * Listener for the one-shot location client. On success with a city it shows the city, then
     * queries the server by city for the Chinese system language or the weather SDK by coordinates
     * for others, and finally sends message 1 to tear down the client. Every failure case tears
     * the client down directly.
     */
    private class AMapLocation implements AMapLocationListener {
        @Override
        public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
            Logger.i(getMyActivity(), tag, "location changed");
            // 高德地图定位
            if (aMapLocation != null) {
                Logger.i(getMyActivity(), tag, "errorCode=" + aMapLocation.getErrorCode() + "\terrorInfo=" + aMapLocation.getErrorInfo());
                if (aMapLocation.getErrorCode() == 0) {
                    // The country is read but not stored; only the city is kept from this result.
                    aMapLocation.getCountry();
                    city = aMapLocation.getCity();
                    Logger.i(getMyActivity(), tag, "aMapLocation=" + aMapLocation.toString());
                    if (null != city && !city.isEmpty()) {
                        tv_city.setText(city);
                        tv_city.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.VISIBLE);
                        if (isChinese) {
                            QueryWeatherRequest weatherRequest = new QueryWeatherRequest();
                            weatherRequest.setUnit("m");
                            weatherRequest.setLocation(city);
                            weatherRequest.setRange("world");
                            // This branch always asks for Chinese text, whatever language choice
                            // is saved.
                            weatherRequest.setLang("zh");
                            long currTime = DateUtil.getCurTime();
                            long date = DateUtil.getDate(currTime);
                            weatherRequest.setValidSince(date / 1000l);
                            queryWeather(weatherRequest);
                        } else {
                            double latitude = aMapLocation.getLatitude();
                            double longitude = aMapLocation.getLongitude();
                            //当有一个数值大于0时才判断有位置信息
                            if (latitude > 0 || longitude > 0) {
                                BigDecimal bigDecimalLat = new BigDecimal(latitude);
                                bigDecimalLat = bigDecimalLat.setScale(2, bigDecimalLat.ROUND_HALF_UP);
                                latitude = bigDecimalLat.doubleValue();

                                BigDecimal bigDecimalLong = new BigDecimal(longitude);
                                bigDecimalLong = bigDecimalLong.setScale(2, bigDecimalLong.ROUND_HALF_UP);
                                longitude = bigDecimalLong.doubleValue();
                                // Here latitude comes first, the reverse of the longitude-first
                                // string built in getLocation1 and locationListener.
                                locationId = latitude + "," + longitude;

                                getWeather();
                            }
                        }
                        handler.sendEmptyMessage(1);
                    } else {
                        client.stopLocation();
                        client.onDestroy();
                    }
                } else {
                    client.stopLocation();
                    client.onDestroy();
                }
            } else {
                client.stopLocation();
                client.onDestroy();
            }
        }
    }



    private void play(int type) {
        // The player is created once per surface life, drawn into the SurfaceView, set to loop and
        // started from the prepared callback, since preparation runs asynchronously.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(sv_exercise.getHolder());
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
        if (null != mediaPlayer) {
            // Chooses the video: 0 plays ride, 1 bandrun, 2 indoorrun, 3 plank, and types 4 to 7
            // fall back to bandrun.
            if (type == 0) {
                AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(R.raw.ride);
                try {
                    prepareSync(assetFileDescriptor);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The descriptor is closed in finally whether or not setup succeeded;
                        // MediaPlayer allows closing it once setDataSource has returned.
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == 1) {
                AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(R.raw.bandrun);
                try {
                    prepareSync(assetFileDescriptor);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == 2) {
                AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(R.raw.indoorrun);
                try {
                    prepareSync(assetFileDescriptor);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == 3) {
                AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(R.raw.plank);
                try {
                    prepareSync(assetFileDescriptor);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(R.raw.bandrun);
                try {
                    prepareSync(assetFileDescriptor);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void prepareSync(AssetFileDescriptor afd) throws IOException {
        // Plays the byte range of the resource inside the package file; preparation is
        // asynchronous, so playback begins later in the OnPreparedListener set in play(int).
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        mediaPlayer.prepareAsync();
        // The video fills the surface and is cropped to keep its aspect ratio.
        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }

    private void stop() {
        // Releasing and dropping the player means the next play(int) builds a new one, which is
        // required because a released MediaPlayer cannot be reused.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener, unregisters the band connection listener so its callbacks stop
        // reaching a destroyed fragment, and removes the LocationManager updates requested in
        // getLocation1.
        listener = null;
        if (null != connectListener) {
            DeviceOptManager.getInstance(getMyActivity()).removeConnectListener(connectListener);
        }
        if (null != locationManager) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
