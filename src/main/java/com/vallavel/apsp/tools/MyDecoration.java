/*
 * Draws dividers between RecyclerView children and reserves room for them. getItemOffsets adds the
 * divider's intrinsic height below each item in a vertical list, or its intrinsic width to the
 * right of each item in a horizontal one, unless the optional NeedInvisible callback claims that
 * position; onDraw then paints into that gap. The divider is the theme's listDivider drawable. The
 * six-argument constructor also creates a fill Paint in a resource colour that is painted over the
 * same area, with white over the inset strips.
 */
package com.vallavel.apsp.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * Single theme attribute read in the constructor; index 0 of the resulting TypedArray is the
     * divider drawable.
     */
    public static final int[] ATRRS = new int[]{android.R.attr.listDivider};

    private Context mContext;
    private Drawable mDivider;
    private Paint mPaint;
    /**
     * Insets in dp, converted to pixels on each draw. They shorten the line at both ends: left and
     * right for a vertical list, top and bottom for a horizontal one.
     */
    private int mPaddingStart = 0;
    private int mPaddingEnd = 0;
    /**
     * Optional; when it is set and returns true for a layout position, getItemOffsets reserves no
     * gap for that item.
     */
    private NeedInvisible needInvisible;

    private int mDividerHeight = 2;//分割线高度，默认为2

    private int mOrientation;//列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL

    public MyDecoration setNeedInvisible(NeedInvisible needInvisible) {
        this.needInvisible = needInvisible;
        return this;
    }

    /**
     * The TypedArray is recycled right after the drawable is read, because obtainStyledAttributes
     * hands out pooled arrays. setOrientation comes last, so an invalid orientation throws only
     * after the other fields are set.
     */
    public MyDecoration(Context context, int orientation, int paddingStart, int paddingEnd) {
        mContext = context;
        mPaddingStart = paddingStart;
        mPaddingEnd = paddingEnd;
        final TypedArray a = context.obtainStyledAttributes(ATRRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * height is converted from dp into mDividerHeight. color is a colour resource id, not an ARGB
     * value, since it is resolved through getResources().getColor.
     */
    public MyDecoration(Context context, int orientation, int paddingStart, int paddingEnd, int height, int color) {
        this(context, orientation, paddingStart, paddingEnd);
        this.mDividerHeight = ScreenUtils.convertDpToPixel(mContext, height);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置颜色
        mPaint.setColor(context.getResources().getColor(color));
        //非空心
        mPaint.setStyle(Paint.Style.FILL);
    }

    //设置方向
    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A horizontal list places items side by side, so its dividers are vertical lines; a
        // vertical list gets horizontal lines.
        if (mOrientation == HORIZONTAL_LIST) {
            drawVerticalLine(c, parent, state);
        } else {
            drawHorizontalLine(c, parent, state);
        }
    }

    //绘制横向 item 分割线
    public void drawHorizontalLine(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();

        int bottom = 0;
        // The line spans the parent's inner width minus both dp insets, recomputed on every draw
        // so it follows changes in the parent's size.
        int start = left + ScreenUtils.convertDpToPixel(mContext, mPaddingStart);
        int end = right - ScreenUtils.convertDpToPixel(mContext, mPaddingEnd);

        // Stops one short of the last attached child, so that child gets no line below it; with
        // three children, only children 0 and 1 get one.
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's bottom edge plus its bottom margin and is as tall as
            // the drawable's intrinsic height, matching the gap reserved in getItemOffsets.
            bottom = child.getBottom() + layoutParams.bottomMargin;

            int top = bottom;
            bottom = top + mDivider.getIntrinsicHeight();

            if (mDivider != null) {
                mDivider.setBounds(start, top, end, bottom);
                mDivider.draw(canvas);
            }
            if (mPaint != null) {
                // The coloured rectangle covers exactly the drawable's bounds.
                canvas.drawRect(start, top, end, bottom, mPaint);

                // The inset strips between the parent padding and the ends of the line are painted
                // white.
                if (mPaddingStart > 0) {
                    Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    whitePaint.setColor(Color.WHITE);
                    whitePaint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(left, top, start, bottom, whitePaint);
                }
                if (mPaddingEnd > 0) {
                    Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    whitePaint.setColor(Color.WHITE);
                    whitePaint.setStyle(Paint.Style.FILL);

                    canvas.drawRect(end, top, right, bottom, whitePaint);
                }
            }
        }
    }

    //绘制纵向 item 分割线
    public void drawVerticalLine(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // In a horizontal list the insets trim the top and bottom of each vertical line instead of
        // its sides.
        final int top = parent.getPaddingTop() + ScreenUtils.convertDpToPixel(mContext, mPaddingStart);
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - ScreenUtils.convertDpToPixel(mContext, mPaddingEnd);
        final int childCount = parent.getChildCount();
        // Unlike the horizontal-line pass, this loop covers every child, including the last.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's right edge plus its right margin and is as wide as
            // the drawable's intrinsic width.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the trailing side of each item is offset, so the first item gets no leading gap.
        // The value passed to checkSelf is the view's layout position.
        if (mOrientation == HORIZONTAL_LIST) {
            if(needInvisible != null)
                outRect.set(0, 0, needInvisible.checkSelf(parent.getChildLayoutPosition(view)) ? 0 : mDivider.getIntrinsicWidth(), 0);
            else
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);

        } else {
            if(needInvisible != null)
                outRect.set(0, 0, 0, needInvisible.checkSelf(parent.getChildLayoutPosition(view)) ? 0 : mDivider.getIntrinsicHeight());
            else
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    /**
     * Decides for each layout position whether to drop the divider gap; returning true means no
     * gap.
     */
    public interface NeedInvisible {
        boolean checkSelf(int i);
    }
}
