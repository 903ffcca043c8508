/*
 * RecyclerView row holder that looks up its six views once, in the constructor. Binding code can
 * then set the picture, name, time, unit, value and source through public fields on every rebind
 * without searching the layout again.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.apsp.R;

/**
 * One analyzer reading: sensor picture, name, time, value with unit and the area it came from.
 */
public class Apps_AnalysisHolder extends RecyclerView.ViewHolder {
    public ImageView img;
    public TextView name;
    public TextView time;
    public TextView unit;
    public TextView value;
    public TextView from;

    public Apps_AnalysisHolder(View itemView) {
        super(itemView);
        // Each lookup returns null if the inflated layout lacks that id, and the binder would then
        // fail when it sets the field.
        img = itemView.findViewById(R.id.img);
        name = itemView.findViewById(R.id.name);
        time = itemView.findViewById(R.id.time);
        unit = itemView.findViewById(R.id.unit);
        value = itemView.findViewById(R.id.value);
        from = itemView.findViewById(R.id.from);
    }
}
