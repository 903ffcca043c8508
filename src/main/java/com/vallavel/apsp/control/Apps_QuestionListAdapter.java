/*
 * Lists asked questions, each with content, asker name, time, answer count, a nine-cell picture
 * grid and the asker's head picture. The head picture is loaded with Glide from ApiUrl.BASE plus
 * its path. The list starts empty, and setDataList replaces it and redraws all rows.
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
import com.vallavel.apsp.entity.QuestionListModel;
import com.vallavel.apsp.holder.Apps_ConsultationListHolder;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;
import java.util.List;

public class Apps_QuestionListAdapter extends RecyclerView.Adapter<Apps_ConsultationListHolder> {
    private Context context;
    private List<QuestionListModel.ResultDataBean.ListsBean> dataList;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Apps_QuestionListAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * Kept by reference. It must not be null, because getItemCount calls size on it.
     */
    public void setDataList(List<QuestionListModel.ResultDataBean.ListsBean> dataBeanList) {
        this.dataList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public Apps_ConsultationListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apps_consultation_ask, parent, false);
        // The holder also receives the context. The listener current at this moment is copied in,
        // so set it before rows are created.
        Apps_ConsultationListHolder holder = new Apps_ConsultationListHolder(view, context);
        holder.listener = listener;
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_ConsultationListHolder holder, final int position) {
        QuestionListModel.ResultDataBean.ListsBean bean = dataList.get(position);
        holder.content.setText(bean.getContent());

        holder.name.setText(bean.getAskName());
        holder.time.setText(bean.getCreateTime());
        // The empty-string prefix turns the count into text.
        holder.answer.setText("" + bean.getAnswerNumber());
        // A new Default_NineLayoutAdapter is made on every bind and is then given this item's
        // picture paths.
        holder.layout_nine_grid.setAdapter(new Default_NineLayoutAdapter());
        holder.layout_nine_grid.setImagesData(bean.getPicPathList());

        Glide.with(context)
                .load(ApiUrl.BASE + bean.getPicPath())
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
                .thumbnail(0.85F)
                .into(holder.headImage);
    }

}
