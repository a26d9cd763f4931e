/*
 * Binds each DeviceInfoBean of the list to an item_device_scan row and sends row taps to the
 * listener set with setListener. The list is read at bind time and again on each tap, so callers
 * change it in place and then notify the adapter. Rows whose device has no image show a fixed band
 * picture instead.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.utils.ImageUtil;

import java.util.List;

/**
 * The watches found by a scan: product picture, name, address and signal strength. A tap
 * reports the row's position and watch. The list is held by reference.
 */
public class DeviceScanAdapter1 extends RecyclerView.Adapter<DeviceScanAdapter1.ScanHolder> {

    private final Context context;
    private final List<DeviceInfoBean> devices;
    private OnItemOptLister listener;

    public DeviceScanAdapter1(Context context, List<DeviceInfoBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setListener(OnItemOptLister listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ScanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScanHolder(LayoutInflater.from(context).inflate(R.layout.item_device_scan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ScanHolder holder, int position) {
        DeviceInfoBean device = devices.get(position);
        holder.tv_device_name.setText(device.getName());
        holder.tv_mac_value.setText(device.getMac());
        // The RSSI number is placed into the widget_rssi string resource, which supplies the
        // surrounding text.
        holder.tv_rssi.setText(context.getString(R.string.widget_rssi, device.getRssi()));
        // The placeholder is set directly when there is no image, which also replaces whatever
        // picture a recycled row still held.
        if (device.getDeviceImg() != null) {
            ImageUtil.showDefImg_300(device.getDeviceImg(), holder.iv_icon);
        } else {
            holder.iv_icon.setImageResource(R.drawable.img_product_band);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, because
                // later inserts or removals shift rows without rebinding them. NO_POSITION means
                // the row is being removed, so the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos, devices.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before a scan has filled
        // anything.
        return devices == null ? 0 : devices.size();
    }

    /**
     * Callback for row actions; if setListener is never called, taps do nothing.
     */
    public interface OnItemOptLister {
        void onItemClick(int position, DeviceInfoBean deviceBean);

        void onItemDelete(int position);
    }

    /**
     * Looks up the four row views once per inflated row, so binding only has to set their content.
     */
    static class ScanHolder extends RecyclerView.ViewHolder {
        final ImageView iv_icon;
        final TextView tv_device_name;
        final TextView tv_mac_value;
        final TextView tv_rssi;

        ScanHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_device_name = itemView.findViewById(R.id.tv_device_name);
            tv_mac_value = itemView.findViewById(R.id.tv_mac_value);
            tv_rssi = itemView.findViewById(R.id.tv_rssi);
        }
    }
}
