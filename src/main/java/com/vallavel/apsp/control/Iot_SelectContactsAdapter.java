/*
 * Lists contacts grouped by a letter key for picking team members, built on BaseQuickAdapter's
 * mData list. Header rows also show the key as a section label. A contact can be checked only when
 * getIsLinkMe and getLinkState are both 0. Otherwise the row is disabled and greyed, and
 * getIsLinkMe picks its status text. getSectionForPosition and getPositionForSection map between
 * rows and keys.
 */
package com.vallavel.apsp.control;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.other.ContactsModel;
import com.vallavel.apsp.tools.GlideTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

public class Iot_SelectContactsAdapter extends BaseQuickAdapter<ContactsModel, BaseViewHolder> {

    public Iot_SelectContactsAdapter() {
        super(R.layout.item_iot_select_contacts, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsModel item) {
        // The label is explicitly hidden on non-header rows because a recycled view may have shown
        // it before.
        if (item.isHeader()) {
            helper.setText(R.id.label, item.getPxy());
            helper.getView(R.id.label).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.label).setVisibility(View.GONE);
        }
        // The picture path is appended to ApiUrl.BASE, and pic_head shows until the image loads.
        Glide.with(helper.itemView)
                .load(ApiUrl.BASE + item.getPicPath())
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .thumbnail(0.85f)
                .into((CircleImageView) helper.getView(R.id.image));
        helper.setText(R.id.name, item.getName());
        // Enabled state is set in both branches on every bind because rows are reused.
        if (item.getIsLinkMe() == 0&&item.getLinkState()==0) {
            helper.itemView.setEnabled(true);
            helper.setText(R.id.occupation, "身份：" + item.getIdentity());
            helper.setImageResource(R.id.checkBox, item.isCheck() ? R.drawable.ic_checkbox_check : R.drawable.ic_checkbox_checked);
            helper.setTextColor(R.id.name,item.isCheck()?
                    ContextCompat.getColor(helper.itemView.getContext(),R.color.blue1):
                    ContextCompat.getColor(helper.itemView.getContext(), R.color.text_black));
        } else {
            helper.itemView.setEnabled(false);
            // A positive getIsLinkMe gives the grey checked box, otherwise the grey unchecked one;
            // values 2 and 1 get their own status text and every other value shares the third.
            helper.setImageResource(R.id.checkBox,item.getIsLinkMe()>0 ? R.drawable.ic_checkbox_check_hui : R.drawable.ic_checkbox_checked_hui);
            helper.setTextColor(R.id.name, ContextCompat.getColor(helper.itemView.getContext(), R.color.text_black));
            if (item.getIsLinkMe() == 2) {
                helper.setText(R.id.occupation, "等待对方同意");
            } else if (item.getIsLinkMe() == 1) {
                helper.setText(R.id.occupation, "已在团队中");
            } else {
                helper.setText(R.id.occupation, "已在其他团队");
            }
        }

    }

    public int getSectionForPosition(int position) {
        // Returns the character code of the key's first character, so a key starting with A gives
        // 65.
        return mData.get(position).getPxy().charAt(0);
    }

    public int getPositionForSection(String section) {
        // The search starts at index 0; -1 means no match.
        for (int i = 0; i < getItemCount(); i++) {
            // Objects.equals lets a null key be compared without throwing.
            if (Objects.equals(mData.get(i).getPxy(), section)) {
                return i;
            }
        }
        return -1;
    }
}
