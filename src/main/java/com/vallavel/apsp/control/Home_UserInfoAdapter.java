/*
 * Lists user-info entries in a RecyclerView, and each entry's typeId picks its row layout. A
 * typeId of -1 gives a title row, 0 gives item_home_user_list2, and any other value gives
 * item_home_user_list. getItemViewType returns the layout resource id itself, and
 * onCreateViewHolder inflates that id directly, so the two methods must stay in step. The setters
 * store their value and rebind every row.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.HomeUserInfo;
import com.vallavel.apsp.holder.Home_UserInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class Home_UserInfoAdapter extends RecyclerView.Adapter<Home_UserInfoHolder> {

    private List<HomeUserInfo> dataList;

    /**
     * When true, getItemCount leaves out the last two entries of dataList.
     */
    private boolean flag = false;
    private boolean hasNewVer = false;
    private boolean hasNewMsg = false;

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
        notifyDataSetChanged();
    }

    public void setHasNewVer(boolean hasNewVer) {
        this.hasNewVer = hasNewVer;
        notifyDataSetChanged();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }

    public void setDataList(List<HomeUserInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
    private Context context;

    public Home_UserInfoAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    @Override
    public Home_UserInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id chosen in getItemViewType, so no separate mapping is needed.
        View v = LayoutInflater.from(context).inflate(viewType, parent, false);
        Home_UserInfoHolder holder = new Home_UserInfoHolder(v);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Home_UserInfoHolder holder, int position) {
        HomeUserInfo model = dataList.get(position);
        // Title rows (typeId -1) fill only the label; every other row also fills the type text.
        if (model.getTypeId() != -1) {
            holder.type.setText(model.getType());
            holder.label.setText(model.getLabel());
        } else {
            holder.label.setText(model.getLabel());
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        int typeId = dataList.get(position).getTypeId();
        switch (typeId) {
            case -1:
                type = R.layout.item_default_title;
                break;
            case 0:
                type = R.layout.item_home_user_list2;
                break;
            default:
                type = R.layout.item_home_user_list;
                break;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // With flag set, a 10-entry list shows 8 rows, and entries 8 and 9 are never bound.
        return flag ? dataList.size() - 2 : dataList.size();
    }
}
