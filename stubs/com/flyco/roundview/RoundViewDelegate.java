// Stand-in for FlycoRoundView's RoundViewDelegate: a rounded stroked background for its view.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private GradientDrawable background;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    // the first call replaces the layout's background with the rounded stroke
    public void setStrokeColor(int strokeColor) {
        float d = view.getResources().getDisplayMetrics().density;
        if (background == null) {
            background = new GradientDrawable();
            background.setCornerRadius(4 * d);
            view.setBackground(background);
        }
        background.setStroke(Math.round(d), strokeColor);
    }
}
