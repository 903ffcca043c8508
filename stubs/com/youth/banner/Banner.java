// Stand-in for youth Banner: a ViewPager carousel of images with a title strip and dots.
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final TextView title;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bannerStyle = 1;
    private int delayTime = 2000;
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Jumps from the last page back to the first, scrolling back across every page, where
            // the library pads its pages so autoplay keeps moving forward.
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        addView(pager, new LayoutParams(-1, -1));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x44000000);
        title.setSingleLine();
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(p, p, p, p);
        title.setVisibility(GONE);
        addView(title, new LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    // an android.view.Gravity value (3 = LEFT) placing the dots in the bottom strip
    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setBannerTitles(List<String> titles) {
        this.titles = titles;
    }

    public void start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View v = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), images.get(position), v);
                v.setOnClickListener(view -> {
                    if (listener != null) listener.OnBannerClick(position);
                });
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        showTitle();
        startAutoPlay();
    }

    public void startAutoPlay() {
        stopAutoPlay();
        handler.postDelayed(next, delayTime);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }

    private void showTitle() {
        int i = pager.getCurrentItem();
        title.setVisibility(i < titles.size() ? VISIBLE : GONE);
        if (i < titles.size()) title.setText(titles.get(i));
        // the title gives way to dots drawn on the same side
        title.setGravity((indicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? Gravity.RIGHT : Gravity.LEFT);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = images.size();
        // Only style 0 hides the dots, every other style draws them, and the title strip shows
        // whenever the page has a title; the library chooses between dots, a page number and a
        // title by style.
        if (bannerStyle == 0 || count < 2) return;
        float r = 3 * getResources().getDisplayMetrics().density, w = (count * 4 - 2) * r;
        int g = indicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x = (g == Gravity.LEFT ? 4 * r : g == Gravity.RIGHT ? getWidth() - w - 4 * r : (getWidth() - w) / 2) + r;
        float y = title.getVisibility() == VISIBLE ? title.getTop() + title.getHeight() / 2f : getHeight() - 4 * r;
        for (int i = 0; i < count; i++, x += 4 * r) {
            paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : 0x88FFFFFF);
            canvas.drawCircle(x, y, r, paint);
        }
    }
}
