package com.eltavel.fitup.health.fragment;

import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.adapter.HomePagerAdapter;
import com.eltavel.fitup.health.model.DevFunBean;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.GetDataByDateBean;
import com.eltavel.fitup.health.model.GetDataByDateResultBean;
import com.eltavel.fitup.health.model.HealthDataFilter;
import com.eltavel.fitup.health.model.HomeBpBean;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.HomeRateBean;
import com.eltavel.fitup.health.model.HomeSleepBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.health.model.HomeTempBean;
import com.eltavel.fitup.health.model.QueryTime;
import com.eltavel.fitup.health.model.UserDataDayBean;
import com.eltavel.fitup.health.util.DownloadDataUtils;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.BloodPressureView;
import com.eltavel.fitup.widget.HeartRateView;
import com.eltavel.fitup.widget.HeartRateView3;
import com.eltavel.fitup.widget.HomePagerIndicator2;
import com.eltavel.fitup.widget.HrvRtkView;
import com.eltavel.fitup.widget.HrvView;
import com.eltavel.fitup.widget.MyViewPager;
import com.eltavel.fitup.widget.SleepView;
import com.eltavel.fitup.widget.Spo2View;
import com.eltavel.fitup.widget.StepView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Home screen fragment: a pager of daily summaries plus the step, sleep, rate, pressure, HRV and
 * SpO2 cards. It also receives BLE write responses.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private MyViewPager vp_step_sleep_total;
    private HomePagerIndicator2 hpi_home;
    private ImageButton ib_today, ib_left, ib_right;
    private RadioButton rb_date;
    private HomePagerAdapter adapter;
    private List<HomePagerBean> hpbs2;
    private int target, maxRate;
    private String today;
    private StepView sv_step;
    private SleepView sv_sleep;
    private HeartRateView hrv_rate;
    private HeartRateView3 hrv_rate2;
    private BloodPressureView bpv_pressure;
    private HrvView hv_hrv;
    private HrvRtkView hv_hrv_rtk;
    private Spo2View sp_spo2;
    private TextView tv_percent, tv_percent2;
    private TextView tv_target_step_num, tv_target_step_num2;
    private TextView tv_status, tv_status2;
    private TextView tv_time, tv_time2;
    private TextView tv_fall_sleep, tv_wake_up;
    private TextView tv_rate_num, tv_rate_num2;
    private TextView tv_rate_unit, tv_rate_unit2;
    private TextView tv_recent_rate_num, tv_recent_rate_num2;
    private TextView tv_pressure_num, tv_pressure_num2;
    private TextView tv_max_pressure_num, tv_max_pressure_num2;
    private TextView tv_hrv_num, tv_hrv_num2;
    private TextView tv_avg_hrv_value, tv_avg_hrv_value2;
    private TextView tv_spo2_num, tv_spo2_num2;
    private TextView tv_sum_apnea_num, tv_sum_apnea_num2;


    /**
     * Shows the given days in the pager with the newest one, the last element, selected. A null or
     * empty list clears the pager and resets every card to its placeholder values.
     */
    private void updateData(List<HomePagerBean> hpbs) {
        if (hpbs != null && hpbs.size() > 0) {
            hpbs2.clear();
            hpbs2.addAll(hpbs);
            adapter.notifyDataSetChanged();
            // The newest day is at the end of the list, so the last page is shown first.
            vp_step_sleep_total.setCurrentItem(hpbs2.size() - 1);
            hpi_home.setViewPager(vp_step_sleep_total);

            String date = hpbs2.get(hpbs2.size() - 1).getDate();

            String dateStr = DateUtil.formatMd3(getMyActivity(), DateUtil.getDate(date));
            rb_date.setText(dateStr);
            setHomeTitle(dateStr);

            // The "today" button only matters when some other day is displayed.
            if (date.equals(today)) {
                ib_today.setVisibility(View.INVISIBLE);
            } else {
                ib_today.setVisibility(View.VISIBLE);
            }

            // Paging back needs at least two pages. Paging forward is always off because the last
            // page is already selected.
            if (hpbs2.size() > 1) {
                ib_left.setEnabled(true);
            } else {
                ib_left.setEnabled(false);
            }
            ib_right.setEnabled(false);

            // The pager is refilled even when isAdded is false, but the cards are redrawn only
            // while it is true.
            if(isAdded) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "hpbs2.size=" + hpbs2.size());
                update(hpbs2.size() - 1);
            }
        } else {
            // The whole reset, including clearing the pager, happens only while isAdded is true.
            // Otherwise the old pages stay.
            if(isAdded) {
                hpbs2.clear();
                adapter.notifyDataSetChanged();
                vp_step_sleep_total.setCurrentItem(0);
                hpi_home.setViewPager(vp_step_sleep_total);

                ib_left.setEnabled(false);
                ib_right.setEnabled(false);

                sv_step.setData(0, null, 2000);
                sv_step.startDraw();
                tv_percent.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + 0 + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num.setText(target + "");
                tv_percent2.setText(getMyActivity().getResources().getString(R.string.app_percent_pre) + 0 + getMyActivity().getResources().getString(R.string.app_percent_suf));
                tv_target_step_num2.setText(target + "");

                sv_sleep.setData(0, null);
                tv_status.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_fall_sleep.setText("00:00");
                tv_wake_up.setText("00:00");
                tv_status2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_time2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                hrv_rate.setHrbs(null, 0, 160, 40, maxRate);
                hrv_rate2.setHrbs(null, 0, 160, 40, maxRate);
                // The placeholder text gets a fixed size and the default typeface, replacing
                // whatever styling was used for real values.
                tv_rate_num.setTextSize(15.8f);
                tv_rate_num.setTypeface(null);
                tv_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit.setVisibility(View.GONE);
                tv_recent_rate_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                tv_rate_num2.setTextSize(15.8f);
                tv_rate_num2.setTypeface(null);
                tv_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_rate_unit2.setVisibility(View.GONE);
                tv_recent_rate_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                bpv_pressure.setData(null, 120, 30);
                tv_pressure_num.setTextSize(15.8f);
                tv_pressure_num.setTypeface(null);
                tv_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

                tv_pressure_num2.setTextSize(15.8f);
                tv_pressure_num2.setTypeface(null);
                tv_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_max_pressure_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));

                hv_hrv.setData(null);
                hv_hrv_rtk.setData(null);
                tv_hrv_num.setTextSize(15.8f);
                tv_hrv_num.setTypeface(null);
                tv_hrv_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_avg_hrv_value.setText("--");

                tv_hrv_num2.setTextSize(15.8f);
                tv_hrv_num2.setTypeface(null);
                tv_hrv_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_avg_hrv_value2.setText("--");

                sp_spo2.setData(null, false);
                tv_spo2_num.setTextSize(15.8f);
                tv_spo2_num.setTypeface(null);
                tv_spo2_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_sum_apnea_num.setText("0");

                tv_spo2_num2.setTextSize(15.8f);
                tv_spo2_num2.setTypeface(null);
                tv_spo2_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
                tv_sum_apnea_num2.setText("0");
            }
        }
    }


    private int downloadSize, downLoadIndex;
    private boolean isAdded;


    /**
     * Requests the given number of days ending with endDate for the logged-in user. Nothing is
     * sent when there is no user info.
     */
    private void downloadDataByDate(final boolean showProgress, final String endDate, int days) {
        // Uses a new formatter on each call because SimpleDateFormat instances are not safe to
        // share between threads. It parses in the device's default time zone, so the day
        // boundaries are local midnights.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
        if (uirb != null) {
            QueryTime t = new QueryTime();
            Date date = null;
            try {
                date = sdf.parse(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If endDate does not parse as yyyy-MM-dd, t is sent with no bounds set and the
            // request still goes out.
            if (date != null) {
                // query window ends at the close of endDate and reaches back the given number of days
                long end = (date.getTime() / 1000) + (24 * 3600);
                // The 3600L makes the product a long. For days = 7, start = end - 604800, so the
                // window is the seven days up to the close of endDate.
                long start = end - (days * 24 * 3600L);
                // The upper bound is exclusive ($lt) and the lower one inclusive ($gte), so the
                // window is [start, end) and adjacent windows do not overlap.
                t.set$lt(end);
                t.set$gte(start);
            }
            // The same time window is set both on the request and on its filter.
            GetDataByDateBean gdbd = new GetDataByDateBean();
            gdbd.setSessionID(uirb.getSessionID());
            gdbd.setUserID(uirb.getUserID());
            gdbd.setT(t);

            HealthDataFilter filter = new HealthDataFilter();
            filter.setT(t);
            gdbd.setFilter(filter);

            gdbd.setDays(days);

            FitupHttpUtil.getInstance((MyApplication) getMyActivity().getApplication()).getDataByDate2(gdbd, new HttpCallBack() {
                @Override
                public void onNetWorkError() {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "onNetWorkError");
                    // Each callback reports back through the handler with a what code, carrying
                    // showProgress in obj. It does not touch views here.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }

                @Override
                public void onStart() {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "onStart");
                    Message msg = new Message();
                    msg.what = 24;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String response) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "getDataByDate2 onSuccess response=");
                    Message msg = new Message();
                    // Message 3 is queued before parsing starts. Parsing then runs on its own
                    // thread and sends message 3 again if it finds nothing usable.
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);

                    parseDownloadData(response, showProgress, endDate);
                }

                @Override
                public void onFail(String error) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "onFail");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }
            });
        }
    }


    private MyHandler handler;


    /**
     * The sync progress dialog is shown only for a manual sync.
     */
    private void checkShoProgress(boolean isManual) {
        if (isManual) {
            ((MainActivityNew) getMyActivity()).showProgress(getMyActivity(), getMyActivity().getResources().getString(R.string.app_sync_data));
        }
    }


    /**
     * Only for a manual sync: it closes the progress dialog, reloads local data, and posts message
     * 34 after 2000 ms.
     */
    private void goConnect(boolean isManual) {
        if (isManual) {
            ((MainActivityNew) getMyActivity()).dismissProgress();
            Logger.d(getMyActivity(), "HomeFragmentNew", "goConnect getLocalData");

            getLocalData();

            handler.sendEmptyMessageDelayed(34, 2000);
        }
    }


    /**
     * Extracts the record list between the markers and converts it. Every failure path (null
     * response, missing markers, empty list) sends message 3 with showProgress.
     */
    private void parseDownloadData(String response, boolean showProgress, String endDate) {
        // Parsing and converting the response runs off the calling thread. Its results reach the
        // UI only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "parseDownloadData() \tshowProgress=" + showProgress + "\tendDate=" + endDate);
                if (response != null) {
                    // the records sit between the BEG and EOF markers, followed by a trailing separator
                    int begIndex = response.indexOf("BEG");
                    int endIndex = response.indexOf("EOF");
                    // Requires both markers to be present, and "EOF" to start past index 3 so that
                    // endIndex - 1 stays at least 3.
                    if (begIndex >= 0 && endIndex > 3) {
                        // Skips the three characters of "BEG" and drops the one character just
                        // before "EOF", then wraps the rest in brackets so Gson reads a JSON
                        // array. For "BEG{a},{b},EOF", begIndex is 0 and endIndex is 11, so data
                        // is "{a},{b}" and the parsed text is "[{a},{b}]".
                        String data = response.substring(begIndex + 3, endIndex - 1);
                        StringBuffer sb = new StringBuffer();
                        sb.append("[").append(data).append("]");

                        Gson gs = new Gson();
                        Type listType = new TypeToken<List<DownloadDataBean>>() {
                        }.getType();
                        List<DownloadDataBean> downloadDataBeans = gs.fromJson(sb.toString(), listType);
                        if (downloadDataBeans != null && downloadDataBeans.size() > 0) {
                            // Only the showProgress path records endDate as the last downloaded
                            // date. The other path hands the records to DownloadDataUtils and
                            // leaves that date unchanged.
                            if (showProgress) {
                                translateData2(downloadDataBeans);

                                SpUtil.setLastDowloadDate(getMyActivity().getApplicationContext(), endDate);
                            } else {
                                DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).translateData3(downloadDataBeans);
                            }

                            // Neither counter is changed in this method. The download is flagged
                            // as done only after non-empty data has been parsed and downLoadIndex
                            // has reached downloadSize.
                            if (downLoadIndex >= downloadSize) {
                                SpUtil.setDowload(getMyActivity().getApplicationContext(), true);
                            }
                        } else {
                            Logger.i(getMyActivity(), "HomeFragmentNew", "downloadDataBeans is null");
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = showProgress;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "no beg and eof");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = showProgress;
                        handler.sendMessage(msg);
                    }
                } else {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "response is null");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = showProgress;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Splits the downloaded days into per-type lists and saves all nine types in parallel, then
     * reports completion through the handler.
     */
    private void translateData(GetDataByDateResultBean gdbd) {
        // Runs on a new thread because the save calls below are awaited on a latch, and that wait
        // blocks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UserDataDayBean> data = gdbd.getData();
                if (data != null && data.size() > 0) {
                    // one count per save task below
                    CountDownLatch countDownLatch = new CountDownLatch(9);

                    ArrayList<HomeStepBean> hsbs = new ArrayList<>();
                    ArrayList<HomeSleepBean> hslps = new ArrayList<>();
                    ArrayList<HomeRateBean> hrbs = new ArrayList<>();
                    ArrayList<HomeBpBean> hbps = new ArrayList<>();
                    ArrayList<HomeSpo2Bean> hsps = new ArrayList<>();
                    ArrayList<HomeHrvBean> hhvs = new ArrayList<>();
                    ArrayList<DevFunBean> dfbs = new ArrayList<>();
                    ArrayList<EcgData> ecgs = new ArrayList<>();
                    ArrayList<HomeTempBean> hts = new ArrayList<>();

                    long sTime = System.currentTimeMillis();
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).dearDlownload(data, hsbs, hslps, hrbs, hbps, hsps, hhvs, dfbs, ecgs, hts);

                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveStep(hsbs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSleep(hslps, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveRate(hrbs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBp(hbps, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveSpo2(hsps, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveHrv(hhvs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveDevFun(dfbs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveEcg(ecgs, countDownLatch);
                    DownloadDataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveTemp(hts, countDownLatch);
                    try {
                        // Blocks this worker thread until all nine save calls have counted down.
                        // If any of them never counts down, this thread waits forever and the
                        // message below is never sent.
                        countDownLatch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        long eTime = System.currentTimeMillis();
                        long sec = (eTime - sTime) / 1000;
                        Logger.i(getMyActivity(), "HomeFragmentNew", "save seconds=" + sec);
                    }
                }

                // Sent whether or not there was data to save, so the handler always gets a message
                // 3 when this thread finishes. obj is always true here.
                Message msg = new Message();
                msg.what = 3;
                msg.obj = true;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
