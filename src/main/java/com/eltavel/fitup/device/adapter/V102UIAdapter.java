/*
 * Binds CustomUiInfo entries to list items, each showing a preview image, a description and a
 * framed image area whose background marks the selected entry. Binding branches the same way for
 * every row. Downloaded entries hand their image path to ImageUtil with no overlay. Other entries
 * decode a bundled drawable or a content URI and, if customizing is supported, place a single time
 * image on a 3x3 grid. selectIndex holds the highlighted position and ItemClickListener receives
 * taps, with both fields read when a row is bound or tapped.
 */
package com.eltavel.fitup.device.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.CustomUiInfo;
import com.eltavel.fitup.utils.ImageUtil;
import com.eltavel.fitup.widget.RoundedImageView;
import com.wind.me.xskinloader.SkinManager;

import java.io.InputStream;
import java.util.List;

/**
 * Extends the raw adapter type, so each holder is cast to the inner ViewHolder before its fields
 * are used.
 */
public class V102UIAdapter extends RecyclerView.Adapter {
    private String tag = "V102UIAdapter";
    private final Context context;
    /**
     * Held by reference without copying; edits the caller makes to the list show up when rows are
     * next bound.
     */
    private final List<CustomUiInfo> uis;
    /**
     * Defaults to 1, so position 1 is drawn as selected until changed; a value matching no
     * position leaves every row unselected.
     */
    private int selectIndex = 1;

    public V102UIAdapter(Context context, List<CustomUiInfo> customUiInfos) {
        this.context = context;
        uis = customUiInfos;
    }

    /**
     * Stores the index only; visible rows keep their previous frame until rebound, so a refresh
     * such as notifyDataSetChanged has to follow.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Null until set; each tap checks it then, so a listener registered after binding still
     * receives clicks.
     */
    private ItemClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated detached from the parent, which RecyclerView attaches later; all holders share
        // one layout because viewType is ignored.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_v102_ui_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomUiInfo customUiInfo = uis.get(position);
        // A downloaded entry hides the overlay and shows only its image, description, frame and
        // click handler.
        if (customUiInfo.isDownload()) {
            ViewHolder vh = (ViewHolder) holder;
            vh.rl_date_time.setVisibility(View.GONE);
            // ImageUtil receives the entry's image path and fills iv_img with it.
            ImageUtil.showV102Image(context, customUiInfo.getImgPath(), vh.iv_img);

            vh.tv_des.setText(customUiInfo.getImageDes());
            // Example: with selectIndex 1, the row at position 1 gets the sp_v101_ui_photo frame
            // on rl_img and every other row gets sp_v101_ui_photo_normal, both set through
            // SkinManager.
            if (selectIndex == position) {
                SkinManager.get().setViewBackground(vh.rl_img,R.drawable.sp_v101_ui_photo);
            } else {
                SkinManager.get().setViewBackground(vh.rl_img,R.drawable.sp_v101_ui_photo_normal);
            }
            // The tap reports the position captured at bind time to whatever listener is set when
            // the tap occurs.
            vh.rl_ui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            // Only entries that support customizing show the time overlay; unlike the date and
            // time pair in the other adapter, there is no color choice and no date image.
            if (customUiInfo.isSupportCustom()) {
                ViewHolder vh = (ViewHolder) holder;

                vh.rl_date_time.setVisibility(View.VISIBLE);

                // Both casts require rl_date_time and iv_time to be direct children of
                // RelativeLayouts; the params are changed in place and set back after the switch.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.rl_date_time.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_ivTime = (RelativeLayout.LayoutParams) vh.iv_time.getLayoutParams();


                // Positions 1 to 9 form a 3x3 grid read row by row (top, middle, bottom) and
                // within a row start, center, end. Each case removes the competing rules on each
                // axis first, because a recycled holder keeps the rules of the entry it showed
                // before. Any other value leaves the rules untouched, so the previous placement
                // stays.
                switch (customUiInfo.getPosition()) {
                    case 1://上左
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);


                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        break;

                    case 2://上中
                        // Example for 2: the block drops CENTER_VERTICAL and ALIGN_PARENT_BOTTOM
                        // for ALIGN_PARENT_TOP and drops START and END for CENTER_HORIZONTAL, and
                        // the time image is centered inside it.
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);


                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        break;

                    case 3://上右

                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);


                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        break;

                    case 4://中左
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);


                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        break;

                    case 5://居中

                        // Center removes all six edge and center rules of the block and sets
                        // CENTER_IN_PARENT, while the time image only needs horizontal centering.
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        break;

                    case 6://中右
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);


                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        break;

                    case 7://下左
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        break;

                    case 8://下中
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        break;

                    case 9://下右
                        // Example for 9: ALIGN_PARENT_BOTTOM with ALIGN_PARENT_END pins the block
                        // to the bottom end corner, and the time image aligns to the block's end
                        // edge.
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);


                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        break;
                }
                ((ViewHolder) holder).rl_date_time.setLayoutParams(layoutParams);
                // Setting the edited params back on the views requests a layout pass so the new
                // rules are applied now.
                vh.iv_time.setLayoutParams(layoutParams_ivTime);

            } else {
                ViewHolder vh = (ViewHolder) holder;
                // Hidden explicitly because a recycled holder may still show the overlay from a
                // customizable entry.
                vh.rl_date_time.setVisibility(View.GONE);
            }

            // Default entries use a bundled resource id; the others open their content URI through
            // the ContentResolver, and try-with-resources closes the stream after decoding.
            if (customUiInfo.isDefault()) {
                ((ViewHolder) holder).iv_img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), customUiInfo.getImageID()));
            } else {
                try (InputStream in = context.getContentResolver().openInputStream(customUiInfo.getFileUri())) {
                    ((ViewHolder) holder).iv_img.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    // When opening the stream fails, the error is printed and the image view is
                    // cleared.
                    e.printStackTrace();
                    ((ViewHolder) holder).iv_img.setImageBitmap(null);
                }
            }
            // Description, frame and click handling repeat the downloaded branch's steps for
            // non-downloaded entries.
            ViewHolder vh = (ViewHolder) holder;
            vh.tv_des.setText(customUiInfo.getImageDes());

            if (selectIndex == position) {
                SkinManager.get().setViewBackground(vh.rl_img,R.drawable.sp_v101_ui_photo);
            } else {
                SkinManager.get().setViewBackground(vh.rl_img,R.drawable.sp_v101_ui_photo_normal);
            }

            vh.rl_ui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so no binding is requested and uis.get is never called.
        return uis == null ? 0 : uis.size();
    }


    /**
     * Resolves the item's views once per holder for reuse across bindings; an id absent from
     * view_v102_ui_item leaves its field null.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_ui;
        private RelativeLayout rl_img;
        private RoundedImageView iv_img;
        private RelativeLayout rl_date_time;
        private ImageView iv_time;

        private TextView tv_des;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_ui = itemView.findViewById(R.id.rl_ui);
            rl_img = itemView.findViewById(R.id.rl_img);
            iv_img = itemView.findViewById(R.id.iv_img);
            rl_date_time = itemView.findViewById(R.id.rl_date_time);
            iv_time = itemView.findViewById(R.id.iv_time);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    }
}
