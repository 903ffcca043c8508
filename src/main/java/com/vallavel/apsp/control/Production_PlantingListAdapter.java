/*
 * Maps planting list entries onto item_production_planting rows, copying creation time, block
 * name, creator name and category name into four text views with no formatting.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.PlantingListModel;

import java.util.ArrayList;

/**
 * The type arguments tie this adapter to PlantingListModel list entries, so adding any other bean
 * type fails to compile.
 */
public class Production_PlantingListAdapter extends BaseQuickAdapter<PlantingListModel.ResultDataBean.ListsBean, BaseViewHolder> {
    public Production_PlantingListAdapter() {
        super(R.layout.item_production_planting, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, PlantingListModel.ResultDataBean.ListsBean item) {
        helper.setText(R.id.startTime, item.getCreateTime());
        helper.setText(R.id.blockname, item.getBlockName());
        helper.setText(R.id.name, item.getCreatorName());
        helper.setText(R.id.blockType, item.getCategoryName());
    }
}
