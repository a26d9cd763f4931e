package com.eltavel.fitup.health.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.fragment.app.Fragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.DeviceType;
import com.eltavel.fitup.health.activity.HealthDataInfoActivity;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.DifferentialSyncDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.utils.BitmapUtil;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ScreenShootUtil;
import com.eltavel.fitup.utils.ScreenUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.MyViewPager;
import com.eltavel.fitup.widget.TipDialog2;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.util.SportUtil;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private ScrollView sv_home;
    private RelativeLayout rl_tab;
    private View view_bg;
    private SmartRefreshLayout srl_home;
    private MyViewPager vp_step_sleep_total;
    private TipDialog2 tipDialog;
    private Bitmap bitmap;
    private String currService;

    private Devices myDevices;
    private DifferentialSync sync;
    private DifferentialSyncDao dDao;
    private int homeType;
    private SportStepDao ssd;
    private String today;

    private int curStepCount;
    private Timer timer;
    private boolean paused;

    private int todayStep;
    private float todayDistance;
    private float todayCalc;

    private List<HomePagerBean> hpbs2;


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
        // The dialog is built once. Its text, button label, permissions and request code are fixed
        // by the first call, and later calls only show it again.
        if (tipDialog == null) {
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
    }

}
