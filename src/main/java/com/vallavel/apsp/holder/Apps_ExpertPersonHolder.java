/*
 * Holds the name, occupation and picture views of one expert row and reports a tap anywhere on the
 * row to onItemClickListener, with the holder's adapter position.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class Apps_ExpertPersonHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView occupation;
    public CircleImageView image;

    /**
     * Checked for null on every tap, so the adapter can set or replace it at any time after
     * creating the holder.
     */
    public OnItemClickListener onItemClickListener;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    };

    public Apps_ExpertPersonHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.name);
        occupation = (TextView) itemView.findViewById(R.id.occupation);
        image = (CircleImageView) itemView.findViewById(R.id.image);

        // Only the row itself is wired, so the listener always receives itemView as v.
        itemView.setOnClickListener(noDoubleClickListener);

    }
}
