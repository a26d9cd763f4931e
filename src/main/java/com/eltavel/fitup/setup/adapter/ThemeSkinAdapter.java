/*
 * Lists Contract entries in a RecyclerView, one row per entry, showing each entry's name and
 * phone. onCreateViewHolder inflates the row layout and wraps it in ItemViewHolder, which looks up
 * the row's child views once. onBindViewHolder then fills the two text views from the entry at the
 * bound position. The list given to the constructor is kept by reference, so later changes to it
 * appear only after the adapter is notified.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.Contract;

import java.util.List;

public class ThemeSkinAdapter extends RecyclerView.Adapter {


    private List<Contract> contractList;

    private final Context context;

    public ThemeSkinAdapter(Context context, List<Contract> contractList) {
        this.context = context;
        this.contractList = contractList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address_book_item1, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Contract contract = contractList.get(position);
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // always returns an ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.tv_abName.setText(contract.getName());
        itemViewHolder.tv_abNumber.setText(contract.getPhone());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from it.
        return contractList == null ? 0 : contractList.size();
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout sil_device;
        public final LinearLayout ll_item;
        public final TextView tv_abName;
        public final TextView tv_abNumber;
        public final CardView cv_item;
        public final View view_item;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            sil_device = itemView.findViewById(R.id.sil_device);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_abName = itemView.findViewById(R.id.tv_abName);
            tv_abNumber = itemView.findViewById(R.id.tv_abNumber);
            cv_item = itemView.findViewById(R.id.cv_item);
            view_item = itemView.findViewById(R.id.view_item);
        }
    }

    public void setListener(OnItemOptLister listener) {
        this.listener = listener;
    }

    private OnItemOptLister listener;

    /**
     * Callbacks receive the row's adapter position; setListener stores a single listener and
     * replaces any earlier one.
     */
    public interface OnItemOptLister {

        /**
         * 点击事件回调
         */
        void onItemClick(int pos);

        void onItemDelete(int pos);
    }


}
