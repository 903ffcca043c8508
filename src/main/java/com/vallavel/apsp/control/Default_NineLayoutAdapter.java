/*
 * Shows string image paths in a nine-grid image view. Each cell's path is loaded with Glide. A tap
 * on a cell opens ImageWatchActivity with the whole path list and the index of the tapped cell.
 * Both steps turn a relative path into a full URL by putting ApiUrl.BASE in front of it.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.tools.GlideTools;
import com.vallavel.apsp.ui.base.ImageWatchActivity;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;

import java.io.Serializable;
import java.util.List;

public class Default_NineLayoutAdapter extends NineGridImageViewAdapter<String> {

    @Override
    protected void onDisplayImage(Context context, ImageView imageView, String url) {

        // The prefix is added only when the path does not already contain ApiUrl.BASE, so an
        // absolute URL is never prefixed twice.
        if (!url.contains(ApiUrl.BASE)) {
            url = ApiUrl.BASE + url;
        }

        Glide.with(context)
                .asBitmap()
                .load(url)
                .thumbnail(0.85f)
                .apply(GlideTools.initOptions(R.drawable.pic_nopic_not))
                .into(imageView);

    }

    @Override
    protected void onItemImageClick(Context context, int index, List<String> list) {

        Intent mIntent = new Intent(context, ImageWatchActivity.class);

        Bundle mBundle = new Bundle();

        // list2 is the same list object, not a copy, so the prefixed paths are written back into
        // the caller's list.
        List<String> list2 = list;

        for (int i = 0; i < list2.size(); i++) {
            if (!list2.get(i).contains(ApiUrl.BASE)) {
                list2.set(i, ApiUrl.BASE + list2.get(i));
            }
        }

        mBundle.putSerializable("photoList", (Serializable) list2);

        mIntent.putExtras(mBundle);

        mIntent.putExtra("page", index);

        context.startActivity(mIntent);

    }

}
