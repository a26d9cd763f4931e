/*
 * Lays out two lists in one RecyclerView. Member cards take positions 0 to userNotifies.size()-1
 * and permission cards follow, so every permission position is offset by the member count.
 * getItemViewType picks the layout from that split, onBindViewHolder fills it, and click handlers
 * call back through ItemListener. Both lists are read live on each call, so the caller must notify
 * the adapter after changing either.
 */
package com.eltavel.fitup.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.health.model.HomePermissionNotify;
import com.eltavel.fitup.health.model.HomeSubUserNotify;

import java.util.List;

/**
 * The notice cards on Home: first one card per family member (today's steps against the goal),
 * then one per missing permission. A member card reports its index in the member list; a
 * permission card reports a tap (onItemClick2) or its close button (onItemDelete, with its index
 * in the permission list). Both lists are held by reference.
 */
public class HomeNotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER = 0;
    private static final int TYPE_PERMISSION = 1;

    private final Context context;
    private final List<HomeSubUserNotify> userNotifies;
    private final List<HomePermissionNotify> permissionNotifies;
    /**
     * Optional: every callback checks it for null, so clicks before setListener are ignored.
     */
    private ItemListener listener;

    public HomeNotifyAdapter(Context context, List<HomeSubUserNotify> userNotifies,
                             List<HomePermissionNotify> permissionNotifies) {
        this.context = context;
        this.userNotifies = userNotifies;
        this.permissionNotifies = permissionNotifies;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 members and 3 permissions, positions 0 and 1 are member cards and positions 2 to
        // 4 are permission cards.
        return position < userNotifies.size() ? TYPE_USER : TYPE_PERMISSION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_USER ? R.layout.item_home_notify_user : R.layout.item_home_notify_permission;
        // An anonymous ViewHolder is enough because onBindViewHolder looks its views up by ID on
        // each bind instead of caching them.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_USER) {
            HomeSubUserNotify notify = userNotifies.get(position);
            // A member without SubUserInfo shows an empty name.
            String name = notify.getSubUserInfo() != null ? notify.getSubUserInfo().getName() : "";
            ((TextView) view.findViewById(R.id.tv_notify_name)).setText(name);
            ((TextView) view.findViewById(R.id.tv_notify_step)).setText(
                    context.getString(R.string.widget_notify_steps, notify.getCurStep(), notify.getStepGoal()));
            // Progress is the percent of the goal, capped at 100: 7,500 of 10,000 steps gives 75,
            // and 12,000 gives 100. A goal of 0 or less shows 0 rather than dividing by zero.
            int goal = notify.getStepGoal();
            ((ProgressBar) view.findViewById(R.id.pb_notify)).setProgress(
                    goal > 0 ? Math.min(100, notify.getCurStep() * 100 / goal) : 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is read at click time, not the position it was bound
                    // at, because items may have moved since binding. NO_POSITION means the holder
                    // is leaving the list, so the click is dropped.
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(pos);
                    }
                }
            });
        } else {
            // Subtracting the member count turns the adapter position into an index in
            // permissionNotifies: position 3 with 2 members is permission index 1.
            HomePermissionNotify notify = permissionNotifies.get(position - userNotifies.size());
            ((TextView) view.findViewById(R.id.tv_notify_title)).setText(notify.getTitle());
            ((TextView) view.findViewById(R.id.tv_notify_des)).setText(notify.getDes());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This tap carries no position, so the listener cannot tell which
                        // permission card was tapped.
                        listener.onItemClick2();
                    }
                }
            });
            view.findViewById(R.id.ib_notify_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        // Reports the index in the permission list, not the adapter position. The
                        // adapter itself removes nothing; removing the entry and notifying the
                        // adapter are left to the listener.
                        listener.onItemDelete(pos - userNotifies.size());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return userNotifies.size() + permissionNotifies.size();
    }

    /**
     * onItemClick receives an index into the member list, which equals the adapter position.
     * onItemDelete receives an index into the permission list.
     */
    public interface ItemListener {
        void onItemClick(int position);

        void onItemDelete(int position);

        void onItemClick2();
    }
}
