/*
 * Binds sensor history entries into item_sensor_history rows, showing each reading with a unit
 * chosen from its sensor type id, next to the hour and minute of its creation time.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.SensorHistoryModel;

import java.util.ArrayList;

public class Sensor_historyMainAdapter extends BaseQuickAdapter<SensorHistoryModel.ResultDataBean, BaseViewHolder> {
    public Sensor_historyMainAdapter() {
        super(R.layout.item_sensor_history, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, SensorHistoryModel.ResultDataBean item) {
        // The unit defaults to empty, so any type id other than 0x2001 or 0x2101 shows the bare
        // value.
        String unit = "";
        if (item.getSensorTypeId() == 0x2001)
            unit = "℃";
        else if (item.getSensorTypeId() == 0x2101)
            unit = "%";
        helper.setText(R.id.value, item.getVal() + unit);
        // Keeps characters 11 to 15 of createTime, which in the layout yyyy-MM-dd HH:mm:ss gives
        // HH:mm. A string shorter than 16 characters throws.
        helper.setText(R.id.time, item.getCreateTime().substring(11, 16));

    }
}
