/*
 * Caches the name and address text views of one Bluetooth device row. It extends the adapter
 * library's BaseViewHolder rather than RecyclerView.ViewHolder directly.
 */
package com.vallavel.apsp.holder;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;

public class BlueToothDevicesHolder extends BaseViewHolder {
    public OnItemClickListener onItemClickListener;

    public TextView tv_devName;
    public TextView tv_devAddress;

    public BlueToothDevicesHolder(View itemView) {
        super(itemView);
        // Both ids must exist in the row layout; nothing here checks for a null result.
        tv_devName = itemView.findViewById(R.id.device_name);
        tv_devAddress = itemView.findViewById(R.id.device_address);
    }
}
