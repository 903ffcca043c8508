/*
 * Caches the square container, image and label of one grid cell for an adapter to bind;
 * DefaultNormalViewHolder wires cell taps on itemView, not on item.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.ui.widget.RelativeLayout_Square;

public class Block_ArchivesEditGridHolder extends DefaultNormalViewHolder{
    public RelativeLayout_Square item;
    public AppCompatImageView image;
    public TextView label;

    public Block_ArchivesEditGridHolder(View itemView) {
        super(itemView);
        item = itemView.findViewById(R.id.item);
        image = itemView.findViewById(R.id.image);
        label = itemView.findViewById(R.id.label);
    }
}
