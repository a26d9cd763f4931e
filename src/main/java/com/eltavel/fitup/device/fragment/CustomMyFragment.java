/*
 * Shows two grids of watch-face entries for the connected device. The first holds the device's own
 * faces: built-in fixed faces, plus the last downloaded face and a custom face. The second holds
 * the download history from a local database. The Android lifecycle drives it: onAttach stores the
 * activity, onCreateView reads the style config and device, and onActivityCreated finds views and
 * builds both adapters and listeners. Each onResume rebuilds the lists and asks the device which
 * face is active. The fields style, count and isDownloadUI link list building to the mapping from
 * the device's face number to a highlighted grid index.
 */
package com.eltavel.fitup.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.activity.CustomUIDownloadActivity;
import com.eltavel.fitup.device.activity.CustomUIMyActivity;
import com.eltavel.fitup.device.activity.StyleUpgradeToAllActivity;
import com.eltavel.fitup.device.activity.StyleUpgradeToCustomActivity;
import com.eltavel.fitup.device.adapter.CustomAllAdapter;
import com.eltavel.fitup.device.dao.CustomUIDao;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.device.model.StyleUIConfigBean;
import com.eltavel.fitup.device.model.StyleUICustomItems;
import com.eltavel.fitup.device.model.StyleUIFixedBean;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.model.HomeStyle;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.model.enums.EScreenStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tapping a first-grid entry sends its device position to the watch through DeviceOptManager.
 * Tapping a history entry opens an upgrade screen. The two arrow images open full-list activities.
 */
