/*
 * Shows the downloaded custom UI styles, passed in through the "downStyle" intent extra, as a grid
 * and lets the user open or delete them. Tapping a tile opens an upgrade screen chosen by the
 * item's style type. Tapping the title icon puts the adapter into check mode and swaps in the
 * delete icon. The delete icon opens a confirmation dialog only if some item is checked.
 * Confirming deletes every checked item through CustomUIDao, reloads the list from the DAO for the
 * current device, and either rebuilds the adapter or hides the edit icon when nothing remains.
 */
package com.eltavel.fitup.device.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.adapter.CustomAllAdapter;
import com.eltavel.fitup.device.dao.CustomUIDao;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.device.model.StyleUICustomItems;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.FullDialog;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*** Device设备-自定义UI-已下载
 * 
 * */
public class CustomUIDownloadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to every Logger call in this activity.
     */
    private String tag = "CustomUIDownloadActivity";
    private Devices devices;
    private ImageButton ib_back;
    private RecyclerView rcy_style_ui_my;
    private ImageView iv_title;
    private ImageView iv_title_del;
    /**
     * Kept in a field so that both dialog buttons can close it through dismissDialog.
     */
    private Dialog dialog;

    private MyHandler handler;
    private CustomAllAdapter customAllAdapter;
    private StyleUIBean styleUIBean;
    private CustomUIDao uiDao;
    /**
     * Starts as the intent extra and is replaced by a fresh DAO query after each delete; the check
     * flag on each item marks what the delete button removes.
     */
    private List<StyleUIItemBean> downStyle = new ArrayList<>();
    private int style = -1;
    /**
     * Read from the intent and forwarded unchanged to whichever upgrade screen a tap opens.
     */
    private int count = 0;
    private int number = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData needs the RecyclerView found by initView, and setListener
        // needs the adapter created in initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ui_download);
        SkinManager.get().setWindowStatusBarColor(getWindow(), R.color.nor_cl_normal_status_bar);
        initView();
        initData();
        setListener();
    }


    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        iv_title_del = (ImageView) findViewById(R.id.iv_title_del);
        rcy_style_ui_my = (RecyclerView) findViewById(R.id.rcy_style_ui_my);
    }

    private void initData() {

        handler = new MyHandler(this);
        styleUIBean = DeviceDataManager.getInstance().getStyleUIBean();
        devices = ((MyApplication) getApplication()).getMyDevices();

        // The caller must supply this extra; without it the list is null and the size check below
        // throws.
        downStyle = (List<StyleUIItemBean>) getIntent().getSerializableExtra("downStyle");
        count = getIntent().getIntExtra("count", 0);
        // With a cache size of zero, tiles scrolled off screen are rebound by the adapter instead
        // of being reused unchanged from the view cache.
        rcy_style_ui_my.setItemViewCacheSize(0);
        // The column count per row comes from the device's UI config section show count.
        rcy_style_ui_my.setLayoutManager(new GridLayoutManager(this, styleUIBean.getUiConfig().getSectionShowCount()));
        customAllAdapter = new CustomAllAdapter(this, downStyle, 0);
        rcy_style_ui_my.setAdapter(customAllAdapter);


        // The edit icon is shown only when there is at least one item that could be deleted.
        if (downStyle.size() > 0) {
            iv_title.setVisibility(View.VISIBLE);
        } else {
            iv_title.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        ib_back.setOnClickListener(this);
        iv_title.setOnClickListener(this);
        iv_title_del.setOnClickListener(this);
        customAllAdapter.setListener(new CustomAllAdapter.ClickListener() {
            @Override
            public void onClick(StyleUIItemBean bean, int pos) {

                Intent intent = null;
                // Style type 1 opens the all-style upgrade screen; type 2 opens the custom screen
                // with an empty StyleUICustomItems as "defUI".
                if (bean.getStyleType() == 1) {
                    intent = new Intent(CustomUIDownloadActivity.this, StyleUpgradeToAllActivity.class);
                } else if (bean.getStyleType() == 2) {
                    intent = new Intent(CustomUIDownloadActivity.this, StyleUpgradeToCustomActivity.class);
                    intent.putExtra("defUI", new StyleUICustomItems());
                }

                // Both screens receive the tapped item and the count from this activity's intent.
                intent.putExtra("StyleItemInfo", bean);
                intent.putExtra("count", count);
                startActivity(intent);
            }

            @Override
            public void onDelete(int pos, boolean isCheck) {
                downStyle.size();
                Logger.d(CustomUIDownloadActivity.this, tag, "pos=" + pos + "\tisCheck=" + isCheck);
                // Stores the checkbox state on the item at pos, which is the flag the delete flow
                // scans, and redraws only that tile.
                downStyle.get(pos).setCheck(isCheck);

                customAllAdapter.notifyItemChanged(pos);

            }

            @Override
            public void onLongClick(boolean isShowCheck) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_title:
                if (customAllAdapter != null) {
                    // Entering selection mode shows checkboxes and swaps the title icon for the
                    // delete icon; a full refresh redraws every visible tile with a checkbox.
                    customAllAdapter.setShowCheck(true);
                    iv_title.setVisibility(View.GONE);
                    iv_title_del.setVisibility(View.VISIBLE);
                    customAllAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.iv_title_del:

                boolean isChecked = false;

                // Stops at the first checked item; if none is checked, tapping delete does
                // nothing.
                for (int i = 0; i < downStyle.size(); i++) {
                    if (downStyle.get(i).isCheck()) {
                        isChecked = true;
                        break;
                    }
                }

                Logger.d(this, tag, "isChecked=" + isChecked);
                if (isChecked) {
                    showDeleteDialog();
                }
                break;

        }
    }

    private void showDeleteDialog() {
        dialog = new FullDialog(this);
        // Reuses the view_distance_short dialog layout and replaces its texts with the delete
        // prompt and the delete and cancel labels.
        View view = LayoutInflater.from(this).inflate(R.layout.view_distance_short, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(getString(R.string.app_style_delete_ui));
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_yes.setTextColor(Color.parseColor("#fb4444"));
        btn_yes.setText(getString(R.string.app_delete));
        btn_no.setText(getString(R.string.app_cancel));
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissDialog();

            }

        });
        dialog.setContentView(view);
        // Touches outside the dialog do not close it, so only the two buttons end it.
        dialog.setCanceledOnTouchOutside(false);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is closed before the database work starts.
                dismissDialog();

                // Each checked item is deleted by id; the DAO is created lazily on the first
                // delete and then reused.
                for (int i = 0; i < downStyle.size(); i++) {
                    StyleUIItemBean itemBean = downStyle.get(i);
                    if (itemBean.isCheck()) {
                        if (uiDao == null) {
                            uiDao = new CustomUIDao(CustomUIDownloadActivity.this);
                        }
                        uiDao.deleteDownloadUI(itemBean.getId());
                    }
                }
                if (customAllAdapter != null) {

                    // The list is cleared and then reloaded from storage, filtered by device name
                    // and device number as a string, so it shows what the DAO still holds.
                    downStyle.clear();
                    if (uiDao == null) {
                        uiDao = new CustomUIDao(CustomUIDownloadActivity.this);
                    }
                    downStyle = uiDao.queryAllDownload(devices.getName(), devices.getDevNum() + "");
                    // Leaves check mode so that the rebuilt grid shows no checkboxes.
                    customAllAdapter.setShowCheck(false);
                    Logger.d(CustomUIDownloadActivity.this, tag, "downStyle.size=" + downStyle.size());
                    if (downStyle.size() > 0) {
                        // A new adapter is built on the reloaded list, so its click and delete
                        // listener has to be attached again.
                        customAllAdapter = new CustomAllAdapter(CustomUIDownloadActivity.this, downStyle, 0);
                        rcy_style_ui_my.setAdapter(customAllAdapter);
                        iv_title.setVisibility(View.VISIBLE);

                        customAllAdapter.setListener(new CustomAllAdapter.ClickListener() {
                            @Override
                            public void onClick(StyleUIItemBean bean, int pos) {

                                Intent intent = null;
                                if (bean.getStyleType() == 1) {
                                    intent = new Intent(CustomUIDownloadActivity.this, StyleUpgradeToAllActivity.class);
                                } else if (bean.getStyleType() == 2) {
                                    intent = new Intent(CustomUIDownloadActivity.this, StyleUpgradeToCustomActivity.class);
                                    intent.putExtra("defUI", new StyleUICustomItems());
                                }
                                intent.putExtra("StyleItemInfo", bean);
                                intent.putExtra("count", count);
                                startActivity(intent);

                            }

                            @Override
                            public void onDelete(int pos, boolean isCheck) {
                                downStyle.size();
                                Logger.d(CustomUIDownloadActivity.this, tag, "pos=" + pos + "\tisCheck=" + isCheck);
                                downStyle.get(pos).setCheck(isCheck);

                                customAllAdapter.notifyItemChanged(pos);
                            }

                            @Override
                            public void onLongClick(boolean isShowCheck) {

                            }
                        });
                    } else {
                        // When nothing is left, the existing adapter is refreshed and the edit
                        // icon is hidden.
                        customAllAdapter.notifyDataSetChanged();
                        iv_title.setVisibility(View.GONE);
                    }
                    // The delete icon is hidden in both branches, which returns the screen to
                    // browsing mode.
                    iv_title_del.setVisibility(View.GONE);

                }

            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        // Guards the case where no dialog has been created yet.
        if (dialog != null)
            dialog.dismiss();
    }

    private void updateView() {
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a finished
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CustomUIDownloadActivity> reference;

        public MyHandler(CustomUIDownloadActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomUIDownloadActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {

                // A message with what equal to 1 routes to updateView.
                case 1:
                    activity.updateView();
                    break;

            }
        }
    }
}
