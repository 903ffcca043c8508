/*
 * Holds the views of one consultation row and forwards taps on the avatar or anywhere on the row
 * to an OnItemClickListener. The constructor looks up the six views once. It then attaches one
 * shared NoDoubleClickListener to both the avatar and the row, so the receiver tells the two taps
 * apart by the View it is passed.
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

public class Apps_ConsultationListHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView content;
    public TextView time;
    public TextView answer;
    public CircleImageView headImage;
    public NineGridImageView<String> layout_nine_grid;
    /**
     * The holder reads this at click time, so the adapter may assign it after construction; while
     * it is null, taps are dropped.
     */
    public OnItemClickListener listener;

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    };

    public Apps_ConsultationListHolder(View itemView, Context context) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.name);
        content = (TextView) itemView.findViewById(R.id.content);
        time = (TextView) itemView.findViewById(R.id.time);
        answer = (TextView) itemView.findViewById(R.id.answer);
        headImage = (CircleImageView) itemView.findViewById(R.id.headImage);
        layout_nine_grid = (NineGridImageView) itemView.findViewById(R.id.nineGrid);

        headImage.setOnClickListener(noDoubleClickListener);
        itemView.setOnClickListener(noDoubleClickListener);
    }
}
