/*
 * Fills one screen once, in onCreate, from the badge passed in. The badge id gives both the
 * picture and the name through BadgeInfoDialog, and the same id selects the stored records in
 * BadgeDao. Those records supply the count and the list of days. The back button only closes the
 * screen.
 */
package com.eltavel.fitup.setup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.BadgeInfo;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.widget.BadgeInfoDialog;

import java.util.List;

/**
 * One badge (Parcelable extra "badge": its id and when it was last earned): picture, name and
 * every day the member earned it.
 */
public class BadgeInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_info);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BadgeInfo info = getIntent().getParcelableExtra("badge");
        // Without the extra nothing can be shown, and reading the id below would fail, so the
        // screen closes at once.
        if (info == null) {
            finish();
            return;
        }
        int id = info.getID();
        // The name is resolved here from the id alone, because the parcel carries no text.
        String name = BadgeInfoDialog.getBadgeName(this, id);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_home_badge);
        ((ImageView) findViewById(R.id.iv_badge_info)).setImageResource(BadgeInfoDialog.getBadgeIcon(id));
        ((TextView) findViewById(R.id.tv_badge_info_name)).setText(name);
        // lastT is in milliseconds (Badge.t)
        ((TextView) findViewById(R.id.tv_badge_info_last)).setText(getString(R.string.widget_badge_date, DateUtil.toDate(info.getLastT())));
        // Every stored record of this badge id; its size is the count shown, and each record adds
        // one day line.
        List<Badge> badges = new BadgeDao(this).query(id);
        StringBuilder days = new StringBuilder();
        // Each date is followed by a newline, and trim then drops the last one: dates a and b give
        // "a\nb\n", shown as "a\nb". With no records the count reads 0 and no dates follow.
        for (Badge badge : badges) {
            days.append(badge.getDatestr()).append('\n');
        }
        ((TextView) findViewById(R.id.tv_badge_info_days)).setText(getString(R.string.app_home_badge_times, badges.size()) + "\n" + days.toString().trim());
    }
}
