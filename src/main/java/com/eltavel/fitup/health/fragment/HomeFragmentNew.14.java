package com.eltavel.fitup.health.fragment;

import android.os.Message;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.health.dao.DevFuncDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.DevFunBean;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.SportStepBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.util.SportUtil;
import java.util.List;

/**
 * Home screen fragment. It fills a HomePagerBean with one day's steps, kcal, sleep and device
 * feature flags, and awards daily and streak badges on a worker thread.
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private BadgeDao badgeDao;

    private SportStepDao ssd;
    private SleepDataDao sdd;
    private int step;
    private int target;
    private int targetKcal;
    private int todayStep;
    private int curTarget;
    private String today;
    private DevFuncDao funcDao;

    private SportDataDao sdd2;
    private float targetSleep;

    private MyHandler handler;

    /**
     * Fills homePagerBean for the date it already carries. The DAOs are created lazily on first
     * use and shared with queryGoal. Kcal is the step-based kcal plus sport-session kcal, cast to
     * int, so 123.7 + 50.6 becomes 174.
     */
    private void queryGeneralInfo(HomePagerBean homePagerBean) {
        if (ssd == null) {
            ssd = new SportStepDao(getMyActivity());
        }

        String date = homePagerBean.getDate();
        long date2 = DateUtil.getDate(date);
        curTarget = ssd.getTarget(date2);
        homePagerBean.setTarget(curTarget);
        homePagerBean.setTargetKcal(ssd.getTargetKcal(date2));

        if (date.equals(today)) {
            // todayStep of -1 or below means no live count is held, so today's steps come from the
            // stored record like any other day.
            if (todayStep > -1) {
                step = todayStep;
                homePagerBean.setStep(step);
                float kcal_calc =  ssd.getKcalCount(date2);

                // A stored kcal of exactly 0 is treated as missing and is estimated from the step
                // count instead. A real zero therefore also goes through the estimate.
                if (kcal_calc == 0f) {
                        kcal_calc = SportUtil.getKcal0(step, 170.0, true);
                }
                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }
                float kcal_sport =sdd2.queryKcalCount2(DateUtil.toDate(date2));
                Logger.d(getMyActivity(), "HomeFragmentNew","queryGeneralInfo1 calc=" + kcal_calc + "\tsportKcal=" + kcal_sport +"\tstep=" + step);
                homePagerBean.setKcal((int)(kcal_calc + kcal_sport));
            } else {
                step = ssd.getStepCount(date2);
                homePagerBean.setStep(step);
                float kcal_calc =  ssd.getKcalCount(date2);
                if (kcal_calc == 0f) {
                        kcal_calc = SportUtil.getKcal0(step, 170.0, true);
                }
                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }
                float kcal_sport =sdd2.queryKcalCount2(DateUtil.toDate(date2));
                Logger.d(getMyActivity(), "HomeFragmentNew","queryGeneralInfo2 calc=" + kcal_calc + "\tsportKcal=" + kcal_sport + "\tstep=" + step);
                homePagerBean.setKcal((int)(kcal_calc + kcal_sport));
            }
        } else {
            step = ssd.getStepCount(date2);
            homePagerBean.setStep(step);
            float kcal_calc =  ssd.getKcalCount(date2);
            if (kcal_calc == 0f) {
                    kcal_calc = SportUtil.getKcal0(step, 170.0, true);
            }
            if (sdd2 == null) {
                sdd2 = new SportDataDao(getMyActivity());
            }
            float kcal_sport =sdd2.queryKcalCount2(DateUtil.toDate(date2));
            Logger.d(getMyActivity(), "HomeFragmentNew","queryGeneralInfo3 calc=" + kcal_calc + "\tsportKcal=" + kcal_sport + "\tstep=" + step);
            homePagerBean.setKcal((int)(kcal_calc + kcal_sport));
        }

        if(funcDao==null){
            funcDao=new DevFuncDao(getMyActivity());
        }
        DevFunBean funBean = funcDao.query(date);

        if(funBean!=null) {
            Logger.i(getMyActivity(), "HomeFragmentNew", "funBean is not null");

            // Each character is a feature flag read by position: 1 bp, 2 SpO2, 3 HRV, 4 ECG, 6
            // full SpO2, 7 temp, 8 Rtk SpO2, 9 Rtk HRV. Positions 0 and 5 are not read here. Any
            // digit other than 1 means unsupported. Every character read must be a decimal digit,
            // or Integer.parseInt throws NumberFormatException.
            String func = funBean.getDevFunc();
            if (func != null) {
                Logger.i(getMyActivity(), "HomeFragmentNew", "func = " + func);
                // Each flag is read only if the string reaches its position. A shorter string
                // leaves the later flags at whatever the bean already held.
                if(func.length() >= 10) {
                    int suprthrv = Integer.parseInt(func.substring(9, 10));
                    if (suprthrv == 1) {
                        homePagerBean.setSupportRtkHrv(true);
                    } else {
                        homePagerBean.setSupportRtkHrv(false);
                    }
                }

                if(func.length() >= 9) {
                    int mup = Integer.parseInt(func.substring(8, 9));
                    if (mup == 1) {
                        homePagerBean.setSupportRtkSpo2(true);
                    } else {
                        homePagerBean.setSupportRtkSpo2(false);
                    }
                }

                if(func.length() >= 8) {
                    int temp = Integer.parseInt(func.substring(7, 8));
                    if (temp == 1) {
                        homePagerBean.setSupportTemp(true);
                    } else {
                        homePagerBean.setSupportTemp(false);
                    }
                }

                if(func.length() >= 7) {
                    int fullSpo2 = Integer.parseInt(func.substring(6, 7));
                    if (fullSpo2 == 1) {
                        homePagerBean.setSupportFullSpo2(true);
                    } else {
                        homePagerBean.setSupportFullSpo2(false);
                    }
                }
                if(func.length() >= 5) {
                    int ecg = Integer.parseInt(func.substring(4, 5));
                    if (ecg == 1) {
                        homePagerBean.setSupportEcg(true);
                    } else {
                        homePagerBean.setSupportEcg(false);
                    }
                }

                if(func.length() >= 4) {
                    int hrv = Integer.parseInt(func.substring(3, 4));
                    if (hrv == 1) {
                        homePagerBean.setSupportHrv(true);
                    } else {
                        homePagerBean.setSupportHrv(false);
                    }
                }
                if(func.length() >= 3) {
                    int spo2 = Integer.parseInt(func.substring(2, 3));
                    if (spo2 == 1) {
                        homePagerBean.setSupportSpo2(true);
                    } else {
                        homePagerBean.setSupportSpo2(false);
                    }
                }

                if(func.length() >= 2) {
                    int bp = Integer.parseInt(func.substring(1, 2));
                    if (bp == 1) {
                        homePagerBean.setSupportBp(true);
                    } else {
                        homePagerBean.setSupportBp(false);
                    }
                }

            } else {
                Logger.i(getMyActivity(), "HomeFragmentNew", "func is null");

            }


            if(sdd==null){
                sdd=new SleepDataDao(getMyActivity());
            }
            float totalSleep = sdd.getTotalSleep(date2);
            // The stored total is divided by 60 to give hours, so 450 becomes 7.5. A total of zero
            // or less is shown as 0.
            if (totalSleep > 0) {
                homePagerBean.setSleepHour( totalSleep / 60);
            } else {
                homePagerBean.setSleepHour( 0);
            }


        } else {

            Logger.i(getMyActivity(), "HomeFragmentNew", "funBean is null");
            if(sdd==null){
                sdd=new SleepDataDao(getMyActivity());
            }
            // With no feature record, the sleep total is still shown, but without the positive
            // check used above.
            homePagerBean.setSleepHour( sdd.getTotalSleep(date2) / 60);

        }
    }

    /**
     * Looks back over the last `days` days, oldest first, and saves any daily or streak badge not
     * yet stored. Finished badges are posted to handler as messages with what = 16. Everything
     * runs on a new thread, including the lazy DAO creation and every DAO call.
     */
    private void queryGoal( final int days) {
        Logger.i(getMyActivity(), "HomeFragmentNew", "query goal ");

        new Thread(new Runnable() {

            @Override
            public void run() {
                Logger.i(getMyActivity(), "HomeFragmentNew", "days = " + days);

                if (badgeDao == null) {
                    badgeDao = new BadgeDao(getMyActivity());
                }

                if (ssd == null) {
                    ssd = new SportStepDao(getMyActivity());
                }
                if (sdd == null) {
                    sdd = new SleepDataDao(getMyActivity());
                }
                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }

                // badge3, badge4 and badge5 are cleared on every day that does not earn them.
                // badge1, badge2 and badge6 are never cleared, and each category overwrites them.
                // After the loop they hold the last streak badge earned on any day.
                Badge badge1 = null, badge2 = null, badge3 = null, badge4 = null, badge5 = null, badge6 = null;

                for (int i = days; i > 0; i--) {
                    // (2 - i) days past today's DateUtil.getDate value. With days = 3, i = 3 gives
                    // start = today - 2 days, and i = 1 gives start = today and end = today + 1
                    // day.
                    long end = DateUtil.getDate(DateUtil.getTodayDate()) + (2 - i) * 24 * 60 * 60 * 1000L;
                    long start = end - 24 * 60 * 60 * 1000;
                    Logger.i(getMyActivity(), "HomeFragmentNew", "end = " + DateUtil.toDate(end)+ "start = " +DateUtil.toDate(start));
                    List<Badge> badges1 = badgeDao.query(1, start, end);

                    List<Badge> badges2 = badgeDao.query(2, start, end);

                    List<Badge> badges3 = badgeDao.query(3, start, end);

                    List<SportStepBean> stepBeans = ssd.queryBetweenDate(start, end);

                    // A badge already stored in the window means this day was handled before, so
                    // nothing is saved or posted for it.
                    if (badges1 == null || badges1.size() <= 0) {
                        float fKcal = 0f;
                        if (stepBeans != null && stepBeans.size() > 0) {

                            for (SportStepBean sportStepBean : stepBeans) {
                                fKcal += sportStepBean.getCalcValue();

                            }
                        }

                        // Step kcal for the window plus sport kcal for start's date must reach
                        // targetKcal. Equality counts.
                        if(fKcal + sdd2.queryKcalCount2(DateUtil.toDate(start)) >= targetKcal) {

                            badge3 = new Badge();
                            badge3.setBadgeID(1);
                            badge3.setDatestr(DateUtil.toDate(start));

                            // A badge for today is stamped with the current time. Past days get
                            // start + 43,200,000 ms (12 h).
                            if (i == 1) {
                                badge3.setT(DateUtil.getCurTime());
                            } else {
                                badge3.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge3);
                        } else {
                            badge3 = null;
                        }
                    } else {
                        badge3 = null;
                    }

                    if (badges2 == null || badges2.size() <= 0) {

                        int step = 0;

                        if (stepBeans != null && stepBeans.size() > 0) {

                            for (SportStepBean sportStepBean : stepBeans) {
                                step += sportStepBean.getStep();
                            }
                        }

                        // Equality with target counts. The sleep check below needs strictly more
                        // than the target.
                        if (step >= target) {

                            badge4 = new Badge();
                            badge4.setBadgeID(2);
                            badge4.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge4.setT(DateUtil.getCurTime());
                            } else {
                                badge4.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge4);
                        } else {
                            badge4 = null;
                        }

                    } else {
                        badge4 = null;
                    }

                    if (badges3 == null || badges3.size() <= 0) {
                        List<SleepDataBean> sleepDataBeans = sdd.queryByDate(start);

                        int sleep = 0;
                        if (sleepDataBeans != null && sleepDataBeans.size() > 0) {

                            for (SleepDataBean sleepDataBean : sleepDataBeans) {
                                sleep += sleepDataBean.getAllSleepTime();
                            }

                        }


                        // Sleep is summed as minutes and targetSleep is in hours, so 8.0 needs
                        // more than 480 minutes.
                        if (sleep > targetSleep * 60) {

                            badge5 = new Badge();
                            badge5.setBadgeID(3);
                            badge5.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge5.setT(DateUtil.getCurTime());
                            } else {
                                badge5.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge5);

                        } else {
                            badge5 = null;
                        }

                    } else {
                        badge5 = null;
                    }

                    if (badge3 != null) {
                        // 21 days is 1,814,400,000 ms, which still fits an int before it is
                        // subtracted from the long. Any span over 24 days would overflow the int
                        // product.
                        long startT = start - 21 * 24 * 60 * 60 * 1000;
                        long endT = start + 24 * 60 * 60 * 1000;
                        List<Long> badgeDates = badgeDao.queryDate(1, startT, endT);
                        Logger.i(getMyActivity(), "HomeFragmentNew", "startT =" + DateUtil.toDate(startT) + "endT" + DateUtil.toDate(endT));
                        Logger.i(getMyActivity(), "HomeFragmentNew", "badgeDates size1=" + badgeDates.size());
                        // length of the run of consecutive badge days ending at start
                        int continueCount = 0;
                        if (badgeDates != null && badgeDates.size() > 0) {

                            // Checks start - 20 days through start. List.contains compares the
                            // boxed Long by equals, so stored dates must equal start plus whole
                            // days exactly. The badge just saved for start has to be returned here
                            // for today to count.
                            for (int j = 1; j <= 21; j++) {

                                long need = startT + j * 24 * 60 * 60 * 1000;

                                if (badgeDates.contains(need)) {
                                    continueCount++;
                                } else {
                                    continueCount = 0;
                                }
                            }
                        }

                        Logger.i(getMyActivity(), "HomeFragmentNew", "continueCount 1 = " + continueCount);

                        // Equality means a milestone is awarded only on the day the run reaches
                        // exactly 3, 7 or 21. Days 4 to 6 and 8 to 20 award nothing. Badge IDs:
                        // kcal 4/5/6, steps 15/16/17, sleep 18/19/20.
                        if (continueCount == 21) {
                            badge6 = new Badge();
                            badge6.setBadgeID(6);
                            badge6.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge6.setT(DateUtil.getCurTime());
                            } else {
                                badge6.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge6);

                        } else if (continueCount == 7) {
                            badge2 = new Badge();
                            badge2.setBadgeID(5);
                            badge2.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge2.setT(DateUtil.getCurTime());
                            } else {
                                badge2.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge2);
                        } else if (continueCount == 3) {
                            badge1 = new Badge();
                            badge1.setBadgeID(4);
                            badge1.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge1.setT(DateUtil.getCurTime());
                            } else {
                                badge1.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge1);
                        }
                    }

                    if (badge4 != null) {
                        long startT = start - 21 * 24 * 60 * 60 * 1000;
                        long endT = start + 24 * 60 * 60 * 1000;
                        List<Long> badgeDates = badgeDao.queryDate(2, startT, endT);
                        Logger.i(getMyActivity(), "HomeFragmentNew", "badgeDates size2=" + badgeDates.size());
                        int continueCount = 0;
                        if (badgeDates != null && badgeDates.size() > 0) {

                            for (int j = 1; j <= 21; j++) {

                                long need = startT + j * 24 * 60 * 60 * 1000;

                                if (badgeDates.contains(need)) {
                                    continueCount++;
                                } else {
                                    continueCount = 0;
                                }
                            }
                        }
                        Logger.i(getMyActivity(), "HomeFragmentNew", "continueCount 2 = " + continueCount);

                        if (continueCount == 21) {
                            badge6 = new Badge();
                            badge6.setBadgeID(17);
                            badge6.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge6.setT(DateUtil.getCurTime());
                            } else {
                                badge6.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge6);

                        } else if (continueCount == 7) {
                            badge2 = new Badge();
                            badge2.setBadgeID(16);
                            badge2.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge2.setT(DateUtil.getCurTime());
                            } else {
                                badge2.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge2);


                        } else if (continueCount == 3) {
                            badge1 = new Badge();
                            badge1.setBadgeID(15);
                            badge1.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge1.setT(DateUtil.getCurTime());
                            } else {
                                badge1.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge1);

                        }
                    }

                    if (badge5 != null) {
                        long startT = start - 21 * 24 * 60 * 60 * 1000;
                        long endT = start + 24 * 60 * 60 * 1000;
                        List<Long> badgeDates = badgeDao.queryDate(3, startT, endT);
                        Logger.i(getMyActivity(), "HomeFragmentNew", "badgeDates size3=" + badgeDates.size());

                        int continueCount = 0;
                        if (badgeDates != null && badgeDates.size() > 0) {

                            for (int j = 1; j <= 21; j++) {

                                long need = startT + j * 24 * 60 * 60 * 1000;

                                if (badgeDates.contains(need)) {
                                    continueCount++;
                                } else {
                                    continueCount = 0;
                                }
                            }
                        }
                        Logger.i(getMyActivity(), "HomeFragmentNew", "continueCount 3 = " + continueCount);

                        if (continueCount == 21) {
                            badge6 = new Badge();
                            badge6.setBadgeID(20);
                            badge6.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge6.setT(DateUtil.getCurTime());
                            } else {
                                badge6.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge6);

                        } else if (continueCount == 7) {
                            badge2 = new Badge();
                            badge2.setBadgeID(19);
                            badge2.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge2.setT(DateUtil.getCurTime());
                            } else {
                                badge2.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge2);


                        } else if (continueCount == 3) {
                            badge1 = new Badge();
                            badge1.setBadgeID(18);
                            badge1.setDatestr(DateUtil.toDate(start));

                            if (i == 1) {
                                badge1.setT(DateUtil.getCurTime());
                            } else {
                                badge1.setT(start + 12 * 60 * 60 * 1000);
                            }

                            DataUtils.getInstance((MyApplication) getMyActivity().getApplication()).saveBadge(badge1);

                        }
                    }


                }

                // When any streak badge was earned, only streak badges are posted and the daily
                // badges of the final day are not. They were still saved above.
                if (badge6 != null || badge2 != null || badge1 != null) {

                    if (badge6 != null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge6;
                        handler.sendMessage(message);

                    }


                    if (badge2 != null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge2;
                        handler.sendMessage(message);
                    }

                    if (badge1 != null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge1;
                        handler.sendMessage(message);
                    }


                }else{
                    // Only reached with no streak badge. These hold the final loop day only, which
                    // is today when i ends at 1.
                    if(badge3!=null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge3;
                        handler.sendMessage(message);
                    }

                    if(badge4!=null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge4;
                        handler.sendMessage(message);
                    }

                    if(badge5!=null) {
                        Message message = new Message();
                        message.what = 16;
                        message.obj = badge5;
                        handler.sendMessage(message);
                    }
                }

            }
        }).start();
    }
}
