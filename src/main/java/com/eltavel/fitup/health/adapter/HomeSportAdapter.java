/*
 * Binds each SportInfoBean to a row showing the workout kind, its start time as HH:mm, its
 * duration as h:mm:ss, the distance and the rounded calories. The kind is looked up in SPORT_NAMES
 * by sport model. A tap hands the row's current position to the ClickListener.
 */
package com.eltavel.fitup.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.sport.model.SportInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The day's workouts on Home: kind, start time, duration, distance and calories. A tap reports
 * the row's position.
 */
public class HomeSportAdapter extends RecyclerView.Adapter<HomeSportAdapter.SportHolder> {

    /**
     * Indexed by sport model: models 0 to 7 select an entry, and any other model falls back to
     * widget_sport in onBindViewHolder.
     */
    private static final int[] SPORT_NAMES = {R.string.widget_sport_0, R.string.widget_sport_1,
            R.string.widget_sport_2, R.string.widget_sport_3, R.string.widget_sport_4,
            R.string.widget_sport_5, R.string.widget_sport_6, R.string.widget_sport_7};

    private final Context context;
    private final List<SportInfoBean> sports;
    /**
     * One formatter serves every row and formats in the device's default time zone. Locale.ENGLISH
     * keeps the digits ASCII.
     */
    private final SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    private ClickListener listener;

    public HomeSportAdapter(Context context, List<SportInfoBean> sports) {
        this.context = context;
        this.sports = sports;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SportHolder(LayoutInflater.from(context).inflate(R.layout.item_home_sport, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SportHolder holder, int position) {
        SportInfoBean sport = sports.get(position);
        int model = sport.getSportModel();
        // Model 3 shows widget_sport_3, while -1 or 8 show the generic widget_sport.
        holder.tv_sport_name.setText(model >= 0 && model < SPORT_NAMES.length ? SPORT_NAMES[model] : R.string.widget_sport);
        // t is in seconds
        holder.tv_sport_time.setText(hm.format(new Date(sport.getT() * 1000L)));
        // Keeps whole seconds only and drops any remainder below one second.
        long seconds = sport.getDurationMillis() / 1000L;
        // Hours are not wrapped at 24: 3,725 seconds gives 1:02:05, and 90,000 seconds gives
        // 25:00:00.
        holder.tv_sport_duration.setText(String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        holder.tv_sport_distance.setText(context.getString(R.string.widget_sport_distance, sport.getLength()));
        // Energy is rounded to the nearest whole number before formatting, so 152.5 becomes 153.
        holder.tv_sport_kcal.setText(context.getString(R.string.widget_kcal_value, Math.round(sport.getEnergy())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time without a NO_POSITION check, so the
                    // listener can receive -1 for a row that is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return sports == null ? 0 : sports.size();
    }

    public interface ClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the five text views once per inflated row, so binding does no lookups.
     */
    static class SportHolder extends RecyclerView.ViewHolder {
        final TextView tv_sport_name;
        final TextView tv_sport_time;
        final TextView tv_sport_duration;
        final TextView tv_sport_distance;
        final TextView tv_sport_kcal;

        SportHolder(@NonNull View itemView) {
            super(itemView);
            tv_sport_name = itemView.findViewById(R.id.tv_sport_name);
            tv_sport_time = itemView.findViewById(R.id.tv_sport_time);
            tv_sport_duration = itemView.findViewById(R.id.tv_sport_duration);
            tv_sport_distance = itemView.findViewById(R.id.tv_sport_distance);
            tv_sport_kcal = itemView.findViewById(R.id.tv_sport_kcal);
        }
    }
}
