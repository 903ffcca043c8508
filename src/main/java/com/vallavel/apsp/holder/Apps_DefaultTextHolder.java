/*
 * Caches the label of one text row; row taps are wired by the DefaultNormalViewHolder constructor,
 * which super(itemView) runs first.
 */
package com.vallavel.apsp.holder;

import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class Apps_DefaultTextHolder extends DefaultNormalViewHolder {
    public TextView label;

    public Apps_DefaultTextHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.label);
    }
}
