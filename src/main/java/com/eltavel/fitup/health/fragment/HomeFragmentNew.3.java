package com.eltavel.fitup.health.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.fragment.app.Fragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.listener.EcgToDeviceListener;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.AppInfoUtil;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ServiceUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.StatusBarUtil;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.eltavel.fitup.widget.MyViewPager;
import com.eltavel.fitup.widget.RoundedImageView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wind.me.xskinloader.SkinManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

    //首页
    public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
        private Activity myActivity;
        private MyHandler handler;
        private Devices myDevices;
        private boolean paused;

        private RelativeLayout rl_connect_status, ll_home_top;
        private LinearLayout ll_home_chart, ll_home_short;

        private RoundedImageView riv_main_avatar;
        private ConfirmDialog2 scanDialog;
        private ConnectListener connectListener;
        private ConnectBackListener connectBackListener;
        private String currService, today;
        private int index;
        private EcgDao ecgDao;
        private boolean isAdded;
        private List<HomePagerBean> hpbs2;
        private int curTarget, target, targetKcal;
        private Timer timer;
        private boolean autoFlag;
        private boolean initFlag;
        private boolean isMertricSystem;
        private SmartRefreshLayout srl_home;
        private SportStepDao ssd;
        private ScrollView sv_home;
        private MyViewPager vp_step_sleep_total;
        private int todayStep;
        private float todayDistance;
        private float todayCalc;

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
        private int downloadSize, downLoadIndex;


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


        private int homeType;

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

        private boolean refreshing;
        private List<ApplicationLayerEcgToDevicePacket> packets;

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

        private int updateIdent;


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


    }
