/*
 * RecyclerView adapter for the user's question list, built on User_QuestionListHolder and
 * item_user_myquestion. It keeps the Context given at construction and uses it both to inflate
 * rows and to build holders. setDataList replaces the list by reference and redraws. The listener
 * is copied into each holder's field when the holder is created, so it must be set before rows are
 * first laid out to reach them.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.MyQuestionModel;
import com.vallavel.apsp.holder.User_QuestionListHolder;

import java.util.ArrayList;
import java.util.List;

public class User_MyQuestionListAdapter extends RecyclerView.Adapter<User_QuestionListHolder> {
    private Context context;
    private List<MyQuestionModel.ResultDataBean.ListsBean> dataList;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public User_MyQuestionListAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * Passing null here makes getItemCount throw on the next layout pass.
     */
    public void setDataList(List<MyQuestionModel.ResultDataBean.ListsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public User_QuestionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored Context, not the parent's. Passing parent with attachToRoot
        // false gives the row the parent's layout params without adding it to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_myquestion, parent, false);
        User_QuestionListHolder holder = new User_QuestionListHolder(view, context);
        // A listener set after this holder exists does not reach it.
        holder.listener = this.listener;
        return holder;
    }

    @Override
    public void onBindViewHolder(User_QuestionListHolder holder, int position) {
        MyQuestionModel.ResultDataBean.ListsBean bean = dataList.get(position);
        holder.content.setText(bean.getContent());
        // Wraps the specialist name in quotes inside a fixed phrase; a null name prints as null.
        holder.name.setText("向 \"" + bean.getSpecialistName() + "\" 专家的提问");
        holder.time.setText(bean.getCreateTime());
        // A fresh nine-grid adapter is set on every bind, and then the item's picture path list.
        holder.layout_nine_grid.setAdapter(new Default_NineLayoutAdapter());
        holder.layout_nine_grid.setImagesData(bean.getPicPathList());
    }
}
