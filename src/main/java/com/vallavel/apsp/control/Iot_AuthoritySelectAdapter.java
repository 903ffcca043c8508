/*
 * Binds authority options into item_authority_select rows through BaseQuickAdapter, which owns the
 * item list and calls convert for each row. A checked item shows ic_checkbox_check with a blue1
 * name; an unchecked one shows ic_checkbox_checked with text_black.
 */
package com.vallavel.apsp.control;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.other.AuthorityCheckModel;

import java.util.ArrayList;

public class Iot_AuthoritySelectAdapter extends BaseQuickAdapter<AuthorityCheckModel, BaseViewHolder> {

    public Iot_AuthoritySelectAdapter() {
        super(R.layout.item_authority_select, new ArrayList<>());
    }


    @Override
    protected void convert(BaseViewHolder helper, AuthorityCheckModel item) {
        helper.setText(R.id.authorityName, item.getAuthorityName());
        helper.setText(R.id.authorityInfo, item.getAuthorityInfo());
        // Image and color are set on every bind so that reused rows never keep the previous item's
        // state.
        helper.setImageResource(R.id.checkBox, item.isCheck() ? R.drawable.ic_checkbox_check : R.drawable.ic_checkbox_checked);
        helper.setTextColor(R.id.authorityName,item.isCheck()?
                ContextCompat.getColor(helper.itemView.getContext(),R.color.blue1):
                ContextCompat.getColor(helper.itemView.getContext(), R.color.text_black));
    }
}
