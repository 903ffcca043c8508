/*
 * Binds a list of DefaultClass items to the item_apps_devices_ads layout through BaseQuickAdapter,
 * which calls convert for each row to set its image resource and label.
 */
package com.vallavel.apsp.control;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.other.DefaultClass;

import java.util.List;

/**
 * <pre>
 *     des  : 广告界面的 适配器
 * </pre>
 */
public class Apps_DevicesAdsAppAdapter extends BaseQuickAdapter<DefaultClass, BaseViewHolder> {

    public Apps_DevicesAdsAppAdapter(@Nullable List<DefaultClass> list) {
        super(R.layout.item_apps_devices_ads, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DefaultClass item) {
        // getPicId gives a drawable resource id, which is set directly rather than loaded from a
        // URL.
        helper.setImageResource(R.id.image,item.getPicId());
        helper.setText(R.id.label,item.getLabel());
    }
}
