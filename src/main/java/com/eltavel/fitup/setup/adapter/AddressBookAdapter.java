/*
 * Shows a list of contacts in a RecyclerView, each row giving a name and phone number with a
 * delete button. onCreateViewHolder inflates a row and caches its views in ItemViewHolder.
 * onBindViewHolder fills those views from the Contract at that position and wires the delete
 * button to the optional listener. The adapter reads the caller's list directly, so the caller
 * must notify the RecyclerView after changing that list.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.Contract;
import com.eltavel.fitup.widget.SwipeItemLayout;

import java.util.List;

public class AddressBookAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<Contract> contractList;

    /**
     * May stay null; taps on delete are then ignored.
     */
    private OnItemOptLister listener;

    public void setListener(OnItemOptLister listener) {
        this.listener = listener;
    }
    public interface OnItemOptLister {
        void onItemClick(int position);
        void onItemDelete(int position);
    }

    public AddressBookAdapter(Context context, List<Contract> searchResultList) {
        this.context = context;
        this.contractList = searchResultList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address_book_item, null));

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Contract c = contractList.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // A new click listener replaces the old one on every bind, so a recycled holder never
        // reports for the row it showed before.
        itemHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AddressBookAdapter.this.listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right if rows moved since binding; it is -1 (NO_POSITION) if the row
                    // is being removed.
                    listener.onItemDelete(holder.getAdapterPosition());
                }
            }
        });

        itemHolder.tv_abName.setText(c.getName());
        itemHolder.tv_abNumber.setText(c.getPhone());

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no row is ever bound against it.
        if (contractList == null) {
            return 0;
        }
        return contractList.size();
    }




    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final SwipeItemLayout sil_device;
        private final RelativeLayout ll_item;
        private final TextView tv_abName;
        private final TextView tv_abNumber;
        private final Button btn_delete;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            sil_device = itemView.findViewById(R.id.sil_device);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_abName = itemView.findViewById(R.id.tv_abName);
            tv_abNumber = itemView.findViewById(R.id.tv_abNumber);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
