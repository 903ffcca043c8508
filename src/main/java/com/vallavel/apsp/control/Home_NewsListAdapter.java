/*
 * Binds news rows. Each row shows the title, source, creation time, read count and, when the item
 * has one, a picture. The label and read-count icons are set on every bind.
 */
package com.vallavel.apsp.control;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.NewsModel;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;

public class Home_NewsListAdapter extends BaseQuickAdapter<NewsModel.ResultDataBean.ListsBean, BaseViewHolder> {

    public Home_NewsListAdapter() {

        super(R.layout.item_home_newslist, new ArrayList<>());

    }

    @Override
    protected void convert(BaseViewHolder helper, NewsModel.ResultDataBean.ListsBean item) {

        // An empty picture path removes the image from layout. The path must not be null, since
        // isEmpty is called on it.
        if (item.getPicPath().isEmpty()) {

            helper.getView(R.id.image).setVisibility(View.GONE);

        } else {

            helper.getView(R.id.image).setVisibility(View.VISIBLE);

            // Unlike the other lists in this package, the news picture path is loaded as given,
            // without ApiUrl.BASE in front.
            Glide.with(helper.itemView.getContext())
                    .load(item.getPicPath())
                    .thumbnail(0.85f)
                    .apply(GlideTools.initOptions(R.drawable.ic_nopic))
                    .into((ImageView) helper.getView(R.id.image));

        }

        helper.setText(R.id.readCount, "" + item.getReadNum());
        helper.setText(R.id.time, item.getCreateTime());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.type, item.getSource());

        helper.setBackgroundRes(R.id.label, R.drawable.icon_label);
        helper.setBackgroundRes(R.id.touchHeart, R.drawable.icon_readcount);

    }

}
