package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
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
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.adapter.HomeBadgeAdapter;
import com.eltavel.fitup.health.adapter.HomePagerAdapter;
import com.eltavel.fitup.health.adapter.HomeSportAdapter;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserConnectDeviceRecord;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.network.DeviceInformation;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.ServiceUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.HomePagerIndicator2;
import com.eltavel.fitup.widget.HorizontalListView2;
import com.eltavel.fitup.widget.MyViewPager;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen fragment. It owns the two connection listeners that confirm a paired device and save
 * it locally and on the server.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private SmartRefreshLayout srl_home;
    private MyViewPager vp_step_sleep_total;
    private HomePagerIndicator2 hpi_home;
    private TextView btn_share_health;
    private List<HomePagerBean> hpbs2;
    private HomePagerAdapter adapter;
    private HorizontalListView2 hsv_badge;
    private List<Badge> badges;
    private HomeBadgeAdapter badgeAdapter;
    private RelativeLayout rl_sport;
    private List<SportInfoBean> sports;
    private RecyclerView rcy_sport;
    private HomeSportAdapter sportAdapter;
    private RadioButton rb_date;
    private TextView tv_update_date;
    private MyHandler handler;
    private RelativeLayout rl_badge;
    private UserInfoResultDao uDao;
    private boolean paused;
    private Devices myDevices;
    private DeviceListDao dld;
    private ConnectListener connectListener;
    private ConnectBackListener connectBackListener;
    private int showScan;
    private String today;
    private int backConnect;
    private String currService;
    private boolean autoFlag;
    private boolean dataLost;

    private List<ApplicationLayerEcgToDevicePacket> packets;

    public static HomeFragmentNew instance = null;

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
        String lastSync = SpUtil.getLastSync(getMyActivity().getApplicationContext());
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

}
