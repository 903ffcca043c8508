/*
 * Shows cameras with device name, block name and a preview image, starting from an empty list the
 * caller fills.
 */
package com.vallavel.apsp.control;

import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.CameraListModel;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;

public class Block_CameraListAdapter extends BaseQuickAdapter<CameraListModel.ResultDataBean,BaseViewHolder> {
    public Block_CameraListAdapter() {
        super(R.layout.item_block_cameralist, new ArrayList<CameraListModel.ResultDataBean>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CameraListModel.ResultDataBean item) {
        helper.setText(R.id.label, item.getDeviceName());
        helper.setText(R.id.from, item.getBlockName());
        // The preview address is loaded as given, without the ApiUrl.BASE prefix, and drawn with
        // center-crop options built from pic_nopic.
        Glide.with(helper.itemView.getContext())
                .load(item.getPicAdress())
                .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_nopic))
                .into(((AppCompatImageView) helper.getView(R.id.image)));
    }
}
