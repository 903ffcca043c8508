/*
 * Holds the label, icon and trailing image of one user menu row, and reports taps on the whole row
 * to the listener set through setOnItemClickListener.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

public class Home_UserItemHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public AppCompatImageView image;
    public AppCompatImageView imageMore;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            // getAdapterPosition is read at tap time. It is RecyclerView.NO_POSITION (-1) when the
            // row has been removed but the layout is not yet updated, and the receiver gets that
            // value unchanged.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    };

    public Home_UserItemHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(noDoubleClickListener);
        label = itemView.findViewById(R.id.label);
        image = itemView.findViewById(R.id.image);
        imageMore = itemView.findViewById(R.id.imageMore);
    }
}
