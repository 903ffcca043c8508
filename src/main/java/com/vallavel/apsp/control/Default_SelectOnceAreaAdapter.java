/*
 * Binds a flat list of IoT plot records. Each row shows the plot name, category, area in mu and,
 * for linked plots, the source user and a link-state marker.
 */
package com.vallavel.apsp.control;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.IotModel;

import java.util.ArrayList;

public class Default_SelectOnceAreaAdapter extends BaseQuickAdapter<IotModel.ResultDataBean, BaseViewHolder> {

    public Default_SelectOnceAreaAdapter() {

        super(R.layout.item_apps_areaconfigonce_child, new ArrayList<>());

    }

    @Override
    protected void convert(BaseViewHolder helper, IotModel.ResultDataBean item) {

        //主要把NoClick过的还原回来

        helper.setTextColor(R.id.name, ContextCompat.getColor(helper.itemView.getContext(), R.color.text_black));
        // Text colour and background are reset on every bind, because a recycled row may carry
        // another row's styling.
        helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_white_1_4);

        helper.setText(R.id.name, item.getBlockName());

        String categoryName = "";

        helper.setText(R.id.from, "来自：" + item.getUserName());
        // Both the source text and the link marker depend on isLink == 1. For any other value, the
        // source text is removed from layout (GONE), while the marker only becomes INVISIBLE and
        // keeps its space.
        helper.setGone(R.id.from, item.getIsLink() == 1);
        helper.setVisible(R.id.linkState, item.getIsLink() == 1);

        // Category codes outside 1 to 4 leave the category text empty.
        switch (item.getCategoryId()) {
            case 1:
                categoryName = "水产类";
                break;
            case 2:
                categoryName = "作物类";
                break;
            case 3:
                categoryName = "畜禽类";
                break;
            case 4:
                categoryName = "种植类";
                break;
            default:
                break;
        }

        helper.setText(R.id.category, categoryName);
        helper.setText(R.id.size, item.getArea() + " 亩");

    }
}
