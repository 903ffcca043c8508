/*
 * Binds grid items to a layout the caller chooses, setting each item's name and image resource.
 */
package com.vallavel.apsp.control;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.other.DefaultGridItems;

import java.util.List;

public class Default_GridItemAdapter extends BaseQuickAdapter<DefaultGridItems,BaseViewHolder> {
    /**
     * The layout must contain views with the ids name and image, since convert writes to both.
     */
    public Default_GridItemAdapter(int layoutResId, @Nullable List<DefaultGridItems> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DefaultGridItems item) {
        helper.setText(R.id.name, item.getName());
        helper.setImageResource(R.id.image, item.getRes());
    }
}
