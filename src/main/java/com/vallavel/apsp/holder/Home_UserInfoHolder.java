/*
 * Holds a label and a type text view for one user-info row. It reports taps anywhere on the row,
 * with its adapter position, to the listener given through setOnItemClickListener.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

public class Home_UserInfoHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public TextView type;
    private OnItemClickListener onItemClickListener;

    /**
     * The listener is read on each tap, so it may be set after construction or replaced on rebind;
     * null makes taps do nothing.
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

    public Home_UserInfoHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(noDoubleClickListener);
        label = itemView.findViewById(R.id.label);
        type = itemView.findViewById(R.id.type);
    }
}
