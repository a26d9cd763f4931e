package com.eltavel.fitup.health.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.sport.model.BandSportData;
import com.eltavel.fitup.utils.ClsUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;

/**
 * Home screen fragment that also pairs a classic Bluetooth earphone over the A2DP and HEADSET
 * profiles. Background work reports back through MyHandler message codes.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private MyHandler handler;
    /**
     * Clears both profile proxies and sets both flags to -1, then builds the listeners. Call this
     * before connectProfile(), which uses classicConnectListener and listener without a null
     * check.
     */
    private void initClassicData() {
        Logger.i(getMyActivity(), "HomeFragmentNew", "init classic data");
        mHeadset = null;
        mA2dp = null;
        headsetFlag = -1;
        a2dpFlag = -1;

        classicConnectListener = new ClassicConnectListener() {
            // Start and connecting both post 19, success posts 20 and failure posts 21. MyHandler
            // decides what the user sees.
            @Override
            public void onStartConnect() {
                Log.i("HomeFragmentNew", "start connect");
                handler.sendEmptyMessage(19);
            }

            @Override
            public void onConnecting() {
                Log.i("HomeFragmentNew", " connecting");
                handler.sendEmptyMessage(19);
            }

            @Override
            public void onConnectSuccess() {
                Log.i("HomeFragmentNew", "connect success");
                handler.sendEmptyMessage(20);
            }

            @Override
            public void onConnectFail() {
                Log.i("HomeFragmentNew", "connect fail");
                handler.sendEmptyMessage(21);
            }
        };

        listener = new BluetoothProfile.ServiceListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onServiceDisconnected(int profile) {
                Log.i("HomeFragmentNew", "onServiceConnected ");
                if (profile == BluetoothProfile.HEADSET) {
                    mHeadset = null;
                } else if (profile == BluetoothProfile.A2DP) {
                    mA2dp = null;
                }
            }


            // Called once per requested profile. Each call records only its own flag and posts its
            // own success or failure, so one connect attempt can post two results.
            @SuppressLint("MissingPermission")
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {


                Log.i("HomeFragmentNew", "onServiceConnected ");
                if (profile == BluetoothProfile.HEADSET) {
                    mHeadset = (BluetoothHeadset) proxy;
                    try {
                        // Uses the device stored by connect(). If no device was stored, the
                        // exception is caught and this profile is marked 2.
                        connectProfile(mHeadset, remoteDevice);
                        Log.i("HomeFragmentNew", "connect file success 2");
                        headsetFlag = 1;
                        classicConnectListener.onConnectSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("HomeFragmentNew", "connect file fail 2");
                        headsetFlag = 2;
                        classicConnectListener.onConnectFail();
                    }
                } else if (profile == BluetoothProfile.A2DP) {
                    mA2dp = (BluetoothA2dp) proxy;
                    try {
                        connectProfile(mA2dp, remoteDevice);
                        Log.i("HomeFragmentNew", "connect file success 1");
                        a2dpFlag = 1;
                        classicConnectListener.onConnectSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("HomeFragmentNew", "connect file fail 1");
                        a2dpFlag = 2;
                        classicConnectListener.onConnectFail();
                    }
                }
            }
        };
    }
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice remoteDevice;
    private ClassicConnectListener classicConnectListener;
    private BluetoothProfile.ServiceListener listener;
    private BluetoothHeadset mHeadset;
    private BluetoothA2dp mA2dp;
    // -1 = not tried, 1 = profile connected, 2 = profile connection failed
    private int headsetFlag, a2dpFlag;

    /**
     * Returns true only when createBond did not throw. It says nothing about whether bonding
     * finished.
     */
    private boolean connect(BluetoothDevice device) {
        boolean reuslt = false;
        Log.i("HomeFragmentNew", "ear connect");
        // Stored before bonding so the profile callbacks can find the device later.
        remoteDevice = device;
        try {

            ClsUtils.createBond(device.getClass(), device);
            reuslt = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reuslt;
    }

    /**
     * Synchronized so the A2DP and HEADSET callbacks never run the reflective profile connect at
     * the same time on this fragment. Exceptions are passed up so the caller can set the failure
     * flag.
     */
    private synchronized void connectProfile(BluetoothProfile profile, BluetoothDevice device) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        ClsUtils.connectProfile(profile, device);
    }

    /**
     * The manager and adapter are looked up once and then reused.
     */
    private void connectProfile() {
        Log.i("HomeFragmentNew", "ear connect profile");
        if (mBluetoothManager == null || mBluetoothAdapter == null) {
            mBluetoothManager = (BluetoothManager) getMyActivity().getSystemService(Activity.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // Resets both flags before asking for the proxies, so results left over from an earlier
        // attempt cannot affect the success check in message 20.
        headsetFlag = -1;
        a2dpFlag = -1;
        classicConnectListener.onStartConnect();
        // Asks for both proxies, A2DP first. Results arrive later through
        // listener.onServiceConnected.
        mBluetoothAdapter.getProfileProxy(getMyActivity(), listener, BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileProxy(getMyActivity(), listener, BluetoothProfile.HEADSET);
        classicConnectListener.onConnecting();
    }

    @Override
    public void onResponse(int code) {

    }

    private interface ClassicConnectListener {
        void onStartConnect();

        void onConnecting();

        void onConnectSuccess();

        void onConnectFail();
    }


    /**
     * Saves sport data off the main thread. It holds the fragment only weakly, so the thread never
     * keeps it alive. If the fragment has been collected, nothing is saved and no message is sent.
     */
    private static class SaveSportThread extends Thread {
        private final WeakReference<HomeFragmentNew> reference;
        private final Collection<BandSportData> sportDataCollections;

        SaveSportThread(HomeFragmentNew listener, Collection<BandSportData> datas) {
            reference = new WeakReference<>(listener);
            sportDataCollections = datas;
        }

        @Override
        public void run() {
            super.run();
            HomeFragmentNew listener = reference.get();
            if (listener != null) {
                DataUtils.getInstance((MyApplication) listener.getMyActivity().getApplication())
                        .saveSport(sportDataCollections);
                // Message 15 makes the handler run queryRunDistance and queryWeekExercise after
                // the save.
                listener.handler.sendEmptyMessage(15);
            }
        }
    }


    /**
     * Routes message codes to fragment methods. The fragment is held weakly, and messages that
     * arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<HomeFragmentNew> reference;

        MyHandler(HomeFragmentNew listener) {
            reference = new WeakReference<HomeFragmentNew>(listener);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final HomeFragmentNew listener = reference.get();

            // Each sender must put the type cast here in msg.obj, for example a List for 8 to 13,
            // a Boolean for 24 and an Integer for 49. For 24 and 49, a null obj throws when it is
            // unboxed.
            if (listener != null) {
                if (msg.what == 0) {
                    listener.handler00(msg);
                } else if (msg.what == 1) {
                    List homeRecordDatas = (List) msg.obj;
                    listener.updateData(homeRecordDatas);
                } else if (msg.what == 2) {
                    listener.handler02();
                } else if (msg.what == 3) {
                    listener.handler03(msg);
                } else if (msg.what == 4) {
                    listener.handler04(msg);
                } else if (msg.what == 8) {
                    List stepBeans = (List) msg.obj;
                    listener.updateDayStep(stepBeans);
                } else if (msg.what == 9) {
                    List sleepDataBeans = (List) msg.obj;
                    listener.updateDaySleep(sleepDataBeans);
                } else if (msg.what == 10) {
                    // Rate style 1 picks the updateDayRate2 view. Any other value picks
                    // updateDayRate.
                    if (SpUtil.getRateStyle(listener.getMyActivity().getApplicationContext()) == 1) {
                        List hrBeans = (List) msg.obj;
                        listener.updateDayRate2(hrBeans);
                    } else {
                        List hrBeans = (List) msg.obj;
                        listener.updateDayRate(hrBeans);
                    }
                } else if (msg.what == 11) {
                    List bpBeans = (List) msg.obj;
                    listener.updateDayBp(bpBeans);
                } else if (msg.what == 12) {
                    List spo2Beans = (List) msg.obj;
                    // Messages 12 and 18 both carry SpO2 lists and differ only in the flag passed
                    // here: 12 passes false, 18 passes true.
                    listener.updateDaySpo2(spo2Beans, false);
                } else if (msg.what == 13) {
                    List hrvBeans = (List) msg.obj;
                    listener.updateDayHrv(hrvBeans, msg.arg1, msg.arg2);
                } else if (msg.what == 14) {
                    listener.updateDayWeight();
                } else if (msg.what == 15) {
                    listener.queryRunDistance();
                    listener.queryWeekExercise(DateUtil.getCurTime());
                } else if (msg.what == 16) {
                    listener.showBadge((Badge) msg.obj);
                } else if (msg.what == 17) {
                    EcgData ecgData = (EcgData) msg.obj;
                    listener.updateDayEcg(ecgData);
                } else if (msg.what == 18) {
                    List spo2Beans = (List) msg.obj;
                    listener.updateDaySpo2(spo2Beans, true);
                } else if (msg.what == 20) {
                    // Message 20 is posted after each single profile succeeds.
                    Logger.d(listener.getMyActivity(), "HomeFragmentNew", "handler14 pairEarFail" + " headsetFlag=" + listener.headsetFlag + "\ta2dpFlag=" + listener.a2dpFlag);
                    // A dialog is shown only when the two profiles ended differently. Both 1 means
                    // success. When one is 1 and the other is still -1, the other result has not
                    // arrived yet, and that later result decides.
                    if (listener.headsetFlag != 1 || listener.a2dpFlag != 1) {
                        if (listener.headsetFlag == 2 || listener.a2dpFlag == 2) {
                            DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                            if (deviceFunction != null) {
                                if (deviceFunction.getEarPhone() == EFunctionStatus.SUPPORT) {
                                    PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                                    if (pwdInfo != null) {
                                        int deviceNum = pwdInfo.getDeviceNumber();
                                        // Device numbers in getAudioNums get the audio pairing
                                        // failure text with false. All others, including a null
                                        // PwdInfo, get the generic earphone tip with true.
                                        if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNum)) {
                                            listener.showEarTipDialog(listener.getResources().getString(R.string.app_gt3_audio_pair_fail), false);
                                        } else {
                                            listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                                        }
                                    } else {
                                        listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                                    }
                                }
                            }
                        }
                    }
                } else if (msg.what == 21) {
                    Logger.d(listener.getMyActivity(), "HomeFragmentNew", "handler15 pairEarFail");
                    DeviceFunction deviceFunction = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
                    if (deviceFunction != null) {
                        if (deviceFunction.getEarPhone() == EFunctionStatus.SUPPORT) {
                            PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
                            if (pwdInfo != null) {
                                int deviceNum = pwdInfo.getDeviceNumber();
                                if (DeviceDataManager.getInstance().getAudioNums().contains(deviceNum)) {
                                    listener.showEarTipDialog(listener.getResources().getString(R.string.app_gt3_audio_pair_fail), false);
                                } else {
                                    listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                                }
                            } else {
                                listener.showEarTipDialog(listener.getResources().getString(R.string.app_ear_tip), true);
                            }
                        }
                    }
                } else if (msg.what == 22) {
                    List badges = (List) msg.obj;
                    listener.updateBadge(badges);
                } else if (msg.what == 23) {
                    List sports = (List) msg.obj;
                    listener.updateSport(sports);
                } else if (msg.what == 24) {
                    listener.checkShoProgress((Boolean) msg.obj);
                } else if (msg.what == 33) {
                    List statisticsBeans = (List) msg.obj;
                    listener.updateDayTemp(statisticsBeans);
                } else if (msg.what == 34) {
                    listener.autoRefresh();
                } else if (msg.what == 35) {
                    // Message 35 always passes 0, while 52 passes the sender's arg1.
                    listener.handlerDisconnect(0);
                } else if (msg.what == 36) {
                    listener.handlerConnectSuccess();
                } else if (msg.what == 37) {
                    listener.handlerPwd();
                } else if (msg.what == 38) {
                    List notifies = (List) msg.obj;
                    listener.updateHomeNotify(notifies);
                } else if (msg.what == 39) {
                    List spo2Beans = (List) msg.obj;
                    listener.updateDaySpo23(spo2Beans);
                } else if (msg.what == 48) {
                    listener.checkDownload();
                    ((MainActivityNew)listener.getMyActivity()).dismissProgress();
                } else if (msg.what == 49) {
                    listener.updateTvPercent((Integer) msg.obj);
                } else if (msg.what == 50) {
                    listener.startBlueService();
                } else if (msg.what == 51) {
                    listener.setRequestListener();
                } else if (msg.what == 52) {
                    listener.handlerDisconnect(msg.arg1);
                } else if (msg.what == 53) {
                    listener.updateRefView();
                } else if (msg.what == 54) {
                    listener.updateRefViewData();
                } else if (msg.what == 55) {
                    listener.connectDeviceTimeOut();
                } else if (msg.what == 56) {
                    listener.setOpenApp();
                } else if (msg.what == 57) {
                    listener.checkEarPhone();
                } else if (msg.what == 64) {
                    listener.setEcgToDeviceListener();
                } else if (msg.what == 65){
                    listener.setToHomeRefresh();
                }
            }
        }
    }

}
