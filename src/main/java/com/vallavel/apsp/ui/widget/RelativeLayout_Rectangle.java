/*
 * Acts as a RelativeLayout whose height is set from its measured width at a 16:9 ratio, whatever
 * height the parent offers. Only the height spec is replaced, and the width spec passes to the
 * normal measurement unchanged.
 */
package com.vallavel.apsp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout_Rectangle extends RelativeLayout {
    //宽高比16:9
    public RelativeLayout_Rectangle(Context context) {
        super(context);
    }

    public RelativeLayout_Rectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeLayout_Rectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        //16:9 高度  宽/16×9
        int childHeightSize = childWidthSize / 16 * 9;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
