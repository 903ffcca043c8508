/*
 * Plain RecyclerView adapter that shows message entries in item_user_message rows through
 * User_MessageHolder. setDataList replaces the whole list and redraws. Each bound row gets the
 * content, the time, and a source label plus icon chosen from the content type. The click listener
 * is passed to each holder only when that holder is created, so setOnItemClickListener must run
 * before rows are first created if those rows are to use it.
 */
package com.vallavel.apsp.control;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.MessageModel;
import com.vallavel.apsp.holder.User_MessageHolder;

import java.util.ArrayList;
import java.util.List;

public class User_MsgAlertListAdapter extends RecyclerView.Adapter<User_MessageHolder> {
    private List<MessageModel.ResultDataBean.ListsBean> dataList;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public User_MsgAlertListAdapter() {
        dataList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference, with no copy. Passing null makes getItemCount throw on
     * the next layout pass.
     */
    public void setDataList(List<MessageModel.ResultDataBean.ListsBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public User_MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_message, parent, false);
        User_MessageHolder holder = new User_MessageHolder(view);
        // Holders created before a later setOnItemClickListener call keep the listener they were
        // given here.
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(User_MessageHolder holder, int position) {
        MessageModel.ResultDataBean.ListsBean item = dataList.get(position);
        holder.content.setText(item.getContent());
        holder.time.setText(item.getCreateTime());
        // Defaults to the moment icon, so types 2 and 3 keep it without setting it again.
        int image = R.drawable.ic_msg_moment;
        String type = "";
        // Types 2 and 3 share one label. Type 4 gets the consultation label and icon. Any other
        // value, such as 0 or 5, falls to the unrecognised label with ic_msg_default.
        switch (item.getContentType()) {
            case 2:
            case 3:
                type = "来自 交流圈 的消息";
                break;
            case 4:
                type = "来自 专家咨询 的消息";
                image = R.drawable.ic_msg_consultation;
                break;
            default:

                type = "来自 未识别 的消息";
                image = R.drawable.ic_msg_default;
                break;
        }
        holder.type.setText(type);
        holder.image.setImageResource(image);
    }
}
