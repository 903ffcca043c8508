/*
 * Lists replies to a question: content, user name, time, a head picture and an expert tag. The
 * head picture is loaded with Glide from ApiUrl.BASE plus the reply's path. The list starts empty
 * and is swapped out whole by setDataBeanList, which redraws all rows. The listener is written
 * straight into each holder as it is created.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.QuestionReplyModel;
import com.vallavel.apsp.holder.Apps_ExpertAnswerHolder;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;
import java.util.List;

public class Apps_QuestionAnswerAdapter extends RecyclerView.Adapter<Apps_ExpertAnswerHolder> {
    private Context context;
    private List<QuestionReplyModel.ResultDataBean.ListsBean> dataBeanList;
    private OnItemClickListener onItemClickListener;
    /**
     * Made once from the constructor's context and reused for every new row.
     */
    private LayoutInflater mInflater;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Apps_QuestionAnswerAdapter(Context context) {
        this.context = context;
        dataBeanList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    public List<QuestionReplyModel.ResultDataBean.ListsBean> getDataBeanList() { return dataBeanList; }
    /**
     * Keeps the list by reference, and getDataBeanList returns that same list, so a row index
     * matches its entry. It must not be null, because getItemCount calls size on it.
     */
    public void setDataBeanList(List<QuestionReplyModel.ResultDataBean.ListsBean> dataList) {
        this.dataBeanList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    @Override
    public Apps_ExpertAnswerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_apps_consultation_useranswer, parent, false);
        Apps_ExpertAnswerHolder holder = new Apps_ExpertAnswerHolder(view);
        // The listener current at this moment is copied into the holder, so set it before the list
        // lays out.
        holder.onItemClickListener = onItemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_ExpertAnswerHolder holder, final int position) {
        QuestionReplyModel.ResultDataBean.ListsBean bean = dataBeanList.get(position);
        holder.content.setText(bean.getContent());

        holder.name.setText(bean.getUserName());
        holder.time.setText(bean.getCreateTime());

        // The URL is ApiUrl.BASE followed by the path. getPicPath must not return null, because
        // toString is called on it.
        Glide.with(context)
                .load(ApiUrl.BASE + bean.getPicPath().toString())
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
                .thumbnail(0.85F)
                .into(holder.headImage);

        // An isSpecialist value of 0 clears the tag and uses item_oka; any other value shows
        // "expert" in item_ora. Both branches set text and colour, or a reused row would keep the
        // previous row's tag.
        if (bean.getIsSpecialist() == 0) {
            holder.type.setText("");
            holder.type.setTextColor(ContextCompat.getColor(context, R.color.item_oka));
        } else {
            holder.type.setText("专家");
            holder.type.setTextColor(ContextCompat.getColor(context, R.color.item_ora));
        }
    }

}
