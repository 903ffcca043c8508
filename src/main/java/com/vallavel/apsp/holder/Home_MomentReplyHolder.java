/*
 * Holds the views of one reply row and forwards taps on the reply text and on the avatar to
 * onItemClickListener, with the adapter position. Both views share one listener, so the receiver
 * tells them apart by the View passed in. A tap elsewhere on the row is not wired here.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class Home_MomentReplyHolder extends RecyclerView.ViewHolder {
    public TextView content;
    public TextView time;
    public TextView name;
    public CircleImageView headImage;
    public TextView point1;
    public TextView reply;

    public OnItemClickListener onItemClickListener;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    };

    public Home_MomentReplyHolder(View itemView) {
        super(itemView);

        content = (TextView) itemView.findViewById(R.id.content);
        time = (TextView) itemView.findViewById(R.id.time);
        name = (TextView) itemView.findViewById(R.id.name);
        point1 = (TextView) itemView.findViewById(R.id.point1);
        reply = (TextView) itemView.findViewById(R.id.reply);

        // reply is wired before the avatar is looked up; both ids must be in the layout, or the
        // setOnClickListener calls throw.
        reply.setOnClickListener(noDoubleClickListener);
        headImage = (CircleImageView) itemView.findViewById(R.id.headImage);
        headImage.setOnClickListener(noDoubleClickListener);

    }
}
