/*
 * Lists analysis readings in a RecyclerView, one row per entry with a sensor-type image, name,
 * time, unit, value and region block. Data arrives through setDataBeanList, which replaces the
 * backing list and rebinds every row. Until then the list is empty and no rows appear.
 */
package com.vallavel.apsp.control;

import android.annotation.SuppressLint;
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

/**
 * <pre>
 *     des  : analysis主页的 recycler 适配器
 * </pre>
 */
public class Apps_AnalysisAdapter extends RecyclerView.Adapter<Apps_AnalysisHolder> {

    private List<AnalysisModel.ResultDataBean.ListsBean> dataBeanList;

    public Apps_AnalysisAdapter() {
        this.dataBeanList = new ArrayList<>();
    }

    public void setDataBeanList(List<AnalysisModel.ResultDataBean.ListsBean> dataBeanList) {
        // The caller's list becomes the backing list itself, with no copy.
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    @Override
    public Apps_AnalysisHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_apps_analysis, viewGroup, false);

        return new Apps_AnalysisHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(Apps_AnalysisHolder holder, int i) {
        AnalysisModel.ResultDataBean.ListsBean bean = dataBeanList.get(i);

        // picPath is relative here and is appended to ApiUrl.BASE; e.g. a path "a.png" loads from
        // BASE + "a.png".
        Glide.with(holder.itemView.getContext()).load(ApiUrl.BASE + bean.getPicPath())
                .apply(GlideTools.initOptions(R.drawable.pic_nopic_not))
                .thumbnail(0.85f)
                .into(holder.img);
        holder.name.setText(bean.getSensorTypeName());
        holder.time.setText(bean.getCreateTime());
        holder.unit.setText(bean.getUnit());
        // Appending "" turns the value into a String, so setText never reads a numeric value as a
        // string resource id.
        holder.value.setText(bean.getVal() + "");
        holder.from.setText(bean.getRegionBlockName());
    }
}
