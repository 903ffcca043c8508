/*
 * Acts as a RelativeLayout that makes its height equal to its width, replacing both measure specs
 * with EXACTLY specs of the measured width. The height the parent offers does not affect the
 * result.
 */
package com.vallavel.apsp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout_Square extends RelativeLayout {
    //正方形
    public RelativeLayout_Square(Context context) {
        super(context);
    }

    public RelativeLayout_Square(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeLayout_Square(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();  //获取到父容器宽度
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The height spec uses the width too, so a width of 720 measures as 720 by 720 even if the
        // parent offered more or less height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
