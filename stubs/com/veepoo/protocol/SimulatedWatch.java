// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol): the VEP watch itself.
package com.veepoo.protocol;

import com.veepoo.protocol.model.datas.weather.WeatherData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The simulated VEP watch: its identity and records come from stubs/watch/vep-watch.json (read
 * relative to the project root); the settings the app writes are kept here for the life of the
 * process and read back from here.
 */
public final class SimulatedWatch {
    static final String DATA_FILE = "stubs/watch/vep-watch.json";

    private static SimulatedWatch instance;

    private final JSONObject data;
    private String firmwareVersion;
    private final int[] spo2NightDetect = new int[5];
    private boolean lowPower;
    private WeatherData weatherData;
    private String pendingFirmware;

    private SimulatedWatch(JSONObject data) {
        this.data = data;
        firmwareVersion = data.optString("firmwareVersion");
        JSONObject settings = data.optJSONObject("settings");
        JSONObject spo2 = settings.optJSONObject("spo2hNightDetect");
        setSpo2NightDetect(spo2.optInt("isOpen"), spo2.optInt("startHour"), spo2.optInt("startMinute"),
                spo2.optInt("endHour"), spo2.optInt("endMinute"));
        lowPower = settings.optInt("lowPower") == 1;
    }

    public static synchronized SimulatedWatch get() {
        if (instance == null) {
            File file = new File(DATA_FILE);
            try {
                instance = new SimulatedWatch(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read the simulated watch from " + file.getAbsolutePath(), e);
            }
        }
        return instance;
    }

    public String getMac() {
        return data.optString("mac");
    }

    public int getDeviceNumber() {
        return data.optInt("deviceNumber");
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    /** A section of the data file: "ecg", "firmware", "dfu". */
    JSONObject section(String name) {
        return data.optJSONObject(name);
    }

    JSONArray sportModels() {
        return data.optJSONArray("sportModels");
    }

    /** Bytes per packet of a firmware transfer. */
    public int getDfuPacketSize() {
        return Math.max(1, section("dfu").optInt("packetSize"));
    }

    /** Pause between packets of a firmware transfer (ms). */
    public long getDfuPacketDelayMs() {
        return section("dfu").optLong("packetDelayMs");
    }

    /** isOpen, startHour, startMinute, endHour, endMinute. */
    synchronized int[] getSpo2NightDetect() {
        return spo2NightDetect.clone();
    }

    synchronized void setSpo2NightDetect(int isOpen, int startHour, int startMinute, int endHour, int endMinute) {
        spo2NightDetect[0] = isOpen;
        spo2NightDetect[1] = startHour;
        spo2NightDetect[2] = startMinute;
        spo2NightDetect[3] = endHour;
        spo2NightDetect[4] = endMinute;
    }

    synchronized boolean isLowPower() {
        return lowPower;
    }

    synchronized void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }

    /** The forecast the app sent last. */
    public synchronized WeatherData getWeatherData() {
        return weatherData;
    }

    synchronized void setWeatherData(WeatherData weatherData) {
        this.weatherData = weatherData;
    }

    /** The watch restarts into OAD mode, waiting for the given firmware version. */
    synchronized void enterOadMode(String version) {
        pendingFirmware = version;
    }

    public synchronized boolean isOadMode() {
        return pendingFirmware != null;
    }

    /** A firmware transfer has ended: the watch restarts on the new firmware. */
    public synchronized void finishOad() {
        if (pendingFirmware != null) {
            firmwareVersion = pendingFirmware;
            pendingFirmware = null;
        }
    }
}
