/*
 * Binds a sectioned list of land plots whose rows can be greyed out and disabled, or highlighted
 * as selected. Selection state is held in the isSelect map, keyed by adapter position; setNewData
 * resets it, and callers can read or replace it. Two switches are read on every bind.
 * isSelectNoArchives disables plots that already have a category. Otherwise a nonzero categoryId
 * disables plots of any other category. Section headers show only their header text.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.other.AreaSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Default_SelectAreaAdapter extends BaseSectionQuickAdapter<AreaSection, BaseViewHolder> {

    /**
     * Holds one flag per adapter position, header rows included. convert unboxes each value, so a
     * position without a key throws NullPointerException on bind.
     */
    Map<Integer, Boolean> isSelect = new HashMap<>();

    Context context;

    /**
     * Filter used when isSelectNoArchives is false. 0 means no filter; any other value disables
     * rows whose category differs.
     */
    int categoryId=0;//种类

    int hasCategoryId=0;//已有种类

    /**
     * When true, convert ignores categoryId and disables every plot whose category is not 0.
     */
    boolean isSelectNoArchives = false;//不允许选择已有档案的地块

    public Default_SelectAreaAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {

        super(layoutResId, sectionHeadResId, data);

        this.context = context;

    }

    public boolean isSelectNoArchives() {
        return isSelectNoArchives;
    }

    public void setSelectNoArchives(boolean selectNoArchives) {
        isSelectNoArchives = selectNoArchives;
    }

    public int getHasCategoryId() {
        return hasCategoryId;
    }

    public void setHasCategoryId(int hasCategoryId) {
        this.hasCategoryId = hasCategoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public Map<Integer, Boolean> getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Map<Integer, Boolean> isSelect) {
        this.isSelect = isSelect;
    }


    /**
     * Marks each index from 0 to data.size() - 1 as unselected before passing the list to the base
     * adapter. data must not be null, because its size is read first. Keys left over from a longer
     * earlier list stay in the map.
     */
    @Override
    public void setNewData(@Nullable List<AreaSection> data) {



        for (int i = 0; i < data.size(); i++) {
            isSelect.put(i, false);
        }

        super.setNewData(data);

    }

    @Override
    protected void convert(BaseViewHolder helper, AreaSection item) {

        String typeName="";

        // In archive mode, a row's state and label depend only on whether the plot's category is
        // 0.
        if (isSelectNoArchives){

            if (item.t.getCategoryId()!=0){



                // A disabled item view does not fire its click listener on touch. The grey
                // background and red type text mark the row as unavailable.
                helper.itemView.setEnabled(false);

                helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_black));
                helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_gray_1_4);
                helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.red));

            }else {

                //主要把NoClick过的还原回来

                helper.itemView.setEnabled(true);

                //设置点击,点击之后变色

                if (isSelect.get(helper.getAdapterPosition())) {

                    // Blue background with white text marks a selected row. Each branch sets all
                    // three styles, because recycled holders would otherwise keep an earlier row's
                    // look.
                    helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.white));
                    helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_blue_1_4);
                    helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.white));

                } else {

                    if (helper.itemView.isEnabled()) {

                        helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_black));
                        helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_white_1_4);
                        helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.green));

                    }

                }

            }

            // In this mode the type label only says whether the plot already has an archive
            // (category not 0) or can get a new one.
            helper.setText(R.id.name, item.t.getBlockName());

            if (item.t.getCategoryId()!=0){

                typeName="已有档案";

            }else {

                typeName="可新建档案";

            }

            helper.setText(R.id.type, typeName);

        }else {

            // Filter mode. For example, with categoryId 2 a plot of category 3 is greyed and
            // disabled. A plot of category 2 is enabled and shown blue or white according to its
            // isSelect entry.
            if (categoryId != 0) {


                if (item.t.getCategoryId() != categoryId) {

                    helper.itemView.setEnabled(false);

                    helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_black));
                    helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_gray_1_4);
                    helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.red));


                } else {

                    //主要把NoClick过的还原回来

                    helper.itemView.setEnabled(true);

                    //设置点击,点击之后变色

                    if (isSelect.get(helper.getAdapterPosition())) {

                        helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.white));
                        helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_blue_1_4);
                        helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.white));

                    } else {

                        if (helper.itemView.isEnabled()) {

                            helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_black));
                            helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_white_1_4);
                            helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.green));

                        }

                    }

                }

            } else {

                //主要把NoClick过的还原回来

                helper.itemView.setEnabled(true);

                //设置点击,点击之后变色

                if (isSelect.get(helper.getAdapterPosition())) {

                    // With no filter every row is enabled, and the selection flag alone picks blue
                    // or white.
                    helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.white));
                    helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_blue_1_4);
                    helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.white));

                } else {

                    if (helper.itemView.isEnabled()) {

                        helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_black));
                        helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_white_1_4);
                        helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.green));

                    }

                }

            }

            helper.setText(R.id.name, item.t.getBlockName());

            // Codes 1 to 4 map to the four type labels; 0 or any other code gets the no-archive
            // label.
            switch (item.t.getCategoryId()) {
                case 1:
                    typeName = "种植业";
                    break;
                case 2:
                    typeName = "渔业";
                    break;
                case 3:
                    typeName = "畜牧业";
                    break;
                case 4:
                    typeName = "林业";
                    break;
                default:
                    typeName = "没有档案";
            }

        }

        helper.setText(R.id.type, typeName);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, AreaSection item) {

        // Section header rows show only the section's header text.
        helper.setText(R.id.title, item.header);

    }

}
