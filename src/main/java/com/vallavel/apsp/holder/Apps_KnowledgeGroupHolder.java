/*
 * Caches the image, text and inner LinearLayout of one knowledge-group cell for an adapter to
 * bind; taps on the whole cell are wired by the DefaultNormalViewHolder constructor.
 */
package com.vallavel.apsp.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class Apps_KnowledgeGroupHolder extends DefaultNormalViewHolder {
    public AppCompatImageView image;
    public TextView text;
    public LinearLayout item;

    public Apps_KnowledgeGroupHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        text = itemView.findViewById(R.id.text);
        item = itemView.findViewById(R.id.item);
    }
}
