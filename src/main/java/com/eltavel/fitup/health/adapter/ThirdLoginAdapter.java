/*
 * Feeds a list-based view with one icon cell per ThirdLogin, taking the drawable resource from
 * each entry's getRes. The list stays the caller's own and is read on each call.
 */
package com.eltavel.fitup.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.login.model.ThirdLogin;

import java.util.List;

/**
 * The icons of the third-party login providers, one per entry.
 */
public class ThirdLoginAdapter extends BaseAdapter {

    private final Context context;
    private final List<ThirdLogin> logins;

    public ThirdLoginAdapter(Context context, List<ThirdLogin> logins) {
        this.context = context;
        this.logins = logins;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return logins == null ? 0 : logins.size();
    }

    @Override
    public Object getItem(int position) {
        return logins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is given; only the icon is set on each bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_third_login, parent, false);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(logins.get(position).getRes());
        return view;
    }
}
