// Stand-in for NineGridImageView: up to 9 images in a grid of square cells, three to a row (two for four images).
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NineGridImageView<T> extends ViewGroup {
    private NineGridImageViewAdapter<T> adapter;
    private List<T> data;
    private final int gap;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is fixed at 4dp and no XML attributes are read in this stub, unlike
        // NineGridImageView, which takes its gap, maximum count, show style and single-image size
        // from its own attributes.
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public NineGridImageViewAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /** Null or empty hides the grid; needs the adapter set first. */
    public void setImagesData(List<T> list) {
        data = list;
        int n = list == null ? 0 : Math.min(9, list.size());
        setVisibility(n == 0 ? GONE : VISIBLE);
        while (getChildCount() > n) removeViewAt(getChildCount() - 1);
        while (getChildCount() < n) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = getChildCount();
            iv.setOnClickListener(v -> adapter.onItemImageClick(getContext(), index, data));
            addView(iv);
        }
        for (int i = 0; i < n; i++) adapter.onDisplayImage(getContext(), (ImageView) getChildAt(i), list.get(i));
        requestLayout();
    }

    private int columns() {
        return getChildCount() == 4 ? 2 : Math.min(3, getChildCount());
    }

    private int cellSize(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int n = getChildCount();
        int rows = n == 0 ? 0 : (n + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++) getChildAt(i).measure(spec, spec);
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int cols = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int x = getPaddingLeft() + (i % cols) * (cell + gap);
            int y = getPaddingTop() + (i / cols) * (cell + gap);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
