/*
 * Shows a grid of watch-face style entries for the current device and opens an edit screen when
 * one is tapped. The list is built from the StyleUIBean held by DeviceDataManager: each download
 * item becomes a style type 1 entry and each custom item a type 2 entry, and rows that CustomUIDao
 * returns for the device's name and number are appended last. onAttach keeps the activity,
 * onCreateView reads the device and style data, onActivityCreated binds the grid and adapter, and
 * onResume refills the list every time the screen returns. A tap routes by style type to
 * StyleUpgradeToAllActivity or StyleUpgradeToCustomActivity.
 */
package com.eltavel.fitup.device.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.activity.StyleUpgradeToAllActivity;
import com.eltavel.fitup.device.activity.StyleUpgradeToCustomActivity;
import com.eltavel.fitup.device.adapter.CustomAllAdapter;
import com.eltavel.fitup.device.dao.CustomUIDao;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.device.model.StyleUIConfigBean;
import com.eltavel.fitup.device.model.StyleUICustomItems;
import com.eltavel.fitup.device.model.StyleUIDownloadItmes;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
 *     功能：定制界面
 */
public class CustomAllFragment extends Fragment {

    private RecyclerView rcy_style_all_ui;//样式图

    private String tag = "CustomAllFragment";
    private Activity myActivity;
    private View view;
    private Devices devices;
    private CustomAllAdapter customAllAdapter;
    /**
     * The same list instance is handed to the adapter in setView, and initData2 clears and refills
     * it in place before calling notifyDataSetChanged.
     */
    private List<StyleUIItemBean> itemBeans;
    /**
     * style, count and number are set only by the three-argument constructor; the no-arg
     * constructor, which the framework uses when it recreates the fragment, leaves them at -1, 0
     * and 0. count is forwarded with each tap, while style and number are only logged here.
     */
    private int style = -1;
    private int count = 0;
    private int number = 0;
    private StyleUIBean styleUIBean;
    private CustomUIDao uiDao;
    private MyHandler handler;
    /**
     * Starts as an empty object so a type 2 tap always has a defUI extra; initData2 replaces it
     * with the first custom item whenever custom items exist.
     */
    private StyleUICustomItems deftUI = new StyleUICustomItems();

    public Activity getMyActivity() {
        return myActivity;
    }


    public CustomAllFragment() {
    }

