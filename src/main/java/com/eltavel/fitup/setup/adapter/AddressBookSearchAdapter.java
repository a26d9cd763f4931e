/*
 * Lets the user pick contacts from a search result with checkboxes, up to a limit read from the
 * string resource app_select_contact_num. The constructor marks each result that matches an
 * already chosen contact by name and phone. Each row click then toggles the Contract's selected
 * flag and its checkbox and reports the change through onCheckBook. The adapter never changes
 * selectCount itself, so the caller must keep it current with setSelectCount or the limit check
 * keeps seeing its starting value. Once the limit is reached, checked rows can still be cleared,
 * but unchecked ones only trigger onSelectDataIsNot.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.Contract;

import java.util.List;

public class AddressBookSearchAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<Contract> contractList;
    private List<Contract> selectList;
    /**
     * Number currently chosen, owned by the caller; compared against selectMax on each click.
     */
    private int selectCount = 0;
    private int selectMax = 0;


    private OnItemOptLister listener;

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setListener(OnItemOptLister listener) {
        this.listener = listener;
    }

    public interface OnItemOptLister {
        void onCheckBook(Contract contract, boolean isSelect);

        void onSelectDataIsNot();
    }

    public AddressBookSearchAdapter(Context context, List<Contract> searchResultList, List<Contract> selectContractList) {
        this.context = context;
        this.contractList = searchResultList;
        this.selectList = selectContractList;
        // parseInt throws NumberFormatException if the resource text is not a whole number.
        selectMax = Integer.parseInt(context.getResources().getString(R.string.app_select_contact_num));
        // Must run after both lists are assigned, since it reads both.
        formatData();

    }


    /**
     * Flags every result whose name and phone both equal those of some chosen contact, so
     * duplicate results are all flagged; flags are only set here, never cleared, and the caller's
     * Contract objects are changed in place. Example: chosen ("Ann","123") against results
     * ("Ann","123") and ("Ann","456") flags only the first.
     */
    private void formatData() {
        for (int i = 0; i < selectList.size(); i++) {//先判断已选择的也选择中
            Contract contract = selectList.get(i);
            for (int j = 0; j < contractList.size(); j++) {
                Contract contract1 = contractList.get(j);
                if (contract.getName().equals(contract1.getName()) && contract.getPhone().equals(contract1.getPhone())) {
                    contractList.get(j).setSelected(true);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address_book_select_item, null));

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Contract c = contractList.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with selectMax 3: at a count of 2 any row toggles; at a count of 3 a
                // checked row unchecks and an unchecked row calls onSelectDataIsNot.
                if (getSelectCount() < selectMax) {
                    // The checkbox state, not the model flag, decides which way the toggle goes.
                    if (((ItemViewHolder) holder).cb_select.isChecked()) {
                        c.setSelected(false);
                        contractList.get(position).setSelected(false);
                        ((ItemViewHolder) holder).cb_select.setChecked(false);
                        if (AddressBookSearchAdapter.this.listener != null) {
                            listener.onCheckBook(c, false);
                        }
                    } else {
                        c.setSelected(true);
                        contractList.get(position).setSelected(true);
                        ((ItemViewHolder) holder).cb_select.setChecked(true);
                        if (AddressBookSearchAdapter.this.listener != null) {
                            listener.onCheckBook(c, true);
                        }
                    }
                } else {
                    if (((ItemViewHolder) holder).cb_select.isChecked()) {
                        c.setSelected(false);
                        contractList.get(position).setSelected(false);
                        ((ItemViewHolder) holder).cb_select.setChecked(false);
                        if (AddressBookSearchAdapter.this.listener != null) {
                            listener.onCheckBook(c, false);
                        }
                    } else {
                        if (AddressBookSearchAdapter.this.listener != null) {
                            listener.onSelectDataIsNot();
                        }
                    }
                }


            }
        });

        itemHolder.tv_abName.setText(c.getName());
        itemHolder.tv_abNumber.setText(c.getPhone());
        // Set from the model on every bind so a reused row does not keep another contact's check
        // state.
        itemHolder.cb_select.setChecked(c.isSelected());
    }

    @Override
    public int getItemCount() {
        if (contractList == null) {
            return 0;
        }
        return contractList.size();
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_info;
        private final CheckBox cb_select;
        private final TextView tv_abName;
        private final TextView tv_abNumber;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_info = itemView.findViewById(R.id.rl_info);
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_abName = itemView.findViewById(R.id.tv_name);
            tv_abNumber = itemView.findViewById(R.id.tv_phone);
        }
    }
}
