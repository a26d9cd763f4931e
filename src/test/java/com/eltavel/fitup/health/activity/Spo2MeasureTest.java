/*
 * Drives an SpO2 measurement end to end on a paired simulated watch under Robolectric. measure()
 * opens the health detail screen on its SpO2 page, follows its measure button into
 * Spo2TestActivity, starts the test and waits for the reading of 98. The first test finishes that
 * test and checks the saved row, the upload request and the share chooser's text. The second makes
 * the watch busy with a temperature measurement through UkOptManager, so a re-test ends in the
 * failed status. Both rely on the DeviceTabTestBase helpers pair, started, text, waitUntil and
 * served.
 */
package com.eltavel.fitup.health.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.DeviceTabTestBase;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.StartTemperatureMeasureListener;
import com.eltavel.fitup.deviceopt.model.TemperatureData;
import com.eltavel.fitup.health.dao.Spo2Dao;
import com.eltavel.fitup.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Measuring SpO2 on the simulated UK watch from the health detail screen: the watch's status
 * check, the readings, the value saved and uploaded, then shared; a busy watch fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public class Spo2MeasureTest extends DeviceTabTestBase {

    @Test
    public void measuresSavesUploadsAndSharesSpo2() {
        Spo2TestActivity spo2 = measure();
        assertEquals(app.getString(R.string.app_spo2_test_normal), text(spo2, R.id.tv_test_status));
        // The value is not expected to be uploaded until the test is finished, so an upload at
        // this point fails the test.
        assertFalse(served("uploadHealthData"));
        // A second click on the same button ends the running test. The status text changes
        // asynchronously, which is why the next step waits for it.
        spo2.findViewById(R.id.btn_test).performClick();  // finish
        waitUntil(() -> app.getString(R.string.app_test_complite).equals(text(spo2, R.id.tv_test_status)));

        // Reads back today's last Spo2Dao row, which must hold the same 98 that the screen showed.
        assertEquals(98, new Spo2Dao(app).queryLast(DateUtil.getTodayDate()).getOxygenValue());
        waitUntil(() -> served("uploadHealthData"));
        spo2.findViewById(R.id.ib_share).performClick();
        // started checks that the next started activity is the share screen and returns its
        // intent, which carries the value and the status text.
        Intent intent = started(spo2, Spo2TestShareActivity.class);
        assertEquals(98, intent.getIntExtra("spo2", 0));
        assertEquals(app.getString(R.string.app_hypoxia_time_normal), intent.getStringExtra("status"));
        // The share screen is built from that same intent, so its button works on the extras
        // asserted above.
        Spo2TestShareActivity share = Robolectric.buildActivity(Spo2TestShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        // The share button wraps an ACTION_SEND intent in a chooser, and the inner intent is taken
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("98%"));
    }

    @Test
    public void aWatchBusyWithAnotherMeasurementFailsTheTest() {
        Spo2TestActivity spo2 = measure();
        spo2.findViewById(R.id.btn_test).performClick();  // finish
        waitUntil(() -> app.getString(R.string.app_test_complite).equals(text(spo2, R.id.tv_test_status)));
        // A one-element array lets the anonymous listener set a flag that the waitUntil lambda can
        // read, because captured locals must be effectively final.
        boolean[] measuring = new boolean[1];
        UkOptManager.getInstance(app).startTemperatureMeasure(new StartTemperatureMeasureListener() {
            public void onSuccess() {
                measuring[0] = true;
            }

            public void onFail() {
            }

            public void onCharging() {
            }

            public void onTemperatureData(TemperatureData temperatureData) {
            }
        });
        // Waiting for onSuccess ensures the watch really is measuring temperature before the
        // re-test.
        waitUntil(() -> measuring[0]);

        spo2.findViewById(R.id.btn_test).performClick();  // re-test while the watch takes the temperature
        waitUntil(() -> app.getString(R.string.app_spo2_test_fail).equals(text(spo2, R.id.tv_test_status)));
        // After the failure, the same button offers a re-test.
        assertEquals(app.getString(R.string.app_re_test), text(spo2, R.id.btn_test));
    }

    /** The SpO2 tab of the health detail screen as Home opens it, its measure button, start, the readings. */
    private Spo2TestActivity measure() {
        pair(0);
        // These extras are the ones Home passes to open the detail screen on its SpO2 page.
        Intent intent = new Intent(app, HealthDataInfoActivity.class).putExtra("supportSpo2", true).putExtra("index", 3);
        HealthDataInfoActivity health = Robolectric.buildActivity(HealthDataInfoActivity.class, intent).setup().get();
        health.findViewById(R.id.btn_health_measure).performClick();
        // Robolectric only records activity starts, so the started SpO2 screen is built here from
        // its recorded intent.
        Spo2TestActivity spo2 = Robolectric.buildActivity(Spo2TestActivity.class, started(health, Spo2TestActivity.class)).setup().get();
        spo2.findViewById(R.id.btn_test).performClick();
        // The reading arrives from the simulated watch asynchronously.
        waitUntil(() -> "98".equals(text(spo2, R.id.tv_spo2_value)));
        return spo2;
    }
}
