/*
 * Row holder that looks up a title and a value text view once, so binding can fill both through
 * public fields.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class Apps_AnalysisRecyclerHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView value;

    public Apps_AnalysisRecyclerHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        value = itemView.findViewById(R.id.value);
    }
}
