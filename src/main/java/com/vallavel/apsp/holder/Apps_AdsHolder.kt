/*
 * Holds the image, title, content and pay views of one ad row, looking each up once from the row's
 * view when the holder is built so binding code can reuse them.
 */
package com.vallavel.apsp.holder

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.vallavel.apsp.R

class Apps_AdsHolder(itemView: View) : DefaultNormalViewHolder(itemView) {

    var imageView: AppCompatImageView? = null

    var title: TextView? = null

    var content: TextView? = null

    var pay: TextView? = null

    init {
        imageView = itemView.findViewById(R.id.image)
        title = itemView.findViewById(R.id.title)
        content = itemView.findViewById(R.id.content)
        pay = itemView.findViewById(R.id.pay)
    }
}
