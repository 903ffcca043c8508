/*
 * Shows one or all three fixed breed categories as selectable grid cells. The constructor fills
 * names and images from the parallel namestr and imagestr tables according to categoryId, and sets
 * isSelect. select moves the highlight by rebinding the old and new positions. onBindViewHolder
 * gives the row whose position equals isSelect the blue-bordered background.
 */
package com.vallavel.apsp.control;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.holder.Block_ArchivesEditGridHolder;

import java.util.ArrayList;
import java.util.List;

public class Iot_SelectBlocktypeAdapter extends RecyclerView.Adapter<Block_ArchivesEditGridHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * namestr and imagestr are parallel: index i of each describes the same category.
     */
    private String[] namestr = {"水产类", "作物类", "畜禽类"};
    private int[] imagestr = {R.drawable.icon_archives_breed_2, R.drawable.icon_archives_breed_1, R.drawable.icon_archives_breed_3};
    private int isSelect = 0;
    private int categoryId = 0;

    private List<String> names = new ArrayList<>();
    private List<Integer> images = new ArrayList<>();


    public Iot_SelectBlocktypeAdapter(int categoryId) {

        // categoryId 0 lists all three categories with the first one selected.
        if (categoryId == 0) {
            for (int i = 0; i < namestr.length; i++) {
                names.add(namestr[i]);
                images.add(imagestr[i]);
            }
            isSelect = 0;
        } else {
            // Values above 3 are clamped to the last category, so 7 behaves like 3 and isSelect
            // becomes 2.
            if (categoryId > 3) {
                this.categoryId = 3;
                this.isSelect = 2;
            } else {
                this.isSelect = categoryId - 1;
                this.categoryId = categoryId;
            }
            // categoryId counts from 1, so categoryId 2 adds index 1 of each table as the only
            // entry.
            names.add(namestr[this.categoryId - 1]);
            images.add(imagestr[this.categoryId - 1]);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getIsSelect() {
        return isSelect;
    }

    /**
     * 选中
     */
    public void select(int position) {
        // The old position is refreshed so its row rebinds without the highlight, and the new one
        // is refreshed after the change so it draws it.
        notifyItemChanged(isSelect);
        isSelect = position;
        notifyItemChanged(isSelect);
    }


    @Override
    public Block_ArchivesEditGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_archives_add_grid, parent, false);
        Block_ArchivesEditGridHolder holder = new Block_ArchivesEditGridHolder(v);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Block_ArchivesEditGridHolder holder, int position) {

        holder.image.setImageResource(images.get(position));
        holder.label.setText(names.get(position));
        if (isSelect == position) {
            holder.item.setBackgroundResource(R.drawable.bg_gcs_blue_white_1_12);
        } else {
            holder.item.setBackgroundResource(R.drawable.bg_gc_white_12);
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
