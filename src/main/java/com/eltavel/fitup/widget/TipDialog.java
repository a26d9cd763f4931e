package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltavel.fitup.R;

/**
 * A notice with one button. The button only calls the listener the caller passes; closing the
 * dialog is left to the caller.
 */
public class TipDialog extends Dialog {

    private final TextView tv_content;
    private final Button btn_sure;

    public TipDialog(Context context) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_tip);
        tv_content = findViewById(R.id.tv_content);
        btn_sure = findViewById(R.id.btn_sure);
    }

    public void setContent(CharSequence content) {
        tv_content.setText(content);
    }

    public void setOpt(String opt, View.OnClickListener listener) {
        btn_sure.setText(opt);
        btn_sure.setOnClickListener(listener);
    }
}
