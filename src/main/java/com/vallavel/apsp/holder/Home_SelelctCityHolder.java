/*
 * Holds the name view of one city row and forwards row taps to onItemClickListener with the
 * adapter position.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;

public class Home_SelelctCityHolder extends RecyclerView.ViewHolder{
    public TextView name;
    public OnItemClickListener onItemClickListener;

    public Home_SelelctCityHolder(View itemView) {
        super(itemView);
        // noDoubleClickListener is declared below, yet it is already set here, because field
        // initializers run after super() and before the rest of the constructor body.
        itemView.setOnClickListener(noDoubleClickListener);
        name = (TextView) itemView.findViewById(R.id.name);
    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onOnceClick(View v) {
            if(onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }
    };
}
