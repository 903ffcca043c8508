/*
 * Row holder for a knowledge article. It extends the adapter library's BaseViewHolder and stores
 * seven views in public fields, so binding code can reach them directly.
 */
package com.vallavel.apsp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;

/**
 * Knowledge article row: picture, title, class, date, read count and their two icons.
 */
public class Apps_KnowledgeListHolder extends BaseViewHolder {
    public ImageView image;
    public TextView readCount;
    public TextView time;
    public TextView title;
    public TextView type;
    public ImageView label;
    public ImageView readImg;

    public Apps_KnowledgeListHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        readCount = itemView.findViewById(R.id.readCount);
        time = itemView.findViewById(R.id.time);
        title = itemView.findViewById(R.id.title);
        type = itemView.findViewById(R.id.type);
        label = itemView.findViewById(R.id.label);
        // Every lookup happens once, here, so rebinding a recycled row reuses these references,
        // and an id missing from the layout leaves its field null.
        readImg = itemView.findViewById(R.id.readImg);
    }
}
