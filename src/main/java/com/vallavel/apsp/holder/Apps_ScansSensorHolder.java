/*
 * Caches three text views of one scanned-sensor row, so binding needs no further lookups; the
 * inherited DefaultNormalViewHolder constructor makes the whole row report taps with its adapter
 * position.
 */
package com.vallavel.apsp.holder;

import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class Apps_ScansSensorHolder extends DefaultNormalViewHolder {
    public TextView remarkName;
    public TextView gatewaySn;
    public TextView typeName;

    public Apps_ScansSensorHolder(View itemView) {
        super(itemView);
        remarkName = itemView.findViewById(R.id.remarkName);
        gatewaySn = itemView.findViewById(R.id.gatewaySn);
        typeName = itemView.findViewById(R.id.typeName);
    }
}
