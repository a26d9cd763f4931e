/*
 * Turns downloaded history into stored records. dearDlownload and dearDlownload2 flatten a list of
 * day beans into nine per-kind lists through split. translateData3 then hands each list to its
 * save method, which runs on its own thread and counts down one shared CountDownLatch, so the
 * caller waits until all nine are done. Steps, sleep, heart rate, blood pressure, SpO2, HRV and
 * temperature beans are flagged uploaded before they reach their DAO. downLoadSportData separately
 * fetches workouts over HTTP for the logged-in account or its selected sub-user and stores them on
 * a background thread.
 */
package com.eltavel.fitup.health.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.dao.BloodPressureDao;
import com.eltavel.fitup.health.dao.DevFuncDao;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.HrvDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.Spo2Dao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.dao.TemperatureDao;
import com.eltavel.fitup.health.model.DevFunBean;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.HomeBpBean;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeRateBean;
import com.eltavel.fitup.health.model.HomeSleepBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.health.model.HomeTempBean;
import com.eltavel.fitup.health.model.UserDataDayBean;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Stores the history the server sends back (getDataByDate2's days, and the sport records for
 * the sport tab) in the health DAOs of the current member. The records are marked uploaded.
 */
public class DownloadDataUtils {
    /**
     * Log tag passed to Logger by every log call in this class.
     */
    private static final String tag = "DownloadDataUtils";
    /**
     * Shared instance; getInstance replaces it whenever it is asked for a different MyApplication.
     */
    private static DownloadDataUtils instance;

    /**
     * Context for every DAO, UserManager, SpUtil and Logger call, fixed for the life of the
     * instance.
     */
    private final MyApplication application;

    private DownloadDataUtils(MyApplication application) {
        this.application = application;
    }

    /**
     * Synchronized so threads racing on first use or on an application change get the same
     * instance. A call with another application builds a new instance, while earlier callers keep
     * their old one.
     */
    public static synchronized DownloadDataUtils getInstance(MyApplication application) {
        if (instance == null || instance.application != application) {
            instance = new DownloadDataUtils(application);
        }
        return instance;
    }

    /** Splits the days (getDataByDate's form) into the per-kind lists. */
    public void dearDlownload(List<UserDataDayBean> days, List<HomeStepBean> steps, List<HomeSleepBean> sleeps, List<HomeRateBean> rates,
                              List<HomeBpBean> bps, List<HomeSpo2Bean> spo2s, List<HomeHrvBean> hrvs, List<DevFunBean> devFuns,
                              List<EcgData> ecgs, List<HomeTempBean> temps) {
        split(days, steps, sleeps, rates, bps, spo2s, hrvs, devFuns, ecgs, temps);
    }

    /** Splits the days (getDataByDate2's form) into the per-kind lists. */
    public void dearDlownload2(List<DownloadDataBean> days, List<HomeStepBean> steps, List<HomeSleepBean> sleeps, List<HomeRateBean> rates,
                               List<HomeBpBean> bps, List<HomeSpo2Bean> spo2s, List<HomeHrvBean> hrvs, List<DevFunBean> devFuns,
                               List<EcgData> ecgs, List<HomeTempBean> temps) {
        split(days, steps, sleeps, rates, bps, spo2s, hrvs, devFuns, ecgs, temps);
    }

    /**
     * The wildcard accepts either day type, so both public entry points share one loop. Output
     * lists are appended to and never cleared, so callers pass fresh lists. Records keep day
     * order: days [d1, d2] with steps [a] and [b, c] give steps [a, b, c]. A null days list throws
     * NullPointerException from the loop.
     */
    private static void split(List<? extends DownloadDataBean> days, List<HomeStepBean> steps, List<HomeSleepBean> sleeps, List<HomeRateBean> rates,
                              List<HomeBpBean> bps, List<HomeSpo2Bean> spo2s, List<HomeHrvBean> hrvs, List<DevFunBean> devFuns,
                              List<EcgData> ecgs, List<HomeTempBean> temps) {
        for (DownloadDataBean day : days) {
            addAll(steps, day.getStepList());
            addAll(sleeps, day.getSleepList());
            addAll(rates, day.getRateList());
            addAll(bps, day.getBpList());
            addAll(spo2s, day.getSpo2List());
            addAll(hrvs, day.getHrvList());
            addAll(devFuns, day.getDevFunList());
            addAll(ecgs, day.getEcgList());
            addAll(temps, day.getTempList());
        }
    }

