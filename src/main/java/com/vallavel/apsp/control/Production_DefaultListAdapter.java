/*
 * Fills item_production_default rows from breed record entries: a labelled start time, a stop time
 * or a placeholder, the species and the creator's nickname.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.BreedRecordModel;

import java.util.ArrayList;

public class Production_DefaultListAdapter extends BaseQuickAdapter<BreedRecordModel.ResultDataBean.ListsBean, BaseViewHolder> {
    public Production_DefaultListAdapter() {
        super(R.layout.item_production_default, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, BreedRecordModel.ResultDataBean.ListsBean item) {
        // createTime is appended after a fixed label, so a null time shows as the text null.
        helper.setText(R.id.startTime, "放养时间：" + item.getCreateTime());
        // Only state 0 shows the fixed placeholder text; any other state, for example 1 or 2,
        // shows harvestTime as it stands.
        helper.setText(R.id.stopTime, item.getState() == 0 ? "未起捕" : item.getHarvestTime());
        helper.setText(R.id.type, item.getSpecies());
        helper.setText(R.id.name, item.getNickName());
    }
}
