package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import com.eltavel.fitup.R;

/**
 * A dialog whose window fills the screen on a transparent background, so the view the caller
 * sets draws its own backdrop and panel.
 */
public class FullDialog extends Dialog {

    public FullDialog(Context context) {
        super(context, R.style.centerDialog2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A floating window is sized to wrap its content when the decor is installed, so the
        // full size is applied each time the dialog starts.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
