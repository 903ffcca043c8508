/*
 * Caches the label and image of one category row; the DefaultNormalViewHolder constructor makes
 * the whole row report taps to its listener.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class Default_ClassHolder extends DefaultNormalViewHolder {
    public TextView label;
    public AppCompatImageView image;

    public Default_ClassHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.label);
        image = itemView.findViewById(R.id.image);
    }
}
