/*
 * Builds one ViewPager page per HomePagerBean, showing steps or calories against the matching
 * goal, a progress bar and the day's sleep. One showStep flag, shared by all pages, picks the
 * metric. The switch button on any page flips it, and because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the pager destroy and re-create every page with the
 * new metric. The listener then learns the new state.
 */
package com.eltavel.fitup.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.HomePagerBean;

import java.util.List;

/**
 * One Home page per day: the day's steps (or calories) against the goal, and its sleep. The
 * switch on a page flips every page between steps and calories and reports the new state (true
 * for steps). Pages are rebuilt on every notifyDataSetChanged.
 */
public class HomePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<HomePagerBean> beans;
    /**
     * Starts on steps; it is one flag for all pages, not one per page.
     */
    private boolean showStep = true;
    private switchChangeListener listener;

    public HomePagerAdapter(Context context, List<HomePagerBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setListener(switchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone forces the pager to rebuild all pages on
        // notifyDataSetChanged, which is how a metric switch reaches pages already shown.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_home_pager, container, false);
        HomePagerBean bean = beans.get(position);
        // Value and goal are chosen together, so the text, the goal and the progress all refer to
        // the same metric.
        int value = showStep ? bean.getStep() : bean.getKcal();
        int goal = showStep ? bean.getTarget() : bean.getTargetKcal();
        ((TextView) page.findViewById(R.id.tv_pager_value)).setText(String.valueOf(value));
        ((TextView) page.findViewById(R.id.tv_pager_unit)).setText(showStep ? R.string.widget_unit_steps : R.string.widget_unit_kcal);
        ((TextView) page.findViewById(R.id.tv_pager_goal)).setText(context.getString(R.string.widget_goal, goal));
        ((ProgressBar) page.findViewById(R.id.pb_pager)).setProgress(goal > 0 ? Math.min(100, value * 100 / goal) : 0);
        ((TextView) page.findViewById(R.id.tv_pager_sleep)).setText(context.getString(R.string.widget_sleep_hours, bean.getSleepHour()));
        Button btn_pager_switch = page.findViewById(R.id.btn_pager_switch);
        // The button names the metric it switches to, which is the opposite of the one shown.
        btn_pager_switch.setText(showStep ? R.string.widget_show_kcal : R.string.widget_show_steps);
        btn_pager_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifyDataSetChanged so the re-created pages read the
                // new state. The listener is told afterwards, with true meaning steps.
                showStep = !showStep;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onchange(showStep);
                }
            }
        });
        // The pager expects instantiateItem to add the page to the container itself. The same view
        // is returned as the key that isViewFromObject compares.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView done in instantiateItem.
        container.removeView((View) object);
    }

    public interface switchChangeListener {
        void onchange(boolean flag);
    }
}
