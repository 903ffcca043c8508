// Stand-in for AVLoadingIndicatorView: a loading ring that fades in and out.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
        animate().alpha(1f);
    }

    public void smoothToHide() {
        animate().alpha(0f).withEndAction(() -> setVisibility(GONE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = paint.getStrokeWidth();
        // A fixed gray three-quarter ring that never spins, unlike the library's animated
        // indicators.
        canvas.drawArc(s, s, getWidth() - s, getHeight() - s, -90, 270, false, paint);
    }
}