    @SuppressLint("ValidFragment")
    public CustomAllFragment(int style, int count, int number) {
        this.style = style;
        this.count = count;
        this.number = number;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The device must be non-null, because the log line below calls devices.toString().
        devices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
        // The bean reference is fetched once per view creation; if DeviceDataManager later
        // switches to another bean, this fragment keeps the old one until its view is recreated.
        styleUIBean = DeviceDataManager.getInstance().getStyleUIBean();
        Logger.d(getMyActivity(), tag, "style=" + style + "\tcount=" + count + "\tnumber=" + number + "\ndevices=" + devices.toString());
        view = inflater.inflate(R.layout.view_custom_all, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myActivity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because setView uses the RecyclerView it finds, and setListener
        // runs last because it needs the adapter that setView creates; when styleUIBean is null no
        // adapter exists and setListener returns early.
        initView();
        setView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollectionUtils.setPageStart(tag);
        // Runs after onActivityCreated, so when styleUIBean is non-null the adapter already
        // exists; rebuilding on every resume lets entries saved locally while another screen was
        // open appear on return.
        initData2();
    }

    @Override
    public void onPause() {
        super.onPause();
        DataCollectionUtils.setPageEnd(tag);
    }

    private void initView() {
        rcy_style_all_ui = view.findViewById(R.id.rcy_style_all_ui);

    }

    private void setView() {
        handler = new MyHandler(this);
        itemBeans = new ArrayList<>();
        if (styleUIBean != null) {
            // A cache size of 0 sends every off-screen item straight to the recycled pool, so
            // items are rebound each time they scroll back in.
            rcy_style_all_ui.setItemViewCacheSize(0);
            // The column count comes from the config's sectionShowCount; for example, 3 lays the
            // entries out three per row.
            rcy_style_all_ui.setLayoutManager(new GridLayoutManager(getMyActivity(), styleUIBean.getUiConfig().getSectionShowCount()));
            customAllAdapter = new CustomAllAdapter(getMyActivity(), itemBeans, 0);
            rcy_style_all_ui.setAdapter(customAllAdapter);
        }
    }

    /**获取数据*/
    private void initData2() {
        if (styleUIBean != null) {
            // Clearing first keeps repeated resumes from stacking duplicates; without it, three
            // download items would show as six entries after a second resume.
            itemBeans.clear();
            StyleUIConfigBean uiConfig = styleUIBean.getUiConfig();

            // getDownload() and, below, getCustom() must return non-null objects; only their item
            // lists are checked for null or empty.
            List<StyleUIDownloadItmes> items = styleUIBean.getDownload().getItems();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    StyleUIItemBean itemBean = new StyleUIItemBean();
                    // Type 1 marks a download entry, and onClick uses this value to open
                    // StyleUpgradeToAllActivity.
                    itemBean.setStyleType(1);
                    itemBean.setItemShowType(uiConfig.getItemShowType());
                    itemBean.setSupportPositionType(uiConfig.getSupportPositionType());

                    // Only the image and bin paths come from the item itself; every other field is
                    // copied from the shared uiConfig, so all download entries share one layout.
                    itemBean.setImgPath(items.get(i).getImgPath());

                    itemBean.setDeviceImage(uiConfig.getDeviceImage());
                    itemBean.setBinPath(items.get(i).getBinPath());
                    itemBean.setTimeImage(uiConfig.getTimeImage());
                    itemBean.setTimeImage_black(uiConfig.getTimeImage_black());
                    itemBean.setDateImage(uiConfig.getDateImage());
                    itemBean.setDateImage_black(uiConfig.getDateImage_black());


                    itemBean.setRadius(uiConfig.getRadius());
                    itemBean.setGrayBGRadius(uiConfig.getGrayBGRadius());
                    itemBean.setTopSpan(uiConfig.getTopSpan());
                    itemBean.setLeftSpan(uiConfig.getLeftSpan());
                    itemBean.setRightSpan(uiConfig.getRightSpan());
                    itemBean.setBottomSpan(uiConfig.getBottomSpan());

                    itemBean.setImageW_android(uiConfig.getImageW_android());
                    itemBean.setImageH_android(uiConfig.getImageH_android());
                    itemBean.setDateImgW_android(uiConfig.getDateImgW_android());
                    itemBean.setDateImgH_android(uiConfig.getDateImgH_android());
                    itemBean.setTimeImgW_android(uiConfig.getTimeImgW_android());
                    itemBean.setTimeImgH_android(uiConfig.getTimeImgH_android());
                    itemBean.setDeviceImgW_android(uiConfig.getDeviceImgW_android());
                    itemBean.setDeviceImgH_android(uiConfig.getDeviceImgH_android());

                    itemBean.setPhysicsHeight(uiConfig.getPhysicsHeight());
                    itemBean.setPhysicsWidth(uiConfig.getPhysicsWidth());
                    itemBean.setSingleTimeColor(uiConfig.isSingleTimeColor());
                    itemBean.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                    itemBean.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());

                    itemBean.setDevicePreviewImgBoarderColor_android(uiConfig.getDevicePreviewImgBoarderColor_android());

                    itemBeans.add(itemBean);
                }
            }

