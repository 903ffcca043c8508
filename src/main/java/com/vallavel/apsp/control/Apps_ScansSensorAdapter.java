/*
 * Lists scanned devices for selection, each row with a display name, a type line and the gateway
 * serial. setDataBeanList swaps in a new list and redraws all rows. The click listener is copied
 * into each holder when that holder is created.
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
import com.vallavel.apsp.entity.Gateway;
import com.vallavel.apsp.holder.Apps_ScansSensorHolder;

import java.util.ArrayList;
import java.util.List;

public class Apps_ScansSensorAdapter extends RecyclerView.Adapter<Apps_ScansSensorHolder> {
    private Context context;
    private List<Gateway.ResultDataBean> dataBeanList;
    private OnItemClickListener onItemClickListener;

    /**
     * Kept by reference. It must not be null, because getItemCount calls size on it.
     */
    public void setDataBeanList(List<Gateway.ResultDataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Apps_ScansSensorAdapter(Context context) {
        this.context = context;
        dataBeanList = new ArrayList<>();
    }

    @Override
    public Apps_ScansSensorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_gateway, parent, false);
        Apps_ScansSensorHolder holder = new Apps_ScansSensorHolder(view);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_ScansSensorHolder holder, int position) {
        Gateway.ResultDataBean bean = dataBeanList.get(position);
        // Falls back to the type name when the device name is null or empty. With name "" and type
        // "T", this line shows "T" and the next shows "Type: T".
        holder.remarkName.setText(TextUtils.isEmpty(bean.getDeviceName()) ? bean.getDeviceTypeName() : bean.getDeviceName());
        holder.typeName.setText("类型：" + bean.getDeviceTypeName());
        // Concatenating with an empty string turns the serial into text before setText.
        holder.gatewaySn.setText("" + bean.getGatewaySn());
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
