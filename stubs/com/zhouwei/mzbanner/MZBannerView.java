// Stand-in for MZBannerView: a ViewPager carousel whose pages come from MZViewHolders.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

public class MZBannerView<T> extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int delayedTime = 3000;
    private boolean indicatorVisible = true;
    private BannerPageClickListener listener;
    private List<T> datas;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = datas == null ? 0 : datas.size();
            // Jumps from the last page back to the first, scrolling back across every page, where
            // the library loops forward through padded pages.
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            handler.postDelayed(this, delayedTime);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // A plain full-width pager: neighbouring pages never show at the sides, unlike the
        // library's default effect, which shows them shrunk beside the current one.
        addView(pager, new LayoutParams(-1, -1));
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.listener = listener;
    }

    public void setPages(List<T> datas, final MZHolderCreator<? extends MZViewHolder<T>> creator) {
        this.datas = datas;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MZBannerView.this.datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                MZViewHolder<T> holder = creator.createViewHolder();
                final View v = holder.createView(getContext());
                holder.onBind(getContext(), position, MZBannerView.this.datas.get(position));
                v.setOnClickListener(view -> {
                    if (listener != null) listener.onPageClick(v, position);
                });
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        invalidate();
    }

    public void start() {
        pause();
        handler.postDelayed(next, delayedTime);
    }

    public void pause() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = datas == null ? 0 : datas.size();
        if (!indicatorVisible || count < 2) return;
        // dots centred at the bottom, the current page filled white
        float r = 4 * getResources().getDisplayMetrics().density, x = getWidth() / 2f - (count - 1) * 2 * r;
        for (int i = 0; i < count; i++, x += 4 * r) {
            paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x, getHeight() - 3 * r, r, paint);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
