/*
 * Shows a device's custom photo watch-face styles in a grid and opens an editor activity when an
 * entry is tapped. The lifecycle calls run in a fixed order. onAttach stores the activity, and
 * onCreateView reads the shared style config and the connected device. onActivityCreated then
 * builds the grid and adapter and sets the click listener, and onResume rebuilds the entries. The
 * first entry is a "current" item built from the saved last choice for the device's MAC. It is
 * followed by one entry per config custom item, then the rows stored locally for this device.
 */
package com.eltavel.fitup.device.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.activity.StyleUpgradeToAllActivity;
import com.eltavel.fitup.device.activity.StyleUpgradeToCustomActivity;
import com.eltavel.fitup.device.adapter.CustomPhotoAdapter;
import com.eltavel.fitup.device.dao.CustomUIDao;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.device.model.StyleUIConfigBean;
import com.eltavel.fitup.device.model.StyleUICustomItems;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomPhotoFragment extends Fragment {

    /**
     * Page name passed to both DataCollectionUtils.setPageStart in onResume and setPageEnd in
     * onPause, so the two calls are recorded under the same name.
     */
    private String tag = "CustomPhotoFragment";

    private RecyclerView rcy_style_photo_ui;
    /**
     * The same list instance is handed to the adapter in initData; setData clears and refills it
     * in place and then notifies the adapter.
     */
    private List<StyleUIItemBean> itemBeans;
    private CustomPhotoAdapter customAllAdapter;

    private View view;
    private StyleUIBean styleUIBean;
    private Activity myActivity;
    private Devices devices;
    private CustomUIDao uiDao;

    private int style = -1;
    /**
     * Passed unchanged to the next activity as the "count" extra on every click.
     */
    private int count=0;
    private int number=0;

    /**
     * Built with the default constructor and sent as the "defUI" extra for custom-type clicks;
     * nothing in this fragment fills it in.
     */
    private StyleUICustomItems deftUI=new StyleUICustomItems();//本地默认样式

    /**
     * Values kept only in fields, not in fragment arguments, so an instance made later through the
     * no-argument constructor starts with style -1, count 0 and number 0.
     */
    public CustomPhotoFragment(int style, int count, int number) {
        this.style = style;
        this.count=count;
        this.number=number;
    }

    /**
     * Used when the framework recreates the fragment; the field defaults then apply.
     */
    public CustomPhotoFragment() {
    }

    /**
     * Holds the activity stored in onAttach, so it is null until the fragment is attached.
     */
    public Activity getMyActivity() {
        return myActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs myActivity from onAttach. A null style bean makes initData and setData skip all
        // work, which leaves the adapter null and makes setListener return early.
        styleUIBean = DeviceDataManager.getInstance().getStyleUIBean();
        // The device read here supplies the MAC for the saved preferences and the name and devNum
        // for the local query in setData.
        devices = ((MyApplication)getMyActivity().getApplication()).getMyDevices();
        view = inflater.inflate(R.layout.view_custom_photo, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity myActivity) {
        super.onAttach(myActivity);
        this.myActivity = myActivity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: initView needs the inflated view, initData needs the RecyclerView,
        // and setListener needs the adapter that initData creates.
        initView();
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollectionUtils.setPageStart(tag);
        // Runs on every resume, so changes saved by the editor activities show up when the user
        // comes back.
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
        DataCollectionUtils.setPageEnd(tag);
    }

    private void initView(){
        rcy_style_photo_ui=view.findViewById(R.id.rcy_style_photo_ui);
    }

    private void initData(){
        itemBeans = new ArrayList<>();
        if(styleUIBean!=null){
            // With a cache size of 0, rows scrolled off screen are not kept in the offscreen cache
            // and are bound again by the adapter when they return.
            rcy_style_photo_ui.setItemViewCacheSize(0);
            // The column count comes from the config; for example, a sectionShowCount of 3 gives
            // three items per row.
            rcy_style_photo_ui.setLayoutManager(new GridLayoutManager(getMyActivity(),styleUIBean.getUiConfig().getSectionShowCount()));
            // Starts empty; entries only appear after setData runs in onResume.
            customAllAdapter = new CustomPhotoAdapter(getMyActivity(),itemBeans,0,0);
            rcy_style_photo_ui.setAdapter(customAllAdapter);
        }
    }

    private void setData(){
        if(styleUIBean!=null){
            // Clearing first keeps repeated resumes from stacking duplicate entries.
            itemBeans.clear();
            List<StyleUICustomItems> list = styleUIBean.getCustom().getItems();
            StyleUIConfigBean uiConfig=styleUIBean.getUiConfig();
            // With a null or empty custom list, no "current" entry is made and only the local rows
            // are shown.
            if(list!=null && list.size()>0){
                // The leading entry is marked oneItem true and carries the last saved image, time
                // position and colour for this device's MAC, instead of a config item's own
                // values.
                StyleUIItemBean currentBean = new StyleUIItemBean();
                currentBean.setStyleType(2);
                currentBean.setItemShowType(uiConfig.getItemShowType());
                currentBean.setSupportPositionType(uiConfig.getSupportPositionType());
                String imgPath = SpUtil.getLastStyleCustomImg(getMyActivity(),devices.getMac());
                // TextUtils.isEmpty covers both null and "". For example, when no image has been
                // saved yet, the first config item's image path is used.
                currentBean.setImgPath( TextUtils.isEmpty(imgPath) ? list.get(0).getImgPath():imgPath);
                currentBean.setDeviceImage(uiConfig.getDeviceImage());
                currentBean.setTimeImage(uiConfig.getTimeImage());
                currentBean.setTimeImage_black(uiConfig.getTimeImage_black());
                currentBean.setDateImage(uiConfig.getDateImage());
                currentBean.setDateImage_black(uiConfig.getDateImage_black());
                currentBean.setTimePosition(SpUtil.getLastStylePosition(getMyActivity(),devices.getMac()));
                currentBean.setColor(SpUtil.getLastStyleColor(getMyActivity(),devices.getMac()));
                currentBean.setRadius(uiConfig.getRadius());
                currentBean.setGrayBGRadius(uiConfig.getGrayBGRadius());
                currentBean.setTopSpan(uiConfig.getTopSpan());
                currentBean.setLeftSpan(uiConfig.getLeftSpan());
                currentBean.setRightSpan(uiConfig.getRightSpan());
                currentBean.setBottomSpan(uiConfig.getBottomSpan());
                currentBean.setImageW_android(uiConfig.getImageW_android());
                currentBean.setImageH_android(uiConfig.getImageH_android());
                currentBean.setDateImgW_android(uiConfig.getDateImgW_android());
                currentBean.setDateImgH_android(uiConfig.getDateImgH_android());
                currentBean.setTimeImgW_android(uiConfig.getTimeImgW_android());
                currentBean.setTimeImgH_android(uiConfig.getTimeImgH_android());
                currentBean.setDeviceImgW_android(uiConfig.getDeviceImgW_android());
                currentBean.setDeviceImgH_android(uiConfig.getDeviceImgH_android());
                currentBean.setPhysicsHeight(uiConfig.getPhysicsHeight());
                currentBean.setPhysicsWidth(uiConfig.getPhysicsWidth());
                currentBean.setSingleTimeColor(uiConfig.isSingleTimeColor());
                currentBean.setSelectBorder(uiConfig.getSelectBorder());
                currentBean.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                currentBean.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());
                currentBean.setDevicePreviewImgW_android(uiConfig.getDevicePreviewImgW_android());
                currentBean.setDevicePreviewImgH_android(uiConfig.getDevicePreviewImgH_android());
                currentBean.setDevicePreviewImgRadius_android(uiConfig.getDevicePreviewImgRadius_android());
                currentBean.setDevicePreviewImgBoarder_android(uiConfig.getDevicePreviewImgBoarder_android());
                currentBean.setDevicePreviewImgBoarderColor_android(uiConfig.getDevicePreviewImgBoarderColor_android());
                // The later entries are marked oneItem false, so the adapter can tell the
                // current-selection entry apart from the rest.
                currentBean.setOneItem(true);
                itemBeans.add(currentBean);
                // Each config item becomes one entry with its own image path, time position and
                // colour, while all layout sizes come from the shared uiConfig. For example, 3
                // custom items plus the current entry give 4 entries before the local rows.
                for(int i=0;i<list.size();i++){
                    StyleUIItemBean bean = new StyleUIItemBean();
                    bean.setStyleType(2);
                    bean.setItemShowType(uiConfig.getItemShowType());
                    bean.setSupportPositionType(uiConfig.getSupportPositionType());
                    bean.setImgPath(list.get(i).getImgPath());
                    bean.setDeviceImage(uiConfig.getDeviceImage());
                    bean.setTimeImage(uiConfig.getTimeImage());
                    bean.setTimeImage_black(uiConfig.getTimeImage_black());
                    bean.setDateImage(uiConfig.getDateImage());
                    bean.setDateImage_black(uiConfig.getDateImage_black());
                    bean.setTimePosition(list.get(i).getTimePosition());
                    bean.setColor(list.get(i).getColor());
                    bean.setRadius(uiConfig.getRadius());
                    bean.setGrayBGRadius(uiConfig.getGrayBGRadius());
                    bean.setTopSpan(uiConfig.getTopSpan());
                    bean.setLeftSpan(uiConfig.getLeftSpan());
                    bean.setRightSpan(uiConfig.getRightSpan());
                    bean.setBottomSpan(uiConfig.getBottomSpan());
                    bean.setImageW_android(uiConfig.getImageW_android());
                    bean.setImageH_android(uiConfig.getImageH_android());
                    bean.setDateImgW_android(uiConfig.getDateImgW_android());
                    bean.setDateImgH_android(uiConfig.getDateImgH_android());
                    bean.setTimeImgW_android(uiConfig.getTimeImgW_android());
                    bean.setTimeImgH_android(uiConfig.getTimeImgH_android());
                    bean.setDeviceImgW_android(uiConfig.getDeviceImgW_android());
                    bean.setDeviceImgH_android(uiConfig.getDeviceImgH_android());
                    bean.setPhysicsHeight(uiConfig.getPhysicsHeight());
                    bean.setPhysicsWidth(uiConfig.getPhysicsWidth());
                    bean.setSingleTimeColor(uiConfig.isSingleTimeColor());
                    bean.setSelectBorder(uiConfig.getSelectBorder());
                    bean.setDeviceStyleImgH_android(uiConfig.getDeviceStyleImgH_android());
                    bean.setDeviceStyleImgW_android(uiConfig.getDeviceStyleImgW_android());
                    bean.setDevicePreviewImgW_android(uiConfig.getDevicePreviewImgW_android());
                    bean.setDevicePreviewImgH_android(uiConfig.getDevicePreviewImgH_android());
                    bean.setDevicePreviewImgRadius_android(uiConfig.getDevicePreviewImgRadius_android());
                    bean.setDevicePreviewImgBoarder_android(uiConfig.getDevicePreviewImgBoarder_android());
                    bean.setDevicePreviewImgBoarderColor_android(uiConfig.getDevicePreviewImgBoarderColor_android());
                    bean.setOneItem(false);
                    itemBeans.add(bean);
                }
            }
            // The DAO is created once, on the first resume, and reused on later resumes.
            if (uiDao == null) {
                uiDao = new CustomUIDao(getMyActivity());
            }
            // Local rows for this device are looked up by its name and its devNum turned into a
            // string, and are appended after the config entries.
            List<StyleUIItemBean> localList = uiDao.queryLocalImageUI(1,devices.getName(),"" + devices.getDevNum());
            for (int i=0;i<localList.size();i++) {
                itemBeans.add(localList.get(i));
            }
            // One full refresh after the list is rebuilt, because the whole list has changed.
            customAllAdapter.notifyDataSetChanged();
        }
    }

    private void setListener(){
        // The adapter is only built when the style bean was present, so there is nothing to listen
        // to otherwise.
        if (customAllAdapter == null) {
            return;
        }
        customAllAdapter.setListener(new CustomPhotoAdapter.ClickListener() {
            @Override
            public void onClick(StyleUIItemBean itemBean,int pos) {
                Intent intent = null;
                // The entry's styleType picks the target screen: 1 opens
                // StyleUpgradeToAllActivity, and 2 opens StyleUpgradeToCustomActivity along with
                // the default style object. The entries built in setData are always type 2; local
                // rows carry whatever type the DAO gives them.
                if (itemBean.getStyleType() == 1) {
                    intent = new Intent(getMyActivity(), StyleUpgradeToAllActivity.class);
                } else if (itemBean.getStyleType() == 2) {
                    intent = new Intent(getMyActivity(), StyleUpgradeToCustomActivity.class);
                    intent.putExtra("defUI",deftUI);
                }
                // Both target screens receive the tapped entry and the count given to the
                // constructor.
                intent.putExtra("StyleItemInfo", itemBean);
                intent.putExtra("count", count);
                startActivity(intent);
            }

            @Override
            public void onDelete(int pos, boolean isLocal) {

            }

            @Override
            public void onLongClick(boolean isQuit) {

            }
        });
    }
}
