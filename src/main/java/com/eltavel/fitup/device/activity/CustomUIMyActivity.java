/*
 * Shows the user's own custom UI styles, passed in through the "myStyle" intent extra, and
 * highlights the one the device currently uses. The highlight is derived from the "style", "count"
 * and "isDownloadUI" extras. Tapping a tile sends that item's device position to the watch through
 * DeviceOptManager.setHomeStyle. The highlight moves to the tapped tile only when the device
 * reports success.
 */
package com.eltavel.fitup.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.adapter.CustomAllAdapter;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EScreenStyle;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*** Device设备-自定义UI-我的
 * 
 * */
public class CustomUIMyActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "CustomUIMyActivity";
    private Devices devices;
    /**
     * Defaults to true when the extra is missing and affects only the case where style equals
     * count + 1.
     */
    private boolean isDownloadUI;
    private ImageButton ib_back;
    private RecyclerView rcy_style_ui_my;

    private MyHandler handler;
    private CustomAllAdapter customAllAdapter;
    private StyleUIBean styleUIBean;

    private List<StyleUIItemBean> myStyle = new ArrayList<>();

    private int style = -1;
    private int count = 0;
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ui_my);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        // initData creates the adapter that setListener attaches to, so it must run first.
        initView();
        initData();
        setListener();
    }


    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        rcy_style_ui_my = (RecyclerView) findViewById(R.id.rcy_style_ui_my);
    }

    private void initData() {

        handler = new MyHandler(this);
        styleUIBean = DeviceDataManager.getInstance().getStyleUIBean();
        devices = ((MyApplication) getApplication()).getMyDevices();

        // The caller must supply this extra; without it the loop below throws on a null list.
        myStyle = (List<StyleUIItemBean>) getIntent().getSerializableExtra("myStyle");
        // Defaults to 0 when the extra is absent.
        style = getIntent().getIntExtra("style", 0);
        count = getIntent().getIntExtra("count", 0);
        isDownloadUI = getIntent().getBooleanExtra("isDownloadUI", true);

        // Logs each item's time position for debugging only.
        for (int i = 0; i < myStyle.size(); i++) {
            Logger.d(this, tag, "timePosition=" + myStyle.get(i).getTimePosition());
        }

        rcy_style_ui_my.setItemViewCacheSize(0);
        rcy_style_ui_my.setLayoutManager(new GridLayoutManager(this, styleUIBean.getUiConfig().getSectionShowCount()));
        customAllAdapter = new CustomAllAdapter(this, myStyle, 0);
        rcy_style_ui_my.setAdapter(customAllAdapter);

        // map the device's current style index onto a position in this list
        if (style == count + 2) {
            // For example, with count 5 and style 7, tile 5 is selected.
            customAllAdapter.setSelectIndex(style - 2);
        } else if (style == count + 1) {
            if (isDownloadUI) {
                // With count 5 and style 6, tile 5 is selected when isDownloadUI is true.
                customAllAdapter.setSelectIndex(style - 1);
            } else {
                // With count 5 and style 6, tile 6 is selected when isDownloadUI is false.
                customAllAdapter.setSelectIndex(style);
            }
        } else if (style < count) {
            // With count 5 and style 3, tile 3 is selected; style 5, or a style above count + 2,
            // matches no branch, so no tile starts selected.
            customAllAdapter.setSelectIndex(style);
        }
    }

    private void setListener() {
        ib_back.setOnClickListener(this);
        // Only taps act; delete and long-click callbacks are ignored on this screen.
        customAllAdapter.setListener(new CustomAllAdapter.ClickListener() {
            @Override
            public void onClick(StyleUIItemBean bean, int pos) {
                setUiStyle(bean, pos);
            }

            @Override
            public void onDelete(int pos, boolean isCheck) {

            }

            @Override
            public void onLongClick(boolean isShowCheck) {

            }
        });
    }

    private void setUiStyle(final StyleUIItemBean bean, final int pos) {

        Logger.i(this, tag, "index = " + pos);
        // The command is sent only when the device manager reports a confirmed device; otherwise a
        // failure toast appears at once.
        if (DeviceDataManager.getInstance().isConfirmed()) {

            // The device receives the item's own device position, while the list position pos is
            // used only to move the highlight.
            DeviceOptManager.getInstance(this).setHomeStyle(bean.getDevicePosition(), new HomeStyleListener() {
                @Override
                public void onHomeStyle(HomeStyle homeStyle) {
                    if (homeStyle != null) {
                        // Only SETTING_SUCCESS moves the highlight; any other status shows a
                        // failure toast, and a null result shows nothing.
                        if (homeStyle.getOptStatus() == EScreenStyle.SETTING_SUCCESS) {
                            showSuccessToast(getString(R.string.app_setting_success));
                            customAllAdapter.setSelectIndex(pos);
                            customAllAdapter.notifyDataSetChanged();

                        }

                        else
                            showInfoToast(getString(R.string.app_setting_fail));
                    }
                }
            });
        } else {
            showInfoToast(getString(R.string.app_setting_fail));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;


        }
    }

    private void updateView() {
    }

    /**
     * Holds the activity through a weak reference, so a message with what equal to 1 calls
     * updateView only while the activity still exists.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CustomUIMyActivity> reference;

        public MyHandler(CustomUIMyActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomUIMyActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

                case 1:
                    activity.updateView();
                    break;

            }
        }
    }
}
