// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.listener.data.IAllSetDataListener;
import com.veepoo.protocol.listener.data.IECGDetectListener;
import com.veepoo.protocol.listener.data.ILowPowerListener;
import com.veepoo.protocol.listener.data.ISportModelOriginListener;
import com.veepoo.protocol.listener.data.IWeatherStatusDataListener;
import com.veepoo.protocol.listener.oad.OnUpdateCheckListener;
import com.veepoo.protocol.model.datas.AllSetData;
import com.veepoo.protocol.model.datas.EcgDetectInfo;
import com.veepoo.protocol.model.datas.EcgDetectResult;
import com.veepoo.protocol.model.datas.EcgDetectState;
import com.veepoo.protocol.model.datas.LowPowerData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.datas.WeatherStatusData;
import com.veepoo.protocol.model.datas.weather.WeatherData;
import com.veepoo.protocol.model.enums.EAllSetStatus;
import com.veepoo.protocol.model.enums.EAllSetType;
import com.veepoo.protocol.model.enums.EDeviceStatus;
import com.veepoo.protocol.model.enums.EECGResultType;
import com.veepoo.protocol.model.enums.EWeatherOprateStatus;
import com.veepoo.protocol.model.settings.AllSetSetting;
import com.veepoo.protocol.model.settings.OadSetting;
import com.veepoo.protocol.util.VPLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The SDK's entry point. Each command acts on the {@link SimulatedWatch}; answers come back on
 * the main thread, as the watch's notifications would.
 */
public class VPOperateManager {
    private static final int REQUEST_SUCCESS = 0;
    private static final int CHECK_NO_VERSION = 13;
    private static final int CHECK_NEWEST = 14;
    private static final int CHECK_NO_FILE = 15;
    private static final int CHECK_MD5 = 16;

    private static VPOperateManager instance;

    private Context context;
    private EcgStream ecgStream;

    private VPOperateManager() {
    }

