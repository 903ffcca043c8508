/*
 * Displays one image from the "url" argument in a zoomable PhotoView loaded with Glide, as a page
 * of ImageWatchActivity. Loading follows the visibility callbacks of BaseFragment: a GIF animates
 * only while visible and is swapped for a still bitmap when hidden, while other images load once,
 * on first visibility. Taps on or beside the photo call back into the hosting ImageWatchActivity,
 * so the fragment must live there. saveImage exports whatever drawable is currently shown.
 */
package com.vallavel.apsp.ui.base

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.github.chrisbanes.photoview.PhotoView
import com.vallavel.apsp.R
import com.vallavel.apsp.tools.ImageFormat

/**
 * Function: 图片查看界面ViewPager－》Fragment
 */
class ImageWatchFragment : BaseFragment() {

    private var photoView: PhotoView? = null
    private var viewGroup: RelativeLayout? = null
    private var url: String = ""

    override fun getLayoutId() = R.layout.view_image_watch

    override fun processLogic(savedInstanceState: Bundle?) {}

    override fun getData() {}

    override fun initView(savedInstanceState: Bundle?) {
        photoView = findViewById(R.id.image) as PhotoView?
        viewGroup = findViewById(R.id.viewGroup) as RelativeLayout?
    }

    override fun setListener() {
        photoView!!.setOnPhotoTapListener(object : OnPhotoTapListener{
            override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
                (mActivity as ImageWatchActivity).clickPhoto()
            }
        })
        photoView!!.setOnOutsidePhotoTapListener(object : OnOutsidePhotoTapListener{
            override fun onOutsidePhotoTap(view: ImageView?) {
                (mActivity as ImageWatchActivity).clickPhoto()
            }
        })
    }

    override fun onVisibleToUser() {
        // A case-insensitive suffix test, so "a.gif" and "B.GIF" both take this branch, but a URL
        // with text after ".gif" does not.
        if(url.endsWith(".GIF", ignoreCase = true))
            Glide.with(photoView!!).asGif()
                    .load(url).apply(RequestOptions().centerInside()).into(photoView!!)
        else if(photoView!!.drawable == null)
            Glide.with(mActivity).load(url)
                    .thumbnail(0.85f)
                    .apply(RequestOptions().centerInside()).into(photoView!!)
    }

    override fun onInvisibleToUser() {
        if(url.endsWith(".GIF", ignoreCase = true))
            // Loading the GIF as a bitmap replaces the animation with a still frame, so hidden
            // pages stop animating.
            Glide.with(photoView!!).asBitmap()
                    .load(url).apply(RequestOptions().centerInside()).into(photoView!!)
    }

    /**
     * Overridden so url is captured as soon as the activity sets the arguments, well before
     * onVisibleToUser loads it.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if(args!=null) {
            url = args.getString("url")
        }
    }

    fun saveImage(): Boolean {
        return ImageFormat.saveImageToGallery(mActivity, ImageFormat.drawableToBitmap(photoView!!.drawable))
    }

}
