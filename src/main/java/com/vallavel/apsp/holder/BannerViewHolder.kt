/*
 * Builds one banner page from a layout and binds a string to its image; createView must run first,
 * since it stores the image view that onBind later fills.
 */
package com.vallavel.apsp.holder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.tools.GlideTools
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerViewHolder : MZViewHolder<String> {

    private var mImageView: ImageView? = null

    override fun createView(context: Context): View {
        // 返回根View
        val view = LayoutInflater.from(context).inflate(R.layout.item_vp_block_photo, null)
        mImageView = view.findViewById(R.id.image)
        return view
    }

    override fun onBind(context: Context, position: Int, data: String?) {
        // 数据绑定
        if (data.equals("default")) {
            mImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pic_nopic))
        } else {
            // A value that does not contain ApiUrl.BASE gets it prefixed, so relative paths and
            // full URLs both load; for example "a.png" becomes ApiUrl.BASE + "a.png".
            Glide.with(context)
                .load(if (!data!!.contains(ApiUrl.BASE)) ApiUrl.BASE + data else data)
                .thumbnail(0.85f)
                .apply(GlideTools.initOptions(R.drawable.ic_nopic))
                .into(mImageView!!)
        }
    }
}
