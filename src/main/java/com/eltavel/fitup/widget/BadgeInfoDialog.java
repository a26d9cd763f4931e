/*
 * Shows a centred dialog for one badge. The constructor sets the picture from getBadgeIcon and the
 * name from getBadgeName, both keyed by badge ID, and wires two buttons. Close only dismisses.
 * Share draws the card view into a bitmap, dismisses, then passes the bitmap to the listener. The
 * two static lookups work without a dialog.
 */
package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.Badge;

/**
 * Shows a newly earned badge: its picture, name and day. Share hands a picture of the badge card
 * to the listener and closes the dialog.
 */
public class BadgeInfoDialog extends Dialog {

    /**
     * Indexed directly by badge ID. Slot 0 is a placeholder that getBadgeName never reads, because
     * it accepts only IDs from 1 to 20.
     */
    private static final int[] NAMES = {0,
            R.string.widget_badge_1, R.string.widget_badge_2, R.string.widget_badge_3,
            R.string.widget_badge_4, R.string.widget_badge_5, R.string.widget_badge_6,
            R.string.widget_badge_7, R.string.widget_badge_8, R.string.widget_badge,
            R.string.widget_badge_10, R.string.widget_badge_11, R.string.widget_badge_12,
            R.string.widget_badge_13, R.string.widget_badge,
            R.string.widget_badge_15, R.string.widget_badge_16, R.string.widget_badge_17,
            R.string.widget_badge_18, R.string.widget_badge_19, R.string.widget_badge_20};

    public BadgeInfoDialog(Context context, Badge badge, final BadgeListener listener) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_badge_info);
        final View ll_badge = findViewById(R.id.ll_badge);
        ImageView iv_badge = findViewById(R.id.iv_badge);
        TextView tv_badge_name = findViewById(R.id.tv_badge_name);
        TextView tv_badge_date = findViewById(R.id.tv_badge_date);
        iv_badge.setImageResource(getBadgeIcon(badge.getBadgeID()));
        tv_badge_name.setText(getBadgeName(context, badge.getBadgeID()));
        // The date string fills the placeholder of widget_badge_date exactly as stored in the
        // badge, without reformatting.
        tv_badge_date.setText(context.getString(R.string.widget_badge_date, badge.getDatestr()));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = null;
                // Before the card has been laid out its size is 0, so no bitmap is made and the
                // listener receives null.
                if (ll_badge.getWidth() > 0 && ll_badge.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(ll_badge.getWidth(), ll_badge.getHeight(), Bitmap.Config.ARGB_8888);
                    // Drawing the view copies what it shows at this moment, including the picture
                    // and texts set in the constructor.
                    ll_badge.draw(new Canvas(bitmap));
                }
                // The dialog is dismissed before the listener runs, so the listener finds it
                // already closed.
                dismiss();
                if (listener != null) {
                    listener.onShare(bitmap);
                }
            }
        });
    }

    /** The name of a badge id (1-20); unknown ids get the generic name. */
    public static String getBadgeName(Context context, int badgeID) {
        // The array holds 21 entries, so IDs outside 1 to 20, such as 0 or 21, fail the bounds
        // check and get widget_badge.
        int res = badgeID > 0 && badgeID < NAMES.length ? NAMES[badgeID] : R.string.widget_badge;
        return context.getString(res);
    }

    /** The picture of a badge id, one per kind: calories, steps, sleep, workouts and running. */
    public static int getBadgeIcon(int badgeID) {
        switch (badgeID) {
            case 1:
            case 4:
            case 5:
            case 6:
                return R.drawable.ic_widget_badge_kcal;
            case 2:
            case 15:
            case 16:
            case 17:
                return R.drawable.ic_widget_badge_step;
            case 3:
            case 18:
            case 19:
            case 20:
                return R.drawable.ic_widget_badge_sleep;
            case 8:
            case 13:
                return R.drawable.ic_widget_badge_run;
            default:
                // IDs 7, 9 to 12 and 14, and any unknown ID, get the workout picture.
                return R.drawable.ic_widget_badge_sport;
        }
    }

    /**
     * Receives the card picture, or null when the card could not be drawn.
     */
    public interface BadgeListener {
        void onShare(Bitmap bitmap);
    }
}
