/*
 * Shows each string of the given array as a plain text row in a RecyclerView, one row per element
 * in order, and hands a shared click listener to each holder.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.holder.Apps_DefaultTextHolder;

public class Apps_HandheldSettingAdapter extends RecyclerView.Adapter<Apps_DefaultTextHolder> {
    private Context context;
    /**
     * Kept by reference. Its length is the row count, so it must not be null.
     */
    private String[] dataList;
    private OnItemClickListener onItemClickListener;

    /**
     * Set this before rows are created. onCreateViewHolder copies the current listener into each
     * new holder, and holders made earlier keep the old one.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Apps_HandheldSettingAdapter(Context context, String[] dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public Apps_DefaultTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_handheld_setting, parent, false);
        Apps_DefaultTextHolder holder = new Apps_DefaultTextHolder(view);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_DefaultTextHolder holder, int position) {
        holder.label.setText(dataList[position]);
    }

    @Override
    public int getItemCount() {
        return dataList.length;
    }
}