public class CustomMyFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, so every later getMyActivity() call sees a
     * non-null value while attached.
     */
    private Activity myActivity;
    private View view;
    /**
     * Used both as the logging tag and as the page name for DataCollectionUtils start/end
     * tracking.
     */
    private String tag = "CustomMyFragment";
    /**
     * Taken from DeviceDataManager in onCreateView. When null, onActivityCreated and onResume
     * return early, so no view is set up and no device read is made.
     */
    private StyleUIBean styleUIBean;
    /**
     * Face number the device reports as active. It starts at -1 until a constructor argument or
     * readHomeStyle sets it.
     */
    private int style = -1;
    /**
     * Built-in face count reported by the device. It is the base for the special positions:
     * count+1 for the custom face and count+2 for the downloaded face.
     */
    private int count = 0;
    private int number = 0;
    /**
     * Device read from the application in onCreateView. Its MAC keys the stored last-face
     * preferences, and its name and number key the download-history query.
     */
    private Devices devices;

    private ImageView iv_my_style;
    private RecyclerView rcy_style_my_ui;
    private ImageView iv_download_record_style;
    private RecyclerView rcy_style_download_record_ui;
    private CustomAllAdapter customAllAdapter;
    /**
     * Backing list of customAllAdapter. It is cleared and refilled in place, never reassigned, so
     * the adapter keeps seeing the same ArrayList.
     */
    private List<StyleUIItemBean> myStyle = new ArrayList<>();
    /**
     * Black fixed faces built next to myStyle. No adapter in this fragment displays them.
     */
    private List<StyleUIItemBean> myStyleBlack = new ArrayList<>();
    /**
     * Reassigned on each initData by the DAO query, which is why downAllAdapter is recreated there
     * instead of only notified.
     */
    private List<StyleUIItemBean> downStyle = new ArrayList<>();
    private CustomAllAdapter downAllAdapter;
    private CustomUIDao uiDao;
    /**
     * True when no downloaded face image is stored, meaning the first grid has no type 1 entry.
     * This shifts the custom face's grid index down by one.
     */
    private boolean isDownloadUI = true;

    public Activity getMyActivity() {
        return myActivity;
    }

    public CustomMyFragment(){}

    /**
     * Lets a caller preset the active face and built-in count before the device is read.
     * readHomeStyle overwrites style and count later.
     */
    public CustomMyFragment(int style, int count, int number) {
        this.style = style;
        this.count = count;
        this.number = number;
    }

    /**
     * Reads the global style config and the connected device before inflating. This relies on
     * myActivity already being set by onAttach.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        styleUIBean = DeviceDataManager.getInstance().getStyleUIBean();
        devices = ((MyApplication)getMyActivity().getApplication()).getMyDevices();
        view = inflater.inflate(R.layout.view_custom_my, container, false);
        return view;
    }

    /**
     * Keeps the host activity for the context, toasts and intents used throughout.
     */
    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        this.myActivity = context;
    }

    /**
     * View lookup must come first because setData and setListener use the found views. With no
     * style config, the views are found but left without adapters.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        if (styleUIBean == null) {
            return;
        }
        setData();
        setListener();
    }

    /**
     * Runs after onActivityCreated, so customAllAdapter already exists when initData and the
     * readHomeStyle callback use it.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with setPageEnd in onPause under the same tag.
        DataCollectionUtils.setPageStart(tag);
        if (styleUIBean == null) {
            return;
        }
        // readHomeStyle is asynchronous, so initData runs first and builds the lists. The device's
        // answer arrives later and corrects the selection.
        readHomeStyle();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        DataCollectionUtils.setPageEnd(tag);
    }


    /**
     * Only logs visibility changes, so a hidden fragment does not refresh its lists here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(getMyActivity(),tag,"onHiddenChanged=" + hidden);
    }

    /**
     * Binds the two arrow images and the two grids from the inflated layout.
     */
    private void initView() {
        iv_my_style = view.findViewById(R.id.iv_my_style);
        rcy_style_my_ui = view.findViewById(R.id.rcy_style_my_ui);
        iv_download_record_style = view.findViewById(R.id.iv_download_record_style);
        rcy_style_download_record_ui = view.findViewById(R.id.rcy_style_download_record_ui);
    }

    /**
     * Rebuilds the first grid's entries in this order: every fixed normal face row by row, then
     * the downloaded face (type 1) if one is stored, then one custom face (type 2). Each entry
     * copies the same layout metrics from uiConfig. It then reloads the download history and
     * chooses the highlighted index.
     */
    private void initData(){
        // Both lists are cleared because onResume calls this method on every return to the page;
        // without clearing, entries would pile up.
        myStyleBlack.clear();
        myStyle.clear();
        StyleUIConfigBean uiConfig = styleUIBean.getUiConfig();
        StyleUIFixedBean fixedBean = styleUIBean.getFixed();
        if (fixedBean != null){
            List<StyleUIItemBean> items = null;
            String[][] normals = fixedBean.getNormal();
            // An empty or null normal array skips the downloaded and custom entries as well,
            // because they are added inside this branch.
            if (normals != null && normals.length > 0){
                items = new ArrayList<>();
                // The outer index p is the row of the normals grid, and the inner loop adds every
                // image path in that row.
                for (int p = 0; p < normals.length; p++){
                    String[] normal = normals[p];
                    for (int i = 0; i < normal.length; i++) {
                        StyleUIItemBean item = new StyleUIItemBean();
                        // style type 3: built-in dial
                        item.setStyleType(3);
                        item.setItemShowType(uiConfig.getItemShowType());
                        item.setSupportPositionType(uiConfig.getSupportPositionType());
                        item.setImgPath(normal[i]);
                        item.setDeviceImage(uiConfig.getDeviceImage());
                        item.setTimeImage(uiConfig.getTimeImage());
                        item.setTimeImage_black(uiConfig.getTimeImage_black());
                        item.setDateImage(uiConfig.getDateImage());
                        item.setDateImage_black(uiConfig.getDateImage_black());
                        // The device position is the row number p, not the flat list index. Two
                        // images in row 1 both send position 1 when tapped.
                        item.setDevicePosition(p);
                        item.setRadius(uiConfig.getRadius());
                        item.setGrayBGRadius(uiConfig.getGrayBGRadius());
                        item.setTopSpan(uiConfig.getTopSpan());
                        item.setLeftSpan(uiConfig.getLeftSpan());
                        item.setRightSpan(uiConfig.getRightSpan());
                        item.setBottomSpan(uiConfig.getBottomSpan());
                        item.setImageW_android(uiConfig.getImageW_android());
                        item.setImageH_android(uiConfig.getImageH_android());
                        item.setDateImgW_android(uiConfig.getDateImgW_android());
                        item.setDateImgH_android(uiConfig.getDateImgH_android());
                        item.setTimeImgW_android(uiConfig.getTimeImgW_android());
                        item.setTimeImgH_android(uiConfig.getTimeImgH_android());
                        item.setDeviceImgW_android(uiConfig.getDeviceImgW_android());
                        item.setDeviceImgH_android(uiConfig.getDeviceImgH_android());
                        item.setPhysicsHeight(uiConfig.getPhysicsHeight());
                        item.setPhysicsWidth(uiConfig.getPhysicsWidth());
                        item.setSingleTimeColor(uiConfig.isSingleTimeColor());
                        item.setSelectBorder(uiConfig.getSelectBorder());
                        item.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                        item.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());
                        items.add(item);
                    }
                }

                // The last downloaded face image is stored per device MAC. A non-empty value adds
                // a type 1 entry after the fixed faces.
                String logImg = SpUtil.getLastStyleDownloadImg(getMyActivity(),devices.getMac());
                if (!TextUtils.isEmpty(logImg)) {
                    // Recording that a downloaded entry exists shifts the custom face's grid index
                    // by one in the selection mapping.
                    isDownloadUI = false;
                    StyleUIItemBean itemBean = new StyleUIItemBean();
                    // style type 1: downloaded dial
                    itemBean.setStyleType(1);
                    itemBean.setItemShowType(uiConfig.getItemShowType());
                    itemBean.setSupportPositionType(uiConfig.getSupportPositionType());
                    itemBean.setImgPath(logImg);
                    itemBean.setDeviceImage(uiConfig.getDeviceImage());
                    itemBean.setTimeImage(uiConfig.getTimeImage());
                    itemBean.setTimeImage_black(uiConfig.getTimeImage_black());
                    itemBean.setDateImage(uiConfig.getDateImage());
                    itemBean.setDateImage_black(uiConfig.getDateImage_black());
                    // The time position and color come from the same stored last-face values that
                    // the custom entry reads below.
                    itemBean.setTimePosition(SpUtil.getLastStylePosition(getMyActivity(),devices.getMac()));
                    itemBean.setColor(SpUtil.getLastStyleColor(getMyActivity(),devices.getMac()));
                    // The downloaded face uses device position count+2. Example: with count 4 the
                    // device is sent 6.
                    itemBean.setDevicePosition(count+2);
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
                    itemBean.setSelectBorder(uiConfig.getSelectBorder());
                    itemBean.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                    itemBean.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());

                    items.add(itemBean);
                }else {
                    // With no downloaded entry, the custom face sits directly after the fixed
                    // faces.
                    isDownloadUI = true;
                }

                // A stored custom image takes priority. Otherwise the first item of the config's
                // custom list stands in as the custom entry.
                String customImg = SpUtil.getLastStyleCustomImg(getMyActivity(),devices.getMac());
                if (!TextUtils.isEmpty(customImg)){
                    StyleUIItemBean itemBean = new StyleUIItemBean();
                    // style type 2: custom dial
                    itemBean.setStyleType(2);
                    itemBean.setItemShowType(uiConfig.getItemShowType());
                    itemBean.setSupportPositionType(uiConfig.getSupportPositionType());
                    itemBean.setImgPath(customImg);
                    itemBean.setDeviceImage(uiConfig.getDeviceImage());
                    itemBean.setTimeImage(uiConfig.getTimeImage());
                    itemBean.setTimeImage_black(uiConfig.getTimeImage_black());
                    itemBean.setDateImage(uiConfig.getDateImage());
                    itemBean.setDateImage_black(uiConfig.getDateImage_black());
                    itemBean.setTimePosition(SpUtil.getLastStylePosition(getMyActivity(),devices.getMac()));
                    itemBean.setColor(SpUtil.getLastStyleColor(getMyActivity(),devices.getMac()));
                    // The custom face uses device position count+1. With count 4 the device is
                    // sent 5.
                    itemBean.setDevicePosition(count+1);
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
                    itemBean.setSelectBorder(uiConfig.getSelectBorder());
                    itemBean.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                    itemBean.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());
                    // Only custom entries carry the device preview size, radius and border values.
                    itemBean.setDevicePreviewImgW_android(uiConfig.getDevicePreviewImgW_android());
                    itemBean.setDevicePreviewImgH_android(uiConfig.getDevicePreviewImgH_android());
                    itemBean.setDevicePreviewImgRadius_android(uiConfig.getDevicePreviewImgRadius_android());
                    itemBean.setDevicePreviewImgBoarder_android(uiConfig.getDevicePreviewImgBoarder_android());
                    itemBean.setDevicePreviewImgBoarderColor_android(uiConfig.getDevicePreviewImgBoarderColor_android());

                    items.add(itemBean);
                }else {
                    // Fallback custom entry built from the first configured custom item, with that
                    // item's own image, time position and color, not the stored ones.
                    List<StyleUICustomItems> customItems = styleUIBean.getCustom().getItems();
                    if (customItems != null && customItems.size() > 0){
                        StyleUIItemBean itemBean = new StyleUIItemBean();
                        itemBean.setStyleType(2);
                        itemBean.setItemShowType(uiConfig.getItemShowType());
                        itemBean.setSupportPositionType(uiConfig.getSupportPositionType());
                        itemBean.setImgPath(customItems.get(0).getImgPath());
                        itemBean.setDeviceImage(uiConfig.getDeviceImage());
                        itemBean.setTimeImage(uiConfig.getTimeImage());
                        itemBean.setTimeImage_black(uiConfig.getTimeImage_black());
                        itemBean.setDateImage(uiConfig.getDateImage());
                        itemBean.setDateImage_black(uiConfig.getDateImage_black());
                        itemBean.setTimePosition(customItems.get(0).getTimePosition());
                        itemBean.setColor(customItems.get(0).getColor());
                        itemBean.setDevicePosition(count+1);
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
                        itemBean.setSelectBorder(uiConfig.getSelectBorder());
                        itemBean.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                        itemBean.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());
                        itemBean.setDevicePreviewImgW_android(uiConfig.getDevicePreviewImgW_android());
                        itemBean.setDevicePreviewImgH_android(uiConfig.getDevicePreviewImgH_android());
                        itemBean.setDevicePreviewImgRadius_android(uiConfig.getDevicePreviewImgRadius_android());
                        itemBean.setDevicePreviewImgBoarder_android(uiConfig.getDevicePreviewImgBoarder_android());
                        itemBean.setDevicePreviewImgBoarderColor_android(uiConfig.getDevicePreviewImgBoarderColor_android());
                        items.add(itemBean);
                    }
                }

                // All of items goes into myStyle at once, which customAllAdapter already holds
                // from setData.
                myStyle.addAll(items);

            }else {
                Logger.d(getMyActivity(),tag,"getStyle normals == null");
            }

            // The black faces are built like the normal ones but without a device position, and
            // they go only into myStyleBlack.
            String[][] blacks = fixedBean.getBlack();
            if (blacks != null && blacks.length > 0) {
                items = new ArrayList<>();
                for (int p = 0; p < blacks.length; p++) {
                    String[] black = blacks[p];
                    for (int i = 0; i < black.length; i++) {
                        StyleUIItemBean item = new StyleUIItemBean();
                        item.setStyleType(3);
                        item.setItemShowType(uiConfig.getItemShowType());
                        item.setSupportPositionType(uiConfig.getSupportPositionType());
                        item.setImgPath(black[i]);
                        item.setDeviceImage(uiConfig.getDeviceImage());
                        item.setTimeImage(uiConfig.getTimeImage());
                        item.setTimeImage_black(uiConfig.getTimeImage_black());
                        item.setDateImage(uiConfig.getDateImage());
                        item.setDateImage_black(uiConfig.getDateImage_black());
                        item.setRadius(uiConfig.getRadius());
                        item.setGrayBGRadius(uiConfig.getGrayBGRadius());
                        item.setTopSpan(uiConfig.getTopSpan());
                        item.setLeftSpan(uiConfig.getLeftSpan());
                        item.setRightSpan(uiConfig.getRightSpan());
                        item.setBottomSpan(uiConfig.getBottomSpan());
                        item.setImageW_android(uiConfig.getImageW_android());
                        item.setImageH_android(uiConfig.getImageH_android());
                        item.setDateImgW_android(uiConfig.getDateImgW_android());
                        item.setDateImgH_android(uiConfig.getDateImgH_android());
                        item.setTimeImgW_android(uiConfig.getTimeImgW_android());
                        item.setTimeImgH_android(uiConfig.getTimeImgH_android());
                        item.setDeviceImgW_android(uiConfig.getDeviceImgW_android());
                        item.setDeviceImgH_android(uiConfig.getDeviceImgH_android());
                        item.setPhysicsHeight(uiConfig.getPhysicsHeight());
                        item.setPhysicsWidth(uiConfig.getPhysicsWidth());
                        item.setSingleTimeColor(uiConfig.isSingleTimeColor());
                        item.setSelectBorder(uiConfig.getSelectBorder());
                        item.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                        item.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());
                        items.add(item);
                    }
                }
                // items is reused here as a new list, so black entries never mix into myStyle.
                myStyleBlack.addAll(items);
            }else {
                Logger.d(getMyActivity(),tag,"getStyle blacks == null");
            }
        }else {
            Logger.d(getMyActivity(),tag,"getStyle fixedBean == null");
        }

        // The DAO is created lazily once and kept for later resumes.
        if (uiDao == null){
            uiDao = new CustomUIDao(getMyActivity());
        }
        // The history is keyed by device name and device number as a string, and the result
        // replaces downStyle.
        downStyle = uiDao.queryAllDownload(devices.getName(),devices.getDevNum()+"");
        Logger.d(getMyActivity(),tag,"downStyle.size=" + downStyle.size());
        // Maps the device face number to a first-grid index. Downloaded (count+2) sits at index
        // count, right after the fixed faces. Custom (count+1) sits at count without a downloaded
        // entry, or count+1 with one. Faces below count map one to one. Example: count 4, style 5
        // with a downloaded face gives index 5.
        if (style == count + 2) {
            customAllAdapter.setSelectIndex(style - 2);
        } else if (style == count + 1) {
            if (isDownloadUI) {
                customAllAdapter.setSelectIndex(style - 1);
            }else {
                customAllAdapter.setSelectIndex(style);
            }
        } else if (style < count) {
            customAllAdapter.setSelectIndex(style);
        }

        // A new grid manager and adapter are built because downStyle was reassigned above. The
        // adapter built in setData is dropped, and so is its listener.
        rcy_style_download_record_ui.setItemViewCacheSize(0);
        rcy_style_download_record_ui.setLayoutManager(new GridLayoutManager(getMyActivity(), styleUIBean.getUiConfig().getSectionShowCount()));
        // The second argument, sectionShowCount times two, is the same value that decides below
        // whether the "more" arrow is shown.
        downAllAdapter = new CustomAllAdapter(getMyActivity(),downStyle,styleUIBean.getUiConfig().getSectionShowCount() * 2);
        rcy_style_download_record_ui.setAdapter(downAllAdapter);
        if (downAllAdapter != null){
            downAllAdapter.notifyDataSetChanged();
        }
        // Redraws the first grid after myStyle was refilled and the selection index changed.
        customAllAdapter.notifyDataSetChanged();

        // The arrow to the full list shows only when entries exceed sectionShowCount times two.
        // With 3 per row, 7 entries show it and 6 hide it.
        if (myStyle.size() > styleUIBean.getUiConfig().getSectionShowCount() * 2){
            iv_my_style.setVisibility(View.VISIBLE);
        }else {
            iv_my_style.setVisibility(View.INVISIBLE);
        }

        // The listener is set on each new history adapter here, not in setListener, because this
        // adapter is replaced on every resume.
        downAllAdapter.setListener(new CustomAllAdapter.ClickListener() {
            @Override
            public void onClick(StyleUIItemBean itemBean, int index) {
                Intent intent = null;
                // Downloaded entries open the all-styles upgrade screen, and custom entries open
                // the custom upgrade screen.
                if (itemBean.getStyleType() == 1){
                    intent = new Intent(getMyActivity(), StyleUpgradeToAllActivity.class);
                }else if (itemBean.getStyleType() == 2){
                    intent = new Intent(getMyActivity(), StyleUpgradeToCustomActivity.class);
                    // The custom screen also receives a fresh, empty StyleUICustomItems under
                    // "defUI".
                    intent.putExtra("defUI",new StyleUICustomItems());
                }
                // Each opened screen gets the tapped entry and the current built-in count.
                intent.putExtra("StyleItemInfo",itemBean);
                intent.putExtra("count",count);
                startActivity(intent);
            }

            @Override
            public void onLongClick(boolean isDelete) {

            }

            @Override
            public void onDelete(int position, boolean isDelete) {

            }
        });
    }

    /**
     * Creates the first grid's adapter over myStyle once. Because myStyle is filled in place
     * later, this adapter stays valid across resumes.
     */
    private void setData() {
        rcy_style_my_ui.setItemViewCacheSize(0);
        rcy_style_my_ui.setLayoutManager(new GridLayoutManager(getMyActivity(), styleUIBean.getUiConfig().getSectionShowCount()));
        // Column count comes from the config's sectionShowCount, and the adapter also receives
        // twice that value.
        customAllAdapter = new CustomAllAdapter(getMyActivity(),myStyle,styleUIBean.getUiConfig().getSectionShowCount() * 2);
        rcy_style_my_ui.setAdapter(customAllAdapter);

        // This history adapter uses the still-empty downStyle and is replaced by initData on the
        // first resume.
        rcy_style_download_record_ui.setItemViewCacheSize(0);
        rcy_style_download_record_ui.setLayoutManager(new GridLayoutManager(getMyActivity(), styleUIBean.getUiConfig().getSectionShowCount()));
        downAllAdapter = new CustomAllAdapter(getMyActivity(),downStyle,styleUIBean.getUiConfig().getSectionShowCount() * 2);
        rcy_style_download_record_ui.setAdapter(downAllAdapter);
    }

    /**
     * Called once from onActivityCreated after setData, because it needs customAllAdapter to
     * exist.
     */
    private void setListener() {
        customAllAdapter.setListener(new CustomAllAdapter.ClickListener() {
            @Override
            public void onClick(StyleUIItemBean data, int index) {
                // A tap sends that entry's device position to the watch. The grid index is kept so
                // it can be highlighted on success.
                setUiStyle(data,index);
            }

            @Override
            public void onLongClick(boolean isDelete) {

            }

            @Override
            public void onDelete(int position, boolean isDelete) {

            }
        });
        // Both arrows route to this fragment's onClick(View).
        iv_my_style.setOnClickListener(this);
        iv_download_record_style.setOnClickListener(this);
    }

    /**
     * Sends the chosen face to the device and updates the highlight only after the device confirms
     * success.
     */
    private void setUiStyle(final StyleUIItemBean itemBean, final int index) {
        Logger.i(getMyActivity(), tag, "index = " + index);
        // When the manager is not confirmed, nothing is sent and the failure toast shows at once.
        if (DeviceDataManager.getInstance().isConfirmed()) {
            // The device receives the entry's device position (row number, count+1 or count+2),
            // not its grid index.
            DeviceOptManager.getInstance(getMyActivity()).setHomeStyle(itemBean.getDevicePosition(), new HomeStyleListener() {
                @Override
                public void onHomeStyle(HomeStyle style) {
                    // A null reply leaves the screen unchanged with no toast.
                    if (style != null) {
                        if (style.getOptStatus() == EScreenStyle.SETTING_SUCCESS) {
                            ((BaseActivity) getMyActivity()).showSuccessToast(getString(R.string.app_setting_success));
                            // The tapped index is highlighted right away.
                            customAllAdapter.setSelectIndex(index);
                            customAllAdapter.notifyDataSetChanged();
                            // The device is read again so style and count match what it now
                            // reports.
                            readHomeStyle();
                        } else {
                            ((BaseActivity) getMyActivity()).showInfoToast(getString(R.string.app_setting_fail));
                        }
                    }
                }
            });
        } else {
            ((BaseActivity) getMyActivity()).showInfoToast(getString(R.string.app_setting_fail));
        }
    }

    /**
     * Opens a full-list screen for whichever arrow was tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_my_style:
                Intent intent = new Intent(getMyActivity(),CustomUIMyActivity.class);
                // myStyle is an ArrayList, so it can be passed as Serializable. style, count and
                // isDownloadUI go along so the other screen can apply the same index mapping.
                intent.putExtra("myStyle",(Serializable)myStyle);intent.putExtra("style",style);intent.putExtra("count",count);intent.putExtra("isDownloadUI",isDownloadUI);
                startActivity(intent);
                break;
            case R.id.iv_download_record_style:
                Intent intent1 = new Intent(getMyActivity(),CustomUIDownloadActivity.class);
                // The history list is passed with the built-in count.
                intent1.putExtra("downStyle",(Serializable)downStyle);intent1.putExtra("count",count);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Asks the device for its active face and built-in count. The reply arrives in a callback that
     * updates the shared fields and the highlight.
     */
    private void readHomeStyle() {
        DeviceOptManager.getInstance(getMyActivity().getApplicationContext()).readHomeStyle(new HomeStyleListener() {
            @Override
            public void onHomeStyle(HomeStyle style) {
                // The reply is logged before its status is checked.
                Logger.i(getMyActivity(), tag, "home style = " + style.toString());
                // Only a successful read changes state, and any other status leaves style, count
                // and the highlight as they were.
                if (style.getOptStatus() == EScreenStyle.READ_SUCCESS) {
                    // The outer class is named explicitly because the callback parameter is also
                    // called style.
                    CustomMyFragment.this.style = style.getStyle();
                    count = style.getCount();
                    // Same face-number-to-index mapping as in initData. It uses the isDownloadUI
                    // value from the latest list build, so the highlight matches the entries
                    // shown.
                    if (CustomMyFragment.this.style == count + 2) {
                        customAllAdapter.setSelectIndex(CustomMyFragment.this.style - 2);
                    } else if (CustomMyFragment.this.style == count + 1) {
                        if (isDownloadUI) {
                            customAllAdapter.setSelectIndex(CustomMyFragment.this.style - 1);
                        }else {
                            customAllAdapter.setSelectIndex(CustomMyFragment.this.style);
                        }
                    } else if (CustomMyFragment.this.style < count) {
                        customAllAdapter.setSelectIndex(CustomMyFragment.this.style);
                    }
                    // Redraws so the new selection is visible.
                    customAllAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
