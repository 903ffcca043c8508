/*
 * Holds the content, time, type and picture views of one message row, and forwards taps anywhere
 * on the row to an OnItemClickListener with the row's adapter position.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class User_MessageHolder extends RecyclerView.ViewHolder {
    public TextView content;
    public TextView time;
    public TextView type;
    public CircleImageView image;
    private OnItemClickListener onItemClickListener;

    /**
     * The listener is read at click time rather than captured. Setting it after construction, or
     * setting it to null to stop forwarding, takes effect on the next tap.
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

    public User_MessageHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.content);
        time = itemView.findViewById(R.id.time);
        type = itemView.findViewById(R.id.type);
        image = itemView.findViewById(R.id.image);
        itemView.setOnClickListener(noDoubleClickListener);
    }
}
