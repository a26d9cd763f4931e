/*
 * Inflates the password layout and wires both buttons plus the dialog's cancel event to the
 * listener set through setListener. show() empties the field first, so each showing starts blank.
 */
package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltavel.fitup.R;

/**
 * Asks for the watch password. OK hands the typed text to the listener and Cancel (or the back
 * key) reports a cancel; closing the dialog is left to the listener.
 */
public class DevicePwdDialog extends Dialog {

    private final EditText et_pwd;
    private DevicePwdCallBack listener;

    public DevicePwdDialog(Context context, int themeResId) {
        // The caller supplies the theme.
        super(context, themeResId);
        setContentView(R.layout.dialog_device_pwd);
        et_pwd = findViewById(R.id.et_pwd);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Leading and trailing spaces are trimmed, so a field holding only spaces
                    // reports an empty string.
                    listener.onSure(et_pwd.getText().toString().trim());
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Handles the back key and other dialog cancels, and routes them to the same onCancel as
        // the Cancel button.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(DevicePwdCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Clears the previous entry so an earlier password is not shown again.
        et_pwd.setText("");
        super.show();
    }

    public interface DevicePwdCallBack {
        void onSure(String pwd);

        void onCancel();
    }
}
