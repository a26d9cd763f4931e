/*
 * Wraps the dialog_confirm layout. The constructor looks up the title, the content and two
 * buttons, and the setters fill them in. Button listeners are attached as given, so the dialog
 * stays open unless a listener dismisses it.
 */
package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltavel.fitup.R;

/**
 * A question with a title and two buttons; each button calls the listener given for it.
 */
public class ConfirmDialog extends Dialog {

    private final TextView tv_title;
    private final TextView tv_content;
    private final Button btn_negative;
    private final Button btn_active;

    public ConfirmDialog(Context context) {
        super(context, R.style.centerDialog);
        // The content view must be set before the findViewById calls, or they would find nothing.
        setContentView(R.layout.dialog_confirm);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_negative = findViewById(R.id.btn_negative);
        btn_active = findViewById(R.id.btn_active);
    }

    /**
     * This overloads rather than overrides Dialog.setTitle. It writes to the layout's own title
     * view, and a call made with a CharSequence argument goes to the window title instead.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setContent(CharSequence content) {
        tv_content.setText(content);
    }

    public void setActiveOpt(String opt, View.OnClickListener listener) {
        btn_active.setText(opt);
        btn_active.setOnClickListener(listener);
    }

    public void setNegativeOpt(String opt, View.OnClickListener listener) {
        btn_negative.setText(opt);
        btn_negative.setOnClickListener(listener);
    }
}
