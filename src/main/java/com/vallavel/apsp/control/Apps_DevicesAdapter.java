/*
 * Shows devices in a RecyclerView with a normal mode and a delete mode. In normal mode each row
 * shows the sensor icon and where the device is assigned, or a grey unassigned note. In delete
 * mode every row shows a delete icon and a red delete prompt. setDeleteState flips the mode and
 * rebinds all rows, and delItem removes one row with its animation. Separate click and long-click
 * listeners are copied into each holder when it is created.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.callback.OnItemLongClickListener;
import com.vallavel.apsp.entity.Gateway;
import com.vallavel.apsp.holder.Apps_DevicesHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     des  : 设备
 * </pre>
 */
public class Apps_DevicesAdapter extends RecyclerView.Adapter<Apps_DevicesHolder> {
    private Context mContext;
    private List<Gateway.ResultDataBean> dataBeanList;
    private boolean isDeleteState = false;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public Apps_DevicesAdapter(Context mContext) {
        this.mContext = mContext;
        this.dataBeanList = new ArrayList<>();
    }

    public void setDeleteState(boolean deleteState) {
        // Changing the mode needs a full rebind, because every row's icon and from text depend on
        // it.
        isDeleteState = deleteState;
        notifyDataSetChanged();
    }

    public boolean isDeleteState() {
        return isDeleteState;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void delItem(int position) {//删除传感器
        // Signals the removal at position so the row animates out, and then drops the item from
        // the list. position must be a valid index in the current list.
        notifyItemRemoved(position);
        dataBeanList.remove(position);
    }

    public void setDataBeanList(List<Gateway.ResultDataBean> dataBeanList) {
        // A null list is ignored and the old list is kept. No notify is called here, so the caller
        // refreshes the adapter for the new data to show.
        if (dataBeanList == null)
            return;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public Apps_DevicesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_apps_devices_default, viewGroup, false);
        Apps_DevicesHolder holder = new Apps_DevicesHolder(view);
        // Both listeners are read when the holder is created, so set them before rows are first
        // laid out.
        holder.onItemClickListener = onItemClickListener;
        holder.onItemLongClickListener = onItemLongClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_DevicesHolder holder, int i) {
        Gateway.ResultDataBean bean = dataBeanList.get(i);
        // The gateway serial goes on a second line under a fixed label.
        holder.gateWays.setText("网关\n" + bean.getGatewaySn());
        if (isDeleteState) {
            holder.imageView.setImageResource(R.drawable.ic_delete_sensor);
            holder.from.setText("点击删除设备");
            holder.from.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            holder.imageView.setImageResource(R.drawable.ic_sensor);
            // A null or empty from means the device is not assigned, and it is shown in grey.
            if (TextUtils.isEmpty(bean.getFrom())) {
                holder.from.setText("未分配");
                holder.from.setTextColor(ContextCompat.getColor(mContext, R.color.text_hui));
            } else {
                // from is split on '>' and the second part is shown; e.g. "A>B>C" shows "B". The
                // value must contain at least one '>'.
                String[] ss = bean.getFrom().split(">");
                holder.from.setText(ss[1]);
                holder.from.setTextColor(ContextCompat.getColor(mContext, R.color.blue1));
            }
        }
        // Falls back to the device type name when the device has no name of its own.
        holder.name.setText(TextUtils.isEmpty(bean.getDeviceName()) ? bean.getDeviceTypeName() : bean.getDeviceName());
        holder.type.setText(bean.getDeviceTypeName());
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
