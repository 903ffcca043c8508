/*
 * Lists a sensor device's channels in a RecyclerView, reusing the controller-channel row layout
 * and holder. Each row shows an icon chosen by the adapter's type, a display name and an enabled
 * or not-enabled word for its use state. setDataBeanList replaces the list and rebinds all rows.
 * The click listener is passed to each holder when it is created.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.DevSensorListMode;
import com.vallavel.apsp.holder.Apps_DevCtrlChannelHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     des  : 传感器的数据通道适配器
 * </pre>
 */
public class Apps_DevSensorChannelAdapter extends RecyclerView.Adapter<Apps_DevCtrlChannelHolder> {
    private Context mContext;

    private List<DevSensorListMode.ResultDataBean> dataBeanList;

    private OnItemClickListener onItemClickListener;

    private int type = 0;//0 "传感器数据通道"  1 "控制器数据通道"

    public Apps_DevSensorChannelAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
        dataBeanList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDataBeanList(List<DevSensorListMode.ResultDataBean> dataBeanList) {
        // The list is kept by reference, not copied, before the full rebind.
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public Apps_DevCtrlChannelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_apps_dev_channel, viewGroup, false);
        Apps_DevCtrlChannelHolder holder = new Apps_DevCtrlChannelHolder(view);
        // Set the listener first, because holders keep whatever listener exists when they are
        // built.
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_DevCtrlChannelHolder holder, int i) {
        DevSensorListMode.ResultDataBean bean = dataBeanList.get(i);
        // Only type 0 gives the sensor icon, and it applies to every row.
        if (type == 0) {
            holder.image.setImageResource(R.drawable.ic_devinfo_sensor);
        } else {
            holder.image.setImageResource(R.drawable.ic_devinfo_ctrl);
        }
        // A non-empty remark name wins over the sensor name. TextUtils.isEmpty treats null and
        // empty the same, so either one falls back to getSensorName.
        holder.name.setText(TextUtils.isEmpty(bean.getRemarkName()) ? bean.getSensorName() : bean.getRemarkName());
        // A useState of 0 shows 未启用 (not enabled), and any other value shows 启用 (enabled).
        holder.state.setText(bean.getUseState() == 0 ? "未启用" : "启用");
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
