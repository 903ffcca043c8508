/*
 * Binds each LinkListModel.ResultDataBean into an item_link_tomelist row through BaseQuickAdapter,
 * showing a nickname, an identity label and a round head image loaded by Glide. The backing list
 * starts empty.
 */
package com.vallavel.apsp.control;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.LinkListModel;
import com.vallavel.apsp.tools.GlideTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Link_LinkToMeAdapter extends BaseQuickAdapter<LinkListModel.ResultDataBean, BaseViewHolder> {
    public Link_LinkToMeAdapter() {
        super(R.layout.item_link_tomelist, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkListModel.ResultDataBean item) {
        helper.setText(R.id.name, item.getNickName());
        // The image URL is ApiUrl.BASE joined to the item's picPath. The options come from
        // GlideTools with pic_head as the drawable argument, and thumbnail(0.85f) first shows the
        // same image at 85% size. R.id.image must be a CircleImageView, or the cast throws.
        Glide.with(helper.itemView).load(ApiUrl.BASE + item.getPicPath()).apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head)).thumbnail(0.85f).into((CircleImageView) helper.getView(R.id.image));
        helper.setText(R.id.state, item.getIdentityName());
    }
}
