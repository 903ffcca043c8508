/*
 * Lists experts with name, position and a head picture loaded with Glide from ApiUrl.BASE plus the
 * expert's path, using GlideTools options built on pic_head. The list starts empty, and
 * setDataList replaces it and redraws all rows. getDataList returns the list being shown, so a row
 * index matches its entry.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.SpecialistListModel;
import com.vallavel.apsp.holder.Apps_ExpertPersonHolder;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;
import java.util.List;

public class Apps_SpecialistListAdapter extends RecyclerView.Adapter<Apps_ExpertPersonHolder> {
    private Context context;
    private List<SpecialistListModel.ResultDataBean.ListsBean> dataList;
    private OnItemClickListener onItemClickListener;
    /**
     * Created once in the constructor and reused by onCreateViewHolder for every row.
     */
    private LayoutInflater mInflater;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Apps_SpecialistListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        dataList = new ArrayList<>();
    }

    public List<SpecialistListModel.ResultDataBean.ListsBean> getDataList() { return dataList; }
    /**
     * Kept by reference. It must not be null, because getItemCount calls size on it.
     */
    public void setDataList(List<SpecialistListModel.ResultDataBean.ListsBean> dataBeanList) {
        this.dataList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public Apps_ExpertPersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_apps_expertlist, parent, false);
        Apps_ExpertPersonHolder holder = new Apps_ExpertPersonHolder(view);
        // Copied into the holder at creation, so setOnItemClickListener must run before rows are
        // built for those rows to get it.
        holder.onItemClickListener = onItemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_ExpertPersonHolder holder, final int position) {
        SpecialistListModel.ResultDataBean.ListsBean bean = dataList.get(position);
        holder.name.setText(bean.getName());
        holder.occupation.setText(bean.getPosition());

        // The URL is the base followed by the path. The image is reloaded on every bind, so a
        // reused row shows this expert.
        Glide.with(context)
                .load(ApiUrl.BASE + bean.getPicPath())
                .thumbnail(0.85F)
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
                .into(holder.image);
    }
}
