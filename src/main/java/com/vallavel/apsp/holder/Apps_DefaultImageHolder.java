/*
 * Caches a label and two image views for one row so an adapter can bind them without repeated
 * lookups; unlike the DefaultNormalViewHolder subclasses, it wires no click handling.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class Apps_DefaultImageHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public AppCompatImageView image;
    public AppCompatImageView imageT;

    public Apps_DefaultImageHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        imageT = itemView.findViewById(R.id.imageT);
        label = itemView.findViewById(R.id.label);
    }
}
