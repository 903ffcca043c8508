/*
 * Pages a ViewPager through four views, each inflated from item_vp_block_photo with pic_nopic as
 * the background of its image.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallavel.apsp.R;

public class Block_PhotoAdapter extends PagerAdapter {
    private Context mContext;

    public Block_PhotoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_vp_block_photo, container, false);
        ImageView image = contentView.findViewById(R.id.image);
        image.setBackgroundResource(R.drawable.pic_nopic);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        // The page count is fixed; the adapter holds no data.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
