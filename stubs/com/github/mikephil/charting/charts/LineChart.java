// Stand-in for MPAndroidChart's LineChart: draws one labelled line with y grid, limit lines, legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Public fields take the place of MPAndroidChart's data, axis and legend API, and the y range
 * comes from max and min rather than being fitted to the values.
 */
public class LineChart extends View {
    public String name = "", description = "";
    public int color = Color.BLUE, labelCount = 5;
    public float max = 100, min = 0;
    public final List<Float> values = new ArrayList<>();
    public final List<String> labels = new ArrayList<>();
    // limit lines by label
    public final Map<String, Float> limits = new LinkedHashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float t = paint.getTextSize(), left = 3 * t, top = t, right = getWidth() - t, bottom = getHeight() - 3 * t;
        float span = max - min == 0 ? 1 : max - min;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        for (int i = 0; i < labelCount; i++) {
            float v = min + span * i / Math.max(1, labelCount - 1), y = bottom - (v - min) / span * (bottom - top);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.format("%.1f", v), 0, y + t / 3, paint);
        }
        paint.setPathEffect(new DashPathEffect(new float[]{t / 2, t / 2}, 0));
        paint.setColor(Color.RED);
        for (Map.Entry<String, Float> e : limits.entrySet()) {
            float y = bottom - (e.getValue() - min) / span * (bottom - top);
            canvas.drawLine(left, y, right, y, paint);
            canvas.drawText(e.getKey(), right - paint.measureText(e.getKey()), y - t / 3, paint);
        }
        paint.setPathEffect(null);
        int n = values.size();
        float dx = n > 1 ? (right - left) / (n - 1) : 0;
        // x labels spaced so they do not overlap
        int step = Math.max(1, (int) Math.ceil(n * paint.measureText("00:00 ") / (right - left)));
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < n; i += step) canvas.drawText(labels.get(i), left + i * dx - paint.measureText(labels.get(i)) / 2, bottom + 1.5f * t, paint);
        canvas.drawText(description, right - paint.measureText(description), getHeight() - t / 2, paint);
        paint.setColor(color);
        canvas.drawRect(left, getHeight() - 1.2f * t, left + t * 0.7f, getHeight() - t / 2, paint);
        canvas.drawText(name, left + t, getHeight() - t / 2, paint);
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            float x = left + i * dx, y = bottom - (values.get(i) - min) / span * (bottom - top);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
            canvas.drawCircle(x, y, t / 4, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(t / 6);
        canvas.drawPath(path, paint);
    }
}
