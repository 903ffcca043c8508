/*
 * Sensor tile holder built on BaseViewHolder. It fetches the type tag, value, time, name, unit and
 * picture views once, so binding sets them through fields on each rebind.
 */
package com.vallavel.apsp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;

/**
 * Sensor tile: picture, name, last value with unit and time, and the over-limit tag (type).
 */
public class Block_SensorHolder extends BaseViewHolder {
    public TextView type;
    public TextView value;
    public TextView time;
    public TextView name;
    public TextView unit;
    public ImageView sensor_img;

    public Block_SensorHolder(View itemView) {
        super(itemView);
        // Binding code writes type together with value, so a recycled tile must reset the tag as
        // well or it keeps the previous sensor's text.
        type = itemView.findViewById(R.id.type);
        value = itemView.findViewById(R.id.value);
        time = itemView.findViewById(R.id.time);
        name = itemView.findViewById(R.id.name);
        unit = itemView.findViewById(R.id.unit);
        sensor_img = itemView.findViewById(R.id.sensor_img);
    }
}
