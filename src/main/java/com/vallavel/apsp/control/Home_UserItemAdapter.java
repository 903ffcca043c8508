/*
 * Fills a RecyclerView of user menu entries, each with an icon, a name and an optional red badge.
 * An entry with type -1 becomes a blank spacer row; every other entry uses item_home_user.
 * setHasNewMsg and setHasNewVer store a flag and rebind all rows. onBindViewHolder shows the badge
 * on type 1 when hasNewMsg is set and on type 5 when hasNewVer is set.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.DefaultGridItems;
import com.vallavel.apsp.holder.Home_UserItemHolder;

import java.util.ArrayList;
import java.util.List;

public class Home_UserItemAdapter extends RecyclerView.Adapter<Home_UserItemHolder> {

    private List<DefaultGridItems> dataList;

    private boolean hasNewVer = false;
    private boolean hasNewMsg = false;

    public boolean getHasNewMsg() { return hasNewMsg; }
    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
        notifyDataSetChanged();
    }

    public boolean getHasNewVer() { return hasNewVer; }
    public void setHasNewVer(boolean hasNewVer) {
        this.hasNewVer = hasNewVer;
        notifyDataSetChanged();
    }

    public List<DefaultGridItems> getDataList() { return dataList; }
    public void setDataList(List<DefaultGridItems> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
    private Context context;

    public Home_UserItemAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    @Override
    public Home_UserItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(viewType, parent, false);
        Home_UserItemHolder holder = new Home_UserItemHolder(v);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Home_UserItemHolder holder, int position) {
        DefaultGridItems model = dataList.get(position);
        // Spacer rows have no icon or label to fill, so binding skips them.
        if (model.getType() != -1) {
            holder.image.setBackgroundResource(model.getRes());
            holder.label.setText(model.getName());
            // The badge is cleared first because holders are reused; otherwise a badge from
            // another row would stay visible.
            holder.imageMore.setImageResource(R.color.transparent);
            // Only types 1 and 5 can carry a badge; any other type keeps the transparent image.
            switch (model.getType()) {
                case 1:
                    //消息
                    if (hasNewMsg) {
                        holder.imageMore.setImageResource(R.drawable.bg_gcs_red2_2_18);
                    }
                    break;
                case 5:
                    //关于软件
                    if (hasNewVer) {
                        holder.imageMore.setImageResource(R.drawable.bg_gcs_red2_2_18);
                    }
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        int typeId = dataList.get(position).getType();
        // Like the bind step, this keys on type -1, and the returned layout id doubles as the view
        // type that onCreateViewHolder inflates.
        type = typeId != -1 ? R.layout.item_home_user : R.layout.item_default_space;
        return type;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
