/*
 * Shows advertised products in a RecyclerView, and each row gets the product's description, name,
 * price and picture. The list starts empty. setProductsBeanList swaps the whole list and triggers
 * a full rebind. A click listener set beforehand is handed to each holder as it is created.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.AdsModel;
import com.vallavel.apsp.holder.Apps_AdsHolder;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     des  : 广告 adapter
 * </pre>
 */
public class Apps_AdsAdapter extends RecyclerView.Adapter<Apps_AdsHolder> {
    private List<AdsModel.ResultDataBean.ProductsBean> productsBeanList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public Apps_AdsAdapter(Context context) {
        this.context = context;
        this.productsBeanList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setProductsBeanList(List<AdsModel.ResultDataBean.ProductsBean> productsBeanList) {
        // The given list is kept by reference, not copied, so it becomes the adapter's backing
        // list.
        this.productsBeanList = productsBeanList;
        notifyDataSetChanged();
    }

    @Override
    public Apps_AdsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_apps_ads, viewGroup, false);

        Apps_AdsHolder holder = new Apps_AdsHolder(view);
        // The listener is read when the holder is created, so setOnItemClickListener must be
        // called before rows are first laid out. Holders built earlier keep the old listener or
        // null.
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(Apps_AdsHolder holder, int i) {
        AdsModel.ResultDataBean.ProductsBean bean = productsBeanList.get(i);
        holder.getContent().setText(bean.getDescription());
        holder.getTitle().setText(bean.getName());
        // The price gets a yuan sign and a space in front; e.g. a price of 12.5 shows as "￥ 12.5".
        holder.getPay().setText("￥ " + bean.getPrice());
        // picPath is loaded as given, with no base URL. Glide first shows an 85%-size thumbnail,
        // and the GlideTools options are built with pic_nopic_not.
        Glide.with(context)
                .load(bean.getPicPath())
                .thumbnail(0.85f)
                .apply(GlideTools.initOptions(R.drawable.pic_nopic_not))
                .into(holder.getImageView());
    }

    @Override
    public int getItemCount() {
        return productsBeanList.size();
    }
}
