/*
 * Shows district names in a RecyclerView, one item_select_city2 row per entry. setcList swaps in a
 * new list and rebinds every row. Each holder copies the click listener when it is created.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.CityCListModel;
import com.vallavel.apsp.holder.Home_SelelctCityHolder;

import java.util.ArrayList;
import java.util.List;

public class Home_SelectCity2Adapter extends RecyclerView.Adapter<Home_SelelctCityHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setcList runs. setcList keeps the caller's
     * list reference.
     */
    private List<CityCListModel.DistrictsBeanX.DistrictsBean> cList;

    private OnItemClickListener onItemClickListener;

    private Context context;

    public Home_SelectCity2Adapter(Context context) {
        this.context = context;
        cList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setcList(List<CityCListModel.DistrictsBeanX.DistrictsBean> cList) {
        this.cList = cList;
        notifyDataSetChanged();
    }

    @Override
    public Home_SelelctCityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_city2, parent, false);
        Home_SelelctCityHolder holder = new Home_SelelctCityHolder(view);
        // The listener is copied into the holder here, so a later setOnItemClickListener call does
        // not reach holders that already exist.
        holder.onItemClickListener = onItemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(Home_SelelctCityHolder holder, int position) {
        holder.name.setText(cList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return cList.size();
    }
}
