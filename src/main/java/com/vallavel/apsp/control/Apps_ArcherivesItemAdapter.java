package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.DefaultGridItems;
import com.vallavel.apsp.holder.Apps_ArcherivesItemHolder;

import java.util.List;

/**
 * <pre>
 *     des  : 首页档案列表适配器
 * </pre>
 */
public class Apps_ArcherivesItemAdapter extends RecyclerView.Adapter<Apps_ArcherivesItemHolder> {

    /**
     * Holds the constructor's list by reference. It has no setter that notifies, so a caller that
     * changes the list must refresh the adapter.
     */
    private List<DefaultGridItems> dataList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * dataList must not be null, since getItemCount calls size() on it.
     */
    public Apps_ArcherivesItemAdapter(Context context, List<DefaultGridItems> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Apps_ArcherivesItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_grid_default_small, viewGroup, false);
        Apps_ArcherivesItemHolder hodler = new Apps_ArcherivesItemHolder(view);
        // The listener is copied into each holder at creation. Setting it after rows exist does
        // not reach those holders.
        hodler.setOnItemClickListener(onItemClickListener);
        return hodler;
    }

    @Override
    public void onBindViewHolder(Apps_ArcherivesItemHolder holder, int i) {
        DefaultGridItems items = dataList.get(i);
        holder.label.setText(items.getName());
        // getRes() must return a drawable resource id.
        holder.image.setImageResource(items.getRes());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
