/*
 * Renders the home-screen app grid in sections. Each child row shows an icon and a label, and one
 * entry can show a numeric badge.
 */
package com.vallavel.apsp.control;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.other.HomeAppsItem;

import java.util.List;

public class Home_AppsAdapter extends BaseSectionQuickAdapter<HomeAppsItem, BaseViewHolder> {

    /**
     * Badge count. setWarnning rebinds every row so the new value appears at once.
     */
    private int warnning = 0;

    public Home_AppsAdapter(List<HomeAppsItem> data) {

        super(R.layout.item_home_apps_child, R.layout.item_home_apps_group, data);

    }

    public void setWarnning(int warnning) {
        this.warnning = warnning;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeAppsItem item) {

        helper.setImageResource(R.id.image, item.t.getImageRes())
                .setText(R.id.label, item.t.getChildName())
                .setText(R.id.corner, "" + warnning);

        // Only the entry with id 2 shows the badge, and only when the count is above 0. INVISIBLE
        // rather than GONE keeps the cell layout the same size in both cases.
        if (item.t.getId() == 2 && warnning > 0) {
            helper.getView(R.id.corner).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.corner).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeAppsItem item) {

        helper.setText(R.id.label, item.header);

    }
}
