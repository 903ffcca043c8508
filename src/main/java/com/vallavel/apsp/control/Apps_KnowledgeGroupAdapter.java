/*
 * Draws a list of knowledge groups, each an icon and a label, with the row at index select
 * highlighted. setSelect stores the index and redraws every row. onBindViewHolder then compares
 * each position with select to pick the background, elevation and horizontal offset. The list
 * starts empty and is replaced whole through setDataList.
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
import com.vallavel.apsp.entity.other.DefaultClass;
import com.vallavel.apsp.holder.Apps_KnowledgeGroupHolder;
import com.vallavel.apsp.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class Apps_KnowledgeGroupAdapter extends RecyclerView.Adapter<Apps_KnowledgeGroupHolder> {
    private Context context;
    private List<DefaultClass> dataList;
    /**
     * Index of the highlighted row. It is 0 by default, so the first row starts selected; an index
     * outside the list highlights no row.
     */
    private int select = 0;

    private OnItemClickListener onItemClickListener;

    /**
     * Redraws every row, so both the old and the new selection are updated.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    public int getSelect() {
        return select;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<DefaultClass> getDataList() { return dataList; }
    public void setDataList(List<DefaultClass> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public Apps_KnowledgeGroupAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    @Override
    public Apps_KnowledgeGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apps_knowledge_group, parent, false);
        Apps_KnowledgeGroupHolder holder = new Apps_KnowledgeGroupHolder(view);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_KnowledgeGroupHolder holder, int position) {
        DefaultClass dc = dataList.get(position);

        holder.image.setImageResource(dc.getPicId());
        holder.text.setText(dc.getLabel());
        //设置选中效果
        holder.item.setBackgroundResource(position == select ? R.drawable.bg_gcsl_blue_white_1_12 : R.drawable.bg_gcl_gray_12);
        // setElevation exists only from Lollipop (API 21), so older devices skip the shadow and
        // keep only the background and offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.itemView.setElevation(position == select ? ScreenUtils.convertDpToPixel(context, 4) : 0);
        }
        // The selected row sits at x = 4dp and the others at 8dp. With select = 2, row 2 is drawn
        // 4dp further left than the rest. Both cases are set because rows are reused.
        holder.itemView.setX(position == select ? ScreenUtils.convertDpToPixel(context, 4) : ScreenUtils.convertDpToPixel(context, 8));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
