/*
 * Shows a fixed grid of archive entries in a RecyclerView, putting each item's name in a label and
 * its drawable resource in an image. The list is given once in the constructor, and there is no
 * setter or refresh call. A click listener set before holders are created is passed to each new
 * holder.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.DefaultGridItems;
import com.vallavel.apsp.holder.Default_ClassHolder;

import java.util.List;

/**
 * <pre>
 *     des  : 首页档案列表适配器
 * </pre>
 */
public class Apps_ArcherivesItemAdapter extends RecyclerView.Adapter<Default_ClassHolder> {

    private List<DefaultGridItems> dataList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public Apps_ArcherivesItemAdapter(Context context, List<DefaultGridItems> dataList) {
        this.context = context;
        // The caller's list is used directly, so later changes to it show up only after a notify
        // call from outside.
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Default_ClassHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_grid_default_small, viewGroup, false);
        Default_ClassHolder hodler = new Default_ClassHolder(view);
        // Holders keep the listener present when they are built, so set it before the grid first
        // lays out.
        hodler.setOnItemClickListener(onItemClickListener);
        return hodler;
    }

    @Override
    public void onBindViewHolder(Default_ClassHolder holder, int i) {
        DefaultGridItems items = dataList.get(i);
        holder.label.setText(items.getName());
        // getRes gives an int drawable resource id, which is set directly with no image loading.
        holder.image.setImageResource(items.getRes());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
