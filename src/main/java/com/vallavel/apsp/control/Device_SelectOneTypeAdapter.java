/*
 * Shows device types grouped in sections. Header rows use the group layout and display the section
 * header. Child rows use the child layout and display the device name held in the section's t
 * field.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.other.DeviceTypeSection;

import java.util.ArrayList;

public class Device_SelectOneTypeAdapter extends BaseSectionQuickAdapter<DeviceTypeSection, BaseViewHolder> {

    public Device_SelectOneTypeAdapter() {

        super(R.layout.item_device_selecttype_child, R.layout.item_device_selecttype_group, new ArrayList<>());

    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceTypeSection item) {

        helper.setText(R.id.name, item.t.getDeviceName());

    }

    @Override
    protected void convertHead(BaseViewHolder helper, DeviceTypeSection item) {

        helper.setText(R.id.title, item.header);

    }

}