    public static synchronized VPOperateManager getMangerInstance(Context context) {
        if (instance == null) {
            instance = new VPOperateManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static TimeData time(Calendar c) {
        return new TimeData(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * Starts a hand-started ECG test: the sampling info, then one frame of samples per frame
     * time (the wave only if needWave), a state with progress and readings each second, and the
     * result when the test's seconds are up.
     */
    public synchronized void startDetectECG(BleWriteResponse response, boolean needWave, IECGDetectListener listener) {
        VPLogger.i("startDetectECG");
        if (ecgStream != null) {
            ecgStream.stopped = true;
        }
        EcgStream stream = new EcgStream(SimulatedWatch.get().section("ecg"), needWave, listener);
        ecgStream = stream;
        post(() -> {
            response.onResponse(REQUEST_SUCCESS);
            listener.onEcgDetectInfoChange(new EcgDetectInfo(stream.frequency, stream.drawFrequency));
        });
        stream.handler.postDelayed(stream, stream.frameMs);
    }

    public synchronized void stopDetectECG(BleWriteResponse response, boolean needWave, IECGDetectListener listener) {
        VPLogger.i("stopDetectECG");
        if (ecgStream != null) {
            ecgStream.stopped = true;
            ecgStream = null;
        }
        post(() -> response.onResponse(REQUEST_SUCCESS));
    }

    private synchronized void ecgEnded(EcgStream stream) {
        if (ecgStream == stream) {
            ecgStream = null;
        }
    }

    private final class EcgStream implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean needWave;
        final IECGDetectListener listener;
        final int frequency;
        final int drawFrequency;
        final int perFrame;
        final int frameMs;
        final int frameCount;
        final int framesPerSecond;
        final int wear;
        final int leadSign;
        final int aveResRate;
        final JSONArray readings;
        final JSONArray beat;
        int frame;
        volatile boolean stopped;

        EcgStream(JSONObject ecg, boolean needWave, IECGDetectListener listener) {
            this.needWave = needWave;
            this.listener = listener;
            frequency = ecg.optInt("frequency");
            drawFrequency = ecg.optInt("drawFrequency");
            perFrame = ecg.optInt("samplesPerFrame");
            frameMs = 1000 * perFrame / frequency;
            framesPerSecond = frequency / perFrame;
            frameCount = ecg.optInt("seconds") * framesPerSecond;
            wear = ecg.optInt("wear");
            leadSign = ecg.optInt("leadSign");
            aveResRate = ecg.optInt("aveResRate");
            readings = ecg.optJSONArray("readings");
            beat = ecg.optJSONArray("beat");
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (needWave) {
                int[] adc = new int[perFrame];
                for (int i = 0; i < perFrame; i++) {
                    // Samples are the data file's "beat" array replayed in a loop, not measured,
                    // so every test draws the same wave. For example, with 25 samples per frame
                    // and a 250-sample beat, frame 10 starts again at index 0.
                    adc[i] = beat.optInt((frame * perFrame + i) % beat.length());
                }
                listener.onEcgADCChange(adc);
            }
            frame++;
            if (frame % framesPerSecond == 0) {
                // The per-second readings also come from the data file, cycling through
                // "readings". After second 3 with two entries, index (3 - 1) % 2 = 0 is used
                // again.
                JSONArray r = readings.optJSONArray((frame / framesPerSecond - 1) % readings.length());
                listener.onEcgDetectStateChange(new EcgDetectState(EDeviceStatus.FREE, wear, frame * 100 / frameCount,
                        r.optInt(0), r.optInt(1), r.optInt(2)));
            }
            if (frame < frameCount) {
                handler.postDelayed(this, frameMs);
            } else {
                ecgEnded(this);
                listener.onEcgDetectResultChange(new EcgDetectResult(time(Calendar.getInstance()), EECGResultType.DATA_FORM_HANDLER,
                        frame * perFrame / frequency, leadSign, aveResRate));
            }
        }
    }

    /**
     * Reads the workouts stored on the watch: for each, its place in the set, its head (with the
     * totals of its minutes) and its minute records; then completion.
     */
    public void readSportModelOrigin(IBleWriteResponse response, ISportModelOriginListener listener) {
        VPLogger.i("readSportModelOrigin");
        JSONArray records = SimulatedWatch.get().sportModels();
        post(() -> {
            response.onResponse(REQUEST_SUCCESS);
            int all = records.length();
            for (int i = 0; i < all; i++) {
                JSONObject record = records.optJSONObject(i);
                int crc = record.optInt("crc");
                int daysAgo = record.optInt("daysAgo");
                String[] hm = record.optString("start").split(":");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, -daysAgo);
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                c.set(Calendar.SECOND, 0);
                TimeData start = time(c);
                String date = start.year + "-" + TimeData.getTwoStr(start.month) + "-" + TimeData.getTwoStr(start.day);

                JSONArray minutes = record.optJSONArray("minutes");
                List<SportModelOriginItemData> items = new ArrayList<>();
                int steps = 0;
                int rateSum = 0;
                double km = 0;
                double kcal = 0;
                for (int m = 0; m < minutes.length(); m++) {
                    JSONArray v = minutes.optJSONArray(m);
                    items.add(new SportModelOriginItemData(crc, time(c), v.optInt(0), v.optInt(1), v.optDouble(2), v.optDouble(3)));
                    rateSum += v.optInt(0);
                    steps += v.optInt(1);
                    km += v.optDouble(2);
                    kcal += v.optDouble(3);
                    c.add(Calendar.MINUTE, 1);
                }
                int count = items.size();
                SportModelOriginHeadData head = new SportModelOriginHeadData(crc, date, start, time(c), record.optInt("sportType"),
                        count * 60, count, steps, Math.round(km * 1000) / 1000.0, Math.round(kcal * 10) / 10.0,
                        count == 0 ? 0 : rateSum / count);

                listener.onReadOriginProgressDetail(daysAgo, date, all, i + 1);
                listener.onHeadChangeListListener(head);
                listener.onItemChangeListListener(items);
                listener.onReadOriginProgress((i + 1f) / all);
            }
            listener.onReadOriginComplete();
        });
    }

    public void readSpo2hAutoDetect(IBleWriteResponse response, IAllSetDataListener listener) {
        int[] s = SimulatedWatch.get().getSpo2NightDetect();
        post(() -> {
            response.onResponse(REQUEST_SUCCESS);
            listener.onAllSetDataChangeListener(new AllSetData(EAllSetType.SPO2H_NIGHT_AUTO_DETECT, s[1], s[2], s[3], s[4], s[0],
                    EAllSetStatus.READ_SUCCESS));
        });
    }

    /** Keeps the night SpO2 detection window and switch; the reply says whether it was opened, closed or only changed. */
    public void settingSpo2hAutoDetect(IBleWriteResponse response, IAllSetDataListener listener, AllSetSetting setting) {
        VPLogger.i("settingSpo2hAutoDetect " + setting);
        SimulatedWatch watch = SimulatedWatch.get();
        int wasOpen = watch.getSpo2NightDetect()[0];
        watch.setSpo2NightDetect(setting.getIsOpen(), setting.getStartHour(), setting.getStartMinute(), setting.getEndHour(),
                setting.getEndMinute());
        EAllSetStatus status = setting.getIsOpen() == wasOpen ? EAllSetStatus.SETTING_SUCCESS
                : setting.getIsOpen() == 1 ? EAllSetStatus.OPEN_SUCCESS : EAllSetStatus.CLOSE_SUCCESS;
        post(() -> {
            response.onResponse(REQUEST_SUCCESS);
            listener.onAllSetDataChangeListener(new AllSetData(setting.getType(), setting.getStartHour(), setting.getStartMinute(),
                    setting.getEndHour(), setting.getEndMinute(), setting.getIsOpen(), status));
        });
    }

    public void settingLowpower(IBleWriteResponse response, ILowPowerListener listener, boolean open) {
        VPLogger.i("settingLowpower " + open);
        SimulatedWatch.get().setLowPower(open);
        post(() -> {
            response.onResponse(REQUEST_SUCCESS);
            listener.onLowpowerDataDataChange(new LowPowerData(1, open ? 1 : 0));
        });
    }

    public void readLowPower(IBleWriteResponse response, ILowPowerListener listener) {
        boolean open = SimulatedWatch.get().isLowPower();
        post(() -> {
            response.onResponse(REQUEST_SUCCESS);
            listener.onLowpowerDataDataChange(new LowPowerData(1, open ? 1 : 0));
        });
    }

    /** The watch keeps the forecast and reports that its content was set. */
    public void settingWeatherData(IBleWriteResponse response, WeatherData weatherData, IWeatherStatusDataListener listener) {
        VPLogger.i("settingWeatherData " + weatherData);
        SimulatedWatch.get().setWeatherData(weatherData);
        post(() -> {
            response.onResponse(REQUEST_SUCCESS);
            listener.onWeatherDataChange(new WeatherStatusData(EWeatherOprateStatus.SETTING_CONTENT_SUCCESS, weatherData.getCrc()));
        });
    }

    /**
     * Looks up the firmware offered for the watch (the data file's "firmware"), fetches its file
     * into the app's cache with progress, checks its md5, then puts the watch into OAD mode and
     * reports its address.
     */
    public void checkVersionAndFile(OadSetting setting, OnUpdateCheckListener listener) {
        Context appContext = context;
        new Thread(() -> checkFirmware(appContext, setting, listener), "vp-oad-check").start();
    }

    /**
     * The version, description, file and md5 all come from the data file's "firmware" section and
     * a local file path, not from a network lookup or download. So this stub only ever reports
     * fail codes 13 to 16, and never the network (11) or server (12) codes its listener lists.
     */
    private void checkFirmware(Context appContext, OadSetting setting, OnUpdateCheckListener listener) {
        SimulatedWatch watch = SimulatedWatch.get();
        JSONObject firmware = watch.section("firmware");
        String netVersion = firmware.optString("version");
        post(() -> listener.onNetVersionInfo(watch.getDeviceNumber(), netVersion, firmware.optString("description")));
        if (setting.getDeviceNumber() != watch.getDeviceNumber()) {
            post(() -> listener.onCheckFail(CHECK_NO_VERSION));
            return;
        }
        if (!setting.isOadModel() && !isNewer(netVersion, setting.getDeviceVersion())) {
            post(() -> listener.onCheckFail(CHECK_NEWEST));
            return;
        }
        File source = new File(firmware.optString("file"));
        if (!source.isFile()) {
            post(() -> listener.onCheckFail(CHECK_NO_FILE));
            return;
        }
        File target = new File(new File(appContext.getCacheDir(), "oad"), source.getName());
        String md5;
        try {
            md5 = copy(source, target, listener);
        } catch (IOException | NoSuchAlgorithmException e) {
            VPLogger.i("oad file copy failed: " + e);
            post(() -> listener.onCheckFail(CHECK_NO_FILE));
            return;
        }
        if (!md5.equalsIgnoreCase(firmware.optString("md5"))) {
            post(() -> listener.onCheckFail(CHECK_MD5));
            return;
        }
        post(() -> listener.onCheckSuccess(target.getAbsolutePath()));
        if (watch.getMac().equalsIgnoreCase(setting.getDeviceAddress())) {
            watch.enterOadMode(netVersion);
            post(() -> listener.findOadDevice(watch.getMac()));
        }
    }

    /** Copies the file, reporting the share copied (percent), and returns the copy's md5. */
    private static String copy(File source, File target, OnUpdateCheckListener listener) throws IOException, NoSuchAlgorithmException {
        target.getParentFile().mkdirs();
        MessageDigest digest = MessageDigest.getInstance("MD5");
        long length = source.length();
        long done = 0;
        byte[] buffer = new byte[512];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
                done += n;
                float percentage = done * 100f / length;
                post(() -> listener.onDownLoadOadFile(percentage));
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    /** Whether dotted version a is above b, part by part. */
    private static boolean isNewer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
