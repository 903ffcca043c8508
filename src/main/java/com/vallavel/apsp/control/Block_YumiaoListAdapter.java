/*
 * Lists fry stocking records with the creator's name, species, stocked weight per kg, stocked
 * count per fish and time. It fills views whose ids match those of the harvest list.
 */
package com.vallavel.apsp.control;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.YumiaoListModel;

import java.util.List;

public class Block_YumiaoListAdapter extends BaseQuickAdapter<YumiaoListModel.ResultDataBean.ListsBean, BaseViewHolder> {
    /**
     * The given list backs the adapter directly, and the base adapter starts with an empty list
     * when it is null.
     */
    public Block_YumiaoListAdapter(@Nullable List<YumiaoListModel.ResultDataBean.ListsBean> data) {
        super(R.layout.item_block_yumiaolist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YumiaoListModel.ResultDataBean.ListsBean item) {
        helper.setText(R.id.nickName, item.getCreatorName());
        helper.setText(R.id.fishName, item.getSpecies());
        helper.setText(R.id.harvestWeight, item.getPutWeight() + "/kg");
        helper.setText(R.id.harvestNumber, item.getPutNumber() + "/条");
        helper.setText(R.id.harvestTime, item.getCreatTime());
    }
}
