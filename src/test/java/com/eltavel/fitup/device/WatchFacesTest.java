/*
 * Tests the watch-face screens reached from the paired watch's page. pairedWatch() pairs through
 * the base class and captures the intent DeviceActivity starts for CustomUIActivity1, and
 * openFaces() builds that screen and waits until its tabs show. From there open() and the list
 * helpers tap rows and build the screens those taps start, because Robolectric records started
 * activities without launching them. Results are read from the simulated watch's settings and from
 * CustomUIDao, whose records are keyed by the watch's name and its device number as a string. The
 * last test caches the catalogue online, then stops the server and reads it offline.
 */
package com.eltavel.fitup.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.activity.CustomUIActivity1;
import com.eltavel.fitup.device.activity.CustomUIDownloadActivity;
import com.eltavel.fitup.device.activity.CustomUIMyActivity;
import com.eltavel.fitup.device.activity.DeviceActivity;
import com.eltavel.fitup.device.activity.StyleUpgradeToAllActivity;
import com.eltavel.fitup.device.activity.StyleUpgradeToCustomActivity;
import com.eltavel.fitup.device.dao.CustomUIDao;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.wosmart.ukprotocollibary.SimulatedWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import fitupserver.FitupServer;

/**
 * Watch faces from the watch's page, with the server's catalogue (FITUP_W1_7001.json: 2 downloadable
 * faces, 1 photo face, 2 built-in) and the simulated UK watch (4 built-in styles).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the photo face decodes and scales a real picture
public class WatchFacesTest extends DeviceTabTestBase {

    @Test
    public void browsesTheFaces() {
        CustomUIActivity1 faces = openFaces(pairedWatch());
        assertEquals(3, count(faces, R.id.rcy_style_all_ui));  // downloadable and photo faces
        assertEquals(2, count(faces, R.id.rcy_style_download_ui));
        assertEquals(2, count(faces, R.id.rcy_style_photo_ui));  // the current photo face, then the catalogue's
        assertEquals(3, count(faces, R.id.rcy_style_my_ui));  // built-in faces and the photo face
        assertEquals(0, count(faces, R.id.rcy_style_download_record_ui));
        faces.findViewById(R.id.iv_my_style).performClick();  // all of "mine"
        // The tap only records the start; the test builds the screen from the recorded intent.
        CustomUIMyActivity mine = Robolectric.buildActivity(CustomUIMyActivity.class, started(faces, CustomUIMyActivity.class)).setup().get();
        assertEquals(3, count(mine, R.id.rcy_style_ui_my));
    }

    @Test
    public void downloadsAndInstallsAFace() {
        CustomUIActivity1 faces = openFaces(pairedWatch());
        // Position 0 of the downloadable list opens the install screen for the catalogue's first
        // face.
        StyleUpgradeToAllActivity install = open(faces, R.id.rcy_style_download_ui, 0, StyleUpgradeToAllActivity.class);
        install.findViewById(R.id.btn_install).performClick();
        // The install runs off the main thread; the screen finishes once the transfer is done,
        // with its progress bar at 100.
        waitUntil(install::isFinishing);
        assertEquals(100, ((ProgressBar) install.findViewById(R.id.pb_progress)).getProgress());
        SimulatedWatch.Settings watch = SimulatedWatch.get().settings();
        // The watch now holds the first downloadable face's file.
        assertEquals("W1_face1.bin", watch.face);
        // A downloaded face moves the watch's home page to two past its total; the photo face
        // below lands one past it.
        assertEquals(watch.homePager.getTotal() + 2, watch.homePager.getCurIndex());
        // One download record, stored under this watch's name and number.
        List<StyleUIItemBean> records = new CustomUIDao(app).queryAllDownload(NAME, devNum());
        assertEquals(1, records.size());
        assertEquals("static/W1_face1.png", records.get(0).getImgPath());
    }

    @Test
    public void makesAPhotoFace() throws Exception {
        CustomUIActivity1 faces = openFaces(pairedWatch());
        // Position 1, since position 0 of the photo list is the photo face already on the watch.
        StyleUpgradeToCustomActivity custom = open(faces, R.id.rcy_style_photo_ui, 1, StyleUpgradeToCustomActivity.class);
        custom.findViewById(R.id.btn_photo).performClick();
        // The photo button asks for a picture with ACTION_PICK; receiveResult answers as a gallery
        // would, with a content URI whose bytes are registered on the resolver.
        Intent pick = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The path is relative, so it resolves against the working directory of the test run.
        byte[] png = Files.readAllBytes(Paths.get("stubs/fitupserver/data/static/W1_custom.png"));
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        custom.findViewById(R.id.btn_install).performClick();
        waitUntil(custom::isFinishing);
        SimulatedWatch.Settings watch = SimulatedWatch.get().settings();
        assertNotNull(watch.faceBackground);
        // The photo face arrives with a background picture and a custom UI colour of -1.
        assertEquals(-1, watch.customUi.getColor());
        assertEquals(watch.homePager.getTotal() + 1, watch.homePager.getCurIndex());
        // queryLocalImageUI gives the local photo faces; the saved path names a file on disk, read
        // back to check its scaling.
        List<StyleUIItemBean> photos = new CustomUIDao(app).queryLocalImageUI(1, NAME, devNum());
        assertEquals(1, photos.size());
        try (InputStream picture = new FileInputStream(photos.get(0).getImgPath())) {
            assertEquals(240, BitmapFactory.decodeStream(picture).getWidth());  // the watch's width
        }
    }

    @Test
    public void selectsABuiltInFace() {
        CustomUIActivity1 faces = openFaces(pairedWatch());
        // Position 1 of the built-in list; item() needs that position laid out, since
        // findViewHolderForAdapterPosition gives null otherwise.
        item(faces, R.id.rcy_style_my_ui, 1).performClick();
        waitUntil(() -> SimulatedWatch.get().settings().homePager.getCurIndex() == 1);
        // The selection mark follows the watch's answer, so it is awaited rather than checked
        // once.
        waitUntil(() -> item(faces, R.id.rcy_style_my_ui, 1).findViewById(R.id.view_select).getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsAndDeletesDownloadRecords() {
        // Paired before inserting, because devNum() reads the number pairing sets on the app and
        // the records are keyed by it.
        Intent toFaces = pairedWatch();
        CustomUIDao dao = new CustomUIDao(app);
        for (String face : new String[]{"W1_face1", "W1_face2"}) {
            StyleUIItemBean bean = new StyleUIItemBean();
            // Style type 1 with relative image and bin paths, the shape of the record the install
            // test leaves.
            bean.setStyleType(1);
            bean.setImgPath("static/" + face + ".png");
            bean.setBinPath("static/" + face + ".bin");
            dao.insert(bean, NAME, devNum());
        }
        CustomUIActivity1 faces = openFaces(toFaces);
        assertEquals(2, count(faces, R.id.rcy_style_download_record_ui));
        faces.findViewById(R.id.iv_download_record_style).performClick();
        CustomUIDownloadActivity records = Robolectric.buildActivity(CustomUIDownloadActivity.class,
                started(faces, CustomUIDownloadActivity.class)).setup().get();

        records.findViewById(R.id.iv_title).performClick();
        item(records, R.id.rcy_style_ui_my, 0).performClick();  // the newest: W1_face2
        // The delete icon asks for confirmation; its yes button removes the selected record from
        // the list and the DAO.
        records.findViewById(R.id.iv_title_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(1, count(records, R.id.rcy_style_ui_my));
        List<StyleUIItemBean> left = dao.queryAllDownload(NAME, devNum());
        assertEquals(1, left.size());
        assertEquals("static/W1_face1.png", left.get(0).getImgPath());
    }

    @Test
    public void readsTheCachedCatalogueWhenTheServerIsUnreachable() throws Exception {
        Intent toFaces = pairedWatch();
        // Opening the faces once online fetches the catalogue and writes it to the external files
        // directory; the wait covers a write that ends after finish().
        openFaces(toFaces).finish();
        File cache = new File(app.getExternalFilesDir(""), "FITUP_W1_7001.json");
        waitUntil(() -> cache.length() > 0);
        // The server stops and fitup.server points at a port from a ServerSocket that closes when
        // the try block ends, so requests there find nothing listening.
        FitupServer.stop();
        try (ServerSocket closed = new ServerSocket(0)) {  // a port where no server listens
            System.setProperty("fitup.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // Clearing the catalogue held by DeviceDataManager makes the screen load it again rather
        // than reuse the copy from the first opening.
        DeviceDataManager.getInstance().setStyleUIBean(null);
        CustomUIActivity1 offline = openFaces(toFaces);
        assertEquals(3, count(offline, R.id.rcy_style_all_ui));
    }

    /** Pairs the simulated watch; the intent the watch's page opens the faces with. */
    private Intent pairedWatch() {
        pair(0);
        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        page.findViewById(R.id.rl_style).performClick();
        Intent[] next = new Intent[1];
        // The faces screen may start only after the page's own work, so the started intents are
        // drained inside the wait; the last CustomUIActivity1 intent found is kept.
        waitUntil(() -> {
            for (Intent it = shadowOf(page).getNextStartedActivity(); it != null; it = shadowOf(page).getNextStartedActivity()) {
                if (CustomUIActivity1.class.getName().equals(it.getComponent().getClassName())) {
                    next[0] = it;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    private CustomUIActivity1 openFaces(Intent toFaces) {
        CustomUIActivity1 faces = Robolectric.buildActivity(CustomUIActivity1.class, toFaces).setup().get();
        // The tab bar shows once the catalogue is in; the extra idle lets the lists bind their
        // rows.
        waitUntil(() -> faces.findViewById(R.id.tbl_style_tab).getVisibility() == View.VISIBLE);
        idle(500);
        return faces;
    }

    private <T extends Activity> T open(Activity from, int listId, int index, Class<T> screen) {
        item(from, listId, index).performClick();
        // started() pops recorded intents until it finds this screen's, dropping any before it.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    private static View item(Activity activity, int listId, int index) {
        idle(100);
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static int count(Activity activity, int listId) {
        // The adapter's count, not the laid-out children, so rows off screen count too.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private String devNum() {
        // The device number as a string, the form CustomUIDao's calls take.
        return app.getMyDevices().getDevNum() + "";
    }
}
