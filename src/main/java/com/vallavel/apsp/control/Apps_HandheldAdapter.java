/*
 * Fills a six-cell grid of sensor readings: dissolved oxygen, PH, ORP, conductivity, salinity and
 * water temperature. Labels, readings and icons live in parallel arrays indexed by row position.
 * The adapter's own data is six placeholder strings that only set the row count and trigger
 * redraws.
 */
package com.vallavel.apsp.control;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;

import java.util.ArrayList;
import java.util.List;

public class Apps_HandheldAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String[] labels;
    private String[] values;
    private int[] src = {R.drawable.icon_hand_rjy, R.drawable.icon_hand_ph16, R.drawable.icon_hand_orp,
            R.drawable.icon_hand_ddl, R.drawable.icon_hand_yd, R.drawable.icon_hand_sw};

    public Apps_HandheldAdapter() {
        super(R.layout.item_apps_handheldgrid, new ArrayList<>());
        setDefaultValue();
        List<String> arr_demo = new ArrayList<>();
        // Six placeholders, one for each entry in labels, values and src. convert indexes those
        // arrays by row position, so the counts must match.
        for (int i = 0; i < 6; i++) {
            arr_demo.add("");
        }
        setNewData(arr_demo);
    }

    public void setDefaultValue() {
        labels = new String[]{"溶解氧", "PH", "ORP", "电导率", "盐度", "水温"};
        values = new String[]{"无数据\n", "无数据\n", "无数据\n", "无数据\n", "无数据\n", "无数据\n"};
    }

    /**
     * position must be 0 to 5. The reading is stored in values, and setData replaces item position
     * and refreshes that row. convert then reads values, not the item.
     */
    public void setValue(int position, String str) {
        values[position] = str;
        setData(position, str);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getAdapterPosition();
        helper.setImageResource(R.id.image, src[position]);
        helper.setText(R.id.value, values[position]);
        helper.setText(R.id.label, labels[position]);
        // A reading containing the "please check sensor" text is shown in text_low, any other in
        // blue1. Both branches set the colour because rows are reused.
        if (values[position].contains("请检查传感器"))
            helper.setTextColor(R.id.value, ContextCompat.getColor(helper.itemView.getContext(), R.color.text_low));
        else
            helper.setTextColor(R.id.value, ContextCompat.getColor(helper.itemView.getContext(), R.color.blue1));

        // Rows 0 to 3 show "tap to calibrate"; salinity and water temperature show nothing.
        if (position > 3) {
            helper.setText(R.id.type_bd, "");
        } else {
            helper.setText(R.id.type_bd, "点击校准");
        }
    }
}
