/*
 * Binds a list of face beans to a RecyclerView grid, choosing the image loader from each bean's
 * path, and turns taps into listener calls whose meaning depends on the check-mode flag. The
 * adapter never changes the items itself. setSelectIndex rebinds every row, but setShowCheck only
 * flips the flag, so the caller must refresh the adapter before the check boxes appear or hide.
 * Click handlers read the holder's position when the tap happens, not the position it was bound
 * at.
 */
package com.eltavel.fitup.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.model.StyleUIItemBean;
import com.eltavel.fitup.utils.ImageUtil;

import java.util.List;

/**
 * A grid of watch faces showing each face's picture; the face at the select index is framed. A
 * tap opens the face (onClick); in check mode (setShowCheck(true)) each face shows its check box
 * and a tap reports the wished check state instead (onDelete), leaving the item to the caller. A
 * long press reports whether check mode is on. maxCount above 0 shows at most that many faces.
 */
public class CustomAllAdapter extends RecyclerView.Adapter<CustomAllAdapter.StyleHolder> {

    private final Context context;
    private final List<StyleUIItemBean> items;
    private final int maxCount;
    /**
     * -1 matches no position, so no face is framed until setSelectIndex is called.
     */
    private int selectIndex = -1;
    private boolean showCheck;
    private ClickListener listener;

    public CustomAllAdapter(Context context, List<StyleUIItemBean> items, int maxCount) {
        this.context = context;
        // The caller's list is kept by reference, so its later edits show after a notify call; a
        // null list counts as empty in getItemCount.
        this.items = items;
        this.maxCount = maxCount;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setShowCheck(boolean showCheck) {
        // Unlike setSelectIndex this does not notify, so bound rows keep their old check-box
        // visibility until the caller refreshes the adapter.
        this.showCheck = showCheck;
    }

    @NonNull
    @Override
    public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StyleHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_style, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final StyleHolder holder, int position) {
        final StyleUIItemBean item = items.get(position);
        String path = item.getImgPath();
        if (path != null && (item.getIsLocalImage() == 1 || path.startsWith("/"))) {
            ImageUtil.showLocalImage(context, "file://" + path, holder.iv_style);
        } else if (path != null) {
            ImageUtil.showDefImg_300(path, holder.iv_style);
        } else {
            // Clearing the drawable stops a recycled holder from still showing the previous row's
            // picture.
            holder.iv_style.setImageDrawable(null);
        }
        holder.view_select.setVisibility(position == selectIndex ? View.VISIBLE : View.GONE);
        holder.cb_check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        holder.cb_check.setChecked(item.isCheck());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows may have moved since binding;
                // NO_POSITION means the row is leaving the list, so the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (listener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (showCheck) {
                    // Passes the opposite of the current check state; the bean is not changed
                    // here, so the caller must set it and refresh.
                    listener.onDelete(pos, !items.get(pos).isCheck());
                } else {
                    listener.onClick(items.get(pos), pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(showCheck);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = items == null ? 0 : items.size();
        // For example, 10 items with maxCount 6 show 6, while maxCount 0 or below shows all 10.
        return maxCount > 0 ? Math.min(maxCount, size) : size;
    }

    public interface ClickListener {
        void onClick(StyleUIItemBean bean, int pos);

        void onDelete(int pos, boolean isCheck);

        void onLongClick(boolean isShowCheck);
    }

    static class StyleHolder extends RecyclerView.ViewHolder {
        final ImageView iv_style;
        final View view_select;
        final CheckBox cb_check;

        StyleHolder(@NonNull View itemView) {
            super(itemView);
            iv_style = itemView.findViewById(R.id.iv_style);
            view_select = itemView.findViewById(R.id.view_select);
            cb_check = itemView.findViewById(R.id.cb_check);
        }
    }
}
