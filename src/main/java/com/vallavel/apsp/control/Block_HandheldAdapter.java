/*
 * Lists handheld water quality readings, each with time, block name and five values with their
 * units: oxygen, pH, conductivity, salinity and temperature. The first two rows also carry a
 * heading, so the list reads as the latest record followed by earlier ones.
 */
package com.vallavel.apsp.control;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.HandheldModel;

import java.util.ArrayList;

public class Block_HandheldAdapter extends BaseQuickAdapter<HandheldModel.ResultDataBean.ListsBean, BaseViewHolder> {

    public Block_HandheldAdapter() {
        super(R.layout.item_block_handheld, new ArrayList<HandheldModel.ResultDataBean.ListsBean>());
    }

    @Override
    protected void convert(BaseViewHolder helper, HandheldModel.ResultDataBean.ListsBean item) {
        // Position 0 gets the "latest records" heading and position 1 the "earlier records"
        // heading. Every other row hides the heading and clears its text, so a recycled view never
        // keeps one.
        switch (helper.getAdapterPosition()) {
            case 0:
                helper.getView(R.id.headView).setVisibility(View.VISIBLE);
                helper.setText(R.id.headTextView, "最近记录");
                break;
            case 1:
                helper.getView(R.id.headView).setVisibility(View.VISIBLE);
                helper.setText(R.id.headTextView, "更早的记录");
                break;
            default:
                helper.getView(R.id.headView).setVisibility(View.GONE);
                helper.setText(R.id.headTextView, "");
                break;
        }

        helper.setText(R.id.time, item.getCreateTime());
        helper.setText(R.id.blockname, item.getBlockName());

        // Each number is joined to an empty string so it reaches the view as text.
        helper.setText(R.id.value1, item.getOxygen() + "");
        helper.setText(R.id.value2, item.getPh() + "");
        helper.setText(R.id.value3, item.getCond() + "");
        helper.setText(R.id.value4, item.getSalinity() + "");
        helper.setText(R.id.value5, item.getTemp() + "");

        helper.setText(R.id.unit1, item.getOxygenUnit() + "");
        // pH has no unit, so its unit field is cleared.
        helper.setText(R.id.unit2, "");
        helper.setText(R.id.unit3, item.getCondUnit() + "");
        helper.setText(R.id.unit4, item.getSalinityUnit() + "");
        helper.setText(R.id.unit5, item.getTempUnit() + "");
    }
}
