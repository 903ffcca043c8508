/*
 * Lists collected items, each with a Glide-loaded picture, date, title, source and an icon that
 * tells news entries from knowledge entries. setData swaps the whole list and redraws, and the
 * click listener is copied into each holder when the holder is created.
 */
package com.vallavel.apsp.control

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.entity.MyCollectionModel
import com.vallavel.apsp.holder.User_CollectionListHolder
import com.vallavel.apsp.tools.GlideTools

class User_CollectionListAdapter(private val context: Context) : RecyclerView.Adapter<User_CollectionListHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var mData: List<MyCollectionModel.ResultDataBean.ListsBean>? = ArrayList()


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setData(mData: List<MyCollectionModel.ResultDataBean.ListsBean>?) {
        this.mData = mData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return mData?.size ?: 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): User_CollectionListHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_user_collectionlist, viewGroup, false)
        val element = User_CollectionListHolder(view)
        // Holders created before setOnItemClickListener is called keep the old listener, so set it
        // before the list is first shown.
        element.onItemClickListener = onItemClickListener
        return element
    }

    override fun onBindViewHolder(viewHolder: User_CollectionListHolder, position: Int) {
        val bean = mData!![position]
        Glide.with(context)
                .load(bean.picPath)
                .thumbnail(0.85f)
                .apply(GlideTools.initOptions(R.drawable.ic_nopic))
                .into(viewHolder.image)
        // Keeps the part before the first space and turns each slash into a dash, so "A/B/C hh:mm"
        // becomes "A-B-C".
        viewHolder.time.text = bean.createTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].replace("\\/".toRegex(), "-")
        viewHolder.title.text = bean.title
        viewHolder.type.text = bean.source

        // collectionClass 0 shows the news icon; any other value shows the knowledge icon.
        viewHolder.label.setImageResource(if (bean.collectionClass == 0) R.drawable.ic_news else R.drawable.ic_knowledge)
    }
}