    /**
     * Skips a null kind list, which lets a day carry no entry for a kind; an empty list adds
     * nothing.
     */
    private static <T> void addAll(List<T> to, List<T> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    /** Stores a later chunk of the history: splits and saves it, returning when all is stored. */
    public void translateData3(List<DownloadDataBean> days) {
        List<HomeStepBean> steps = new ArrayList<>();
        List<HomeSleepBean> sleeps = new ArrayList<>();
        List<HomeRateBean> rates = new ArrayList<>();
        List<HomeBpBean> bps = new ArrayList<>();
        List<HomeSpo2Bean> spo2s = new ArrayList<>();
        List<HomeHrvBean> hrvs = new ArrayList<>();
        List<DevFunBean> devFuns = new ArrayList<>();
        List<EcgData> ecgs = new ArrayList<>();
        List<HomeTempBean> temps = new ArrayList<>();
        dearDlownload2(days, steps, sleeps, rates, bps, spo2s, hrvs, devFuns, ecgs, temps);
        // The count must equal the number of save calls below, since each save counts down exactly
        // once. Adding or removing a kind without changing 9 makes await hang or return early.
        CountDownLatch latch = new CountDownLatch(9);
        saveStep(steps, latch);
        saveSleep(sleeps, latch);
        saveRate(rates, latch);
        saveBp(bps, latch);
        saveSpo2(spo2s, latch);
        saveHrv(hrvs, latch);
        saveDevFun(devFuns, latch);
        saveEcg(ecgs, latch);
        saveTemp(temps, latch);
        try {
            // Blocks the calling thread until all nine save threads have counted down, whether
            // they succeeded or failed.
            latch.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the method returns at once, while the save
            // threads keep running.
            Thread.currentThread().interrupt();
        }
    }

    /** Steps, with the member's current step and kcal targets. */
    public void saveStep(final List<HomeStepBean> list, CountDownLatch latch) {
        save(latch, () -> {
            // Marks each record as already on the server before it is stored.
            for (HomeStepBean bean : list) {
                bean.setUploaded(1);
            }
            // Targets come from the logged-in user's profile, else the visitor's (see userInfo).
            UserInfo info = userInfo();
            // A missing profile or a target of 0 or less falls back to 10000 steps:
            // getTargetStep() = 0 gives 10000, while 8000 stays 8000. Kcal falls back to 1000 the
            // same way.
            int target = info != null && info.getTargetStep() > 0 ? info.getTargetStep() : 10000;
            int targetKcal = info != null && info.getTargetKcal() > 0 ? info.getTargetKcal() : 1000;
            new SportStepDao(application).insertOrUpdate(list, target, targetKcal);
        });
    }

    /** Sleeps, drawn as a minute line (span 1). */
    public void saveSleep(final List<HomeSleepBean> list, CountDownLatch latch) {
        save(latch, () -> {
            for (HomeSleepBean bean : list) {
                bean.setUploaded(1);
            }
            new SleepDataDao(application).insertOrUpdate(list, 0, 1, 0);
        });
    }

    public void saveRate(final List<HomeRateBean> list, CountDownLatch latch) {
        save(latch, () -> {
            for (HomeRateBean bean : list) {
                bean.setUploaded(1);
            }
            new HeartRateDao(application).insertOrUpdate(list);
        });
    }

    public void saveBp(final List<HomeBpBean> list, CountDownLatch latch) {
        save(latch, () -> {
            for (HomeBpBean bean : list) {
                bean.setUploaded(1);
            }
            new BloodPressureDao(application).insertOrUpdate(list);
        });
    }

    public void saveSpo2(final List<HomeSpo2Bean> list, CountDownLatch latch) {
        save(latch, () -> {
            for (HomeSpo2Bean bean : list) {
                bean.setUploaded(1);
            }
            new Spo2Dao(application).insertOrUpdate(list);
        });
    }

    public void saveHrv(final List<HomeHrvBean> list, CountDownLatch latch) {
        save(latch, () -> {
            for (HomeHrvBean bean : list) {
                bean.setUploaded(1);
            }
            new HrvDao(application).insertOrUpdate(list);
        });
    }

    public void saveDevFun(final List<DevFunBean> list, CountDownLatch latch) {
        save(latch, () -> {
            // One DAO serves the whole list. Device-function records go in one by one without the
            // uploaded flag being touched, as ECG records do below.
            DevFuncDao dao = new DevFuncDao(application);
            for (DevFunBean bean : list) {
                dao.insertOrUpdate(bean);
            }
        });
    }

    public void saveEcg(final List<EcgData> list, CountDownLatch latch) {
        save(latch, () -> {
            EcgDao dao = new EcgDao(application);
            for (EcgData ecg : list) {
                dao.insert(ecg);
            }
        });
    }

    public void saveTemp(final List<HomeTempBean> list, CountDownLatch latch) {
        save(latch, () -> {
            for (HomeTempBean bean : list) {
                bean.setUploaded(1);
            }
            new TemperatureDao(application).insertOrUpdate2(list);
        });
    }

    /** Runs one save on its own thread and counts the latch down when it ends, failed or not. */
    private void save(CountDownLatch latch, Runnable work) {
        // Each save gets a fresh thread, so the nine kinds write concurrently through separate DAO
        // instances.
        new Thread(() -> {
            try {
                work.run();
            } catch (RuntimeException e) {
                Logger.i(application, tag, "save failed: " + e);
            } finally {
                latch.countDown();
            }
        }).start();
    }

    /** Fetches the member's workouts from the server into the sport records, once (SpUtil's sport download flag). */
    public void downLoadSportData() {
        // Without a logged-in account nothing is fetched and the download flag stays unset.
        UserInfoResultBean uirb = UserManager.getInstance(application).getUirb();
        if (uirb == null) {
            return;
        }
        String sessionID = uirb.getSessionID();
        String userID = uirb.getUserID();
        SubUserInfo sub = uirb.getSubUserInfo();
        // A selected sub-user with an ID replaces both the session and the user ID, so the
        // download is for that member.
        if (sub != null && sub.getSubUserID() != null) {
            sessionID = sub.getSubSessionID();
            userID = sub.getSubUserID();
        }
        FitupHttpUtil.getInstance(application).downloadSportData(sessionID, userID, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // A non-zero result code is logged and the flag left unset, so a later call
                // fetches again.
                if (DataUtils.resultCode(response) != 0) {
                    Logger.i(application, tag, "downLoadSportData answer " + response);
                    return;
                }
                // A missing "data" field, or one that is not an array, leaves the list empty, and
                // the flag is still set below.
                JsonElement data = JsonParser.parseString(response).getAsJsonObject().get("data");
                final List<SportInfoBean> sports = new ArrayList<>();
                if (data != null && data.isJsonArray()) {
                    Gson gson = new Gson();
                    // Each array element becomes one SportInfoBean through Gson's field mapping.
                    for (JsonElement e : data.getAsJsonArray()) {
                        sports.add(gson.fromJson(e, SportInfoBean.class));
                    }
                }
                // Storing runs off the callback's thread. The flag is set only after every record
                // is written, so an exception partway through leaves it unset.
                new Thread(() -> {
                    SportDataDao dao = new SportDataDao(application);
                    for (SportInfoBean sport : sports) {
                        dao.insertOrUpdate(sport);
                    }
                    SpUtil.setSportDowload(application, true);
                    Logger.i(application, tag, "downLoadSportData stored " + sports.size());
                }).start();
            }

            @Override
            public void onFail(String msg) {
                Logger.i(application, tag, "downLoadSportData onFail " + msg);
            }

            @Override
            public void onNetWorkError() {
                Logger.i(application, tag, "downLoadSportData onNetWorkError");
            }
        });
    }

    /**
     * Prefers the logged-in account's profile, then the visitor's, and returns null when neither
     * exists; saveStep treats null as "use default targets".
     */
    private UserInfo userInfo() {
        UserManager manager = UserManager.getInstance(application);
        UserInfoResultBean uirb = manager.getUirb();
        if (uirb != null) {
            return uirb.getUserinfo();
        }
        VisitInfoResultBean virb = manager.getVirb();
        return virb != null ? virb.getVisitInfo() : null;
    }
}
