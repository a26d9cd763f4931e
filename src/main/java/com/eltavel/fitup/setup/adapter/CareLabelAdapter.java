/*
 * Lists care labels, each row showing a label name with its member count, a line of member names
 * and a delete button. onBindViewHolder builds both texts from the CareLabel's friend list. It
 * forwards row taps and delete taps to the optional listener, passing the holder's position at tap
 * time. The list is held as given and may be null, in which case no rows are shown.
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
import com.eltavel.fitup.setup.model.CareLabel;
import com.eltavel.fitup.setup.model.FriendInfo;

import java.util.List;

public class CareLabelAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<CareLabel> datas;

    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
        void onItemDelete(int position);
    }

    public CareLabelAdapter(Context context, List<CareLabel> searchResultList) {
        this.context = context;
        this.datas = searchResultList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyCareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_care_label_item, null));

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CareLabel careLabel = datas.get(position);
        // A null entry binds nothing, so that row keeps whatever its views last held.
        if(careLabel != null){
            MyCareViewHolder itemHolder = (MyCareViewHolder) holder;

            itemHolder.rl_care.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CareLabelAdapter.this.listener != null) {
                        // Position is read at tap time, so it reflects moves since binding and is
                        // -1 for a row being removed.
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });

            itemHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CareLabelAdapter.this.listener != null) {
                        listener.onItemDelete(holder.getAdapterPosition());
                    }
                }
            });
            List<FriendInfo> friendInfoList = careLabel.getFriendInfoList();
            if(friendInfoList != null && friendInfoList.size()>0){
                // Example: label "Family" with 2 friends shows "Family (2)".
                itemHolder.tv_label.setText(careLabel.getLabel() + " (" + friendInfoList.size() + ")");
                StringBuilder sb = new StringBuilder();
                for(FriendInfo friendInfo : friendInfoList){
                    String note = friendInfo.getNote();
                    String name = friendInfo.getName();
                    // Each member is shown by its note if non-empty, else by subUserName if
                    // non-empty, else by name; members with none of these are left out. Example:
                    // note "", name "Li", subUserName "Wei" gives "Wei ".
                    String subUserName = friendInfo.getSubUserName();
                    if(subUserName != null && !subUserName.isEmpty()){
                        name = subUserName;
                    }
                    if(note != null && !note.isEmpty()){
                        sb.append(note).append(" ");
                    }else {
                        if(name != null && !name.isEmpty()){
                            sb.append(name).append(" ");
                        }
                    }
                }
                // Names are space-separated, and the text keeps a trailing space after the last
                // one.
                itemHolder.tv_group.setText(sb.toString());
            }else {
                // Both views are reset here so a reused row does not show the previous label's
                // count or names.
                itemHolder.tv_label.setText(careLabel.getLabel());
                itemHolder.tv_group.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }



    private class MyCareViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rl_care;
        private final TextView tv_label;
        private final TextView tv_group;
        private final Button btn_delete;


        public MyCareViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_care = itemView.findViewById(R.id.rl_care);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_group = itemView.findViewById(R.id.tv_group);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            // The delete text is set once per inflated row from a resource, replacing whatever
            // text the layout gives the button.
            btn_delete.setText(R.string.app_delete);
        }
    }
}
