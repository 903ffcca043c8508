/*
 * Shows each block sensor's last reading with its time, image, display name and unit, and flags
 * readings outside the sensor's range. The range check colours both the status label and the
 * value, and the label is shown only when the value is out of range.
 */
package com.vallavel.apsp.control;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.BlockSensorModel;
import com.vallavel.apsp.holder.Block_SensorHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Block_SensorAdapter extends BaseQuickAdapter<BlockSensorModel.ResultDataBean, Block_SensorHolder> {

    public Block_SensorAdapter() {
        super(R.layout.item_block_sensor, new ArrayList<BlockSensorModel.ResultDataBean>());
    }

    @Override
    protected void convert(Block_SensorHolder helper, BlockSensorModel.ResultDataBean item) {
        //超上下限处理
        if (item.getLastValue() < item.getLowerRange()) {
            helper.type.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_mid));
            helper.value.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_mid));
            helper.type.setText("超下限");
            helper.type.setVisibility(View.VISIBLE);
        } else if (item.getLastValue() > item.getUpperRange()) {
            helper.type.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_hig));
            helper.value.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_hig));
            helper.type.setText("超上限");
            helper.type.setVisibility(View.VISIBLE);
        } else {
            helper.type.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_low));
            helper.value.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.alert_low));
            helper.type.setText("");
            // INVISIBLE rather than GONE keeps the label's space, so flagged and normal rows share
            // the same layout.
            helper.type.setVisibility(View.INVISIBLE);
        }

        // Two decimals are always shown, so 7 becomes "7.00".
        helper.value.setText(new DecimalFormat("######0.00").format(item.getLastValue()));
        helper.time.setText(item.getLastTime());
        Glide.with(helper.itemView)
                .load(ApiUrl.BASE + item.getPicPath())
                .thumbnail(0.85f)
                .into(helper.sensor_img);
        // A non-empty remark name takes the place of the sensor's own name.
        helper.name.setText(TextUtils.isEmpty(item.getRemarkName()) ? item.getSensorName() : item.getRemarkName());
        helper.unit.setText(item.getSUnit());
    }
}
