/*
 * Shows a selectable list of districts in which the row at index isSelect stands out. setsList and
 * setIsSelect both store their value and rebind every row. onBindViewHolder then picks each row's
 * background, elevation and horizontal offset from whether its position equals isSelect. With
 * isSelect at -1 no row matches, so every row draws unselected.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.CitySListModel;
import com.vallavel.apsp.holder.Home_SelelctCityHolder;
import com.vallavel.apsp.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class Home_SelectCityAdapter extends RecyclerView.Adapter<Home_SelelctCityHolder> {

    private List<CitySListModel.DistrictsBeanX.DistrictsBean> sList;
    /**
     * -1 means nothing is selected, since no adapter position is negative.
     */
    private int isSelect = -1;

    private OnItemClickListener onItemClickListener;

    private Context context;

    public Home_SelectCityAdapter(Context context) {
        this.context = context;
        sList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
        notifyDataSetChanged();
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setsList(List<CitySListModel.DistrictsBeanX.DistrictsBean> sList) {
        this.sList = sList;
        notifyDataSetChanged();
    }

    @Override
    public Home_SelelctCityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_city, parent, false);
        Home_SelelctCityHolder holder = new Home_SelelctCityHolder(view);
        // Holders copy the listener only at creation, so set it before rows are first laid out.
        holder.onItemClickListener = onItemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(Home_SelelctCityHolder holder, int position) {
        CitySListModel.DistrictsBeanX.DistrictsBean bean = sList.get(position);
        holder.name.setText(bean.getName());
        // Every styled property is set in both branches because holders are reused; otherwise a
        // highlight could carry over to another row.
        holder.name.setBackgroundResource(position == isSelect ? R.drawable.bg_gcsl_blue_white_1_12 : R.drawable.bg_gcl_gray_12);
        //View主体高度的改变
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from API 21 on, so older devices show no shadow difference.
            holder.name.setElevation(position == isSelect ? ScreenUtils.convertDpToPixel(context, 4) : 0);
        }
        //View主体左右偏移的改变
        holder.itemView.setX(position == isSelect ? ScreenUtils.convertDpToPixel(context, 6) : ScreenUtils.convertDpToPixel(context, 14));
    }

    @Override
    public int getItemCount() {
        return sList.size();
    }
}
