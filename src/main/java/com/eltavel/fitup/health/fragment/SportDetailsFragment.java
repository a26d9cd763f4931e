/*
 * Shows every workout found in the local sport store as a list, with one summary line and an
 * empty-state label. The fragment owns one list, sports, which the adapter reads by reference.
 * query() empties and refills that same list and then tells the adapter to redraw, so the list
 * object must never be replaced. query() runs from onResume and whenever a hidden fragment is
 * shown again. It writes to views found in onCreateView, so it relies on onCreateView having run
 * first. Tapping a row hands the chosen workout to SportInfoDataActivity.
 */
package com.eltavel.fitup.health.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.adapter.HomeSportAdapter;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.sport.activity.SportInfoDataActivity;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Sport tab of a family member (who tracks no workout on this phone): the member's recorded
 * workouts, newest first, with their totals. A row opens the workout.
 */
public class SportDetailsFragment extends Fragment {

    private TextView tv_sport_member, tv_sport_total, tv_sport_empty;
    /**
     * Given to the adapter in onCreateView and afterwards only cleared and refilled, never
     * reassigned, because the adapter keeps this same instance.
     */
    private final List<SportInfoBean> sports = new ArrayList<>();
    private HomeSportAdapter adapter;

    public SportDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_details, container, false);
        tv_sport_member = view.findViewById(R.id.tv_sport_member);
        tv_sport_total = view.findViewById(R.id.tv_sport_total);
        tv_sport_empty = view.findViewById(R.id.tv_sport_empty);
        RecyclerView rcy = view.findViewById(R.id.rcy_sport_details);
        rcy.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HomeSportAdapter(getActivity(), sports);
        adapter.setListener(new HomeSportAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checks the position against the current list, so a tap reported after a refresh
                // shrank the list cannot index past its end.
                if (position >= 0 && position < sports.size()) {
                    Intent intent = new Intent(getActivity(), SportInfoDataActivity.class);
                    Bundle bundle = new Bundle();
                    // The workout travels as a Parcelable under the key "info", and the opened
                    // activity has to read that same key to get it.
                    bundle.putParcelable("info", sports.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        rcy.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        query();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not run when a fragment is only shown again after being hidden, so this is
        // the path that refreshes the data in that case.
        if (!hidden) {
            query();
        }
    }

    /**
     * Takes the sub-user from getUirb() when that is present, otherwise from getVirb(). With
     * neither, or with a null name, it returns an empty string so setText never receives null.
     */
    private String memberName() {
        UserManager manager = UserManager.getInstance(getActivity());
        SubUserInfo member = null;
        if (manager.getUirb() != null) {
            member = manager.getUirb().getSubUserInfo();
        } else if (manager.getVirb() != null) {
            member = manager.getVirb().getSubUserInfo();
        }
        return member == null || member.getName() == null ? "" : member.getName();
    }

    private void query() {
        SportDataDao dao = new SportDataDao(getActivity());
        // The window runs from time 0 to the current time plus 86,400,000 ms (one day), so every
        // stored day up to a day ahead of now is covered.
        List<String> days = dao.queryDay(0, System.currentTimeMillis() + 24 * 3600 * 1000L);
        sports.clear();
        for (String day : days) {
            sports.addAll(dao.queryByDate(day));
        }
        // Reverses the day-by-day concatenation as a whole, so the last workout gathered ends up
        // first.
        Collections.reverse(sports);
        float km = 0, kcal = 0;
        // Duration is summed in a long because adding many millisecond counts could pass the int
        // range.
        long ms = 0;
        for (SportInfoBean sport : sports) {
            km += sport.getLength();
            kcal += sport.getEnergy();
            ms += sport.getDurationMillis();
        }
        tv_sport_member.setText(memberName());
        // Minutes come from integer division, so 150,000 ms shows as 2. Energy is rounded to the
        // nearest whole number, so 12.5 becomes 13. The distance sum is passed unrounded for the
        // format string to shape.
        tv_sport_total.setText(getString(R.string.app_home_sport_total, sports.size(), km, Math.round(kcal), ms / 60000));
        tv_sport_empty.setVisibility(sports.isEmpty() ? View.VISIBLE : View.GONE);
        // A full refresh is signalled because the whole list was rebuilt.
        adapter.notifyDataSetChanged();
    }
}
