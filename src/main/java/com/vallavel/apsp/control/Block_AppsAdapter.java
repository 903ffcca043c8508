/*
 * Builds a fixed grid of block app entries, each pairing an icon with a label, and binds them to
 * the small default grid item layout. The entry list is built once in the constructor from two
 * parallel arrays. The click listener is handed to each holder as it is created.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 塘口 app
 */
public class Block_AppsAdapter extends RecyclerView.Adapter<Default_ClassHolder> {
    private Context context;
    private List<DefaultGridItems> dataList;
    private OnItemClickListener onItemClickListener;

    /**
     * Type 0 keeps all six entries. Any other type drops the last two, leaving 6 - 2 = 4: control,
     * video monitoring, water analysis and farming records, without device and personnel
     * management.
     */
    public Block_AppsAdapter(Context context, int type) {
        this.context = context;

        dataList = new ArrayList<>();
        //控制 摄像 水质分析 记录 设备 人员 app
        int[] resources = new int[]{R.drawable.icon_block_apps_contorller, R.drawable.icon_block_apps_camera, R.drawable.icon_block_apps_handheld, R.drawable.icon_block_apps_logs, R.drawable.icon_block_apps_device, R.drawable.icon_block_apps_archives};
        String[] names = new String[]{"控制", "视频监控", "水质分析", "种养记录", "设备管理", "人员管理"};
        for (int i = 0; i < names.length - ((type == 0) ? 0 : 2); i++) {
            DefaultGridItems gridItems = new DefaultGridItems();
            gridItems.setName(names[i]);
            gridItems.setRes(resources[i]);
            dataList.add(gridItems);
        }
    }

    /**
     * Holders copy the listener only when onCreateViewHolder creates them. Call this before the
     * grid is laid out, because a later call does not reach holders that already exist.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Default_ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_default_small, parent, false);
        Default_ClassHolder holder = new Default_ClassHolder(view);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Default_ClassHolder holder, final int position) {
        holder.image.setImageResource(dataList.get(position).getRes());
        holder.label.setText(dataList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
