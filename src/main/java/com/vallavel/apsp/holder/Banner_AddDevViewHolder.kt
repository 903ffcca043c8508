/*
 * Builds one ad banner page with an image and a caption and binds an ad entry to them. createView
 * inflates the layout and keeps the image and text views, which onBind then fills from the entry's
 * picture path and description, so createView has to run before onBind.
 */
package com.vallavel.apsp.holder

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View

import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.entity.AdsModel
import com.vallavel.apsp.tools.GlideTools
import com.zhouwei.mzbanner.holder.MZViewHolder

class Banner_AddDevViewHolder : MZViewHolder<AdsModel.ResultDataBean.AdsBean> {

    private var mImageView: AppCompatImageView? = null

    private var mTextView: AppCompatTextView? = null

    override fun createView(context: Context): View {
        // 返回根View
        val view = LayoutInflater.from(context).inflate(R.layout.item_vp_ads_photo, null)
        mImageView = view.findViewById(R.id.image)
        mTextView = view.findViewById(R.id.text)
        return view
    }

    override fun onBind(context: Context, position: Int, data: AdsModel.ResultDataBean.AdsBean?) {
        // 数据绑定
        Glide.with(context)
            .load(data!!.picPath)
            .thumbnail(0.85f)
            .apply(GlideTools.initOptions(R.drawable.ic_nopic))
            .into(mImageView!!)
        // Glide fills the image asynchronously, while the caption is set at once.
        mTextView!!.text = data.description
    }
}
