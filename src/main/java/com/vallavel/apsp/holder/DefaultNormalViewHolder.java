/*
 * Base holder that makes the whole row clickable. It forwards each tap that reaches onOnceClick to
 * an optional OnItemClickListener, with the current adapter position. Subclasses call
 * super(itemView) first, so this wiring is in place before they look up their own views.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

public class DefaultNormalViewHolder extends RecyclerView.ViewHolder {
    private OnItemClickListener onItemClickListener;

    /**
     * The listener is read on each tap, so this may be called at any time; null stops forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    };

    public DefaultNormalViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(noDoubleClickListener);
    }
}
