/*
 * Shows water analysis records in a plain RecyclerView whose rows are held by Apps_AnalysisHolder.
 * setDataBeanList swaps in a new list and redraws everything. Binding then reads each record by
 * position to fill the image, sensor type name, time, unit, value and source block.
 */
package com.vallavel.apsp.control;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.AnalysisModel;
import com.vallavel.apsp.holder.Apps_AnalysisHolder;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;
import java.util.List;

public class Block_AnalysisAdapter extends RecyclerView.Adapter<Apps_AnalysisHolder> {

    private List<AnalysisModel.ResultDataBean.ListsBean> dataBeanList = new ArrayList<>();

    public void setDataBeanList(List<AnalysisModel.ResultDataBean.ListsBean> dataBeanList) {
        // The list is kept by reference and must not be null, since getItemCount calls size on it.
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    @Override
    public Apps_AnalysisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_analysis, parent, false);
        return new Apps_AnalysisHolder(view);
    }

    @Override
    public void onBindViewHolder(Apps_AnalysisHolder holder, int position) {
        AnalysisModel.ResultDataBean.ListsBean item = dataBeanList.get(position);
        // The picture path is joined to ApiUrl.BASE before loading, and thumbnail(0.85f) lets
        // Glide first show a copy at 85% of the target size.
        Glide.with(holder.itemView.getContext())
                .load(ApiUrl.BASE + item.getPicPath())
                .apply(GlideTools.initOptions(R.drawable.pic_nopic_not))
                .thumbnail(0.85f)
                .into(holder.img);
        holder.name.setText(item.getSensorTypeName());
        holder.time.setText(item.getCreateTime());
        holder.unit.setText(item.getUnit());
        // Appending an empty string turns the numeric value into text before it reaches the view.
        holder.value.setText(item.getVal() + "");
        holder.from.setText(item.getRegionBlockName());
    }
}
