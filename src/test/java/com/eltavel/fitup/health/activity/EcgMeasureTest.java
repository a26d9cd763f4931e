package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.DeviceTabTestBase;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Measuring an ECG from the health detail screen on the simulated watches (UK: the app's test and
 * its frames; VEP: startDetectECG), saving it to ecg.db and viewing it; a test stopped early or a
 * watch not worn saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgMeasureTest extends DeviceTabTestBase {

    @Test
    public void measuresSavesAndShowsAnEcgOnTheUkWatch() {
        pair(0);
        EcgTestActivity ecg = openEcgTest();
        start(ecg);
        idle(55000);  // 50 s of frames, then the watch ends the test
        save("after a walk");

        EcgData saved = new EcgDao(app).queryLast(DateUtil.getTodayDate());
        assertEquals(50, saved.getDuration());
        assertEquals(72, saved.getAvgHr());
        assertEquals(390, saved.getAvgQt());
        assertEquals(46, saved.getAvgHrv());
        assertEquals(1, saved.getSdkType());
        assertEquals("after a walk", saved.getRemarks());
        assertTrue(saved.getFilterSigns().size() > 12000);
        EcgInfoActivity info = viewSaved(ecg);
        assertEquals(app.getString(R.string.app_ecg_info_values, 72, 390, 46), text(info, R.id.tv_ecg_values));
        assertEquals("after a walk", text(info, R.id.tv_ecg_remarks));
        idle(100);
        View trace = info.findViewById(R.id.ev_ecg);
        assertTrue(trace.getWidth() > ((View) trace.getParent()).getWidth());  // the whole trace, scrolled sideways
    }

    @Test
    public void measuresSavesAndShowsAnEcgOnTheVepWatch() {
        connectVep();
        EcgTestActivity ecg = openEcgTest();
        start(ecg);
        idle(35000);  // 30 s of samples, the result, handled 3 s later
        save("");

        EcgData saved = new EcgDao(app).queryLast(DateUtil.getTodayDate());
        assertEquals(0, saved.getSdkType());
        assertEquals(2, saved.getType());
        assertEquals(30, saved.getDuration());
        assertEquals(72, saved.getAvgHr());
        assertEquals(250, saved.getFrequency());
        assertEquals(app.getString(R.string.app_ecg_info_values, saved.getAvgHr(), saved.getAvgQt(), saved.getAvgHrv()),
                text(viewSaved(ecg), R.id.tv_ecg_values));
    }

    @Test
    public void aTestStoppedEarlySavesNothing() {
        pair(0);
        EcgTestActivity ecg = openEcgTest();
        start(ecg);
        idle(6000);  // the button comes back after 5 s
        ecg.findViewById(R.id.btn_test).performClick();
        idle(55000);

        assertEquals(app.getString(R.string.app_start), text(ecg, R.id.btn_test));
        assertNothingSaved(ecg);
    }

    @Test
    public void aWatchNotWornEndsTheEcg() throws Exception {
        connectVep();
        JSONObject watchEcg = vepEcgData();
        watchEcg.put("wear", 1);
        try {
            EcgTestActivity ecg = openEcgTest();
            start(ecg);
            idle(8000);  // the sixth reading of a watch not worn ends the test

            assertEquals(app.getString(R.string.app_ecg_detect_des), text(ecg, R.id.tv_test_des));
            assertEquals(app.getString(R.string.app_start), text(ecg, R.id.btn_test));
            idle(35000);
            assertNothingSaved(ecg);
        } finally {
            watchEcg.put("wear", 0);
        }
    }

    /** The ECG tab of the health detail screen as Home opens it, and its measure button. */
    private EcgTestActivity openEcgTest() {
        Intent intent = new Intent(app, HealthDataInfoActivity.class).putExtra("supportEcg", true).putExtra("index", 3);
        HealthDataInfoActivity health = Robolectric.buildActivity(HealthDataInfoActivity.class, intent).setup().get();
        health.findViewById(R.id.btn_health_measure).performClick();
        return Robolectric.buildActivity(EcgTestActivity.class, started(health, EcgTestActivity.class)).setup().get();
    }

    /** Start, then the wearing guide's button. */
    private void start(EcgTestActivity ecg) {
        ecg.findViewById(R.id.btn_test).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ecg_measure_get).performClick();
    }

    /** The save dialog: a note, then save. */
    private void save(String note) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_des)).setText(note);
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    private EcgInfoActivity viewSaved(EcgTestActivity ecg) {
        Intent intent = started(ecg, EcgInfoActivity.class);
        assertTrue(intent.getBooleanExtra("needUpdate", false));
        return Robolectric.buildActivity(EcgInfoActivity.class, intent).setup().get();
    }

    private void assertNothingSaved(EcgTestActivity ecg) {
        assertNull(new EcgDao(app).queryLast(DateUtil.getTodayDate()));
        for (Intent it = shadowOf(ecg).getNextStartedActivity(); it != null; it = shadowOf(ecg).getNextStartedActivity()) {
            assertNotEquals(EcgInfoActivity.class.getName(), it.getComponent().getClassName());
        }
    }

    /** The VEP watch connected, as the device tab records it. */
    private void connectVep() {
        app.setMyDevices(new Devices(true, "FitUp V1", "D1:22:33:44:55:02", "-60"));
        SpUtil.setConnectService(app, "FitUp V1", "D1:22:33:44:55:02", "service is VEP");
    }

    /** The simulated VEP watch's ECG settings (its data file's "ecg" section, kept in memory). */
    private static JSONObject vepEcgData() throws Exception {
        Field data = com.veepoo.protocol.SimulatedWatch.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JSONObject) data.get(com.veepoo.protocol.SimulatedWatch.get())).getJSONObject("ecg");
    }
}
