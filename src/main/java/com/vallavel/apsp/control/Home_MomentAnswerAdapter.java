/*
 * Binds the answers under a community post. Each row shows the text, author, time, reply count and
 * avatar. Taps on the reply button, the avatar and the view-replies control go to the adapter's
 * item-child click listener. Which controls are shown depends on whether the current user wrote
 * the answer and whether it has replies.
 */
package com.vallavel.apsp.control;

import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.MomentCommunity;
import com.vallavel.apsp.tools.GlideTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Home_MomentAnswerAdapter extends BaseQuickAdapter<MomentCommunity.ResultDataBean.ListsBean, BaseViewHolder> {

    public Home_MomentAnswerAdapter() {

        super(R.layout.item_moments_useranswer, new ArrayList<>());

    }

    @Override
    protected void convert(BaseViewHolder helper, MomentCommunity.ResultDataBean.ListsBean item) {

        helper.addOnClickListener(R.id.reply);
        helper.addOnClickListener(R.id.headImage);
        helper.addOnClickListener(R.id.look);

        helper.setText(R.id.content, item.getContent());
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.time, item.getCreateTime());
        helper.setText(R.id.childCount, "回复数：" + item.getChildCount());

        // The user's own answers hide the reply button and its separator. The else branch shows
        // them again, because row views are recycled.
        if (UserCenter.getInstance().isMe(item.getUserId())) {

            helper.getView(R.id.reply).setVisibility(View.GONE);
            helper.getView(R.id.point1).setVisibility(View.GONE);

        } else {

            helper.getView(R.id.reply).setVisibility(View.VISIBLE);
            helper.getView(R.id.point1).setVisibility(View.VISIBLE);

        }

        // When the child count is 0, the view-replies control, the count and their two separators
        // are removed from layout.
        helper.getView(R.id.look).setVisibility(item.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.childCount).setVisibility(item.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.point2).setVisibility(item.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        helper.getView(R.id.point3).setVisibility(item.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // The avatar URL is the relative picture path appended to ApiUrl.BASE.
        Glide.with(helper.itemView.getContext())
                .load(ApiUrl.BASE + item.getPicPath())
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
                .into((CircleImageView) helper.getView(R.id.headImage));

    }

}
