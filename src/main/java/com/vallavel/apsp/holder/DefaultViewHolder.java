/*
 * Base holder offering click and optional long-click forwarding to an ItemClickListener. The
 * one-argument constructor wires no listener at all. The two-argument one always wires taps, and
 * it adds long presses when isLongClick is true.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallavel.apsp.callback.ItemClickListener;
import com.vallavel.apsp.callback.NoDoubleClickListener;

public class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener{
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    };

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    public DefaultViewHolder(View itemView,boolean isLongClick) {
        super(itemView);
        itemView.setOnClickListener(noDoubleClickListener);
        if(isLongClick) itemView.setOnLongClickListener(this);
    }

    /**
     * Returning true consumes the long press, so the ordinary click is not fired as well. This
     * reports getLayoutPosition, which can differ from the adapter position while adapter changes
     * wait for layout.
     */
    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onItemLongClick(v, getLayoutPosition());
        return true;
    }
}
