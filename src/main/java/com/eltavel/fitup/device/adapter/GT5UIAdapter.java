/*
 * Binds CustomUiInfo entries to list items, each showing a preview image, a description and a
 * background that marks whether the entry is at the selected index. onBindViewHolder takes one of
 * two paths. Downloaded entries pass their image path to ImageUtil and hide the date/time overlay.
 * Other entries load a bundled resource or a content URI and, when customizing is supported, place
 * the date/time overlay at one of nine spots on a 3x3 grid. The selection lives in selectIndex,
 * which each binding reads, and taps are reported through ItemClickListener with the position the
 * row was bound at.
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
 * Extends the raw adapter type, so holders arrive as the base RecyclerView.ViewHolder and are cast
 * to the inner ViewHolder during binding.
 */
public class GT5UIAdapter extends RecyclerView.Adapter {
    private String tag = "CustomUIAdapter";
    private final Context context;
    /**
     * The list is kept by reference, not copied, so changes the caller makes to it appear on the
     * next binding.
     */
    private final List<CustomUiInfo> uis;
    /**
     * Starts at 1, so the second entry is highlighted until setSelectIndex is called; an index
     * outside the list, such as -1, highlights no row.
     */
    private int selectIndex = 1;

    public GT5UIAdapter(Context context, List<CustomUiInfo> customUiInfos) {
        this.context = context;
        uis = customUiInfos;
    }

