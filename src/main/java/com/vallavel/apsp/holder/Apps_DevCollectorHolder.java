/*
 * Row holder that caches an image and a name view. It passes the item view to
 * DefaultNormalViewHolder, so taps are handled there and not here.
 */
package com.vallavel.apsp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.apsp.R;

/**
 * Icon and device name. Row taps come from DefaultNormalViewHolder.
 */
public class Apps_DevCollectorHolder extends DefaultNormalViewHolder {
    public ImageView image;
    public TextView name;

    public Apps_DevCollectorHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
    }
}
