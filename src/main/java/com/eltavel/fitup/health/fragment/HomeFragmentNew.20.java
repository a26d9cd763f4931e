package com.eltavel.fitup.health.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.activity.DeviceAddActivity;
import com.eltavel.fitup.device.activity.EarPairActivity;
import com.eltavel.fitup.device.activity.Gt3AudioPairActivity;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;
import com.eltavel.fitup.widget.BadgeInfoDialog;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.DateDialog;
import com.eltavel.fitup.widget.DateDialog2;
import com.eltavel.fitup.widget.FullDialog;
import com.eltavel.fitup.widget.MyViewPager;
import com.eltavel.fitup.widget.TipDialog;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.wind.me.xskinloader.SkinManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private boolean paused;
    private MyViewPager vp_step_sleep_total;
    private ConfirmDialog2 scanDialog;
    private TipDialog earDialog;
    private TipDialog subEarDialog;
    private SportDataDao sdd2;
    private BadgeDao badgeDao;
    private boolean isMertricSystem;
    private Devices myDevices;
    private TipDialog bindDialog;
    private MyHandler handler;
    private Dialog homeStyleDialog;
    private RadioButton ib_home_chart;
    private RadioButton ib_home_short;
    private RelativeLayout rl_style1;
    private RelativeLayout rl_style2;
    private int homeType;
    private DateDialog dateDialog;
    private DateDialog2 dateDialog2;
    private List<HomePagerBean> hpbs2;
    private List<String> hasDataList;
    private Bitmap bitmap;
    private View view;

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
}
