package com.vallavel.apsp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.apsp.R;

/**
 * Icon, channel name and its state text. Row taps come from DefaultNormalViewHolder.
 */
public class Apps_DevCtrlChannelHolder extends DefaultNormalViewHolder {
    public ImageView image;
    public TextView name;
    public TextView state;

    public Apps_DevCtrlChannelHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
        state = itemView.findViewById(R.id.state);
    }
}
