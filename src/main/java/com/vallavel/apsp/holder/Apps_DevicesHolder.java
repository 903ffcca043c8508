/*
 * Holder for a gateway tile. It caches five views and wires tap and long-tap on the whole item
 * view to two public listener fields, which an adapter may assign at any time after construction.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.callback.OnItemLongClickListener;

/**
 * Gateway tile. The listeners are read at tap time; a long tap is consumed when the listener
 * says so.
 */
public class Apps_DevicesHolder extends RecyclerView.ViewHolder {
    /**
     * Null until the adapter sets it, in which case taps do nothing.
     */
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public TextView gateWays;
    public TextView from;
    public TextView name;
    public TextView type;
    public ImageView imageView;

    public Apps_DevicesHolder(View itemView) {
        super(itemView);
        gateWays = itemView.findViewById(R.id.gateWays);
        from = itemView.findViewById(R.id.from);
        name = itemView.findViewById(R.id.name);
        type = itemView.findViewById(R.id.type);
        imageView = itemView.findViewById(R.id.imageView);
        itemView.setOnClickListener(v -> {
            // getAdapterPosition may be RecyclerView.NO_POSITION, -1, while the item is being
            // removed, so listeners should check the position before indexing data.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        });
        // With no listener this returns false, so the long tap is left unconsumed and the view
        // carries on with its default handling.
        itemView.setOnLongClickListener(v -> onItemLongClickListener != null
                && onItemLongClickListener.onItemLongClick(v, getAdapterPosition()));
    }
}
