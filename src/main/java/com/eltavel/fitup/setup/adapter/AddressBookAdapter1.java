/*
 * Displays contacts as read-only rows of name and phone number in a RecyclerView, using its own
 * row layout. Rows are inflated in onCreateViewHolder and filled from the Contract at the bound
 * position in onBindViewHolder. No row view gets a click listener here. The caller's list is read
 * directly, so changes to it need a notify call on the adapter.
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

public class AddressBookAdapter1 extends RecyclerView.Adapter {

    private final Context context;
    private List<Contract> contractList;

    private OnItemOptLister listener;

    public void setListener(OnItemOptLister listener) {
        this.listener = listener;
    }
    public interface OnItemOptLister {
        void onItemClick(int position);
        void onItemDelete(int position);
    }

    public AddressBookAdapter1(Context context, List<Contract> searchResultList) {
        this.context = context;
        // Stores the reference, not a copy; a null list yields zero rows.
        this.contractList = searchResultList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address_book_item1, null));

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Contract c = contractList.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.tv_abName.setText(c.getName());
        // Only the two texts are set; the other cached views keep whatever the layout gives them.
        itemHolder.tv_abNumber.setText(c.getPhone());

    }

    @Override
    public int getItemCount() {
        if (contractList == null) {
            return 0;
        }
        return contractList.size();
    }




    /**
     * Public with public fields, so code outside the adapter that holds one of these holders can
     * reach its views, including the card and item views that nothing here binds.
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
}
