/*
 * Shows the FeedbackPic list with Glide, followed by one extra add cell. getItemCount reports
 * pics.size()+1 until MAX_PICS photos are held, and onBindViewHolder treats position ==
 * pics.size() as that add cell. Taps go to the FeedPicListener as add, open or delete; the caller
 * changes the list and notifies the adapter. Example: with 2 photos the grid has 3 cells, and with
 * 4 photos it has 4 cells and no add cell.
 */
package com.eltavel.fitup.setup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.eltavel.fitup.R;
import com.eltavel.fitup.setup.model.FeedbackPic;

import java.io.File;
import java.util.ArrayList;

/**
 * The feedback photos, each turned upright by its stored direction and with a delete button,
 * followed by an add cell while fewer than MAX_PICS are chosen. The list is held by reference.
 */
public class FeedPicAdapter extends RecyclerView.Adapter<FeedPicAdapter.PicHolder> {

    /**
     * Photo cap; once the list reaches this size the add cell is no longer counted.
     */
    private static final int MAX_PICS = 4;

    private final Context context;
    private final ArrayList<FeedbackPic> pics;
    private FeedPicListener listener;

    public FeedPicAdapter(Context context, ArrayList<FeedbackPic> pics) {
        this.context = context;
        this.pics = pics;
    }

    public void setListener(FeedPicListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PicHolder holder, int position) {
        // The add cell sits just past the last photo; with 3 photos it is position 3.
        if (position == pics.size()) {
            // Cancels any pending Glide load left from a recycled photo row, so it cannot
            // overwrite the plus icon later.
            Glide.with(context).clear(holder.iv_pic);
            holder.iv_pic.setImageResource(android.R.drawable.ic_input_add);
            holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER);
            holder.ib_delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdd();
                    }
                }
            });
            return;
        }
        FeedbackPic pic = pics.get(position);
        // A Uri, when set, is loaded in preference to the file path.
        Object source = pic.getShowUri() != null ? pic.getShowUri() : new File(pic.getPath());
        holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Rotate turns the image by the stored direction in degrees, so a value of 90 shows a
        // sideways photo upright.
        Glide.with(context).load(source).transform(new Rotate(pic.getDirection())).into(holder.iv_pic);
        holder.ib_delete.setVisibility(View.VISIBLE);
        holder.ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a delete made after earlier deletes still
                // removes the photo the user tapped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemDelete(pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 3 photos give 4 cells and 4 photos give 4 cells.
        return pics.size() < MAX_PICS ? pics.size() + 1 : pics.size();
    }

    public interface FeedPicListener {
        void onAdd();

        void onItemClick(int position);

        void onItemDelete(int position);
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        final ImageView iv_pic;
        final View ib_delete;

        PicHolder(@NonNull View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            ib_delete = itemView.findViewById(R.id.ib_delete);
        }
    }
}
