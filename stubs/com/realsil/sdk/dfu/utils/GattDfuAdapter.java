// Stand-in (simulated watch) for Realtek's GattDfuAdapter: sends a firmware image to the simulated watch over its GATT link.
package com.realsil.sdk.dfu.utils;

import android.content.Context;

import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.wosmart.ukprotocollibary.SimulatedWatch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The image file is read whole and sent in 20 parts, one every 200 ms; each part is reported as
 * progress and the end as process state 0x020C (image active) when the watch takes the image
 * (SimulatedWatch.receiveImage: a watch face, a face background or firmware). An unreadable, empty
 * or refused image, or an address that is not the watch's, is reported as an error.
 */
public class GattDfuAdapter extends DfuAdapter {
    static final int PROCESS_IMAGE_ACTIVE_SUCCESS = 0x020C;
    static final int ERROR_FILE = 1;
    static final int ERROR_CONNECT = 2;
    private static final int PARTS = 20;
    private static final long PART_MS = 200;

    private static GattDfuAdapter instance;

    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new GattDfuAdapter();
        }
        return instance;
    }

    private GattDfuAdapter() {
    }

    /** Connects to the watch and reports what it is. */
    public boolean connectDevice(ConnectParams params) {
        SimulatedWatch.Identity watch = SimulatedWatch.get().identity();
        if (params.getAddress() == null || !watch.mac.equalsIgnoreCase(params.getAddress())) {
            report(0, cb -> cb.onError(ERROR_CONNECT, 0));
            return false;
        }
        OtaDeviceInfo info = new OtaDeviceInfo(watch.mac, watch.versionName);
        report(0, cb -> cb.onTargetInfoChanged(info));
        return true;
    }

    public boolean startOtaProcess(DfuConfig config) {
        abort();
        byte[] image;
        try {
            image = Files.readAllBytes(Paths.get(config.getFilePath()));
        } catch (IOException | RuntimeException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            RtkCore.log("no image at " + config.getFilePath());
            report(0, cb -> cb.onError(ERROR_FILE, 0));
            return false;
        }
        if (!connectDevice(new ConnectParams.Builder().address(config.getAddress()).build())) {
            return false;
        }
        int size = image.length;
        for (int part = 1; part <= PARTS; part++) {
            DfuProgressInfo progress = new DfuProgressInfo((int) ((long) size * part / PARTS), size);
            report(PART_MS * part, cb -> cb.onProgressChanged(progress));
        }
        Throughput throughput = new Throughput(size, PART_MS * PARTS);
        byte[] received = image;
        String name = Paths.get(config.getFilePath()).getFileName().toString();
        report(PART_MS * PARTS, cb -> {
            if (SimulatedWatch.get().receiveImage(name, received)) {
                cb.onProcessStateChanged(PROCESS_IMAGE_ACTIVE_SUCCESS, throughput);
            } else {
                cb.onError(ERROR_FILE, 0);
            }
        });
        RtkCore.log("sending " + size + " bytes to " + config.getAddress());
        return true;
    }
}
