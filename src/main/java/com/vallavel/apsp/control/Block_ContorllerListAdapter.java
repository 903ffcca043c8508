/*
 * Binds a flat list of sections to two row layouts chosen by item type, and forwards switch
 * changes on device rows to one optional listener. Header rows show only text, while device rows
 * also show the device's state in a switch.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.suke.widget.SwitchButton;
import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemSwitchClickListener;
import com.vallavel.apsp.entity.BlockControllerModel;
import com.vallavel.apsp.entity.other.BlockControllerSection;

import java.util.List;

/**
 * A block's controllers: a header row per controller (type 0: gateway, controller name and SN),
 * then one row per controlled device (type 1) with an on/off switch.
 */
public class Block_ContorllerListAdapter extends BaseMultiItemQuickAdapter<BlockControllerSection, BaseViewHolder> {
    /**
     * Stays null until set; switch changes then only move the switch and report nothing.
     */
    private OnItemSwitchClickListener onItemSwitchClickListener;

    public Block_ContorllerListAdapter(List<BlockControllerSection> data) {
        super(data);
        addItemType(0, R.layout.item_block_ctrl_header);
        addItemType(1, R.layout.item_block_ctrl_channel);
    }

    public void setOnItemSwitchClickListener(OnItemSwitchClickListener onItemSwitchClickListener) {
        this.onItemSwitchClickListener = onItemSwitchClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockControllerSection item) {
        // Any type other than 0 is bound as a device row, so item.getData() must be non-null for
        // those items.
        if (item.getItemType() == 0) {
            helper.setText(R.id.gatewayName, item.getBaseGatewayName())
                    .setText(R.id.controlName, item.getBaseControlsName())
                    .setText(R.id.controlSn, "SN: " + item.getBaseControlsSn());
            return;
        }
        BlockControllerModel.ResultDataBean.ControlsBean.AccusedsBean data = item.getData();
        helper.setText(R.id.name, data.getEquipmentName())
                .setText(R.id.channel, "通道 " + data.getChannelNo());
        SwitchButton switchButton = helper.getView(R.id.switchButton);
        // Detached while the bound state is set, so binding reports nothing.
        switchButton.setOnCheckedChangeListener(null);
        // State 1 shows the switch on; any other value, 0 included, shows it off.
        switchButton.setChecked(data.getEquipmentState() == 1);
        // The position is read when the switch changes, not when the row is bound, so it follows
        // rows that have moved; it can be -1 (NO_POSITION) while the row is being removed.
        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            if (onItemSwitchClickListener != null)
                onItemSwitchClickListener.onStateChange(view, isChecked, helper.getAdapterPosition());
        });
    }
}
