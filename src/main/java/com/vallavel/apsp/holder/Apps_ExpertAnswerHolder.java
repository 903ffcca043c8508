/*
 * Holds the views of one expert-answer row and forwards taps to onItemClickListener with the row's
 * adapter position. Only the avatar is clickable through this holder; the rest of the row is not
 * wired.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class Apps_ExpertAnswerHolder extends RecyclerView.ViewHolder {
    public TextView content;
    public TextView time;
    public TextView type;
    public TextView name;
    public CircleImageView headImage;
    /**
     * Public and read at click time, so it can be set after construction; while it is null, taps
     * on the avatar do nothing.
     */
    public OnItemClickListener onItemClickListener;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    };

    public Apps_ExpertAnswerHolder(View itemView) {
        super(itemView);

        content = (TextView) itemView.findViewById(R.id.content);
        time = (TextView) itemView.findViewById(R.id.time);
        type = (TextView) itemView.findViewById(R.id.type);
        name = (TextView) itemView.findViewById(R.id.name);
        headImage = (CircleImageView) itemView.findViewById(R.id.headImage);

        // The layout must contain headImage, otherwise findViewById returns null and this call
        // throws.
        headImage.setOnClickListener(noDoubleClickListener);

    }
}
