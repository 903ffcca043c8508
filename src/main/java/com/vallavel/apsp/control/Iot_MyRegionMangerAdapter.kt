/*
 * Binds BlockBaseModel.ResultDataBean rows to item_iot_blockmanger with name, area plus unit and a
 * category label, and exposes edit and delete buttons on each row.
 */
package com.vallavel.apsp.control

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavel.apsp.R
import com.vallavel.apsp.entity.BlockBaseModel

class Iot_MyRegionMangerAdapter(data: List<BlockBaseModel.ResultDataBean>?) : BaseQuickAdapter<BlockBaseModel.ResultDataBean, BaseViewHolder>(R.layout.item_iot_blockmanger, data) {
    override fun convert(helper: BaseViewHolder, item: BlockBaseModel.ResultDataBean) {
        helper.setText(R.id.label, item.blockName)
        helper.setText(R.id.area, item.area + item.unit)
        // These are registered as child clicks, so taps on tvEdit and tvDelete reach the host
        // through BaseQuickAdapter's child click listener rather than the row click.
        helper.addOnClickListener(R.id.tvEdit)
        helper.addOnClickListener(R.id.tvDelete)
        when (item.categoryId) {
            1 -> {
                helper.setText(R.id.type, "水产养殖")
            }
            2 -> {
                helper.setText(R.id.type, "作物种植")
            }
            3 -> {
                helper.setText(R.id.type, "畜禽养殖")
            }
            4 -> {
                helper.setText(R.id.type, "其他")
            }
        }
    }
}
