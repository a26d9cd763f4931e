/*
 * Builds an alphabetically indexed contact picker for a RecyclerView. Contacts are keyed by the
 * pinyin string of their name, sorted with ContactComparator, and laid out as letter header rows,
 * each followed by the contacts that sort under it. Contact rows are new Contract copies, flagged
 * as selected when they match selectedContracts by name and phone. getItemViewType reads each
 * row's stored type to choose its holder, and getScrollPosition maps an index letter to its header
 * row. Clicks toggle selection up to the limit from app_select_contact_num and report through
 * ContractListener, while the caller keeps selectCount current through setSelectCount.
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
import com.eltavel.fitup.setup.model.ContactComparator;
import com.eltavel.fitup.setup.model.Contract;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PinyingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactSelectAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Display rows built by dearData, headers included; adapter positions index into this list,
     * not into contracts.
     */
    private List<Contract> contractList;
    private List<Contract> selectedContracts;

    private ContractListener listener;
    /**
     * Log tag passed to Logger.
     */
    private final String tag = "AddressBookActivity";

    /**
     * View type values stored in each row's Contract and returned by getItemViewType; dearData
     * only creates LABELTYPE and CONTRACTTYPE rows.
     */
    private final int SEARCHTYPE = 0;
    private final int LABELTYPE = 2;
    private final int CONTRACTTYPE = 3;


    /**
     * Number currently chosen; the adapter only reads it, and the caller updates it.
     */
    private int selectCount = 0;
    private int selectMax = 0;

    public void setListener(ContractListener listener) {
        this.listener = listener;
    }

    public int getSelectCount() {
        return selectCount;
    }
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * Returns the live row list with header rows included, so its indices match adapter positions.
     */
    public List<Contract> getContractList() {
        return contractList;
    }

    public interface ContractListener {
        void onCheckBook(Contract contract, boolean isSelect);

        void onAddCare(int type, String label, String info);

        void onSearch();

        void onSelectDataIsNot();
    }

    public ContactSelectAdapter(Context context, List<Contract> contracts, List<Contract> selectedContracts) {
        this.context = context;
        // Both lists must be set before dearData runs, since it reads them; contracts is the final
        // field declared below.
        this.contracts = contracts;
        this.selectedContracts = selectedContracts;
        // parseInt throws NumberFormatException if the resource text is not a whole number.
        selectMax = Integer.parseInt(context.getResources().getString(R.string.app_select_contact_num));
        dearData();


    }

    private final List<Contract> contracts;//通讯录

    /**
     * Header letters in the order they were added; getScrollPosition checks this list before
     * scanning rows.
     */
    private List<String> characterList;//保存角标的数据

    /**
     * Rebuilds contractList and characterList from contracts, starting both from empty lists on
     * every call. Example: if the sorted keys are amy and bob, the rows are header A, Amy's row,
     * header B, Bob's row.
     */
    private void dearData() {
        List<String> nameList = new ArrayList<>();

        // Keyed by pinyin. Contacts whose names give the same pinyin share one key and are taken
        // from its list in order, once for each time nameList holds that key.
        Map<String, List<Contract>> loveSearchResultMap = new HashMap<String, List<Contract>>();
        Logger.d(context, tag, "contracts.size=" + contracts.size());
        for (int i = 0; i < contracts.size(); i++) {
            Contract user = contracts.get(i);
            String nameStr = user.getName();
            // A contact with a null name gets no row at all.
            if (nameStr == null) {
                continue;
            }
            String pingYing = PinyingUtils.getPingYin(nameStr);
            List<Contract> samePingYing = loveSearchResultMap.get(pingYing);
            if (samePingYing == null) {
                samePingYing = new ArrayList<>();
                loveSearchResultMap.put(pingYing, samePingYing);
            }
            samePingYing.add(user);
            // One entry per contact, so a key shared by two contacts appears twice in nameList.
            nameList.add(pingYing);
        }
        if (nameList.size() > 0) {
            Collections.sort(nameList, new ContactComparator());
        }
        contractList = new ArrayList<>();
        characterList = new ArrayList<>();
        for (int i = 0; i < nameList.size(); i++) {
            String name = nameList.get(i);
            String character = "" + name.charAt(0);
            // The English locale keeps upper-casing independent of the device locale, so "i"
            // always becomes "I".
            String character1 = character.toUpperCase(Locale.ENGLISH);
            if (!characterList.contains(character1)) {
                // For a one-character String, hashCode equals that character's code, so this tests
                // for A to Z. Example: "b" becomes "B" (66) and gets header B, while "3" falls
                // through to "#".
                if (character1.hashCode() >= 'A' && character1.hashCode() <= 'Z') {
                    characterList.add(character1);
                    // The header's name is the letter itself, which is what getScrollPosition
                    // looks for.
                    contractList.add(new Contract(character1, "", false, character1, LABELTYPE));
                } else {
                    // A non-letter start is never itself put in characterList, so the outer check
                    // passes each time and this check keeps "#" to a single header.
                    if (!characterList.contains("#")) {
                        characterList.add("#");
                        contractList.add(new Contract("#", "", false, "#", LABELTYPE));
                    }
                }
            }
            List<Contract> samePingYing = loveSearchResultMap.get(name);
            // Removing the first remaining contact means each repeat of a shared key takes the
            // next contact in the order they were added. Example: two contacts both keyed "zhang
            // wei" are placed first, then second.
            Contract contract = (samePingYing == null || samePingYing.isEmpty()) ? null : samePingYing.remove(0);
            if (contract == null) {
                contractList.add(new Contract("", "", false, character1, CONTRACTTYPE));
            } else {
                // A copy with selection cleared; selection flags set later touch only these
                // copies, and onCheckBook receives the copy.
                contractList.add(new Contract(contract.getName(), contract.getPhone(), false, character1, CONTRACTTYPE));
            }

        }
        // Selection is applied only after all rows exist.
        formatData(selectedContracts);

    }

    /**
     * Public so a caller can mark more rows later; it matches on equal name and phone, only sets
     * flags and never clears them.
     */
    public void formatData(List<Contract> selectContracts) {

        for (int i = 0; i < selectContracts.size(); i++) {//先判断已选择的也选择中
            Contract contract = selectContracts.get(i);
            for (int j = 0; j < contractList.size(); j++) {
                Contract contract1 = contractList.get(j);
                if (contract.getName().equals(contract1.getName()) && contract.getPhone().equals(contract1.getPhone())) {
                    contractList.get(j).setSelected(true);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's stored type picks which holder onCreateViewHolder builds for it.
        return contractList.get(position).getmType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SEARCHTYPE) {
            return new SearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_item, null));
        } else if (viewType == LABELTYPE) {
            return new LabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_addressbook_lable_item1, null));
        } else if (viewType == CONTRACTTYPE) {
            return new ContractViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_address_book_select_item, null));
        }
        return null;

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchViewHolder) {
            ((SearchViewHolder) holder).rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContactSelectAdapter.this.listener != null) {
                        // Taps on the search row only notify the listener; nothing here changes
                        // the list.
                        listener.onSearch();
                    }
                }
            });

        } else if (holder instanceof LabelViewHolder) {

        } else if (holder instanceof ContractViewHolder) {
            // The holder is never recycled, so the position and Contract captured by the click
            // listener below keep pointing at this row.
            holder.setIsRecyclable(false);
            Contract cb = contractList.get(position);
            ContractViewHolder itemHolder = (ContractViewHolder) holder;
            itemHolder.tv_name.setText(cb.getName());
            itemHolder.tv_phone.setText(cb.getPhone());
            // Set from the model on every bind so the checkbox always reflects the row's flag.
            if (cb.isSelected()) {
                itemHolder.cb_select.setChecked(true);
            } else {
                itemHolder.cb_select.setChecked(false);
            }

            itemHolder.rl_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with selectMax 3 and a count of 3: a checked row unchecks, and an
                    // unchecked row calls onSelectDataIsNot.
                    if (getSelectCount() < selectMax) {
                        // The checkbox state, not the model flag, decides which way the toggle
                        // goes.
                        if (((ContractViewHolder) holder).cb_select.isChecked()) {
                            cb.setSelected(false);
                            contractList.get(position).setSelected(false);
                            ((ContractViewHolder) holder).cb_select.setChecked(false);
                            if (ContactSelectAdapter.this.listener != null) {
                                listener.onCheckBook(cb, false);
                            }
                        } else {
                            cb.setSelected(true);
                            contractList.get(position).setSelected(true);
                            ((ContractViewHolder) holder).cb_select.setChecked(true);
                            if (ContactSelectAdapter.this.listener != null) {
                                listener.onCheckBook(cb, true);
                            }
                        }
                    } else {
                        if (((ContractViewHolder) holder).cb_select.isChecked()) {
                            cb.setSelected(false);
                            contractList.get(position).setSelected(false);
                            ((ContractViewHolder) holder).cb_select.setChecked(false);
                            if (ContactSelectAdapter.this.listener != null) {
                                listener.onCheckBook(cb, false);
                            }
                        } else {
                            if (ContactSelectAdapter.this.listener != null) {
                                listener.onSelectDataIsNot();
                            }
                        }
                    }


                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (contractList == null) {
            return 0;
        }
        return contractList.size();
    }


    private class ContractViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout rl_info;
        final CheckBox cb_select;
        final TextView tv_phone;
        final TextView tv_name;

        public ContractViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_info = itemView.findViewById(R.id.rl_info);
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout rl_search;

        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_search = itemView.findViewById(R.id.rl_search);
        }
    }


    /**
     * Returns the index of the first row whose name equals str, or -1 if str is not a header
     * letter. Example: rows A, Amy, B, Bob give 2 for "B" and -1 for "C".
     */
    public int getScrollPosition(String str) {
        if (characterList.contains(str)) {
            for (int i = 0; i < contractList.size(); i++) {
                Contract contract = contractList.get(i);
                if (contract.getName().equals(str)) {
                    return i;
                }
            }
        }
        return -1;
    }


    public void changeStatus(int position) {

    }

    /**
     * Header rows bind nothing, so what they show comes from the inflated layout alone.
     */
    private class LabelViewHolder extends RecyclerView.ViewHolder {

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
