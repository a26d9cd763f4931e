/*
 * Builds a centred dialog from view_tip_dialog2 and keeps its title, text and button views, hiding
 * the title at creation. The three-argument setOpt sets and shows the title, then passes the label
 * and listener to the two-argument one. The two-argument setOpt only sets the button's text and
 * click listener, so the button never dismisses the dialog on its own.
 */
package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltavel.fitup.R;

/**
 * A notice with an optional title above the text and one button (layout view_tip_dialog2). The
 * title shows only when setOpt is given one.
 */
public class TipDialog2 extends Dialog {

    private final TextView tv_title;
    private final TextView tv_content;
    private final Button btn_sure;

    public TipDialog2(Context context) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.view_tip_dialog2);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_sure = findViewById(R.id.btn_sure);
        // The title stays hidden until the three-argument setOpt is called.
        tv_title.setVisibility(View.GONE);
    }

    public void setContent(CharSequence content) {
        tv_content.setText(content);
    }

    public void setOpt(String opt, View.OnClickListener listener) {
        btn_sure.setText(opt);
        btn_sure.setOnClickListener(listener);
    }

    public void setOpt(String opt, String title, View.OnClickListener listener) {
        tv_title.setText(title);
        // Once shown, the title stays visible; a later two-argument setOpt does not hide it again.
        tv_title.setVisibility(View.VISIBLE);
        setOpt(opt, listener);
    }
}
