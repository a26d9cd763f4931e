package com.eltavel.fitup.health.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStatusListener;
import com.eltavel.fitup.deviceopt.listener.TodayStepListener;
import com.eltavel.fitup.deviceopt.model.DLanguage;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.DeviceLanguage;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.adapter.HomePagerAdapter;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.BandSportData;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.FullDialog;
import com.eltavel.fitup.widget.MyViewPager;
import com.veepoo.protocol.VPOperateManager;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.model.datas.SportData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private MyViewPager vp_step_sleep_total;
    private View view;
    private List<HomePagerBean> hpbs2;
    private HomePagerAdapter adapter;
    private SportDataDao sdd2;
    private HomeFragmentNew.MyHandler handler;
    private Dialog reminderDialog;
    private ConfirmDialog2 musicDialog;
    private Map<String, BandSportData> bandSportDatas;
    private String classicAddress; // 经典蓝牙地址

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

    private int todayStep;
    private float todayDistance;
    private float todayCalc;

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

    private SportStepDao ssd;

    private int step;
}
