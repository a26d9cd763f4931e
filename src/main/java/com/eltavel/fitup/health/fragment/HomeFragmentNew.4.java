package com.eltavel.fitup.health.fragment;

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
import com.eltavel.fitup.R;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.BloodPressureView;
import com.eltavel.fitup.widget.EcgPreview;
import com.eltavel.fitup.widget.HeartRateView;
import com.eltavel.fitup.widget.HeartRateView3;
import com.eltavel.fitup.widget.HomePagerIndicator2;
import com.eltavel.fitup.widget.HorizontalListView2;
import com.eltavel.fitup.widget.HrvRtkView;
import com.eltavel.fitup.widget.HrvView;
import com.eltavel.fitup.widget.RoundedImageView;
import com.eltavel.fitup.widget.SleepView;
import com.eltavel.fitup.widget.Spo2View;
import com.eltavel.fitup.widget.Spo2View2;
import com.eltavel.fitup.widget.StepView;
import com.eltavel.fitup.widget.TempPreviewView;
import com.eltavel.fitup.widget.ThemeChangeView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.view.jameson.library.SpeedRecyclerView;
import com.wind.me.xskinloader.SkinManager;

/**
 * Home screen fragment. It binds the health summary cards and device header widgets, and reacts to
 * device connection events.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener,IBleWriteResponse  {


    /**
     * Root layout of the fragment. It must be assigned before initView runs, because every lookup
     * there goes through it.
     */
    private View view;

    private LinearLayout ll_not_connect;
    private ImageView iv_refresh;
    private ProgressBar pb_refresh;
    private TextView tv_refresh_state01;
    private TextView tv_health_index2;
    private TextView tv_health_index;
    private TextView tv_avg_hrv2;
    private TextView tv_avg_hrv;
    private TextView tv_refresh_state1;
    private RelativeLayout ll_home_top;
    private RelativeLayout rl_home_menu;
    private TextView rb_home2;
    private TextView tv_current_date;
    private RoundedImageView riv_main_avatar;
    private ImageButton ib_date;
    private ImageView ib_device;
    private RelativeLayout rl_device2;
    private TextView tv_target_step_num2;
    private TextView tv_percent;
    private TextView tv_percent2;
    private TextView tv_target_step_num;
    private TextView tv_status2;
    private TextView tv_update_date;
    private LinearLayout ll_update;
    private RelativeLayout rl_update_time;
    private TextView tv_fall_sleep;
    private TextView tv_status;
    private TextView tv_wake_up;
    private TextView tv_time2;
    private TextView tv_hrv_num;
    private TextView tv_time;
    private TextView tv_hrv_num2;
    private TextView tv_avg_hrv_value;
    private TextView tv_avg_hrv_value2;
    private TextView tv_recorder_date_num2;
    private TextView tv_connect_states;
    private TextView tv_recent_rate_num2;
    private TextView tv_rate_num2;
    private TextView tv_rate_unit2;
    private TextView btn_share_health;
    private TextView tv_account_pro;
    private EcgPreview efv_ecg;
    private SleepView sv_sleep;
    private BloodPressureView bpv_pressure;
    private HeartRateView hrv_rate;
    private HrvView hv_hrv;
    private TextView tv_max_pressure_num2;
    private TextView tv_ecg_avage_num2;
    private TextView tv_weight_num2;
    private RelativeLayout rl_weight2;
    private StepView sv_step;
    private TextView tv_weight_unit;
    private TextView tv_weight_unit2;
    private TextView tv_weight_num;
    private HrvRtkView hv_hrv_rtk;
    private Spo2View sp_spo2;
    private RelativeLayout rl_hrv2;
    private TextView tv_ecg_avage_num;
    private RelativeLayout rl_temp2;
    private TextView tv_pressure_num2;
    private TextView tv_avage_temp2;
    private TextView tv_recent_temp_num;
    private TextView tv_temp_unit2;
    private RelativeLayout rl_bp2;
    private TextView tv_recent_temp_num2;
    private RelativeLayout rl_spo22;
    private TempPreviewView tpv_temp;
    private RelativeLayout rl_ecg2;
    private HeartRateView3 hrv_rate2;
    private Spo2View2 sp_spo23;
    private TextView tv_pressure_num;
    private TextView tv_avage_temp;
    private TextView tv_max_pressure_num;
    private TextView tv_spo2_num;
    private TextView tv_sum_apnea_num;
    private TextView tv_rate_num;
    private TextView tv_rate_unit;
    private RelativeLayout rl_rate;
    private RelativeLayout rl_rate2;
    private TextView tv_recent_rate_num;
    private TextView tv_spo2_num3;
    private RelativeLayout rl_bp;
    private TextView tv_temp_unit;
    private SpeedRecyclerView srv_home;
    private HomePagerIndicator2 hpi_home;
    private RelativeLayout rl_step;
    private RelativeLayout rl_step2;
    private RelativeLayout rl_sleep;
    private RelativeLayout rl_sleep2;
    private RelativeLayout rl_hrv;
    private RelativeLayout rl_spo2h3;
    private RelativeLayout rl_temp;
    private RelativeLayout rl_ecg;
    private FrameLayout rl_spo2;
    private RelativeLayout rl_spo2h2;
    private RelativeLayout rl_weight;
    private RelativeLayout rl_spo2h;
    private RelativeLayout rl_badge;
    private RelativeLayout rl_sport;
    private RelativeLayout rl_spo2h4;
    private RelativeLayout rl_connect_status;
    private RecyclerView rcy_sport;
    private RelativeLayout rl_tab;
    private HorizontalListView2 hsv_badge;
    private TextView tv_recorder_date_num;
    private ScrollView sv_home;
    private SmartRefreshLayout srl_home;
    private TextView tv_last_arrow;
    private TextView tv_spo2_num2;
    private TextView tv_sum_apnea_num2;
    private ImageView iv_last_arrow;
    private ImageView iv_progress;
    private ImageButton ib_left;
    private ImageButton ib_right;
    private RadioButton rb_date;
    private ImageButton ib_today;
    private TextView tv_sum_apnea_unit3;
    private TextView tv_sum_apnea_unit4;
    private ThemeChangeView dmv_theme;
    private LinearLayout ll_home_short;
    private LinearLayout ll_home_chart;
    private TextView tv_sum_apnea_num4;
    private TextView tv_spo2_num4;
    private TextView tv_sum_apnea_num3;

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

}
