/*
 * Seeds two saved watches in DeviceListDao, with only the first set up in SpUtil as the last-used
 * UK watch, then works the device tab of the main screen. The same row acts by state: tapped while
 * its watch is disconnected it connects and binds, tapped while connected it opens DeviceActivity.
 * The delete button removes only its own row and leaves the connection alone.
 */
package com.eltavel.fitup.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.device.activity.DeviceActivity;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.utils.SpUtil;
import com.wosmart.ukprotocollibary.SimulatedWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The device tab's saved watches: connect a listed watch, open the connected one's page, remove
 * another.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedWatchesTest extends DeviceTabTestBase {

    @Test
    public void connectsOpensAndRemovesSavedWatches() {
        DeviceListDao dao = new DeviceListDao(app);
        dao.insert(new DeviceInfoBean(NAME, -58, MAC));
        dao.insert(new DeviceInfoBean("FitUp V1", -60, "D1:22:33:44:55:02"));
        SpUtil.saveDevice(app, NAME, MAC, "-58");
        SpUtil.setConnectService(app, NAME, MAC, "service is UK");
        // The app's current device starts disconnected, so the first tap on its row has to
        // connect.
        app.setMyDevices(new Devices(false, NAME, MAC, "-58"));
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.rb_device).performClick();
        idle(500);
        // One row per DAO entry.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rcy_device_list)).getAdapter().getItemCount());

        row(main, R.id.rcy_device_list, NAME).findViewById(R.id.rl_item).performClick();
        // The bind waits for the watch's confirmation, as in pairing.
        waitUntil(() -> SimulatedWatch.get().confirmBind(true));
        waitUntil(() -> app.getMyDevices().isConnect() && DeviceOptManager.getInstance(app).isConnected());
        waitUntil(() -> AppConstants.connectStatus == 7);  // home synced the watch's data,
        waitUntil(() -> AppConstants.connectStatus == -1);  // then shows it idle

        // Selecting the tab again refreshes the rows before the second tap, which now finds the
        // watch connected.
        main.findViewById(R.id.rb_device).performClick();
        idle(500);
        row(main, R.id.rcy_device_list, NAME).findViewById(R.id.rl_item).performClick();
        started(main, DeviceActivity.class);

        // Deleting the other row leaves the connected watch's row, its DAO entry and its
        // connection in place.
        row(main, R.id.rcy_device_list, "FitUp V1").findViewById(R.id.btn_delete).performClick();
        assertEquals(1, dao.query().size());
        assertEquals(MAC, dao.query().get(0).getMac());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rcy_device_list)).getAdapter().getItemCount());
        assertTrue(app.getMyDevices().isConnect());
    }
}
