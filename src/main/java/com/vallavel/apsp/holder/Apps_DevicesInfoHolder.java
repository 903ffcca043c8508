/*
 * Caches one image and one text view for a device-info row; through DefaultNormalViewHolder the
 * whole row gets a click listener that reports its adapter position.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class Apps_DevicesInfoHolder extends DefaultNormalViewHolder {
    public AppCompatImageView imageView;
    public TextView textView;

    public Apps_DevicesInfoHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageView);
        textView = itemView.findViewById(R.id.textView);

    }
}
