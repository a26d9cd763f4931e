package com.eltavel.fitup.health.fragment;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DeviceUserInfoListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.DevicePwdDialog;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.ESex;
import com.veepoo.protocol.model.settings.CustomSetting;
import com.veepoo.protocol.util.SportUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private boolean isSkinOpen;
    private DeviceListDao dld;
    private List<String> hasDataList;
    private MyHandler handler;
    private SportStepDao ssd;
    private String today;

    private RelativeLayout rl_connect_status;
    private Devices myDevices;
    private String currService;
    private int targetKcal;

    private DevicePwdDialog dialog;
    //health
    private SportDataDao sdd2;

    private BadgeDao badgeDao;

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

    private String pwd;

    private ConnectListener connectListener;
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

    private int target;
    private int todayStep;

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
        int day = Integer.parseInt(String.valueOf((int) ((double) (todayDate - DateUtil.getDate(minDate0)) / (double) (24 * 60 * 60 * 1000))));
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





}
