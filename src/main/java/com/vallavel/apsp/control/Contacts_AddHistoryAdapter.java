/*
 * Lists contact requests with name, time, message, avatar and each request's state. Only requests
 * in state 1 show the accept and reject buttons, and their clicks go to the base adapter's child
 * click listener.
 */
package com.vallavel.apsp.control;

import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.ContactsHistoryModel;
import com.vallavel.apsp.tools.GlideTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Contacts_AddHistoryAdapter extends BaseQuickAdapter<ContactsHistoryModel.ResultDataBean, BaseViewHolder> {


    public Contacts_AddHistoryAdapter() {
        super(R.layout.item_contacts_historylist, new ArrayList<ContactsHistoryModel.ResultDataBean>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsHistoryModel.ResultDataBean item) {
        helper.setText(R.id.name, item.getNickName());
        helper.setText(R.id.time, item.getCreateTime());
        helper.setText(R.id.businessCharacter, item.getContent());
        // The avatar path is joined to ApiUrl.BASE and drawn into a circular image view with
        // options built from pic_head.
        Glide.with(helper.itemView)
                .load(ApiUrl.BASE + item.getPicPath())
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .thumbnail(0.85f)
                .into(((CircleImageView) helper.getView(R.id.image)));

        // Registering both button ids routes their clicks to the adapter's item child click
        // listener, where the caller checks which id was tapped.
        helper.addOnClickListener(R.id.tvYes);
        helper.addOnClickListener(R.id.tvNo);

        // Both buttons are hidden first so a recycled row never keeps them from a state 1 request.
        // Only the state 1 case shows them again.
        helper.getView(R.id.tvYes).setVisibility(View.GONE);
        helper.getView(R.id.tvNo).setVisibility(View.GONE);

        // State 0 reads as waiting for approval, 1 shows the buttons with no text, 2 approved, 3
        // refused, 4 the other side approved and 5 the other side refused.
        switch (item.getState()) {
            case 0:
                helper.setText(R.id.state, "等待同意");
                break;
            case 1:
                helper.setText(R.id.state, "");
                //展示同意按钮
                helper.getView(R.id.tvYes).setVisibility(View.VISIBLE);
                helper.getView(R.id.tvNo).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.setText(R.id.state, "已同意");
                break;
            case 3:
                helper.setText(R.id.state, "已拒绝");
                break;
            case 4:
                helper.setText(R.id.state, "对方已同意");
                break;
            case 5:
                helper.setText(R.id.state, "对方已拒绝");
                break;
        }
    }
}
