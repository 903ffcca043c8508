/*
 * Runs onOnceClick only when more than 1000 ms have passed since the last accepted click. Rejected
 * clicks don't move the mark, so clicks at 0, 600 and 1100 ms fire at 0 and 1100.
 */
package com.vallavel.apsp.callback;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;// 两次点击间隔不能少于1000ms
    private long lastClickTime = 0;

    public abstract void onOnceClick(View v);

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onOnceClick(v);
        }
    }
}
