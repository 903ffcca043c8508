/*
 * Wheel picker built on a ListView whose adapter maps list positions to labels. In cycle mode the
 * row count is Integer.MAX_VALUE and positions wrap by the label count; otherwise wheelSize / 2
 * blank rows pad each end. The view's height is fixed to wheelSize rows. Each scroll step
 * recolours the rows so they fade by alphaGradual per row from the centre. When scrolling stops,
 * snap() aligns the top row, then reports the middle label to the listener only when it differs
 * from current.
 */
package com.vallavel.apsp.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker on a ListView: shows wheelSize rows, the middle one is the selection. Scrolling
 * snaps to a row and reports it. Without cycling, blank rows pad both ends; with cycling the
 * labels repeat.
 */
public class CycleWheelView extends ListView {
    private List<String> labels = new ArrayList<>();
    /**
     * Must stay odd and at least 3 (see setWheelSize); the centre row is wheelSize / 2 rows down,
     * 2 for the default 5.
     */
    private int wheelSize = 5;
    private boolean cycleEnable;
    /**
     * Each row farther from the centre multiplies the text alpha by this again.
     */
    private float alphaGradual = 0.7f;
    private int labelColor = Color.GRAY;
    private int labelSelectColor = Color.BLACK;
    private int solidColor = Color.TRANSPARENT;
    private int selectedSolidColor = Color.TRANSPARENT;
    private final Paint paint = new Paint();
    private int dividerColor;
    private int dividerHeight;
    /**
     * 40 dp converted to pixels once; row views, snapping, colouring, measuring and drawing all
     * assume rows of exactly this height.
     */
    private final int itemHeight;
    /**
     * Label index last reported; -1 after setLabels so the next snap reports any label, even index
     * 0.
     */
    private int current = -1;
    private WheelItemSelectedListener listener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Example without cycling: 3 labels and wheelSize 5 give 3 + 4 = 7 rows, namely 2
            // blanks, the 3 labels and 2 blanks, so the first and last labels can reach the
            // middle. No labels gives 0 rows in either mode, which also keeps labelIndex from
            // taking a modulo by zero.
            return labels.isEmpty() ? 0 : cycleEnable ? Integer.MAX_VALUE : labels.size() + wheelSize - 1;
        }

        @Override
        public Object getItem(int position) {
            int i = labelIndex(position);
            // Padding rows show an empty string.
            return i < 0 ? "" : labels.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because this adapter only ever creates TextViews, so any recycled
            // view is one of them.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }
            tv.setText((String) getItem(position));
            return tv;
        }
    };

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = ScreenUtils.convertDpToPixel(context, 40);
        // Removes ListView's own divider; divider lines are drawn across the middle band in
        // dispatchDraw instead.
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Alignment and reporting happen only once scrolling has stopped.
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // onScroll fires during scrolling, so the highlighted row follows the finger.
                refreshColors();
            }
        });
    }

    /** Label index shown at list position, or -1 for a blank padding row. */
    private int labelIndex(int position) {
        if (cycleEnable) {
            return position % labels.size();
        }
        // Example with wheelSize 5: position 2 is label 0, and positions 0 and 1 are blanks (-1).
        int i = position - wheelSize / 2;
        return i >= 0 && i < labels.size() ? i : -1;
    }

    private void snap() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        if (top != 0) {
            // Rounds to the nearer row: with itemHeight 100 and top -70, -top 70 exceeds 50 so it
            // scrolls by 30 to bring the next row up; with top -30 it scrolls by -30 back. Nothing
            // is reported here; a later call that finds the top row aligned does that.
            smoothScrollBy(-top > itemHeight / 2 ? itemHeight + top : top, 100);
            return;
        }
        // The middle row is the first visible one plus wheelSize / 2; blank rows (-1) are never
        // reported.
        int index = labelIndex(getFirstVisiblePosition() + wheelSize / 2);
        if (index >= 0 && index != current) {
            current = index;
            if (listener != null) {
                listener.onItemSelected(index, labels.get(index));
            }
        }
    }

    private void refreshColors() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        // Row whose top is nearest the middle band counts as the centre.
        int center = getFirstVisiblePosition() + wheelSize / 2 + (-first.getTop() > itemHeight / 2 ? 1 : 0);
        for (int i = 0; i < getChildCount(); i++) {
            int distance = Math.abs(getFirstVisiblePosition() + i - center);
            int color = distance == 0 ? labelSelectColor : labelColor;
            // Example: alphaGradual 0.7, an opaque colour (alpha 255) two rows away gives 255 ×
            // 0.49 = 124.95, cut to 124.
            int alpha = (int) (Color.alpha(color) * Math.pow(alphaGradual, distance));
            ((TextView) getChildAt(i)).setTextColor((color & 0x00FFFFFF) | (alpha << 24));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the width spec but forces the height to exactly wheelSize rows, e.g. 5 × 100 = 500
        // px, whatever the layout asks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Top of the middle band, e.g. 2 rows down for wheelSize 5.
        int top = itemHeight * (wheelSize / 2);
        canvas.drawColor(solidColor);
        paint.setColor(selectedSolidColor);
        canvas.drawRect(0, top, getWidth(), top + itemHeight, paint);
        // Background and middle band are drawn before the rows so the text lies on top; the
        // dividers after them so they stay visible.
        super.dispatchDraw(canvas);
        paint.setColor(dividerColor);
        canvas.drawRect(0, top, getWidth(), top + dividerHeight, paint);
        // One divider runs down from the band's top edge, the other ends at its bottom edge.
        canvas.drawRect(0, top + itemHeight - dividerHeight, getWidth(), top + itemHeight, paint);
    }

    public void setLabels(List<String> labels) {
        // The list is stored as given, without a copy.
        this.labels = labels;
        current = -1;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows shown; odd and at least 3, so there is one middle row.
     */
    public void setWheelSize(int wheelSize) throws CycleWheelViewException {
        // An even size such as 4 has no single middle row.
        if (wheelSize < 3 || wheelSize % 2 == 0) {
            throw new CycleWheelViewException("Wheel size must be an odd number of at least 3");
        }
        this.wheelSize = wheelSize;
        // The padding row count depends on wheelSize, and requestLayout is needed because the
        // measured height does too.
        adapter.notifyDataSetChanged();
        requestLayout();
    }

    public void setCycleEnable(boolean cycleEnable) {
        this.cycleEnable = cycleEnable;
        // Switches the row count between Integer.MAX_VALUE and the padded size.
        adapter.notifyDataSetChanged();
    }

    /**
     * Alpha factor per row away from the middle.
     */
    public void setAlphaGradual(float alphaGradual) {
        this.alphaGradual = alphaGradual;
        // Recolours only the rows now laid out; with none it does nothing.
        refreshColors();
    }

    /**
     * Colour and height in pixels for the two lines at the middle band's edges.
     */
    public void setDivider(int color, int height) {
        dividerColor = color;
        dividerHeight = height;
        invalidate();
    }

    /**
     * Background of the wheel and of the middle row.
     */
    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        solidColor = unselectedSolidColor;
        this.selectedSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        refreshColors();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        this.labelSelectColor = labelSelectColor;
        refreshColors();
    }

    /**
     * Puts label position in the middle and reports it to the listener (posted, so a listener set
     * right after also gets it).
     */
    @Override
    public void setSelection(final int position) {
        int size = labels.size();
        // With cycling it starts near the middle of the huge range so the wheel can turn far both
        // ways. Example: 12 labels, wheelSize 5, position 3: (Integer.MAX_VALUE / 2) / 12 × 12 =
        // 1073741820 (a multiple of 12), plus 3 - 2 gives top row 1073741821, whose middle row is
        // label 3. Without cycling the top row is position itself, and the middle row, two padding
        // rows further, maps back to label position.
        super.setSelection(cycleEnable && size > 0 ? (Integer.MAX_VALUE / 2) / size * size + position - wheelSize / 2 : position);
        // Set before the report so a later snap on this same row does not report it again.
        current = position;
        post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the runnable runs, since the labels may have been replaced in
                // the meantime.
                if (listener != null && position < labels.size()) {
                    listener.onItemSelected(position, labels.get(position));
                }
            }
        });
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        // One listener at a time; a new one replaces the old.
        this.listener = listener;
    }

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    public static class CycleWheelViewException extends Exception {
        public CycleWheelViewException(String message) {
            super(message);
        }
    }
}
