/*
 * Feeds a list-based view with one cell per badge. Each cell shows the icon and name that
 * BadgeInfoDialog maps from the badge's ID. The list stays the caller's own, so a change to it
 * shows only after the caller notifies the adapter.
 */
package com.eltavel.fitup.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.widget.BadgeInfoDialog;

import java.util.List;

/**
 * The row of earned badges on Home: picture and name of each. The list is held by reference.
 */
public class HomeBadgeAdapter extends BaseAdapter {

    private final Context context;
    private final List<Badge> badges;

    public HomeBadgeAdapter(Context context, List<Badge> badges) {
        this.context = context;
        this.badges = badges;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return badges == null ? 0 : badges.size();
    }

    @Override
    public Object getItem(int position) {
        return badges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs do not follow a badge when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is given; both its icon and its name are rewritten
        // below, so no earlier badge carries over.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_home_badge, parent, false);
        int badgeID = badges.get(position).getBadgeID();
        ((ImageView) view.findViewById(R.id.iv_badge)).setImageResource(BadgeInfoDialog.getBadgeIcon(badgeID));
        ((TextView) view.findViewById(R.id.tv_badge_name)).setText(BadgeInfoDialog.getBadgeName(context, badgeID));
        return view;
    }
}
