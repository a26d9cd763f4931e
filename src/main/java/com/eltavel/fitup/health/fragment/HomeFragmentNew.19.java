package com.eltavel.fitup.health.fragment;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.R;
import com.eltavel.fitup.health.adapter.HomeBadgeAdapter;
import com.eltavel.fitup.health.adapter.HomePagerAdapter;
import com.eltavel.fitup.health.adapter.HomeSportAdapter;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.FloatUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.SportMathConvetUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;
import com.eltavel.fitup.widget.HrvRtkView;
import com.eltavel.fitup.widget.HrvView;
import com.eltavel.fitup.widget.WeightPreviewView;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.wind.me.xskinloader.SkinManager;
import java.util.List;

/**
 * Home screen fragment that shows one day's health cards. Each query starts its own thread and
 * hands its result back through handler messages (14 weight, 22 badges, 23 sports).
 */
public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {

    private TextView tv_recorder_date_num, tv_recorder_date_num2;
    private List<HomePagerBean> hpbs2;
    private VisitInfoDao dao;
    private HomePagerAdapter adapter;
    private HrvView hv_hrv;
    private HrvRtkView hv_hrv_rtk;

    private RelativeLayout rl_sport;
    private HomeSportAdapter sportAdapter;
    private List<SportInfoBean> sports;

    private RelativeLayout rl_badge;
    private HomeBadgeAdapter badgeAdapter;
    private List<Badge> badges;

    private TextView tv_weight_num, tv_weight_unit, tv_weight_num2, tv_weight_unit2;
    private WeightPreviewView wpv_weight;
    private boolean isMertricSystem;

    //data
    private WeightInfoBean weightInfo;
    /**
     * weightInfo and weightInfoList are written by a query thread and read in updateDayWeight.
     */
    private List<WeightInfoBean> weightInfoList;

    //Dao
    private WeightListDao weightDao;
    private BadgeDao badgeDao;
    private SportDataDao sdd2;


    private RelativeLayout rl_hrv, rl_hrv2;
    private RelativeLayout rl_bp, rl_bp2;
    private RelativeLayout rl_temp,rl_temp2;
    private RelativeLayout rl_weight;
    private FrameLayout rl_spo2;
    private RelativeLayout rl_spo2h,rl_spo2h2,rl_spo22,rl_spo2h3,rl_spo2h4;

    private RelativeLayout rl_ecg, rl_ecg2;
    private boolean isAdded;

    /**
     * Worker threads post to this handler, so it must exist before any query method runs.
     */
    private MyHandler handler;

    /**
     * Each call starts a new thread, and the DAO is created on that thread on first use.
     */
    private void queryDayBadge(String date) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //search badge
                if (badgeDao == null)
                    badgeDao = new BadgeDao(getMyActivity());
                // This local list shadows the badges field; the field is filled only in
                // updateBadge.
                List<Badge> badges =
                        badgeDao.query(date);
                // The result goes to the handler as message 22 instead of touching views from this
                // worker thread; sports use message 23 below.
                Message message = new Message();
                message.what = 22;
                message.obj = badges;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void updateBadge(List<Badge> list) {
        if (list != null && list.size() > 0) {
            rl_badge.setVisibility(View.VISIBLE);
            // The list is refilled in place so the adapter keeps the same instance.
            badges.clear();
            badges.addAll(list);
            badgeAdapter.notifyDataSetChanged();
        } else {
            // On null or empty input only the section is hidden. The badges list keeps the
            // previous day's entries, unlike updateSport, which clears them.
            rl_badge.setVisibility(View.GONE);
        }

    }

    private void queryDaySport(String date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //search sport
                if (sdd2 == null)
                    sdd2 = new SportDataDao(getMyActivity());
                List<SportInfoBean> list =
                        sdd2.queryByDate(date);
                Message message = new Message();
                message.what = 23;
                message.obj = list;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void updateSport(List<SportInfoBean> list) {
        if (list != null && list.size() > 0) {
            rl_sport.setVisibility(View.VISIBLE);
            sports.clear();
            sports.addAll(list);
            sportAdapter.notifyDataSetChanged();

        } else {
            rl_sport.setVisibility(View.GONE);
            sports.clear();
            sportAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Size and typeface are restored to the filled style first. The empty branch below shrinks the
     * text and clears the typeface, and the same views are reused when another day is shown.
     */
    private void updateDayWeight() {
        tv_weight_unit.setVisibility(View.VISIBLE);
        tv_weight_num.setTextSize(18.9f);
        tv_weight_num.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());

        tv_weight_unit2.setVisibility(View.VISIBLE);
        tv_weight_num2.setTextSize(18.9f);
        tv_weight_num2.setTypeface(TypeFaceUtil.getInstance(getMyActivity()).getDiont_medium());
        if (weightInfoList != null) {
            // chart shows at most the last 7 entries
            int size = weightInfoList.size();
            // This keeps a window of the last seven entries. Example: size 10 gives start 3
            // (entries 3 to 9); size 4 gives start 0.
            int start = size - 7;
            if (start < 0) start = 0;
            // subList is a view over weightInfoList, not a copy.
            List<WeightInfoBean> list = weightInfoList.subList(start, size);
            // min starts at -1 as an unset marker so the first weight seeds it; max can start at 0
            // because any real weight is above it.
            float max = 0;
            float min = -1;
            for (WeightInfoBean bean : list) {
                max = Math.max(max, bean.getWeight());
                if (min == -1) {
                    min = bean.getWeight();
                } else {
                    min = Math.min(min, bean.getWeight());
                }
            }
            // This pads the chart range by 10% on each side. Example: weights from 60 to 70 give
            // max 77 and min 54. With an empty window, max stays 0 and min falls back to 20.
            if (max > 0) {
                max = max * 1.1f;
            }
            if (min > 0) {
                min = min * 0.9f;
            } else {
                min = 20f;
            }
            wpv_weight.setData(list, max, min);
        } else {
            // With no list, the chart gets a fixed range of 20 to 100.
            wpv_weight.setData(null, 100, 20f);
        }
        if (weightInfo != null) {
            if (isMertricSystem) {

                tv_weight_unit.setText(getMyActivity().getResources().getString(R.string.app_weight_unit));
                tv_weight_num.setText("" + FloatUtil.parser1Round(weightInfo.getWeight()));

                tv_weight_unit2.setText(getMyActivity().getResources().getString(R.string.app_weight_unit));
                tv_weight_num2.setText("" + FloatUtil.parser1Round(weightInfo.getWeight()));
            } else {
                tv_weight_unit.setText(getMyActivity().getResources().getString(R.string.app_weight_unit2));
                // The pound value is converted once and shown in both weight views.
                float lb = SportMathConvetUtil.parseKg2lb(weightInfo.getWeight());
                tv_weight_num.setText("" + FloatUtil.parser1Round(lb));

                tv_weight_unit2.setText(getMyActivity().getResources().getString(R.string.app_weight_unit2));
                tv_weight_num2.setText("" + FloatUtil.parser1Round(lb));
            }
            // getT() is in seconds and is multiplied up to milliseconds. The L suffix keeps the
            // product in long, so a value near 1.7e9 does not overflow int.
            tv_recorder_date_num.setText(DateUtil.toDate(weightInfo.getT() * 1000L));
            tv_recorder_date_num2.setText(DateUtil.toDate(weightInfo.getT() * 1000L));
        } else {
            tv_weight_unit.setVisibility(View.GONE);
            tv_weight_num.setTextSize(15.8f);
            tv_weight_num.setTypeface(null);
            tv_weight_num.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_recorder_date_num.setText(getMyActivity().getResources().getString(R.string.app_empty));

            tv_weight_unit2.setVisibility(View.GONE);
            tv_weight_num2.setTextSize(15.8f);
            tv_weight_num2.setTypeface(null);
            tv_weight_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
            tv_recorder_date_num2.setText(getMyActivity().getResources().getString(R.string.app_empty));
        }


    }

    /**
     * Both queries are bounded by the end of the chosen day in seconds: t plus 86,400,000 ms,
     * divided by 1000. Example: t = 1,700,000,000,000 gives 1,700,086,400.
     */
    private void queryDayWeight(final long t) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (weightDao == null)
                    weightDao = new WeightListDao(getMyActivity());
                weightInfo = weightDao.queryLast((t + 86400000L) / 1000);//只要这天的结束时间之前的最后一个权重值
                weightInfoList = weightDao.queryUnitEnd((t + 86400000L) / 1000);//取出全部的权重列表

                // Both fields are assigned on this worker thread before message 14 is sent, so
                // whatever handles it sees the pair together.
                handler.sendEmptyMessage(14);
            }
        }).start();
    }


    /**
     * position indexes hpbs2, and an out-of-range value throws. Cards are shown or hidden by the
     * day's support flags. Each shown card's background alternates between deep and low in the
     * order BP, HRV, SpO2, ECG, temperature, weight.
     */
    private void update(int positon) {
        HomePagerBean bean = hpbs2.get(positon);
        String date = bean.getDate();
        long t = DateUtil.getDate(date);
        queryGeneralInfo(bean);
        adapter.notifyDataSetChanged();
        //query day step
        queryDayStep(t);
        //query day sleep
        queryDaySleep(t, true);
        //query day rate
        queryDayRate(t);

        //update bp
        boolean upbp = false;
        if (bean.isSupportBp()) {
            rl_bp.setVisibility(View.VISIBLE);
            rl_bp2.setVisibility(View.VISIBLE);
            queryDayBp(t);
            upbp = true;
        } else {
            // Hiding is done only when the isAdded field is true; showing a card is never guarded.
            if (isAdded) {
                rl_bp.setVisibility(View.GONE);
                rl_bp2.setVisibility(View.GONE);
            }
            upbp = false;
        }
        boolean hasHrv = false;
        // HRV is low when the BP card is shown above it and deep when it is the first card. The
        // plain and RTK branches use the same colour rule.
        if (bean.isSupportHrv()) {
            //Support HRV query data
            if (upbp) {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_low);
            } else {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_deep);
            }

            rl_hrv.setVisibility(View.VISIBLE);
            rl_hrv2.setVisibility(View.VISIBLE);
            hv_hrv_rtk.setVisibility(View.GONE);
            hv_hrv.setVisibility(View.VISIBLE);
            hasHrv = true;
            // At most one of the two persisted flags ends up true, and both are false in the last
            // branch. They match the flags passed to queryDayHrv.
            SpUtil.setIsSupportHrv(getMyActivity(), true);
            SpUtil.setIsSupportHrvRtk(getMyActivity(), false);
            queryDayHrv(date, true,false);

        } else if (bean.isSupportRtkHrv()) {
            if (upbp) {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_low);
            } else {
                SkinManager.get().setViewBackground(rl_hrv, R.drawable.st_home_deep);
            }
            rl_hrv.setVisibility(View.VISIBLE);
            rl_hrv2.setVisibility(View.VISIBLE);
            hv_hrv.setVisibility(View.GONE);
            hv_hrv_rtk.setVisibility(View.VISIBLE);
            hasHrv = true;
            SpUtil.setIsSupportHrv(getMyActivity(), false);
            SpUtil.setIsSupportHrvRtk(getMyActivity(), true);
            queryDayHrv(date, false,true);
        } else {
            SpUtil.setIsSupportHrv(getMyActivity(), false);
            SpUtil.setIsSupportHrvRtk(getMyActivity(), false);
            if (isAdded) {
                rl_hrv.setVisibility(View.GONE);
                rl_hrv2.setVisibility(View.GONE);
            }
            hasHrv = false;
        }


        boolean spo2=false;
        // Deep when BP and HRV are both shown or both hidden, low when exactly one is shown, so
        // the shown cards keep alternating.
        if(bean.isSupportSpo2()||bean.isSupportRtkSpo2()){

            if(upbp){
                if(hasHrv){
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_deep);

                }else{
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_low);
                }
            }else{
                if(hasHrv){
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_low);
                }else{
                    SkinManager.get().setViewBackground(rl_spo2, R.drawable.st_home_deep);

                }

            }

            rl_spo2.setVisibility(View.VISIBLE);
            rl_spo22.setVisibility(View.VISIBLE);
            spo2=true;
            Logger.i(getMyActivity(), "HomeFragmentNew", "full spo2 fullSpo2="+bean.isSupportFullSpo2()+"\tRtkSpo2="+bean.isSupportRtkSpo2());
            if(bean.isSupportRtkSpo2()){
                // INVISIBLE keeps the hidden variant's layout space. RTK SpO2 takes precedence
                // over the plain and full SpO2 views when both flags are set.
                rl_spo2h.setVisibility(View.INVISIBLE);
                rl_spo2h3.setVisibility(View.VISIBLE);

                rl_spo2h2.setVisibility(View.INVISIBLE);
                rl_spo2h4.setVisibility(View.VISIBLE);

                queryDaySpo22(date);
            }else{
                rl_spo2h.setVisibility(View.VISIBLE);
                rl_spo2h3.setVisibility(View.INVISIBLE);

                rl_spo2h2.setVisibility(View.VISIBLE);
                rl_spo2h4.setVisibility(View.INVISIBLE);

                queryDaySpo2(date,bean.isSupportFullSpo2());
            }


        }else{
            if (isAdded) {
                rl_spo2.setVisibility(View.GONE);
                rl_spo22.setVisibility(View.GONE);
            }
            spo2=false;
        }
        Logger.d(getMyActivity(),"HomeFragmentNew","hpb="+bean.toString());

        boolean ecghas=false;
        // This follows the same parity rule as the other cards: deep when an even number of the
        // BP, HRV and SpO2 cards are shown, low when odd.
        if (bean.isSupportEcg()) {
            if (upbp) {//如果支持血压，就设置图片
                if (hasHrv) {
                    if(spo2){
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    }else{
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    }

                } else {
                    if (spo2) {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    } else {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    }

                }
            } else {
                if (hasHrv) {
                    if (spo2) {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    } else {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    }
                } else {
                    if (spo2) {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_low);
                    } else {
                        SkinManager.get().setViewBackground(rl_ecg, R.drawable.st_home_deep);
                    }
                }

            }


            rl_ecg.setVisibility(View.VISIBLE);
            rl_ecg2.setVisibility(View.VISIBLE);
            queryDayEcg(date);
            ecghas=true;
        } else {
            if (isAdded) {
                rl_ecg.setVisibility(View.GONE);
                rl_ecg2.setVisibility(View.GONE);
            }
            ecghas=false;
        }


        boolean temp=false;
        Logger.d(getMyActivity(),"HomeFragmentNew","更新温度："+bean.isSupportTemp());
        // The nested branches reduce to one rule: the temperature card is deep when an even number
        // of the BP, HRV, SpO2 and ECG cards are shown, and low when odd. Example: BP and SpO2 are
        // shown, HRV and ECG are not, so two cards come before it and it gets deep.
        if (bean.isSupportTemp()) {

            if(upbp){
                if(hasHrv){
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }
                }else{
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }
                }
            }else {
                if(hasHrv){
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }

                }else{
                    if(spo2){
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }
                    }else{
                        if(ecghas){
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_low);
                        }else{
                            SkinManager.get().setViewBackground(rl_temp, R.drawable.st_home_deep);
                        }
                    }

                }
            }
            rl_temp.setVisibility(View.VISIBLE);
            rl_temp2.setVisibility(View.VISIBLE);
            queryDayTemp(t);
            temp=true;
        } else {
            if (isAdded) {
                rl_temp.setVisibility(View.GONE);
                rl_temp2.setVisibility(View.GONE);
            }
            temp=false;
        }


        // cards alternate backgrounds, so the weight card depends on how many are shown above it
        int count=0;
        if(upbp){
            count+=1;
        }
        if(hasHrv){
            count+=1;
        }
        if(spo2){
            count+=1;

        }
        if(ecghas){
            count+=1;
        }
        if(temp){
            count+=1;
        }
        if(count%2==0){
            SkinManager.get().setViewBackground(rl_weight, R.drawable.st_home_deep);
        }else{
            SkinManager.get().setViewBackground(rl_weight, R.drawable.st_home_low);
        }
        // These three queries run last and do not depend on the card layout above.
        queryDayWeight(t);
        queryDayBadge(date);
        queryDaySport(date);

    }



}
