/*
 * Shows a controller's devices in a RecyclerView, using the same row layout and holder as the
 * collector list, with an icon and the device name per row. The constructor's type chooses one
 * icon for every row: sensor for 0 and controller otherwise. setDataBeanList replaces the list
 * wholesale and refreshes all rows. The click listener is copied into each holder when it is
 * built.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.ControllerListMode;
import com.vallavel.apsp.holder.Apps_DevCollectorHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     des  : 控制器的数据通道适配器
 * </pre>
 */
public class Apps_DevControllerAdapter extends RecyclerView.Adapter<Apps_DevCollectorHolder> {
    private Context mContext;

    private List<ControllerListMode.ResultDataBean> dataBeanList;

    private OnItemClickListener onItemClickListener;

    /**
     * Compared with 0 only; e.g. type 1 and type 2 both give ic_devinfo_ctrl.
     */
    private int type = 0;//0 "传感器数据通道"  1 "控制器数据通道"

    public Apps_DevControllerAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
        dataBeanList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDataBeanList(List<ControllerListMode.ResultDataBean> dataBeanList) {
        // The passed list becomes the backing list without a copy, and notifyDataSetChanged
        // rebinds every visible row.
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public Apps_DevCollectorHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_apps_dev_collector, viewGroup, false);
        Apps_DevCollectorHolder holder = new Apps_DevCollectorHolder(view);
        // Holders take the listener present at creation, so set it before the RecyclerView first
        // lays out rows.
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_DevCollectorHolder holder, int i) {
        ControllerListMode.ResultDataBean bean = dataBeanList.get(i);
        // The same icon goes on every row, because it follows the adapter's type rather than the
        // bean.
        if (type == 0) {
            holder.image.setImageResource(R.drawable.ic_devinfo_sensor);
        } else {
            holder.image.setImageResource(R.drawable.ic_devinfo_ctrl);
        }
        holder.name.setText(bean.getDeviceName());
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
