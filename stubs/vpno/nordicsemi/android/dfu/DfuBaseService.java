// Stand-in (simulated watch / device SDK) for Nordic's DFU library as the veepoo SDK ships it (vpno.nordicsemi.android.dfu).
package vpno.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.veepoo.protocol.SimulatedWatch;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Sends a firmware package to the simulated watch waiting in OAD mode: the ".bin" entries of the
 * zip go over in packets (size and pace from the data file's "dfu"), with progress, validation
 * and the watch's restart reported through {@link DfuServiceListenerHelper}. The app's subclass
 * names the screen that its upgrade notification would open.
 */
public abstract class DfuBaseService extends IntentService {
    static final String EXTRA_DEVICE_ADDRESS = "vpno.dfu.extra.DEVICE_ADDRESS";
    static final String EXTRA_DEVICE_NAME = "vpno.dfu.extra.DEVICE_NAME";
    static final String EXTRA_KEEP_BOND = "vpno.dfu.extra.KEEP_BOND";
    static final String EXTRA_FILE_URI = "vpno.dfu.extra.FILE_URI";
    static final String EXTRA_FILE_PATH = "vpno.dfu.extra.FILE_PATH";

    private static final int ERROR_DEVICE_DISCONNECTED = 0x1000;
    private static final int ERROR_FILE_NOT_FOUND = 0x1001;
    private static final int ERROR_FILE_INVALID = 0x1003;
    private static final int ERROR_FILE_IO_EXCEPTION = 0x1004;
    private static final int ERROR_TYPE_OTHER = 0;
    private static final int LOG_LEVEL_INFO = 5;
    private static final int LOG_LEVEL_ERROR = 20;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    /**
     * This stub never calls it and shows no notification, unlike Nordic's library, where the
     * progress notification opens the returned activity when tapped.
     */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        SimulatedWatch watch = SimulatedWatch.get();
        DfuServiceListenerHelper.progress(l -> l.onDeviceConnecting(address));
        // No Bluetooth connection is made here, unlike Nordic's library, which connects over GATT;
        // the address only has to match the simulated watch, and that watch must be in OAD mode.
        if (address == null || !address.equalsIgnoreCase(watch.getMac()) || !watch.isOadMode()) {
            error(address, ERROR_DEVICE_DISCONNECTED, "no device in OAD mode at " + address);
            return;
        }
        DfuServiceListenerHelper.progress(l -> l.onDeviceConnected(address));
        DfuServiceListenerHelper.log(address, LOG_LEVEL_INFO, "connected to " + intent.getStringExtra(EXTRA_DEVICE_NAME)
                + ", keep bond " + intent.getBooleanExtra(EXTRA_KEEP_BOND, false));
        DfuServiceListenerHelper.progress(l -> l.onDfuProcessStarting(address));

        byte[] image;
        try {
            image = readImage(intent);
        } catch (FileNotFoundException e) {
            error(address, ERROR_FILE_NOT_FOUND, e.getMessage());
            return;
        } catch (IOException e) {
            error(address, ERROR_FILE_IO_EXCEPTION, e.getMessage());
            return;
        }
        if (image.length == 0) {
            error(address, ERROR_FILE_INVALID, "no firmware image in the package");
            return;
        }
        DfuServiceListenerHelper.progress(l -> l.onDfuProcessStarted(address));

        int packetSize = watch.getDfuPacketSize();
        long packetDelay = watch.getDfuPacketDelayMs();
        long start = System.currentTimeMillis();
        long last = start;
        int lastSent = 0;
        int lastPercent = -1;
        for (int sent = 0; sent < image.length; ) {
            sent = Math.min(image.length, sent + packetSize);
            try {
                Thread.sleep(packetDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                DfuServiceListenerHelper.progress(l -> l.onDfuAborted(address));
                return;
            }
            int percent = (int) (sent * 100L / image.length);
            if (percent != lastPercent) {
                long now = System.currentTimeMillis();
                float speed = (sent - lastSent) / (float) Math.max(1, now - last);
                float avgSpeed = sent / (float) Math.max(1, now - start);
                // The part is always 1 of 1 here, whereas Nordic's library reports two parts when
                // a package's SoftDevice or bootloader is sent separately from the application.
                DfuServiceListenerHelper.progress(l -> l.onProgressChanged(address, percent, speed, avgSpeed, 1, 1));
                last = now;
                lastSent = sent;
                lastPercent = percent;
            }
        }
        DfuServiceListenerHelper.log(address, LOG_LEVEL_INFO, image.length + " bytes sent");
        DfuServiceListenerHelper.progress(l -> l.onFirmwareValidating(address));
        watch.finishOad();
        DfuServiceListenerHelper.progress(l -> l.onDeviceDisconnecting(address));
        DfuServiceListenerHelper.progress(l -> l.onDeviceDisconnected(address));
        DfuServiceListenerHelper.progress(l -> l.onDfuCompleted(address));
    }

    private void error(String address, int error, String message) {
        DfuServiceListenerHelper.log(address, LOG_LEVEL_ERROR, message);
        DfuServiceListenerHelper.progress(l -> l.onError(address, error, ERROR_TYPE_OTHER, message));
    }

    /** The bytes of the package's ".bin" entries, in order. */
    private byte[] readImage(Intent intent) throws IOException {
        Uri uri = intent.getParcelableExtra(EXTRA_FILE_URI);
        String path = intent.getStringExtra(EXTRA_FILE_PATH);
        if (uri == null && path == null) {
            throw new FileNotFoundException("no firmware file given");
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (InputStream in = uri != null ? getContentResolver().openInputStream(uri) : new FileInputStream(path);
             ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[1024];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Every ".bin" entry is appended to one image, and the manifest and ".dat" init
                // packets are skipped, unlike Nordic's library, which reads the manifest and sends
                // the init packet before the firmware.
                if (entry.getName().endsWith(".bin")) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        image.write(buffer, 0, n);
                    }
                }
            }
        }
        return image.toByteArray();
    }
}
