/*
 * Shows knowledge class names as grid cells with a divider line, one cell per ResultDataBean. The
 * list starts empty and is swapped out whole through setDataBeanList, which redraws every cell.
 * Clicks reach the listener through the holders.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.ClassModel;
import com.vallavel.apsp.holder.Default_ClassHolder;

import java.util.ArrayList;
import java.util.List;

public class Apps_KnowledgeClassAdapter extends RecyclerView.Adapter<Default_ClassHolder> {
    private Context context;
    private List<ClassModel.ResultDataBean> dataBeanList;

    private OnItemClickListener onItemClickListener;

    /**
     * Takes effect only for holders created after this call, since each holder gets its own copy
     * of the listener in onCreateViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<ClassModel.ResultDataBean> getDataBeanList() { return dataBeanList; }
    /**
     * Keeps the given list by reference and redraws all cells. dataList must not be null, because
     * getItemCount calls size on it.
     */
    public void setDataBeanList(List<ClassModel.ResultDataBean> dataList) {
        this.dataBeanList = dataList;
        notifyDataSetChanged();
    }

    public Apps_KnowledgeClassAdapter(Context context) {
        this.context = context;
        dataBeanList = new ArrayList<>();
    }

    @Override
    public Default_ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_default_with_line, parent, false);
        Default_ClassHolder holder = new Default_ClassHolder(view);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Default_ClassHolder holder, int position) {
        ClassModel.ResultDataBean bean = dataBeanList.get(position);
        holder.label.setText(bean.getClassName());
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }
}
