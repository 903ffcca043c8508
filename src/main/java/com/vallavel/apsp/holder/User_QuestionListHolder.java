/*
 * Holds the views of one question row, including a nine-image grid, and forwards taps on a
 * dedicated clickView to listener with the adapter position. The avatar and the rest of the row
 * get no listener here, so only the area covered by clickView reports taps.
 */
package com.vallavel.apsp.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.jaeger.ninegridimageview.NineGridImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class User_QuestionListHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView content;
    public TextView time;
    public CircleImageView headImage;
    public NineGridImageView layout_nine_grid;
    public View clickView;

    /**
     * Public and read on each tap; the adapter can assign it after creating the holder, and while
     * it is null taps on clickView are ignored.
     */
    public OnItemClickListener listener;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());
        }
    };

    public User_QuestionListHolder(View itemView, Context context) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.name);
        content = (TextView) itemView.findViewById(R.id.content);
        time = (TextView) itemView.findViewById(R.id.time);
        headImage = (CircleImageView) itemView.findViewById(R.id.headImage);
        layout_nine_grid = (NineGridImageView) itemView.findViewById(R.id.nineGrid);
        clickView = itemView.findViewById(R.id.clickView);

        clickView.setOnClickListener(noDoubleClickListener);

    }
}
