/*
 * Lists contact search results with the nickname and a circular avatar, starting from an empty
 * list the caller fills.
 */
package com.vallavel.apsp.control;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.SearchContacts;
import com.vallavel.apsp.tools.GlideTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Contacts_SearchListAdapter extends BaseQuickAdapter<SearchContacts.ResultDataBean.ListsBean,BaseViewHolder> {

    public Contacts_SearchListAdapter() {
        super(R.layout.item_contacts_searchlist, new ArrayList<SearchContacts.ResultDataBean.ListsBean>());
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchContacts.ResultDataBean.ListsBean item) {
        helper.setText(R.id.name, item.getNickName());
        // The relative picture path is joined to ApiUrl.BASE and options built from pic_head are
        // applied. thumbnail(0.85f) first shows a copy at 85% of the view size.
        Glide.with(helper.itemView)
                .load(ApiUrl.BASE + item.getPicPath())
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .thumbnail(0.85f)
                .into(((CircleImageView) helper.getView(R.id.image)));
    }
}
