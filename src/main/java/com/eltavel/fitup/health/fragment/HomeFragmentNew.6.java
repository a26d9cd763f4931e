package com.eltavel.fitup.health.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.NetStatusManager;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.adapter.HomeNotifyAdapter;
import com.eltavel.fitup.health.model.HomePermissionNotify;
import com.eltavel.fitup.health.model.HomeSubUserNotify;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.setup.activity.PermissionActivity;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SpUtil2;
import com.eltavel.fitup.widget.ConfirmDialog2;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.view.jameson.library.CardScaleHelper;
import com.view.jameson.library.SpeedRecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's notice cards list sub users to switch to and missing permissions. Switching
 * users also drops the device connection and may restart the main screen.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private ConfirmDialog2 confirmDialog2;
    private HomeNotifyAdapter homeNotifyAdapter;
    private List<HomeSubUserNotify> homeSubUserNotifies;
    private List<HomePermissionNotify> homePermissionNotifies;
    private SpeedRecyclerView srv_home;
    private CardScaleHelper mCardScaleHelper;
    private boolean isChangeLanguage;


    private void checkStoragePermission() {
        // Below Android 6 both storage permissions are granted at install, so no dialog is needed.
        // From 6 on, either one missing shows the explanation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getMyActivity().getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getMyActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showInfoDialog(getMyActivity().getResources().getString(R.string.app_permission5_des), getMyActivity().getResources().getString(R.string.app_permission_pro), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            }
        }

    }

    /**
     * Both lists must exist before initNotify, which hands them to the adapter.
     */
    private void initHomeNotify() {
        homeSubUserNotifies = new ArrayList<>();
        homePermissionNotifies = new ArrayList<>();

        initNotify();


    }

    private void initNotify() {
        homeNotifyAdapter = new HomeNotifyAdapter(getMyActivity(), homeSubUserNotifies, homePermissionNotifies);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getMyActivity(), LinearLayoutManager.VERTICAL, false);
        srv_home.setLayoutManager(layoutManager);
        srv_home.setAdapter(homeNotifyAdapter);

        //mRecyclerView绑定scale效果
        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.attachToRecyclerView(srv_home);
        homeNotifyAdapter.setListener(new HomeNotifyAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                showConfirmDialog2(homeSubUserNotifies.get(position));
            }

            @Override
            public void onItemDelete(int position) {
                // Positions outside the permission list are ignored, so a stale callback does
                // nothing.
                if (homePermissionNotifies != null && position < homePermissionNotifies.size()) {
                    int index = homePermissionNotifies.get(position).getIndex();
                    // The switch keys on the card's stored index, not its position. Turning the
                    // matching flag off stops queryHomePermission from showing that card again.
                    // Index 8 is never issued, and camera uses 9.
                    switch (index) {
                        case 0://Notify
                            SpUtil.setNotify(getMyActivity(), false);
                            break;
                        case 1://contact
                            SpUtil.setContractNotify(getMyActivity(), false);
                            break;
                        case 2://Call
                            SpUtil.setCallNotify(getMyActivity(), false);
                            break;
                        case 3://Phone Message
                            SpUtil.setSmsNotify(getMyActivity(), false);
                            break;
                        case 4://Storage
                            SpUtil.setFileNotify(getMyActivity(), false);
                            break;
                        case 5://Location
                            SpUtil.setLocationNotify(getMyActivity(), false);
                            break;
                        case 6://Sensor
                            SpUtil.setStepNotify(getMyActivity(), false);
                            break;
                        case 7://Battery
                            SpUtil.setBatteryNotify(getMyActivity(), false);
                            break;
                        case 9://Camera
                            SpUtil.setCameraNotify(getMyActivity(), false);
                            break;
                        default:
                            break;
                    }
                    // Both branches drop the card the same way. When it was one of the last two
                    // cards, the scale helper is also reset to item 0 and its widths are
                    // recomputed, so the pager doesn't point past the shortened list.
                    if (position >= homePermissionNotifies.size() - 2) {//last card
                        // The list is cleared and refilled in place rather than reassigned, so the
                        // list object handed to the adapter at construction is the one that
                        // changes.
                        List<HomePermissionNotify> morePermissions = new ArrayList<>(homePermissionNotifies);
                        morePermissions.remove(position);
                        homePermissionNotifies.clear();
                        homePermissionNotifies.addAll(morePermissions);
                        homeNotifyAdapter.notifyDataSetChanged();
                        mCardScaleHelper.setCurrentItemPos(0);
                        mCardScaleHelper.initWidth();
                        if (homeSubUserNotifies.size() > 0 || homePermissionNotifies.size() > 0) {
                            srv_home.setVisibility(View.VISIBLE);
                        } else {
                            srv_home.setVisibility(View.GONE);
                        }
                    } else {
                        List<HomePermissionNotify> morePermissions = new ArrayList<>(homePermissionNotifies);
                        morePermissions.remove(position);
                        homePermissionNotifies.clear();
                        homePermissionNotifies.addAll(morePermissions);
                        homeNotifyAdapter.notifyDataSetChanged();
                        if (homeSubUserNotifies.size() > 0 || homePermissionNotifies.size() > 0) {
                            srv_home.setVisibility(View.VISIBLE);
                        } else {
                            srv_home.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onItemClick2() {
                //校验权限
                Intent intent = new Intent(getMyActivity(), PermissionActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * A card appears only when the permission is missing and its flag is still on. Cards are added
     * in index order, which is their display order, and the list is rebuilt from scratch on every
     * call.
     */
    private void queryHomePermission() {
        homePermissionNotifies.clear();
        //Notify
        if (!PermissionUtils.isNotifyEnabled(getMyActivity()) && SpUtil.getNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(0);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission1));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission1_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Contact
        if (!PermissionUtils.isContractEnabled(getMyActivity()) && SpUtil.getContractNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(1);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission2));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission2_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Call
        if (!PermissionUtils.isPhoneEnabled(getMyActivity()) && SpUtil.getCallNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(2);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission3));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission3_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Phone Message
        if (!PermissionUtils.isSmsEnabled(getMyActivity()) && SpUtil.getSmsNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(3);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission4));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission4_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Storage
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
            if (!PermissionUtils.isStorageEnabled2(getMyActivity()) && SpUtil.getFileNotify(getMyActivity())) {
                HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
                homePermissionNotify.setIndex(4);
                homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission5));
                homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission5_des));
                homePermissionNotifies.add(homePermissionNotify);
            }

        }
        //Location
        if (!PermissionUtils.isLocationEnabled(getMyActivity()) && SpUtil.getLocationNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(5);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission6));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission6_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Sensor
        if (!PermissionUtils.isSensorEnabled(getMyActivity()) && SpUtil.getStepNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(6);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission7));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission7_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Battery
        if (!PermissionUtils.isBatteryEnabled(getMyActivity()) && SpUtil.getBatteryNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(7);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission8));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission8_des));
            homePermissionNotifies.add(homePermissionNotify);
        }
        //Camera
        if (!PermissionUtils.isCamerEnabled(getMyActivity()) && SpUtil.getCameraNotify(getMyActivity())) {
            HomePermissionNotify homePermissionNotify = new HomePermissionNotify();
            homePermissionNotify.setIndex(9);
            homePermissionNotify.setTitle(getMyActivity().getResources().getString(R.string.app_permission10));
            homePermissionNotify.setDes(getMyActivity().getResources().getString(R.string.app_permission10_des));
            homePermissionNotifies.add(homePermissionNotify);
        }


        queryHomeNotify();
    }


    private void showConfirmDialog2(HomeSubUserNotify homeSubUserNotify) {
        if (confirmDialog2 == null) {
            confirmDialog2 = new ConfirmDialog2(getMyActivity());

            confirmDialog2.setNegativeOpt(getMyActivity().getResources().getString(R.string.app_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "no save");
                    dismissConfirmDialog2();
                }
            });
        }

        SubUserInfo subUserInfo = homeSubUserNotify.getSubUserInfo();
        // The positive button is re-bound on every show, because it captures the tapped sub user.
        // The dialog and its cancel button are built only once.
        confirmDialog2.setActiveOpt(getMyActivity().getResources().getString(R.string.app_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissConfirmDialog2();
                // A logged-in account needs network to switch, and status 0 shows the network
                // error instead. Without a login result, the switch goes ahead without checking.
                if (UserManager.getInstance(getMyActivity()).getUirb() != null) {
                    // 开启网络，确保已经登录
                    if (NetStatusManager.getInstance().getNetWorkStatus() == 0) {
                        ((MainActivityNew) getMyActivity()).showInfoToast(getMyActivity().getResources().getString(R.string.app_net_work_error));
                    } else {
                        changeUser(subUserInfo);
                    }
                } else {
                    changeUser(subUserInfo);
                }

            }
        });
        String change_sub_user_des1 = getMyActivity().getResources().getString(R.string.app_change_sub_user_des1);
        String change_sub_user_des2 = getMyActivity().getResources().getString(R.string.app_change_sub_user_des2);
        String nickName = subUserInfo.getName();
        // A null name becomes one space so that nickName.length() works and the span still covers
        // one character.
        if (nickName == null) {
            nickName = " ";
        }
        String content = change_sub_user_des1 + nickName + change_sub_user_des2;
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff0000"));
        // Only the nickname is coloured red. For example, a first part of 10 characters and the
        // name "Amy" give a span of 10 to 13.
        spannableString.setSpan(fcs, change_sub_user_des1.length(), change_sub_user_des1.length() + nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        confirmDialog2.setContent(spannableString);
        confirmDialog2.show();
    }

    private void changeUser(SubUserInfo subUserInfo) {
        List<SubUserInfo> subUserInfos = UserManager.getInstance(getMyActivity()).getSubUserInfos();
        // Exactly one entry ends up selected: all flags are cleared first, then the chosen one is
        // set.
        for (SubUserInfo subUserInfo1 : subUserInfos) {
            subUserInfo1.setSelectFlag(false);
        }
        subUserInfo.setSelectFlag(true);

        SpUtil.setCurUserID(getMyActivity().getApplicationContext(), subUserInfo.getSubUserID());

        UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
        if (uirb != null) {
            // 检测是否有子用户，如果有，需要退出子用户
            if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                uirb.setSubUserInfo(null);
            } else {
                uirb.setSubUserInfo(subUserInfo);
            }
            ((MyApplication) getMyActivity().getApplication()).setUirb(uirb);
        } else {
            VisitInfoResultBean virb = UserManager.getInstance(getMyActivity()).getVirb();
            if (virb != null) {
                // 检测是否有子用户，如果有，需要退出子用户
                if (UserManager.getInstance(getMyActivity()).isSubUser()) {
                    virb.setSubUserInfo(null);
                } else {
                    virb.setSubUserInfo(subUserInfo);
                }
                UserManager.getInstance(getMyActivity()).setVirb(virb);
            }
        }

        ((MyApplication) getMyActivity().getApplication()).querySubUser();
        UserManager.getInstance(getMyActivity()).setChangedUser(true);


        // The device link is torn down before navigating, so the next screen starts with no
        // connected device for the new user.
        disconnect3();
        toMainActivity();
    }


    private void checkLanguage3(SubUserInfo subUserInfo, VisitInfoResultBean virb) {
        int preLanguage;
        // SpUtil2 reads are scoped by setUserID, so order matters here. First point it at the
        // previous user and read, then point it at the new sub user and read. Afterwards it stays
        // pointed at the new sub user. When a sub user is active, virb must be non-null.
        if (UserManager.getInstance(getMyActivity()).isSubUser()) {
            SpUtil2.setUserID(virb.getUserID());
            preLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        } else {
            preLanguage = SpUtil.getSelectLanguage2(getMyActivity());
        }
        String curUserID = subUserInfo.getSubUserID();
        SpUtil2.setUserID(curUserID);
        int curLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        if (preLanguage == curLanguage) {
            isChangeLanguage = false;
        } else {
            isChangeLanguage = true;
        }
    }

    private void checkLanguage2(SubUserInfo subUserInfo, UserInfoResultBean uirb) {
        int preLanguage;
        // Same steps as checkLanguage3, with the logged-in account's user ID as the previous user.
        if (UserManager.getInstance(getMyActivity()).isSubUser()) {
            SpUtil2.setUserID(uirb.getUserID());
            preLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        } else {
            preLanguage = SpUtil.getSelectLanguage2(getMyActivity());
        }

        String curUserID = subUserInfo.getSubUserID();
        SpUtil2.setUserID(curUserID);
        int curLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        if (preLanguage == curLanguage) {
            isChangeLanguage = false;
        } else {
            isChangeLanguage = true;
        }


    }


    private void checkLanguage(SubUserInfo subUserInfo) {

        // The previous language always comes from the global setting here, never from a per-user
        // store.
        int preLanguage = SpUtil.getSelectLanguage2(getMyActivity());
        String curUserID = subUserInfo.getSubUserID();
        SpUtil2.setUserID(curUserID);
        int curLanguage = SpUtil2.getSelectLanguage(getMyActivity());
        if (preLanguage == curLanguage) {
            isChangeLanguage = false;
        } else {
            isChangeLanguage = true;
        }
    }

    /**
     * isChangeLanguage is only written by the checkLanguage methods and defaults to false. If it
     * is true, MainActivityNew restarts in a cleared task so everything is rebuilt in the new
     * language. Otherwise the fragment just resumes.
     */
    private void toMainActivity() {
        if (isChangeLanguage) {
            Intent intent = new Intent();
            intent.setClass(getMyActivity(), MainActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("index", 0);
            intent.putExtra("position", 0);

            startActivity(intent);
            getMyActivity().finish();
        } else {
            resume();

        }
    }

    private void disconnect3() {

        // The service is started with the "disconnect" command, and the in-memory device is marked
        // not connected as well.
        Intent disconnectIntent = new Intent(getMyActivity(), BlueToothConnectService.class);
        disconnectIntent.putExtra("cmd", "disconnect");
        getMyActivity().startService(disconnectIntent);


        Devices myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (myDevices != null) {
            myDevices.setConnect(false);
        }

        DeviceDataManager.getInstance().setConnecting(false);
        DeviceDataManager.getInstance().clearDeviceData();

        // The device record is fetched again, or created if absent, and filled from the saved
        // name, MAC and RSSI. This keeps a disconnected record of the last device in the
        // application.
        myDevices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        if (myDevices == null) {
            myDevices = new Devices();
        }
        String deviceName = SpUtil.getDeviceName(getMyActivity().getApplicationContext());
        String deviceMac = SpUtil.getDeviceMac(getMyActivity().getApplicationContext());
        String deviceRssi = SpUtil.getDeviceRssi(getMyActivity().getApplicationContext());
        myDevices.setName(deviceName);
        myDevices.setMac(deviceMac);
        myDevices.setRssi(deviceRssi);
        myDevices.setConnect(false);

        ((MyApplication) getMyActivity().getApplication()).setMyDevices(myDevices);
    }

    /**
     * This does nothing when the dialog was never created.
     */
    private void dismissConfirmDialog2() {
        if (confirmDialog2 != null) {
            confirmDialog2.dismiss();
        }
    }


}
