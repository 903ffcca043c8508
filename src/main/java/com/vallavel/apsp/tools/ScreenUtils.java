/*
 * Converts dp to pixels and reads the screen width from display metrics.
 */
package com.vallavel.apsp.tools;

import android.content.Context;

public class ScreenUtils {

    public static int convertDpToPixel(Context context, int dp) {
        // Example: 40 dp at density 2.75 gives 110 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
