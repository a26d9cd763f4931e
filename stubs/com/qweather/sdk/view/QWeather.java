// Stand-in for QWeather's QWeather (com.qweather.sdk.view): asks the app's server stand-in for the
// weather at a place ("lon,lat") by a real HTTP GET of <base>v7/weather/now, where <base> is the
// system property fitup.server if set, else the app's FitupHttpUtil.BaseUrl. Runs off the main
// thread and answers the listener on the main thread.
package com.qweather.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the current weather for a place; a missing HeConfig.init, a non-200 status or an empty
 * body all reach the listener's onError. The context argument is ignored, and unlike the QWeather
 * SDK, which picks its dev or commercial host from HeConfig, every request here goes to one base.
 */
public class QWeather {
    private static final int TIMEOUT_MS = 10000;

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherNowBean);
    }

    public static void getWeatherNow(Context context, final String location, final Lang lang, final Unit unit,
                                     final OnResultWeatherNowListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (HeConfig.key == null) {
                    throw new IllegalStateException("HeConfig.init was not called");
                }
                String url = base() + "v7/weather/now?location=" + URLEncoder.encode(location, "UTF-8")
                        + "&lang=" + lang.getCode() + "&unit=" + unit.getCode()
                        + "&key=" + URLEncoder.encode(HeConfig.key, "UTF-8")
                        + (HeConfig.publicId == null ? "" : "&publicid=" + URLEncoder.encode(HeConfig.publicId, "UTF-8"));
                final WeatherNowBean bean = new Gson().fromJson(get(url), WeatherNowBean.class);
                if (bean == null) {
                    throw new IOException("empty weather answer");
                }
                main.post(() -> listener.onSuccess(bean));
            } catch (final Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "QWeather").start();
    }

    private static String base() throws Exception {
        String base = System.getProperty("fitup.server");
        if (base == null || base.isEmpty()) {
            base = (String) Class.forName("com.eltavel.fitup.network.FitupHttpUtil").getField("BaseUrl").get(null);
        }
        return base.endsWith("/") ? base : base + "/";
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
