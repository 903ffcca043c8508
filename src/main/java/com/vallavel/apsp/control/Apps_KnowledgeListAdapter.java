/*
 * Renders knowledge article rows through BaseQuickAdapter. Each row shows an optional cover
 * picture loaded with Glide, the read count, the creation day, the title and the class name, plus
 * fixed label and read-count icons. The data starts as an empty list.
 */
package com.vallavel.apsp.control;

import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.KnowledgeModel;
import com.vallavel.apsp.holder.Apps_KnowledgeListHolder;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;

public class Apps_KnowledgeListAdapter extends BaseQuickAdapter<KnowledgeModel.ResultDataBean.ListsBean, Apps_KnowledgeListHolder> {

    public Apps_KnowledgeListAdapter() {
        super(R.layout.item_apps_knowledgelist, new ArrayList<>());
    }

    @Override
    protected void convert(Apps_KnowledgeListHolder holder, KnowledgeModel.ResultDataBean.ListsBean item) {
        // An empty path hides the picture instead of loading it. Both branches set visibility
        // because rows are reused. getPicPath must not return null here.
        if (!item.getPicPath().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView)
                    .load(item.getPicPath())
                    .thumbnail(0.85F)
                    .apply(GlideTools.initOptions(R.drawable.ic_nopic))
                    .into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // The empty-string prefix turns the count into text.
        holder.readCount.setText("" + item.getReadNum());
        // Only the part before the first space is shown, so "A B" becomes "A"; a value with no
        // space is shown whole.
        holder.time.setText(item.getCreateTime().split(" ")[0]);
        holder.title.setText(item.getTitle());
        holder.type.setText(item.getClassName());

        //label
        holder.label.setBackgroundResource(R.drawable.icon_label);
        //readcount
        holder.readImg.setBackgroundResource(R.drawable.icon_readcount);

    }
}
