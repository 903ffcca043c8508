/*
 * Binds warning records to rows of item_apps_warning. The list starts empty and the caller fills
 * it through the base adapter. Each row shows the time, the value to two decimals, the sensor name
 * followed by a full-width colon and the block name, and is then styled by its warning type.
 */
package com.vallavel.apsp.control;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.WarningModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Apps_WarningAdapter extends BaseQuickAdapter<WarningModel.ResultDataBean.ListsBean, BaseViewHolder> {

    public Apps_WarningAdapter() {
        super(R.layout.item_apps_warning, new ArrayList<WarningModel.ResultDataBean.ListsBean>());
    }

    @Override
    protected void convert(BaseViewHolder helper, WarningModel.ResultDataBean.ListsBean item) {
        helper.setText(R.id.item_alertTime, item.getCreateTime());
        // The pattern keeps at least one integer digit and exactly two decimals, so 3.14159 shows
        // as "3.14" and 0.5 as "0.50".
        helper.setText(R.id.item_alertVal, new DecimalFormat("######0.00").format(item.getWarningVal()));
        helper.setText(R.id.item_alertName, item.getSensorName() + "：");
        helper.setText(R.id.item_alertFrom, item.getBlockName());
        // Type 4 is labelled as below the lower limit and type 3 as above the upper limit. Each
        // shows the limit from getRangeVal with the matching prefix and colours the value with the
        // low or high alert colour.
        if (item.getWarningType() == 4) {
            helper.setTextColor(R.id.item_alertVal, ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_low));
            helper.setText(R.id.item_alertInfo, "超下限");
            helper.setText(R.id.tv_alertState, "下限:" + item.getRangeVal());
            helper.setBackgroundRes(R.id.tv_alertState, R.drawable.bg_gc_green_5);
        } else if (item.getWarningType() == 3) {
            helper.setTextColor(R.id.item_alertVal, ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_hig));
            helper.setText(R.id.item_alertInfo, "超上限");
            helper.setText(R.id.tv_alertState, "上限:" + item.getRangeVal());
            helper.setBackgroundRes(R.id.tv_alertState, R.drawable.bg_gc_green_5);
        }
    }
}
