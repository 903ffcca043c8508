/*
 * Binds the user's own moment posts into item_user_mymoments rows: a nine-grid of picture paths,
 * the post text, and the creation time split into year, month-day and time pieces.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.MomentsListModel;
import com.jaeger.ninegridimageview.NineGridImageView;

import java.util.ArrayList;

public class User_MyMomentsListAdapter extends BaseQuickAdapter<MomentsListModel.ResultDataBean.ListsBean, BaseViewHolder> {
    public User_MyMomentsListAdapter() {
        super(R.layout.item_user_mymoments, new ArrayList<>());
    }

    /**
     * Each bind sets a new Default_NineLayoutAdapter on the grid before handing it the item's
     * picture paths.
     */
    @Override
    protected void convert(BaseViewHolder helper, MomentsListModel.ResultDataBean.ListsBean item) {
        ((NineGridImageView) helper.getView(R.id.nineGrid)).setAdapter(new Default_NineLayoutAdapter());
        ((NineGridImageView) helper.getView(R.id.nineGrid)).setImagesData(item.getPicPaths());
        helper.setText(R.id.content, item.getContent());
        // Assumes createTime is yyyy-MM-dd, a space, then the time. Characters 0-3 give the year,
        // 5-6 the month, 8-9 the day, and the text after the first space the time. A shorter
        // string, or one with no space, throws.
        helper.setText(R.id.nian, item.getCreateTime().substring(0, 4) + "年");
        helper.setText(R.id.yueRi, item.getCreateTime().substring(5, 7) + "月" + item.getCreateTime().substring(8, 10) + "日");
        helper.setText(R.id.shi, item.getCreateTime().split(" ")[1]);
    }
}