            List<StyleUICustomItems> items1 = styleUIBean.getCustom().getItems();
            if (items1 != null && items1.size() > 0) {
                for (int i = 0; i < items1.size(); i++) {
                    Logger.d(getMyActivity(), tag, "customItems");
                    // The first custom item is kept as deftUI and sent as the defUI extra with
                    // every type 2 tap.
                    if (i == 0) {
                        deftUI = items1.get(0);
                    }
                    StyleUIItemBean itemBean = new StyleUIItemBean();
                    // Custom entries take their image path, time position and color from the item
                    // and carry no bin path; the remaining layout and preview fields come from
                    // uiConfig.
                    itemBean.setStyleType(2);
                    itemBean.setItemShowType(uiConfig.getItemShowType());
                    itemBean.setSupportPositionType(uiConfig.getSupportPositionType());

                    itemBean.setImgPath(items1.get(i).getImgPath());

                    itemBean.setDeviceImage(uiConfig.getDeviceImage());
                    itemBean.setTimeImage(uiConfig.getTimeImage());
                    itemBean.setTimeImage_black(uiConfig.getTimeImage_black());
                    itemBean.setDateImage(uiConfig.getDateImage());
                    itemBean.setDateImage_black(uiConfig.getDateImage_black());
                    itemBean.setTimePosition(items1.get(i).getTimePosition());
                    itemBean.setColor(items1.get(i).getColor());

                    itemBean.setRadius(uiConfig.getRadius());
                    itemBean.setGrayBGRadius(uiConfig.getGrayBGRadius());
                    itemBean.setTopSpan(uiConfig.getTopSpan());
                    itemBean.setLeftSpan(uiConfig.getLeftSpan());
                    itemBean.setRightSpan(uiConfig.getRightSpan());
                    itemBean.setBottomSpan(uiConfig.getBottomSpan());

                    itemBean.setImageW_android(uiConfig.getImageW_android());
                    itemBean.setImageH_android(uiConfig.getImageH_android());
                    itemBean.setDateImgW_android(uiConfig.getDateImgW_android());
                    itemBean.setDateImgH_android(uiConfig.getDateImgH_android());
                    itemBean.setTimeImgW_android(uiConfig.getTimeImgW_android());
                    itemBean.setTimeImgH_android(uiConfig.getTimeImgH_android());
                    itemBean.setDeviceImgW_android(uiConfig.getDeviceImgW_android());
                    itemBean.setDeviceImgH_android(uiConfig.getDeviceImgH_android());
                    itemBean.setPhysicsHeight(uiConfig.getPhysicsHeight());
                    itemBean.setPhysicsWidth(uiConfig.getPhysicsWidth());
                    itemBean.setSingleTimeColor(uiConfig.isSingleTimeColor());
                    itemBean.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                    itemBean.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());

                    itemBean.setDevicePreviewImgW_android(uiConfig.getDevicePreviewImgW_android());
                    itemBean.setDevicePreviewImgH_android(uiConfig.getDevicePreviewImgH_android());
                    itemBean.setDevicePreviewImgRadius_android(uiConfig.getDevicePreviewImgRadius_android());
                    itemBean.setDevicePreviewImgBoarder_android(uiConfig.getDevicePreviewImgBoarder_android());
                    itemBean.setDevicePreviewImgBoarderColor_android(uiConfig.getDevicePreviewImgBoarderColor_android());
                    itemBeans.add(itemBean);
                }
            }

            // The DAO is created on the first resume that has style data and reused after that.
            if (uiDao==null){
                uiDao = new CustomUIDao(getMyActivity());
            }
            // Local entries are queried with 1, the device name and the device number as text
            // (devNum 7 becomes "7") and are appended after the download and custom entries; 3
            // download, 2 custom and 1 local item give 6 entries in that order.
            List<StyleUIItemBean> customUIDaos = uiDao.queryLocalImageUI(1, devices.getName(), devices.getDevNum() + "");
            itemBeans.addAll(customUIDaos);
            // A single notify after all three sources are added redraws the grid once.
            customAllAdapter.notifyDataSetChanged();
        }else {
            // With no style data the list is not touched and nothing is loaded.
            Logger.d(getMyActivity(),tag,"getStyle styleUIBean == null");
        }
    }

    private void setListener() {
        if (customAllAdapter == null) {
            return;
        }
        customAllAdapter.setListener(new CustomAllAdapter.ClickListener() {
            @Override
            public void onClick(StyleUIItemBean itemInfo, int position) {
                Intent intent=null;
                // Type 1 opens StyleUpgradeToAllActivity; type 2 opens
                // StyleUpgradeToCustomActivity and also sends the first custom item as defUI.
                if (itemInfo.getStyleType() == 1) {
                    intent = new Intent(getMyActivity(), StyleUpgradeToAllActivity.class);
                } else if (itemInfo.getStyleType() == 2) {
                    intent = new Intent(getMyActivity(), StyleUpgradeToCustomActivity.class);
                    intent.putExtra("defUI",deftUI);
                }
                // Every screen opened here receives the tapped item and the count given to this
                // fragment's constructor.
                intent.putExtra("StyleItemInfo", itemInfo);
                intent.putExtra("count", count);
                startActivity(intent);
            }

            // Delete and long-press events have no effect on this screen.
            @Override
            public void onDelete(int position, boolean isLocal) {
            }

            @Override
            public void onLongClick(boolean isLongClick) {
            }
        });
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive, and
     * handleMessage checks that the fragment still exists before acting.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CustomAllFragment> reference;

        public MyHandler(CustomAllFragment context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomAllFragment fragment = reference.get();
            if (fragment != null) {
                switch (msg.what) {
                }
            }
        }
    }
}
