/*
 * Binds each IotModel.ResultDataBean to an item_iot_block row through BaseQuickAdapter's convert:
 * alternating background, first picture or a placeholder, link marker, name, owner, address, area
 * and category label.
 */
package com.vallavel.apsp.control

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavel.apsp.R
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.entity.IotModel
import com.vallavel.apsp.tools.GlideTools

class Iot_MyBlockListAdapter(data: List<IotModel.ResultDataBean>) : BaseQuickAdapter<IotModel.ResultDataBean, BaseViewHolder>(R.layout.item_iot_block, data) {

    override fun convert(helper: BaseViewHolder, item: IotModel.ResultDataBean) {
        // Even positions get white and odd ones the dark color, so rows 0 and 1 differ.
        helper.itemView.setBackgroundResource((if (helper.layoutPosition % 2 == 0) R.color.white else R.color.easy_photos_bar_primary_dark))

        // Only the first of picPaths is shown; a null or empty list shows ic_nopic directly.
        if (item.picPaths != null && item.picPaths.size > 0) {
            Glide.with(helper.itemView).load(ApiUrl.BASE + item.picPaths[0])
                    .thumbnail(0.85f)
                    .apply(GlideTools.initOptions(R.drawable.ic_nopic))
                    .into(helper.getView(R.id.image) as ImageView)
        } else {
            (helper.getView<View>(R.id.image) as ImageView).setImageResource(R.drawable.ic_nopic)
        }
        helper.setVisible(R.id.linkSrc, item.isLink != 0)
        helper.setText(R.id.label, item.blockName)
        // A blank or whitespace-only userName leaves the field empty instead of showing the prefix
        // alone.
        helper.setText(R.id.from, if (item.userName.trim() == "") "" else "来自：" + item.userName)
        helper.setText(R.id.address, if (item.address == null || item.address.isEmpty()) "未填写分区地址" else item.address)
        helper.setText(R.id.area, item.area + item.unit)
        // Category ids outside 1 to 4 set no text, so a recycled row keeps whatever type label it
        // showed before.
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
