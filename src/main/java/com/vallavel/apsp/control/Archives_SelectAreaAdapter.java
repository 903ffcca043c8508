/*
 * Binds area sections into a sectioned list: header items show a title and ordinary items show one
 * block with its archive status. A block whose category id is non-zero already has an archive, so
 * its row is disabled, greyed and marked in red. Otherwise the row is enabled on white and marked
 * in green as open for a new archive.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.other.AreaSection;

import java.util.List;

public class Archives_SelectAreaAdapter extends BaseSectionQuickAdapter<AreaSection, BaseViewHolder> {

    /**
     * Used only to resolve colour resources while binding rows.
     */
    Context context;

    public Archives_SelectAreaAdapter(Context context, int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaSection item) {
        //categoryId不为0 置灰
        if (item.t.getCategoryId() != 0) {
            helper.itemView.setEnabled(false);
            helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_black));
            helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_gray_1_4);
            helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.red));
        } else {
            helper.itemView.setEnabled(true);
            helper.setTextColor(R.id.name, ContextCompat.getColor(context, R.color.text_black));
            helper.setBackgroundRes(R.id.item, R.drawable.bg_gcs_white_1_4);
            helper.setTextColor(R.id.type, ContextCompat.getColor(context, R.color.green));
        }
        helper.setText(R.id.name, item.t.getBlockName());
        helper.setText(R.id.type, (item.t.getCategoryId() != 0) ? "已有档案" : "可新建档案");
    }

    @Override
    protected void convertHead(BaseViewHolder helper, AreaSection item) {
        helper.setText(R.id.title, item.header);
    }
}
