/*
 * Lists harvest records with the nickname, fish name, weight labelled per kg, count labelled per
 * fish, and time.
 */
package com.vallavel.apsp.control;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.QibuListModel;

import java.util.List;

public class Block_QibuListAdapter extends BaseQuickAdapter<QibuListModel.ResultDataBean.ListsBean, BaseViewHolder> {
    /**
     * The given list backs the adapter directly, and the base adapter starts with an empty list
     * when it is null.
     */
    public Block_QibuListAdapter(@Nullable List<QibuListModel.ResultDataBean.ListsBean> data) {
        super(R.layout.item_block_qibulist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QibuListModel.ResultDataBean.ListsBean item) {
        helper.setText(R.id.nickName, item.getNickName());
        helper.setText(R.id.fishName, item.getFishName());
        helper.setText(R.id.harvestWeight, item.getHarvestWeight() + "/kg");
        helper.setText(R.id.harvestNumber, item.getHarvestNumber() + "/条");
        helper.setText(R.id.harvestTime, item.getCreateTime());
    }
}
