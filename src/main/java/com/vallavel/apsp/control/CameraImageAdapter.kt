/*
 * Shows up to nine photos plus a trailing add tile while fewer than nine are held. The add and
 * replace methods change photoPath and refresh the whole list. onBindViewHolder then draws either
 * the add tile or a Glide-loaded photo at each position. A photo's delete control removes its path
 * and reports the position to the RemoveImgListener, which only the secondary constructor sets. A
 * tap on any tile goes to the listener from setOpenListener.
 */
package com.vallavel.apsp.control

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.holder.Apps_DefaultImageHolder
import com.vallavel.apsp.tools.LoggerUtil

class CameraImageAdapter(private val context: Context) : RecyclerView.Adapter<Apps_DefaultImageHolder>() {


    private val mInflater: LayoutInflater
    var photoPath: MutableList<String>? = ArrayList()
    private var removeImg: RemoveImgListener? = null

    constructor(context: Context, removeImg: RemoveImgListener) : this(context) {
        this.removeImg = removeImg
    }


    /**
     * Paths here get ApiUrl.BASE put in front, so "x.jpg" becomes ApiUrl.BASE + "x.jpg"; the
     * addPhotoPath overloads store paths as given.
     */
    fun putPhotoPath(photoUrl: MutableList<String>) {
        for (s in photoUrl) {
            photoPath!!.add(ApiUrl.BASE + s)
        }
        notifyDataSetChanged()
    }


    fun addPhotoPath(path: String) {
        photoPath!!.add(path)
        notifyDataSetChanged()
    }


    fun addPhotoPath(path: List<String>) {
        photoPath!!.addAll(path)
        notifyDataSetChanged()
    }


    /**
     * 替换更新的图片
     */
    fun replacePhotoPath(oldPath: MutableList<String>, newPath: MutableList<String>) {
        photoPath!!.removeAll(oldPath)
        photoPath!!.addAll(newPath)
        notifyDataSetChanged()
    }

    /**
     * 移除已删除的图片
     */
    fun removePhotoPath(oldPath: MutableList<String>) {
        // Unlike the other mutators, this does not notify the adapter, so the caller has to
        // refresh the view itself.
        photoPath!!.removeAll(oldPath)
    }


    override fun getItemCount(): Int {
        // With nine paths the count is nine and no add tile appears; with three paths it is four,
        // and the fourth is the add tile.
        return if (photoPath!!.size == 9) {
            photoPath!!.size
        } else {
            photoPath!!.size + 1
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Apps_DefaultImageHolder {
        val view = mInflater.inflate(R.layout.item_camera_photo, parent, false)
        return Apps_DefaultImageHolder(view)
    }


    override fun onBindViewHolder(viewHolder: Apps_DefaultImageHolder, position: Int) {
        // Below nine photos the last position, which equals photoPath.size, is the add tile and
        // reads no path.
        if (photoPath!!.size < 9 && position + 1 == itemCount) {
            viewHolder.imageT.visibility = View.GONE
            viewHolder.image.setImageResource(R.drawable.icon_camera_add)
        } else {
            viewHolder.imageT.visibility = View.VISIBLE
            //使用 Glide 加载图片
            Glide.with(context)
                    .load(photoPath!![position])
                    .thumbnail(0.85f)
                    .into(viewHolder.image)
            LoggerUtil.i("PICURL", "图片地址：" + photoPath!![position])
        }

        viewHolder.imageT.setOnClickListener {
            notifyItemRemoved(viewHolder.layoutPosition)
            photoPath!!.removeAt(viewHolder.layoutPosition)
            // Going from nine photos to eight keeps the item count: the add tile comes back last.
            if (photoPath!!.size == 8) notifyItemInserted(8)
            removeImg!!.removePos(viewHolder.layoutPosition)
        }

        // On the add tile the reported position equals the number of photos, which lets the
        // receiver tell it apart from a photo.
        viewHolder.itemView.setOnClickListener { v -> openListener!!.onOpen(v, viewHolder.layoutPosition) }
    }


    private var openListener: onOpenListener? = null

    fun setOpenListener(openListener: onOpenListener) {
        this.openListener = openListener
    }


    interface onOpenListener {
        fun onOpen(view: View, position: Int)
    }


    interface RemoveImgListener {
        fun removePos(pos: Int)
    }

    init {
        mInflater = LayoutInflater.from(context)
    }
}
