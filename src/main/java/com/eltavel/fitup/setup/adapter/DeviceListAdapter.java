/*
 * Binds a list of DeviceInfoBean entries to swipeable rows, each showing a product image, the
 * device name, the last five characters of its address and a status area picked by the bean's
 * connect status code. The DeviceDataManager singleton is read on every bind for the type-to-image
 * table, the PwdInfo record and the list of audio device numbers, so rows reflect that shared
 * state at the moment they are bound. Row clicks and delete-button taps go to an optional
 * OnItemOptLister, which receives the row's position at tap time. Rows are recycled, so each
 * status branch sets the visibility and content of the views it covers; views a branch does not
 * touch keep whatever an earlier bind gave them.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.DeviceTypeInfoItem;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.utils.BitmapUtil;
import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.widget.SwipeItemLayout;
import com.wind.me.xskinloader.SkinManager;

import java.util.Arrays;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive typed as RecyclerView.ViewHolder and
 * onBindViewHolder casts them to ItemViewHolder, which is the only holder type onCreateViewHolder
 * ever makes.
 */
public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Log tag passed with the context to every Logger.d call in this adapter.
     */
    private static String tag = DeviceListAdapter.class.getSimpleName();

    /**
     * Holds the caller's list by reference, not a copy, so changes the caller makes to it reach
     * the screen only after the caller notifies the adapter through the usual RecyclerView notify
     * calls.
     */
    private final List<DeviceInfoBean> deviceList;
    private final Context context;

    /**
     * Fetched once from the application object in the constructor; it is not refreshed afterwards.
     */
    private Devices myDevices;
    /**
     * May stay null; each click handler checks it before calling, so taps before setListener are
     * simply dropped.
     */
    private OnItemOptLister listener;

    public DeviceListAdapter(Context context, List<DeviceInfoBean> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
        // The context's application context must be a MyApplication, otherwise this cast throws
        // ClassCastException while the adapter is being built.
        myDevices = ((MyApplication) context.getApplicationContext()).getMyDevices();
        Logger.d(context, tag, "myDevices=" + myDevices);
    }

    /**
     * The click handlers read this field when a tap happens, not when the row is bound, so a
     * listener set after rows are already on screen still receives their taps.
     */
    public void setListener(OnItemOptLister listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row's root view gets no layout params from the parent
        // here and RecyclerView supplies its own defaults when it attaches the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_device_list_item, null);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position comes from RecyclerView and is within 0 to getItemCount()-1, which is the list
        // size at the time of the call.
        DeviceInfoBean infoBean = deviceList.get(position);
        Logger.d(context, tag, "已连接设备信息-->"+infoBean.toString());
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Both handlers look up holder.getAdapterPosition() at tap time rather than capturing
        // position, so a row that has moved since binding reports its current index; during a
        // pending removal RecyclerView returns NO_POSITION, which is -1, and that value is passed
        // on unchanged.
        itemHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        itemHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(holder.getAdapterPosition());
                }
            }
        });
        // A null name takes the else branch below, which blanks both labels and shows the default
        // image; a non-null name fills the labels and looks up a product image.
        String deviceName = infoBean.getName();
        // Cancels any Glide load still aimed at this recycled ImageView, so an image requested for
        // the row's previous device cannot land after the new image is set below.
        Glide.with(itemHolder.iv_icon).clear(itemHolder.iv_icon);
        if(deviceName !=null){
            itemHolder.tv_device_name.setText(infoBean.getName());
            String mac = infoBean.getMac();
            // Shows only the last five characters of the address. For "AA:BB:CC:DD:EE:FF" (length
            // 17) the substring runs from 12 to 17 and gives "EE:FF". An address of exactly five
            // characters fails the > 5 test and shows an empty label, as does a null one.
            if(mac != null && mac.length() > 5){
                itemHolder.tv_mac_value.setText(mac.substring(mac.length()-5,mac.length()));
            }else {
                itemHolder.tv_mac_value.setText("");
            }
            List<DeviceTypeInfoItem> deviceTypeInfoItems = DeviceDataManager.getInstance().getDeviceTypeInfoItems();
            // The first type entry whose names list contains the device name wins. List.contains
            // uses equals, so the match is exact and case-sensitive. When no entry matches, iv_icon
            // keeps the generic band image set before the loop.
            itemHolder.iv_icon.setImageResource(R.drawable.img_product_band);
            for(DeviceTypeInfoItem deviceTypeInfoItem : deviceTypeInfoItems) {
                if (Arrays.asList(deviceTypeInfoItem.getNames()).contains(deviceName)){
                    deviceTypeInfoItem.getType().equalsIgnoreCase(deviceName);
                    // The matched entry's product image is passed to ImageUtil together with
                    // iv_icon, replacing the generic image set above; break stops at the first
                    // match, so a name listed under several types uses the earliest type.
                    ImageUtil.showDefImg_300(deviceTypeInfoItem.getProductImage(),itemHolder.iv_icon);
                    break;
                }
            }
        }else {
            // With no name, the icon is set to the generic band image. The name and address
            // labels are cleared in this branch.
            itemHolder.tv_device_name.setText("");
            itemHolder.tv_mac_value.setText("");
            // Decodes the drawable into a new Bitmap on every bind that reaches this branch,
            // instead of handing the resource id to the ImageView.
            Bitmap productBitm = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_band);
            itemHolder.iv_icon.setImageBitmap(productBitm);
        }
        // Codes 1 to 9 each have a branch below; any other value, including 0 and negatives, falls
        // to the final else, which lays out the row exactly as code 9 does.
        int connectStatus = infoBean.getConnectStatus();
        Logger.d(context, tag, "connectStatus=" + connectStatus);
        // Code 2 is the only branch that shows the earphone area and battery icon with real
        // values; swipe is disabled, so the delete button cannot be revealed on such rows.
        if (connectStatus == 2) {
            // Read once and shared by all ear status branches below; it may be null, and each
            // branch then falls back to the non-audio icons.
            PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
            itemHolder.iv_right.setVisibility(View.VISIBLE);
            itemHolder.sil_device.setEnableSwipe(false);
            itemHolder.view_icon.setVisibility(View.INVISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_list_connect);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_has_pair));
            itemHolder.tv_connect_status.setMaxWidth(700);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
            Logger.d(context, tag, "AudioNums="+DeviceDataManager.getInstance().getAudioNums().toString()+"\tdevNum="+infoBean.getDevNum());
            // The earphone area is shown only when this row's own device number is in the
            // manager's audio number list. For example, with audio numbers [3, 7], a row with
            // devNum 7 shows the area and one with devNum 5 hides it.
            if (DeviceDataManager.getInstance().getAudioNums().contains(infoBean.getDevNum())) {
                itemHolder.rl_ear_status.setVisibility(View.VISIBLE);
            } else {
                itemHolder.rl_ear_status.setVisibility(View.GONE);
            }
            int earStatus = infoBean.getEarStatus();
            Logger.d(context, tag, "earStatus=" + earStatus);
            if (earStatus == 0) {
                // ear status display is left unchanged
            } else if (earStatus == 1 || earStatus == 2) {
                if (pwdInfo != null) {
                    // This number comes from the PwdInfo record, not from infoBean, so the icon
                    // choice here can differ from the visibility choice made with
                    // infoBean.getDevNum() above.
                    int devNum = pwdInfo.getDeviceNumber();
                    if (DeviceDataManager.getInstance().getAudioNums().contains(devNum)) {
                        SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.icon_audio_gray_ok);
                        itemHolder.tv_pair_status.setText(context.getString(R.string.app_has_pair));
                    } else {
                        SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.ic_list_ear_connect);
                        itemHolder.tv_pair_status.setText(context.getString(R.string.app_has_pair));
                    }
                } else {
                    SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.ic_list_ear_connect);
                    itemHolder.tv_pair_status.setText(context.getString(R.string.app_has_pair));
                }
            } else if (earStatus == 3) {
                if (pwdInfo != null) {
                    int devNum = pwdInfo.getDeviceNumber();
                    if (DeviceDataManager.getInstance().getAudioNums().contains(devNum)) {
                        SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.icon_audio_gray);
                        itemHolder.tv_pair_status.setText(context.getString(R.string.app_no_pair));
                    } else {
                        SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.ic_list_ear_no_connect);
                        itemHolder.tv_pair_status.setText(context.getString(R.string.app_no_pair));
                    }
                } else {
                    SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.ic_list_ear_no_connect);
                    itemHolder.tv_pair_status.setText(context.getString(R.string.app_no_pair));
                }

            } else if (earStatus == 4) {
                if (pwdInfo != null) {
                    int devNum = pwdInfo.getDeviceNumber();
                    if (DeviceDataManager.getInstance().getAudioNums().contains(devNum)) {
                        SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.icon_audio_gray);
                        itemHolder.tv_pair_status.setText(context.getString(R.string.app_audio_off));
                    } else {
                        SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.ic_list_ear_no_connect);
                        itemHolder.tv_pair_status.setText(context.getString(R.string.app_audio_off));
                    }
                } else {
                    SkinManager.get().setImageDrawable(itemHolder.iv_pair_status, R.drawable.ic_list_ear_no_connect);
                    itemHolder.tv_pair_status.setText(context.getString(R.string.app_audio_off));
                }

            }
            // Made visible before the charge check; a battery status of 1 then shows the charging
            // icon whatever the level is.
            itemHolder.iv_battery.setVisibility(View.VISIBLE);
            if (infoBean.getBatteryStatus() == 1) {
                SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.ic_list_battery_charge);
            } else {
                // Battery type 0 uses a five-step icon set for levels 0 to 4; any other type uses
                // a ten-step set where level n shows icon_battery_(n+1), so type 1 at level 3
                // shows icon_battery_4. A level above the set's range keeps the icon visible but
                // leaves the drawable from the previous bind.
                int batteryType = infoBean.getBatteryType();
                int batteryLevel = infoBean.getBatteryLevel();
                if (batteryType == 0) {
                    if (batteryLevel >= 0) {
                        itemHolder.iv_battery.setVisibility(View.VISIBLE);
                        if (batteryLevel == 0) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.ic_list_battery_0);
                        } else if (batteryLevel == 1) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.ic_list_battery_1);
                        } else if (batteryLevel == 2) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.ic_list_battery_2);
                        } else if (batteryLevel == 3) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.ic_list_battery_3);
                        } else if (batteryLevel == 4) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.ic_list_battery_4);
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space in the layout, so a
                        // negative level does not shift the neighbouring views.
                        itemHolder.iv_battery.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (batteryLevel >= 0) {
                        itemHolder.iv_battery.setVisibility(View.VISIBLE);
                        if (batteryLevel == 0) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_1);
                        } else if (batteryLevel == 1) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_2);
                        } else if (batteryLevel == 2) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_3);
                        } else if (batteryLevel == 3) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_4);
                        } else if (batteryLevel == 4) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_5);
                        } else if (batteryLevel == 5) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_6);
                        } else if (batteryLevel == 6) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_7);
                        } else if (batteryLevel == 7) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_8);
                        } else if (batteryLevel == 8) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_9);
                        } else if (batteryLevel == 9) {
                            SkinManager.get().setImageDrawable(itemHolder.iv_battery, R.drawable.icon_battery_10);
                        }
                    } else {
                        itemHolder.iv_battery.setVisibility(View.INVISIBLE);
                    }
                }

            }
        } else if (connectStatus == 1) {
            itemHolder.iv_right.setVisibility(View.INVISIBLE);
            itemHolder.sil_device.setEnableSwipe(true);
            itemHolder.view_icon.setVisibility(View.VISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_list_no_connect);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_not_connect));
            itemHolder.tv_connect_status.setMaxWidth(700);
            itemHolder.rl_ear_status.setVisibility(View.GONE);
            itemHolder.iv_battery.setVisibility(View.INVISIBLE);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        } else if (connectStatus == 3) {
            itemHolder.iv_right.setVisibility(View.INVISIBLE);
            itemHolder.sil_device.setEnableSwipe(false);
            itemHolder.view_icon.setVisibility(View.VISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_list_no_connect);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_connect_pair));
            itemHolder.tv_connect_status.setMaxWidth(400);
            itemHolder.rl_ear_status.setVisibility(View.GONE);
            itemHolder.iv_battery.setVisibility(View.INVISIBLE);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        } else if (connectStatus == 4) {
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        } else if (connectStatus == 5) {
            itemHolder.iv_right.setVisibility(View.INVISIBLE);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.sil_device.setEnableSwipe(true);
            itemHolder.view_icon.setVisibility(View.INVISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_list_no_connect);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_connect_fail));
            itemHolder.tv_connect_status.setMaxWidth(260);
            itemHolder.rl_ear_status.setVisibility(View.GONE);
            itemHolder.iv_battery.setVisibility(View.INVISIBLE);
            itemHolder.tv_rePair.setVisibility(View.VISIBLE);
  
        } else if (connectStatus == 6) {
            itemHolder.iv_right.setVisibility(View.VISIBLE);
            itemHolder.sil_device.setEnableSwipe(false);
            itemHolder.view_icon.setVisibility(View.INVISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_list_connect);
            itemHolder.iv_connect_status.setVisibility(View.GONE);
            itemHolder.pb_refresh.setVisibility(View.VISIBLE);

            itemHolder.tv_connect_status.setText(context.getString(R.string.app_connect_update));
            itemHolder.tv_connect_status.setMaxWidth(700);
            itemHolder.rl_ear_status.setVisibility(View.GONE);
            itemHolder.iv_battery.setVisibility(View.VISIBLE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        } else if (connectStatus == 7) {
            itemHolder.iv_right.setVisibility(View.VISIBLE);
            itemHolder.sil_device.setEnableSwipe(false);
            itemHolder.view_icon.setVisibility(View.INVISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_update_success);
            itemHolder.iv_connect_status.setVisibility(View.GONE);
            itemHolder.pb_refresh.setVisibility(View.VISIBLE);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_address_book_to_device5));
            itemHolder.tv_connect_status.setMaxWidth(700);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        } else if (connectStatus == 8) {
            itemHolder.iv_right.setVisibility(View.VISIBLE);
            itemHolder.sil_device.setEnableSwipe(false);
            itemHolder.view_icon.setVisibility(View.INVISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_update_fail);
            itemHolder.iv_connect_status.setVisibility(View.GONE);
            itemHolder.pb_refresh.setVisibility(View.VISIBLE);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_address_book_to_device4));
            itemHolder.tv_connect_status.setMaxWidth(700);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        } else if (connectStatus == 9){
            itemHolder.iv_right.setVisibility(View.INVISIBLE);
            itemHolder.sil_device.setEnableSwipe(true);
            itemHolder.view_icon.setVisibility(View.VISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_list_no_connect);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_no_pair));
            itemHolder.tv_connect_status.setMaxWidth(700);
            itemHolder.rl_ear_status.setVisibility(View.GONE);
            itemHolder.iv_battery.setVisibility(View.INVISIBLE);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        } else {
            itemHolder.iv_right.setVisibility(View.INVISIBLE);
            itemHolder.sil_device.setEnableSwipe(true);
            itemHolder.view_icon.setVisibility(View.VISIBLE);
            SkinManager.get().setImageDrawable(itemHolder.iv_connect_status, R.drawable.ic_list_no_connect);
            itemHolder.tv_connect_status.setText(context.getString(R.string.app_no_pair));
            itemHolder.tv_connect_status.setMaxWidth(700);
            itemHolder.rl_ear_status.setVisibility(View.GONE);
            itemHolder.iv_battery.setVisibility(View.INVISIBLE);
            itemHolder.iv_connect_status.setVisibility(View.VISIBLE);
            itemHolder.pb_refresh.setVisibility(View.GONE);
            itemHolder.tv_rePair.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a null list passed to the constructor shows no rows
        // instead of throwing here.
        return deviceList == null ? 0 : deviceList.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binds reuse the references
     * instead of searching the view tree again.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final SwipeItemLayout sil_device;
        private final RelativeLayout rl_item;
        private final ImageView iv_icon;
        private final View view_icon;
        private final ImageView iv_right;
        private final TextView tv_device_name;
        private final TextView tv_mac_value;
        private final ImageView iv_connect_status;
        private final TextView tv_connect_status;
        private final RelativeLayout rl_ear_status;
        private final ImageView iv_pair_status;
        private final TextView tv_pair_status;
        private final ImageView iv_battery;
        private final Button btn_delete;
        private final ProgressBar pb_refresh;
        private final TextView tv_rePair;


        /**
         * Every id must exist in view_device_list_item; a missing one leaves its field null and
         * the first bind that uses it throws NullPointerException.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            sil_device = itemView.findViewById(R.id.sil_device);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            view_icon = itemView.findViewById(R.id.view_icon);
            iv_right = itemView.findViewById(R.id.iv_right);
            tv_device_name = itemView.findViewById(R.id.tv_device_name);
            tv_mac_value = itemView.findViewById(R.id.tv_mac_value);
            iv_connect_status = itemView.findViewById(R.id.iv_connect_status);
            tv_connect_status = itemView.findViewById(R.id.tv_connect_status);
            rl_ear_status = itemView.findViewById(R.id.rl_ear_status);
            iv_pair_status = itemView.findViewById(R.id.iv_pair_status);
            tv_pair_status = itemView.findViewById(R.id.tv_pair_status);
            iv_battery = itemView.findViewById(R.id.iv_battery);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            pb_refresh = itemView.findViewById(R.id.pb_refresh);
            tv_rePair = itemView.findViewById(R.id.tv_rePair);


        }
    }

    /**
     * Picks a product drawable by comparing the name case-insensitively against a fixed chain of
     * model names, returning the generic band image when none match. gt2 is scaled by 0.5 and v102
     * by 0.45 through BitmapUtil; v11s reuses the v11 image and SWS5GT reuses the gt5 image. A
     * null name throws NullPointerException at the first comparison.
     */
    private Bitmap getDeviceBitmap(String deviceName,String deviceType,ImageView view){
        if(deviceName.equalsIgnoreCase("v05c")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v05c);
        }else if(deviceName.equalsIgnoreCase("v06pro")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v06pro);
        }else if(deviceName.equalsIgnoreCase("v06s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v06s);
        }else if(deviceName.equalsIgnoreCase("v06c")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v06c);
        }else if(deviceName.equalsIgnoreCase("v07s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v07s);
        }else if(deviceName.equalsIgnoreCase("v08")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v08);
        }else if(deviceName.equalsIgnoreCase("v08s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v08s);
        }else if(deviceName.equalsIgnoreCase("v09")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v09);
        }else if(deviceName.equalsIgnoreCase("v09s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v09s);
        }else if(deviceName.equalsIgnoreCase("v10")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v10);
        }else if(deviceName.equalsIgnoreCase("v11")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v11);
        }else if(deviceName.equalsIgnoreCase("v12")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v12);
        }else if(deviceName.equalsIgnoreCase("v12c")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v12c);
        }else if(deviceName.equalsIgnoreCase("v15c")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v15c);
        }else if(deviceName.equalsIgnoreCase("v15")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v15);
        }else if(deviceName.equalsIgnoreCase("v16")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v16);
        }else if(deviceName.equalsIgnoreCase("v17")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v17);
        }else if(deviceName.equalsIgnoreCase("v18")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v18);
        }else if(deviceName.equalsIgnoreCase("v19")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v19);
        }else if(deviceName.equalsIgnoreCase("v100")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v100);
        }else if(deviceName.equalsIgnoreCase("gt1")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt1);
        }else if(deviceName.equalsIgnoreCase("v08pro")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v08pro);
        }else if(deviceName.equalsIgnoreCase("v10s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v10s);
        }else if(deviceName.equalsIgnoreCase("v11s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v11);
        }else if(deviceName.equalsIgnoreCase("v16s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v16s);
        }else if(deviceName.equalsIgnoreCase("v17s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v17s);
        }else if(deviceName.equalsIgnoreCase("v18s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v18s);
        }else if(deviceName.equalsIgnoreCase("v100s")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v100s);
        }else if(deviceName.equalsIgnoreCase("gt3")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt3);
        }else if(deviceName.equalsIgnoreCase("gt2")){
            // The decoded bitmap is passed to BitmapUtil.resizeBitmap with factor 0.5F; the v102
            // case below uses the same call with 0.45F.
            return BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt2), 0.5F);
        }else if(deviceName.equalsIgnoreCase("v101")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v101);
        }else if(deviceName.equalsIgnoreCase("v200")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v200);
        }else if(deviceName.equalsIgnoreCase("gt1pro")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt1pro);
        }else if(deviceName.equalsIgnoreCase("gt5")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt_5);
        }else if(deviceName.equalsIgnoreCase("SIONA")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_siona);
        }else if(deviceName.equalsIgnoreCase("SWS5GT")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt_5);
        }else if(deviceName.equalsIgnoreCase("gt1plus")){
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_gt1plus);
        }else if(deviceName.equalsIgnoreCase("v102")){
            return BitmapUtil.resizeBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_v102), 0.45F);
        }
       else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_product_band);
        }

    }

    /**
     * Callback for row actions. onItemClick and onItemDelete are called from the handlers set in
     * onBindViewHolder with the row's adapter position at tap time, which can be -1 for a row that
     * is being removed.
     */
    public interface OnItemOptLister {
        void onItemDelete(int pos);

        void onItemClick(int pos);

        void onRePair(int pos);
    }
}