    /**
     * Only stores the index; rows already on screen keep their old background until they are bound
     * again, so the caller has to trigger a rebind, e.g. with notifyDataSetChanged.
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

    /**
     * Receives the adapter position of the tapped item as it was when that row was last bound.
     */
    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * May stay null; click handlers check it at tap time, so a listener set after binding still
     * takes effect.
     */
    private ItemClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item view is inflated without a parent and RecyclerView attaches it later; viewType
        // is ignored, so every holder uses the same layout.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_gt5_ui_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every binding sets visibility, image, text, background and click handler afresh, because
        // a recycled holder may still show a different entry.
        CustomUiInfo customUiInfo = uis.get(position);
        // Downloaded entries skip overlay placement and get only their image, description,
        // selection background and click handler.
        if (customUiInfo.isDownload()) {
            ViewHolder vh = (ViewHolder) holder;
            vh.rl_date_time.setVisibility(View.GONE);
            // The stored image path and the target view go to ImageUtil, which fills iv_img for
            // this entry.
            ImageUtil.showGt5Image(context, customUiInfo.getImgPath(), vh.iv_img);
            vh.tv_des.setText(customUiInfo.getImageDes());
            // Example: with selectIndex 1, the row at position 1 gets image_gt5_bg_2 and every
            // other row gets image_gt5_bg_1, both applied through SkinManager.
            if (selectIndex == position) {
                SkinManager.get().setImageDrawable(vh.iv_bg, R.drawable.image_gt5_bg_2);
            } else {
                SkinManager.get().setImageDrawable(vh.iv_bg, R.drawable.image_gt5_bg_1);
            }
            // The listener field is read when the tap happens, but position is the value captured
            // when this row was bound.
            vh.rl_ui.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            // Entries that support customizing get the date/time overlay shown and positioned; all
            // other entries have it hidden.
            if (customUiInfo.isSupportCustom()) {
                ViewHolder vh = (ViewHolder) holder;

                vh.rl_date_time.setVisibility(View.VISIBLE);
                // A color of 0 picks the black date and time images; any other value picks the
                // other pair.
                if (customUiInfo.getColor() == 0) {
                    vh.iv_date.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.img_date_black));
                    vh.iv_time.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.img_time_black));
                } else {
                    vh.iv_date.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.img_date));
                    vh.iv_time.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.img_time));
                }

                // These casts require rl_date_time, iv_date and iv_time to sit directly inside
                // RelativeLayouts in the item layout; the params objects are edited in place
                // below.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.rl_date_time.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_ivDate = (RelativeLayout.LayoutParams) vh.iv_date.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams_ivTime = (RelativeLayout.LayoutParams) vh.iv_time.getLayoutParams();


                // Positions 1 to 9 walk a 3x3 grid row by row: 1 to 3 top, 4 to 6 vertical center,
                // 7 to 9 bottom, and within each row start, center, end. Each case removes the
                // other two choices on each axis before adding its own, because a recycled
                // holder's params still carry the rules from its last entry. A value outside 1 to
                // 9 changes no rule, so the block keeps its previous placement.
                switch (customUiInfo.getPosition()) {
                    case 1://上左
                        // Example for 1: the block loses CENTER_VERTICAL and ALIGN_PARENT_BOTTOM
                        // and gains ALIGN_PARENT_TOP, then does the same for the horizontal axis
                        // toward the start edge. If TOP and BOTTOM were both left set,
                        // RelativeLayout would stretch the block over the full height.
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

                        // The date and time images follow the block's column, so both line up on
                        // the same edge the block sits against.
                        layoutParams_ivDate.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivDate.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        break;

                    case 2://上中
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivDate.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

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

                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivDate.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivDate.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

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

                        layoutParams_ivDate.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivDate.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                        break;

                    case 5://居中

                        // Center clears all six edge and center rules of the block and uses
                        // CENTER_IN_PARENT for both axes; the two images inside it are centered
                        // horizontally.
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivDate.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        break;

                    case 6://中右
                        // Example for 6: CENTER_VERTICAL plus ALIGN_PARENT_END puts the block
                        // halfway down at the end edge, and both images align to the block's end.
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivDate.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivDate.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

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

                        layoutParams_ivDate.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivDate.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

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

                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivDate.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams_ivTime.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        break;

                    case 9://下右
                        // Example for 9: ALIGN_PARENT_BOTTOM plus ALIGN_PARENT_END pins the block
                        // into the bottom end corner, with both images aligned to its end.
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

                        layoutParams_ivDate.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivDate.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivDate.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);

                        layoutParams_ivTime.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams_ivTime.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams_ivTime.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                        break;
                }
                ((ViewHolder) holder).rl_date_time.setLayoutParams(layoutParams);
                // Handing the edited params back to each view through setLayoutParams requests a
                // new layout pass, so the changed rules take effect in this binding.
                vh.iv_date.setLayoutParams(layoutParams_ivDate);
                vh.iv_time.setLayoutParams(layoutParams_ivTime);

            } else {
                ViewHolder vh = (ViewHolder) holder;
                // The overlay is hidden explicitly because a recycled holder may still show it
                // from a customizable entry.
                vh.rl_date_time.setVisibility(View.GONE);
            }

            // Default entries decode a bundled drawable by resource id; the others are read from
            // their content URI through the ContentResolver, and try-with-resources closes the
            // stream after decoding.
            if (customUiInfo.isDefault()) {
                ((ViewHolder) holder).iv_img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), customUiInfo.getImageID()));
            } else {
                try (InputStream in = context.getContentResolver().openInputStream(customUiInfo.getFileUri())) {
                    ((ViewHolder) holder).iv_img.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    // If the stream cannot be opened, the error is printed and the image view is
                    // cleared, so it does not keep another entry's picture.
                    e.printStackTrace();
                    ((ViewHolder) holder).iv_img.setImageDrawable(null);
                }
            }
            // The description, selection background and click handler below repeat the downloaded
            // path's steps for these entries.
            ViewHolder vh = (ViewHolder) holder;
            vh.tv_des.setText(customUiInfo.getImageDes());

            if (selectIndex == position) {
                SkinManager.get().setImageDrawable(vh.iv_bg, R.drawable.image_gt5_bg_2);
            } else {
                SkinManager.get().setImageDrawable(vh.iv_bg, R.drawable.image_gt5_bg_1);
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
        // A null list counts as empty, so RecyclerView requests no binding and uis.get is never
        // reached.
        return uis == null ? 0 : uis.size();
    }


    /**
     * Looks up the item's views once, when the holder is created, so every binding can reuse them;
     * an id missing from view_gt5_ui_item leaves that field null.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_ui;
        private ImageView iv_bg;
        private RoundedImageView iv_img;
        private RelativeLayout rl_date_time;
        private ImageView iv_date;
        private ImageView iv_time;

        private TextView tv_des;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_ui = itemView.findViewById(R.id.rl_ui);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            iv_img = itemView.findViewById(R.id.iv_img);
            rl_date_time = itemView.findViewById(R.id.rl_date_time);
            iv_date = itemView.findViewById(R.id.iv_date);
            iv_time = itemView.findViewById(R.id.iv_time);
            tv_des = itemView.findViewById(R.id.tv_des);
        }
    }
}
