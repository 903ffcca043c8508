/*
 * Row holder for a collected item. It caches the picture, time, title, source and kind icon views,
 * and forwards taps on the whole row to a public listener the adapter assigns.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;

/**
 * Collected news or knowledge item: picture, title, source, date and the kind icon (label).
 */
public class User_CollectionListHolder extends RecyclerView.ViewHolder {
    /**
     * Read at tap time, so it can be assigned after construction. While it is null, taps are
     * ignored.
     */
    public OnItemClickListener onItemClickListener;
    public ImageView image;
    public TextView time;
    public TextView title;
    public TextView type;
    public ImageView label;

    public User_CollectionListHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        time = itemView.findViewById(R.id.time);
        title = itemView.findViewById(R.id.title);
        type = itemView.findViewById(R.id.type);
        label = itemView.findViewById(R.id.label);
        itemView.setOnClickListener(v -> {
            // The position comes from getAdapterPosition and can be -1 during a removal. The
            // listener must guard before using it as an index.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        });
    }
}
