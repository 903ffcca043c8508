/*
 * Binds the community post feed. Each row shows the author, text, time, reply count, follow mark
 * and avatar. The post's image paths go to a nine-grid view, and tapping a cell opens the image
 * viewer.
 */
package com.vallavel.apsp.control;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.Apsp;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.MomentsListModel;
import com.vallavel.apsp.tools.GlideTools;
import com.jaeger.ninegridimageview.NineGridImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Home_MomentsListAdapter extends BaseQuickAdapter<MomentsListModel.ResultDataBean.ListsBean, BaseViewHolder> {

    public Home_MomentsListAdapter() {

        super(R.layout.item_home_moments, new ArrayList<>());

    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsListModel.ResultDataBean.ListsBean item) {

        NineGridImageView nineGrid = helper.getView(R.id.nineGrid);

        // A new Default_NineLayoutAdapter is set on each bind before the paths, so the grid
        // prefixes relative paths with ApiUrl.BASE when showing them.
        nineGrid.setAdapter(new Default_NineLayoutAdapter());

        nineGrid.setImagesData(item.getPicPaths());

        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.content, item.getContent());
        helper.setText(R.id.time, item.getCreateTime());

        helper.setText(R.id.answer, "" + item.getReplyNum());

        // Only a follow value of 1 shows the followed label; any other value clears it.
        helper.setText(R.id.follow, item.getFollow() == 1 ? "已关注" : "");

        // Avatar taps are reported to the item-child click listener.
        helper.addOnClickListener(R.id.headImage);

        Glide.with(Apsp.context)
                .load(ApiUrl.BASE + item.getPicPath())
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .into((CircleImageView) helper.getView(R.id.headImage));

    }

}
