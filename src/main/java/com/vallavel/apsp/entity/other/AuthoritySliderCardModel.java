/*
 * RecyclerView view holder for a card with a round image and a title. Clicks are forwarded with
 * the adapter position, and setContent holds back image loading until a card has been laid out.
 * The measured size lives in static fields, so one measurement serves every card.
 */
package com.vallavel.apsp.entity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.callback.NoDoubleClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.tools.GlideTools;

import de.hdodenhof.circleimageview.CircleImageView;

public class AuthoritySliderCardModel extends RecyclerView.ViewHolder {

    public CircleImageView imageView;
    public TextView tv_title;
    private OnItemClickListener onItemClickListener;

    /**
     * May be set after construction; the click handler reads the field at click time, and while it
     * is null clicks are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AuthoritySliderCardModel(final View itemView) {
        super(itemView);
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onOnceClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is
                    // not bound, so listeners should check the position before using it.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        });
        imageView = itemView.findViewById(R.id.image);
        tv_title = itemView.findViewById(R.id.tv_title);
    }

    /**
     * While viewWidth is 0, adds a one-shot global layout listener that records the size and then
     * loads; once it is nonzero, later calls load at once. If the first measured width is 0, the
     * next call waits for layout again.
     */
    public void setContent(final String url, final String name) {
        if (viewWidth == 0) {
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removed first, so the listener runs once and not on every later layout pass.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(
                            this);
                    viewWidth = itemView.getWidth();
                    viewHeight = itemView.getHeight();
                    loadBitmap(url, name);
                }
            });
        } else {
            loadBitmap(url, name);
        }
    }

    /**
     * Static, so shared by every instance of this holder in the process.
     */
    private static int viewWidth = 0;
    private static int viewHeight = 0;

    private void loadBitmap(String url, String name) {
        // The image URL is ApiUrl.BASE plus the given relative path; R.drawable.pic_head is handed
        // to GlideTools to build the request options.
        Glide.with(itemView).load(ApiUrl.BASE + url).apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head)).into(imageView);
        tv_title.setText(name);
    }

}
