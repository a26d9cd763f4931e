/*
 * Drives the binding flow and checks where a bind leaves its marks: the scan screen's state and
 * result, DeviceListDao, SpUtil's saved MAC and connect service, DeviceDataManager's confirmed
 * flag, the started service commands and the server's request log. The first two tests go through
 * the base class's pair(), the second after raising the simulated watch's device number. The third
 * skips the scan and feeds password refusals straight into the scan screen's private
 * ConnectListener.
 */
package com.eltavel.fitup.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.activity.DeviceScanActivity1;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.DevicePwdDialog;
import com.google.gson.Gson;
import com.wosmart.ukprotocollibary.SimulatedWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Binding a watch: scan, pick, confirm on the watch, the device-number check against the
 * device-type table, the saved watch and the server told; a watch of another number and a wrong
 * password are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PairWatchTest extends DeviceTabTestBase {

    @Test
    public void pairsAndRegistersTheWatch() {
        // Type 0 reaches the add screen as its "type" extra; pair() returns after a fixed run of
        // sleeps and idles whether or not the bind succeeded, so every outcome is checked
        // afterwards.
        DeviceScanActivity1 scan = pair(0);

        assertTrue(scan.isFinishing());
        // On success the scan screen finishes with result code 2 for the screen that started it
        // for a result.
        assertEquals(2, shadowOf(scan).getResultCode());
        List<DeviceInfoBean> saved = new DeviceListDao(app).query();
        assertEquals(1, saved.size());
        assertEquals(MAC, saved.get(0).getMac());
        assertEquals(MAC, SpUtil.getDeviceMac(app));
        assertTrue(SpUtil.getAutoConnect(app));
        assertEquals("service is UK", SpUtil.getConnectService(app, NAME, MAC));
        assertTrue(app.getMyDevices().isConnect());
        // 7001 is the number the simulated watch reports after reset; the device-number check
        // found it in the table loaded by the base setUp.
        assertEquals(7001, app.getMyDevices().getDevNum());
        assertTrue(DeviceDataManager.getInstance().isConfirmed());
        // serviceCommands() drains the started-service queue, so this single call sees every
        // command since setUp.
        assertTrue(serviceCommands().contains("connect"));

        // The server updates can end after the screen has finished, so the test waits on the
        // request log; served() matches only 200 answers.
        waitUntil(() -> served("updateDevice") && served("updateUserInfo"));
        UserInfoResultBean uirb = app.getUirb();
        // Reading the user info back through the app's network layer with the stored session shows
        // that the number reached the server, not just local state.
        String info = call(cb -> FitupHttpUtil.getInstance(app).getUserInfo(uirb.getSessionID(), uirb.getUserID(), cb));
        UserInfoResultBean onServer = new Gson().fromJson(info, UserInfoResultBean.class);
        assertEquals(7001, onServer.getUserinfo().getDeviceNumber());
    }

    @Test
    public void refusesAWatchWhoseNumberIsNotInTheTable() {
        // Set after the base setUp has reset the simulated watches and before pairing, so the
        // watch reports 7999 from its first answer.
        SimulatedWatch.get().identity().deviceNumber = 7999;
        DeviceScanActivity1 scan = pair(0);

        // A refused number leaves the scan screen open on its failure view, with nothing saved and
        // no updateDevice request.
        assertFalse(scan.isFinishing());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_device_pair_fail).getVisibility());
        assertEquals(app.getString(R.string.app_connect_fail), text(scan, R.id.tv_pair_status));
        assertTrue(new DeviceListDao(app).query().isEmpty());
        assertEquals("", SpUtil.getDeviceMac(app));
        assertFalse(served("updateDevice"));
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        // Built directly with type 0, with no add screen and no scan, because the password path is
        // fed in by hand.
        DeviceScanActivity1 scan = Robolectric.buildActivity(DeviceScanActivity1.class,
                new Intent(app, DeviceScanActivity1.class).putExtra("type", 0)).setup().get();
        // The answer of a password check that failed, as the VEP SDK gives it (the simulated UK
        // watch has no password): not a success.
        Field f = DeviceScanActivity1.class.getDeclaredField("listener");
        // The field is private; reflection reaches the same ConnectListener the connection would
        // call.
        f.setAccessible(true);
        PwdInfo refused = new PwdInfo();
        refused.setDeviceNumber(8001);
        // Saved before the first refusal so that the check after the wrong entry can see it
        // untouched.
        SpUtil.saveDevicePwd(app, "1234");  // the password of the watch bound before
        ((ConnectListener) f.get(scan)).onPwd(refused);
        idle(100);

        DevicePwdDialog dialog = (DevicePwdDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("9999");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("1234", SpUtil.getDevicePwd(app));  // kept until the watch accepts a new one
        ((ConnectListener) f.get(scan)).onPwd(refused);
        // A second refusal after the entry "9999" must bring the dialog up again.
        idle(100);
        dialog = (DevicePwdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling gives up the bind: the failure view shows, no watch is saved or confirmed,
        // and the service gets a "disconnect" command.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_device_pair_fail).getVisibility());
        assertFalse(scan.isFinishing());
        assertTrue(new DeviceListDao(app).query().isEmpty());
        assertFalse(DeviceDataManager.getInstance().isConfirmed());
        assertTrue(serviceCommands().contains("disconnect"));
    }
}
