/*
 * Loads every stored workout of the current member from SportDataDao once, newest first, into
 * allSports. It then adds one radio button per sport type and filters on the chosen type. showType
 * refills the sports list that the adapter shares, updates the totals line and the empty hint, and
 * refreshes the list. Tapping a row opens SportInfoDataActivity with that workout.
 */
package com.eltavel.fitup.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.health.adapter.HomeSportAdapter;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The saved workouts (SportDataDao) of one type at a time: count and totals, then the workouts,
 * newest first; a workout opens SportInfoDataActivity.
 */
public class SportTypeStatisticsActivity extends BaseActivity {
    /**
     * Index, radio button tag and sportModel value are the same number, 0 to 7.
     */
    private static final int[] SPORT_NAMES = {R.string.widget_sport_0, R.string.widget_sport_1,
            R.string.widget_sport_2, R.string.widget_sport_3, R.string.widget_sport_4,
            R.string.widget_sport_5, R.string.widget_sport_6, R.string.widget_sport_7};
    /**
     * Filled only in onCreate, newest first, and read again on each type change.
     */
    private final List<SportInfoBean> allSports = new ArrayList<>();
    /**
     * The adapter holds this very list, so showType clears and refills it in place; assigning a
     * new list would leave the adapter showing stale rows.
     */
    private final List<SportInfoBean> sports = new ArrayList<>();
    private HomeSportAdapter adapter;
    private TextView tv_sport_total, tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_type_statistics);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sport_statistics);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_sport_total = findViewById(R.id.tv_sport_total);
        tv_no_data = findViewById(R.id.tv_no_data);
        RecyclerView rcy_sport = findViewById(R.id.rcy_sport);
        rcy_sport.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeSportAdapter(this, sports);
        adapter.setListener(new HomeSportAdapter.ClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SportTypeStatisticsActivity.this, SportInfoDataActivity.class);
                // position indexes the filtered list, not allSports.
                intent.putExtra("info", sports.get(position));
                startActivity(intent);
            }
        });
        rcy_sport.setAdapter(adapter);

        SportDataDao dao = new SportDataDao(this);
        // A range of 0 to Long.MAX_VALUE asks for every day with a workout, earliest day first.
        List<String> days = dao.queryDay(0, Long.MAX_VALUE);
        // Both loops run backwards because days come earliest first and queryByDate returns each
        // day's workouts earliest first, so allSports ends up newest first.
        for (int i = days.size() - 1; i >= 0; i--) {
            List<SportInfoBean> daySports = dao.queryByDate(days.get(i));
            for (int j = daySports.size() - 1; j >= 0; j--) {
                allSports.add(daySports.get(j));
            }
        }
        // The newest workout's type is shown first.
        int selected = allSports.isEmpty() ? 1 : allSports.get(0).getSportModel();
        // When there are no workouts, type 1 is preselected; if the newest model is outside 0 to
        // 7, no button is checked but showType still runs with that model.
        RadioGroup rg_sport_type = findViewById(R.id.rg_sport_type);
        for (int type = 0; type < SPORT_NAMES.length; type++) {
            RadioButton rb = new RadioButton(this);
            // Each button needs its own id for RadioGroup to track the checked one; the tag
            // carries the type back to the listener.
            rb.setId(View.generateViewId());
            rb.setTag(type);
            rb.setText(SPORT_NAMES[type]);
            rg_sport_type.addView(rb);
            if (type == selected) {
                // Checked before the listener is set, so this fires no showType; the call at the
                // end of onCreate does the first fill.
                rb.setChecked(true);
            }
        }
        rg_sport_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag was stored as an int and comes back boxed as an Integer.
                showType((Integer) group.findViewById(checkedId).getTag());
            }
        });
        showType(selected);
    }

    /**
     * Sums the matching workouts while collecting them. Two workouts of 1.5 km and 50 min plus 2.0
     * km and 25 min give 3.5 km and 4,500,000 ms, which is 4500 s, shown as "1:15:00".
     */
    private void showType(int type) {
        sports.clear();
        float km = 0, kcal = 0;
        long millis = 0;
        for (SportInfoBean sport : allSports) {
            if (sport.getSportModel() == type) {
                sports.add(sport);
                km += sport.getLength();
                kcal += sport.getEnergy();
                millis += sport.getDurationMillis();
            }
        }
        long seconds = millis / 1000;
        String time = String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        // The arguments are count, km as a float, h:mm:ss and kcal rounded to a whole number.
        tv_sport_total.setText(getString(R.string.sport_total, sports.size(), km, time, Math.round(kcal)));
        tv_no_data.setVisibility(sports.isEmpty() ? View.VISIBLE : View.GONE);
        // A full refresh, since the whole list content may have changed.
        adapter.notifyDataSetChanged();
    }
}
