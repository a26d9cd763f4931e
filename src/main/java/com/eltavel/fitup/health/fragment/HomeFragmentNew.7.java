package com.eltavel.fitup.health.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.listener.DisconnectListener;
import com.eltavel.fitup.deviceopt.model.BleDevice;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.adapter.HomeNotifyAdapter;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.HomePermissionNotify;
import com.eltavel.fitup.health.model.HomeSubUserNotify;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneSystemUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SpUtil2;
import com.eltavel.fitup.widget.HeartRateView;
import com.eltavel.fitup.widget.HeartRateView3;
import com.eltavel.fitup.widget.MyViewPager;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.view.jameson.library.CardScaleHelper;
import com.view.jameson.library.SpeedRecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen fragment. It shows other users' step cards, the heart-rate view, daily targets and
 * the device connection state. It also receives BLE write responses.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private SportStepDao ssd;
    private String today;
    private List<HomePermissionNotify> homePermissionNotifies;
    private List<HomeSubUserNotify> homeSubUserNotifies;
    private HomeNotifyAdapter homeNotifyAdapter;
    private CardScaleHelper mCardScaleHelper;
    private int target;
    private int targetKcal;
    private float targetSleep;
    private int maxRate;
    private List<HomePagerBean> hpbs2;
    private ConnectListener connectListener;
    private ConnectBackListener connectBackListener;
    private boolean scanFlag;
    private boolean autoFlag;
    private String currService;
    private Devices myDevices;
    private DeviceListDao dld;
    private String pwd;
    private VisitInfoDao dao;
    private MyHandler handler;
    private HeartRateView3 hrv_rate2;
    private TextView tv_connect_states;
    private SpeedRecyclerView srv_home;
    private SmartRefreshLayout srl_home;
    private HeartRateView hrv_rate;
    private SubUserInfoDao subDao;
    private UserInfoResultDao uDao;
    private MyViewPager vp_step_sleep_total;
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

}
