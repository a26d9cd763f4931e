/*
 * A bottom sheet dialog for photo choices. The constructor inflates the layout and routes the
 * three buttons to onClick. onStart pins the window to the bottom at full width, and onClick
 * closes the dialog before reporting the choice to the optional PhotoShellListener.
 */
package com.eltavel.fitup.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.eltavel.fitup.R;

/**
 * A sheet at the bottom of the screen offering the camera or the photo album. Each choice closes
 * the sheet and then tells the listener.
 */
public class PhotoShellDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional: without a listener, each button only closes the sheet.
     */
    private PhotoShellListener listener;

    public PhotoShellDialog(Context context) {
        super(context, R.style.centerDialog);
        setContentView(R.layout.dialog_photo_shell);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_choose_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setListener(PhotoShellListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the sheet is closed whatever the listener does next, and even
        // when there is no listener.
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the three buttons were given this handler, so any id other than the first two is
        // the cancel button.
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            listener.onTakePhoto();
        } else if (id == R.id.btn_choose_photo) {
            listener.onChoosePhoto();
        } else {
            listener.onCancel();
        }
    }

    public interface PhotoShellListener {
        void onTakePhoto();

        void onChoosePhoto();

        void onCancel();
    }
}
