/*
 * Drives the device screens under Robolectric and checks the results on the simulated watches and
 * on the requests `served` reports. Each screen is reached as a user reaches it: `open` builds a
 * fresh `DeviceActivity`, clicks one entry, then builds the activity that click started, and keeps
 * the device page in `page` for later assertions. The watch and the services answer on other
 * threads, so results are polled with `waitUntil` rather than asserted at once. The app's started
 * services do not run on their own here; each one is built from its captured intent and given a
 * start command.
 */
package com.eltavel.fitup.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.activity.DeviceActivity;
import com.eltavel.fitup.device.activity.DeviceScanActivity1;
import com.eltavel.fitup.device.activity.SwitchControlActivity;
import com.eltavel.fitup.device.activity.UpgradeActivity;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.BlueToothConnectService;
import com.eltavel.fitup.device.oad.service.DfuService;
import com.wosmart.ukprotocollibary.SimulatedWatch;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The paired watch's page: its switches written to the watch and read back, and the firmware
 * upgrade (server check, download, transfer, result to the server) on the UK and the VEP watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest extends DeviceTabTestBase {

    @Test
    public void turnsTheWatchSwitchesOnAndOff() {
        // A paired watch comes first, and find-phone must start out checked so that turning it off
        // below is a real change.
        pair(0);
        SwitchControlActivity switches = open(SwitchControlActivity.class, R.id.rl_switch);
        Switch findPhone = switches.findViewById(R.id.sb_find_phone);
        assertEquals(View.VISIBLE, switches.findViewById(R.id.rl_find_phone).getVisibility());
        assertTrue(findPhone.isChecked());

        // Find-phone goes off, the custom heart-rate test goes on (which reveals the interval
        // choices), and ten minutes is picked. The watch must then hold `SUPPORT_CLOSE`,
        // `continueHrp` true and an interval of 10.
        findPhone.performClick();
        switches.findViewById(R.id.sb_custom_rate_test).performClick();
        assertEquals(View.VISIBLE, switches.findViewById(R.id.ll_detect_interval).getVisibility());
        switches.findViewById(R.id.rl_ten_minute).performClick();
        waitUntil(() -> SimulatedWatch.get().settings().switches.getFindPhone() == DeviceFunctionStatus.SUPPORT_CLOSE
                && SimulatedWatch.get().settings().continueHrp && SimulatedWatch.get().settings().continueHrpInterval == 10);
        // Finishing and reopening makes the second page build its switches from the watch's state
        // rather than from the first page's views.
        switches.finish();

        SwitchControlActivity again = open(SwitchControlActivity.class, R.id.rl_switch);
        // the page reads the switches back from the watch, which answers on its own thread
        waitUntil(() -> !((Switch) again.findViewById(R.id.sb_find_phone)).isChecked()
                && ((Switch) again.findViewById(R.id.sb_custom_rate_test)).isChecked()
                && again.findViewById(R.id.iv_ten_minute_right).getVisibility() == View.VISIBLE);
    }

    @Test
    public void upgradesTheUkWatchFirmware() throws Exception {
        DeviceScanActivity1 scan = pair(0);
        // the finished scan screen is destroyed on a phone, and its listener removed
        Field listener = DeviceScanActivity1.class.getDeclaredField("listener");
        listener.setAccessible(true);
        DeviceOptManager.getInstance(app).removeConnectListener((ConnectListener) listener.get(scan));
        Robolectric.buildActivity(MainActivityNew.class).setup();  // Home keeps the watch connected
        idle(1000);
        waitUntil(() -> !DeviceDataManager.getInstance().isSyncData());  // and syncs it first
        UpgradeActivity upgrade = open(UpgradeActivity.class, R.id.rl_upgrade);
        // Waiting for the start button lets the server check complete; the offered version must
        // then read 1.0.4.
        waitUntil(() -> upgrade.findViewById(R.id.btn_start_upgrade).getVisibility() == View.VISIBLE);
        assertEquals("1.0.4", text(upgrade, R.id.tv_new_version_value));

        serviceCommands();  // those started so far
        start(upgrade);
        // The upgrade screen finishes itself once the transfer is over; the result upload is
        // awaited after that, and the check request must already have been served.
        waitUntil(upgrade::isFinishing);
        waitUntil(() -> served("uploadUpgradeResult"));
        assertTrue(served("checkUpgrade"));

        // the watch restarts on the new firmware; Home has the connect service connect it again
        Intent[] connect = new Intent[1];
        // The one-element array carries the intent out of the lambda, which may capture only
        // effectively final locals. `getNextStartedService` removes each intent it returns, so
        // services started with any other cmd are passed over.
        waitUntil(() -> (connect[0] = shadowOf(app).getNextStartedService()) != null && "connect".equals(connect[0].getStringExtra("cmd")));
        // The connect service is built from that intent and given one start command (flags 0,
        // start id 1).
        Robolectric.buildService(BlueToothConnectService.class, connect[0]).create().startCommand(0, 1);
        // Reconnection is done when the watch's data reports 1.0.4 and no sync is running.
        waitUntil(() -> DeviceDataManager.getInstance().getPwdData() != null
                && "1.0.4".equals(DeviceDataManager.getInstance().getPwdData().getDeviceVersion())
                && !DeviceDataManager.getInstance().isSyncData());
        UpgradeActivity again = open(UpgradeActivity.class, R.id.rl_upgrade);
        // `page` is the device page built by the last `open`, so it shows the reconnected version.
        assertEquals(app.getString(R.string.device_version, "1.0.4"), text(page, R.id.tv_version_value));
        waitUntil(() -> again.findViewById(R.id.tv_last_version).getVisibility() == View.VISIBLE);
        // With the firmware current, the last-version note shows and the start button stays
        // hidden.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_start_upgrade).getVisibility());
    }

    @Test
    public void upgradesTheVepWatchThroughNordicDfu() {
        // The VEP watch has its own simulator; its MAC becomes the app's paired device.
        String mac = com.veepoo.protocol.SimulatedWatch.get().getMac();
        app.setMyDevices(new Devices(true, "FitUp V1", mac, "-60"));
        // The upgrade screen is started directly with its extras instead of through `open`.
        Intent in = new Intent(app, UpgradeActivity.class).putExtra("mac", mac).putExtra("name", "FitUp V1")
                .putExtra("number", 8001).putExtra("version", com.veepoo.protocol.SimulatedWatch.get().getFirmwareVersion())
                .putExtra("testVersion", "0").putExtra("isOadMode", false);
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, in).setup().get();
        waitUntil(() -> upgrade.findViewById(R.id.btn_start_upgrade).getVisibility() == View.VISIBLE);
        assertEquals("1.1.1", text(upgrade, R.id.tv_new_version_value));

        start(upgrade);
        Intent[] dfu = new Intent[1];
        // Services started meanwhile are skipped until one whose component is `DfuService`; that
        // intent then runs the transfer.
        waitUntil(() -> (dfu[0] = shadowOf(app).getNextStartedService()) != null
                && dfu[0].getComponent() != null && DfuService.class.getName().equals(dfu[0].getComponent().getClassName()));
        Robolectric.buildService(DfuService.class, dfu[0]).create().startCommand(0, 1);
        waitUntil(upgrade::isFinishing);
        assertEquals("1.1.1", com.veepoo.protocol.SimulatedWatch.get().getFirmwareVersion());
        waitUntil(() -> served("uploadUpgradeResult"));
    }

    /**
     * Reassigned by every `open`, so it always refers to the newest device page.
     */
    private DeviceActivity page;

    /** The watch's page, then the screen its entry opens. */
    private <T extends Activity> T open(Class<T> screen, int entry) {
        page = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        page.findViewById(entry).performClick();
        Intent next = started(page, screen);
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // Half a second of main-looper time lets the new screen's posted work run before the
        // caller inspects it.
        idle(500);
        return activity;
    }

    /** The start button and the confirmation dialog's button. */
    private void start(UpgradeActivity upgrade) {
        // The click must show the confirmation dialog at once, since `getLatestDialog` is read
        // right after it.
        upgrade.findViewById(R.id.btn_start_upgrade).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
    }
}
