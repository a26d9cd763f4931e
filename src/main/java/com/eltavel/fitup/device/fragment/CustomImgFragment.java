/*
 * Shows only the downloadable watch-face styles from the StyleUIBean held by DeviceDataManager in
 * a grid, and opens StyleUpgradeToAllActivity when one is tapped. onCreateView reads the bean and
 * inflates the layout, then onActivityCreated finds the grid, builds the adapter, fills the list
 * and sets the click listener, in that order. The list is filled once per view creation, not on
 * resume, and it holds no custom or locally stored entries.
 */
package com.eltavel.fitup.device.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.activity.StyleUpgradeToAllActivity;
import com.eltavel.fitup.device.adapter.CustomAllAdapter;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.device.model.StyleUIConfigBean;
import com.eltavel.fitup.device.model.StyleUIDownloadItmes;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.utils.DataCollectionUtils;

import java.util.ArrayList;
import java.util.List;

/*
 *     功能：定制界面
 */
public class CustomImgFragment extends Fragment {

    private RecyclerView rcy_style_download_ui;//样式图
    private String tag = "CustomImgFragment";
    private Activity myActivity;
    private View view;
    private CustomAllAdapter customAllAdapter;
    /**
     * Set only by the three-argument constructor, so a fragment recreated by the framework keeps
     * -1, 0 and 0; count is sent with each tap, and style and number are not read in this class.
     */
    private int style = -1;
    private int count = 0;
    private int number = 0;
    private StyleUIBean styleUIBean;
    /**
     * Created in initData and shared with the adapter; setData fills this same list before
     * notifying.
     */
    private List<StyleUIItemBean> itemBeans;

    public Activity getMyActivity() {
        return myActivity;
    }


    public CustomImgFragment() {
    }

    @SuppressLint("ValidFragment")
    public CustomImgFragment(int style, int count, int number) {
        this.style = style;
        this.count = count;
        this.number = number;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once per view creation; a null bean leaves the grid with no adapter and no items.
        styleUIBean = DeviceDataManager.getInstance().getStyleUIBean();
        view = inflater.inflate(R.layout.view_custom_img, container, false);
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
        // initData must come before setData, because setData adds to the list that initData
        // creates and notifies the adapter it builds; setListener comes last and does nothing when
        // no adapter was built.
        initView();
        initData();
        setData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page-time tracking happens on resume; the list is not reloaded.
        DataCollectionUtils.setPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        DataCollectionUtils.setPageEnd(tag);
    }

    private void initView() {
        rcy_style_download_ui = view.findViewById(R.id.rcy_style_download_ui);

    }

    private void initData() {
        itemBeans = new ArrayList<>();
        if (styleUIBean != null) {
            // A cache size of 0 rebinds items each time they scroll back in, and the column count
            // comes from sectionShowCount.
            rcy_style_download_ui.setItemViewCacheSize(0);
            rcy_style_download_ui.setLayoutManager(new GridLayoutManager(getMyActivity(), styleUIBean.getUiConfig().getSectionShowCount()));
            customAllAdapter = new CustomAllAdapter(getMyActivity(), itemBeans, 0);
            rcy_style_download_ui.setAdapter(customAllAdapter);

            // The select index is set to -1 while the list is still empty.
            customAllAdapter.setSelectIndex(-1);
        }
    }

    private void setData() {
        // No clear is needed here because initData has just created a new empty list.
        if (styleUIBean != null) {

            StyleUIConfigBean uiConfig = styleUIBean.getUiConfig();

            List<StyleUIDownloadItmes> items = styleUIBean.getDownload().getItems();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    StyleUIItemBean itemBean = new StyleUIItemBean();
                    // Every entry here is type 1, which onClick routes to
                    // StyleUpgradeToAllActivity.
                    itemBean.setStyleType(1);
                    itemBean.setItemShowType(uiConfig.getItemShowType());
                    itemBean.setSupportPositionType(uiConfig.getSupportPositionType());

                    // Image and bin paths come from the download item; the rest, including the
                    // select border and the preview image size, radius and border settings, comes
                    // from the shared uiConfig, so all entries share one layout.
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
                    itemBean.setSelectBorder(uiConfig.getSelectBorder());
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

            // A single notify after the loop shows all entries at once; when the item list is null
            // or empty the grid stays empty.
            customAllAdapter.notifyDataSetChanged();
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
                if (itemInfo.getStyleType() == 1) {
                    intent = new Intent(getMyActivity(), StyleUpgradeToAllActivity.class);
                }
                // The tapped item and the constructor's count are passed to the opened screen.
                intent.putExtra("StyleItemInfo", itemInfo);
                intent.putExtra("count", count);
                startActivity(intent);
            }

            // Delete and long-press events have no effect here.
            @Override
            public void onDelete(int position, boolean isLocal) {
            }

            @Override
            public void onLongClick(boolean isLongClick) {
            }
        });
    }

}
