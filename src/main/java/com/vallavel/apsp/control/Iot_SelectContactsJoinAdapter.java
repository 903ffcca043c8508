/*
 * Lists contacts grouped by a letter key for choosing people to apply to join, using the same row
 * layout and section lookups as Iot_SelectContactsAdapter. A row can be checked only when
 * getIsLinkMe is not 2 and getLinkState is 1. An already-applied contact, or one with any other
 * link state, is disabled and greyed with a status text. isSelect is stored alongside the list,
 * but convert never reads it.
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

public class Iot_SelectContactsJoinAdapter extends BaseQuickAdapter<ContactsModel, BaseViewHolder> {

    public Iot_SelectContactsJoinAdapter() {
        super(R.layout.item_iot_select_contacts, new ArrayList<>());
    }

    /**
     * -1 means no selection.
     */
    private int isSelect = -1;

    public void setIsSelect(int isSelect) {
        // Passing the current index again clears the selection, so a second tap on the same row
        // deselects it; no rows are rebound here.
        if (isSelect == this.isSelect) {
            this.isSelect = -1;
        } else {
            this.isSelect = isSelect;
        }
    }

    public int getIsSelect() {
        return isSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsModel item) {
        if (item.isHeader()) {
            helper.setText(R.id.label, item.getPxy());
            helper.getView(R.id.label).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.label).setVisibility(View.GONE);
        }
        // The picture path is appended to ApiUrl.BASE, and the circular view shows pic_head until
        // loading finishes.
        Glide.with(helper.itemView)
                .load(ApiUrl.BASE + item.getPicPath())
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .into((CircleImageView) helper.getView(R.id.image));
        helper.setText(R.id.name, item.getName());
        // The applied state is checked first, so it wins over any link state.
        if (item.getIsLinkMe() == 2) {
            //已申请
            helper.itemView.setEnabled(false);
            helper.setText(R.id.occupation, "已申请");
            helper.setImageResource(R.id.checkBox, R.drawable.ic_checkbox_check_hui);
            helper.setTextColor(R.id.name, ContextCompat.getColor(helper.itemView.getContext(), R.color.text_black));
        } else {
            // Link state 1 is the only enabled case, and the check flag picks both the box image
            // and a blue name.
            if (item.getLinkState() == 1) {
                helper.itemView.setEnabled(true);
                helper.setText(R.id.occupation, "身份：" + item.getIdentity());
                helper.setImageResource(R.id.checkBox, item.isCheck() ? R.drawable.ic_checkbox_check : R.drawable.ic_checkbox_checked);
                helper.setTextColor(R.id.name,item.isCheck()?
                        ContextCompat.getColor(helper.itemView.getContext(),R.color.blue1):
                        ContextCompat.getColor(helper.itemView.getContext(), R.color.text_black));

            } else {
                helper.itemView.setEnabled(false);
                // Link state 2 and every other value besides 1 get different status texts but the
                // same grey unchecked box.
                if (item.getLinkState() == 2) {
                    //不是创建人
                    helper.setText(R.id.occupation, "不是创建人");
                } else {
                    //没有团队
                    helper.setText(R.id.occupation, "没有团队");
                }
                helper.setImageResource(R.id.checkBox, R.drawable.ic_checkbox_checked_hui);
                helper.setTextColor(R.id.name, ContextCompat.getColor(helper.itemView.getContext(), R.color.text_black));
            }
        }
    }

    public int getSectionForPosition(int position) {
        // Gives the first key character's code, for example 66 for a key starting with B.
        return mData.get(position).getPxy().charAt(0);
    }

    public int getPositionForSection(String section) {
        // The search starts at index 0; -1 means no match.
        for (int i = 0; i < getItemCount(); i++) {
            // The first exact match is the group's first row when mData is ordered by key.
            if (Objects.equals(mData.get(i).getPxy(), section)) {
                return i;
            }
        }
        return -1;
    }
}
