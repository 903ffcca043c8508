/*
 * Plain RecyclerView adapter for the replies in a thread. setDataBeanList swaps in a new list and
 * redraws every row. onCreateViewHolder copies the stored click listener into each new holder.
 * Binding builds each row's name line from the two user ids on the reply and hides the reply
 * control on the current user's own replies.
 */
package com.vallavel.apsp.control;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.MomentReplyModel;
import com.vallavel.apsp.holder.Home_MomentReplyHolder;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;
import java.util.List;

public class Home_MomentReplyAdapter extends RecyclerView.Adapter<Home_MomentReplyHolder> {

    /**
     * The listener is copied into holders only when they are created. It must be set before rows
     * are first shown, since existing holders keep the listener they already have.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private List<MomentReplyModel.ResultDataBean.ListsBean> dataBeanList = new ArrayList<>();

    public void setDataBeanList(List<MomentReplyModel.ResultDataBean.ListsBean> dataBeanList) {
        // The given list is stored as is, not copied, and all rows are rebound.
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return dataBeanList.size();

    }

    @Override
    public Home_MomentReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_moments_userreply, parent, false);

        Home_MomentReplyHolder holder = new Home_MomentReplyHolder(view);

        holder.onItemClickListener = onItemClickListener;

        return holder;

    }

    @Override
    public void onBindViewHolder(Home_MomentReplyHolder holder, int position) {

        MomentReplyModel.ResultDataBean.ListsBean item = dataBeanList.get(position);

        holder.content.setText(item.getContent());

        String name1 = item.getNickName();
        String name2 = item.getNickName2();

        // The reply control and its separator are made visible first, because a recycled holder
        // may have hidden them for an earlier row.
        holder.reply.setVisibility(View.VISIBLE);
        holder.point1.setVisibility(View.VISIBLE);

        // When both ids match, only one name is shown. Otherwise the line reads name1, the reply
        // word, then name2. Either side is replaced by the word for "me" when that id belongs to
        // the current user.
        if (item.getUserId() == item.getUserId2()) {//是否回复自己的

            if (UserCenter.getInstance().isMe(item.getUserId())) {

                holder.name.setText("我");//是否是自己

                holder.reply.setVisibility(View.GONE);
                holder.point1.setVisibility(View.GONE);

            } else {

                holder.name.setText(name1);

            }

        } else {

            //不是自己回复自己

            if (UserCenter.getInstance().isMe(item.getUserId())) {

                //是自己回复的

                holder.name.setText("我  回复  " + name2);

                // The reply control is hidden whenever the first id belongs to the current user.
                holder.reply.setVisibility(View.GONE);
                holder.point1.setVisibility(View.GONE);

            } else {

                if (UserCenter.getInstance().isMe(item.getUserId2())) {

                    //回复给自己的

                    holder.name.setText(name1 + "  回复  " + "我");

                } else {

                    holder.name.setText(name1 + "  回复  " + name2);//不是自己回复自己

                }

            }

        }

        holder.time.setText(item.getCreateTime());

        Glide.with(holder.itemView.getContext())
                .load(ApiUrl.BASE + item.getPicPath())
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
                .into(holder.headImage);

    }

}
