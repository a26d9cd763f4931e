package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.activity.DeviceAddActivity;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.activity.HealthDataInfoActivity;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.login.activity.FamilyAccountActivity;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.MyViewPager;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.util.SportUtil;
import java.util.List;

/**
 * Home screen fragment with a day-by-day pager (hpbs2, one HomePagerBean per day, today last).
 * Clicks on its tiles open detail screens for the day currently shown.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private SportStepDao ssd;

    private TextView tv_weight_num2;
    private MyViewPager vp_step_sleep_total;

    private int todayStep;
    private float todayCalc;
    private float todayDistance;
    private List<HomePagerBean> hpbs2;
    private String today;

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

    private TextView tv_percent;
    private TextView tv_percent2;
    private TextView tv_rate_num;
    private TextView tv_rate_num2;
    private TextView tv_pressure_num;
    private TextView tv_pressure_num2;
    private TextView tv_spo2_num;
    private TextView tv_spo2_num2;
    private TextView tv_hrv_num;
    private TextView tv_hrv_num2;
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

}
