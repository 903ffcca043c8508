/*
 * Shows a fixed list of gateway info entries in a RecyclerView, each row an icon and a title. The
 * list passed to the constructor is kept and rendered as it is, and the click listener is handed
 * to each holder when that holder is created.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.GatewayInfoItemModel;
import com.vallavel.apsp.holder.Apps_DevicesInfoHolder;

import java.util.List;

public class Apps_DevicesInfoAdapter extends RecyclerView.Adapter<Apps_DevicesInfoHolder> {
    private Context context;
    /**
     * Held by reference, not copied; its size is the row count, and entry i fills row i.
     */
    private List<GatewayInfoItemModel> itemModelList;

    public List<GatewayInfoItemModel> getItemModelList() {
        return itemModelList;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Call this before the RecyclerView creates its rows. onCreateViewHolder copies the current
     * listener into each new holder, so holders made earlier keep the old value.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Apps_DevicesInfoAdapter(Context context, List<GatewayInfoItemModel> itemModelList) {
        this.context = context;
        this.itemModelList = itemModelList;
    }

    @Override
    public Apps_DevicesInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apps_devinfo, parent, false);
        Apps_DevicesInfoHolder holder = new Apps_DevicesInfoHolder(view);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_DevicesInfoHolder holder, int position) {
        GatewayInfoItemModel model = itemModelList.get(position);
        holder.textView.setText(model.getTitle());
        // getImg is used as a drawable resource id.
        holder.imageView.setImageResource(model.getImg());
    }

    @Override
    public int getItemCount() {
        return itemModelList.size();
    }
}
