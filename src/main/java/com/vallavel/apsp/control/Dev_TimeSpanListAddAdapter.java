/*
 * Shows each ControlTime as a row with its start and end time labels and a delete button.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.ControlTime;

import java.util.ArrayList;

public class Dev_TimeSpanListAddAdapter extends BaseQuickAdapter<ControlTime, BaseViewHolder> {

    public Dev_TimeSpanListAddAdapter() {
        super(R.layout.item_apps_devices_timespan, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ControlTime item) {

        helper.setText(R.id.beforeTime, "开启时间：" + item.getStartTime());

        helper.setText(R.id.afterTime, "停止时间：" + item.getEndTime());

        // Taps on the delete button are reported to the adapter's item-child click listener, along
        // with the row position.
        helper.addOnClickListener(R.id.delete);

    }

}
