/*
 * Calls onDoubleClick when two clicks fall within 1000 ms, and every click resets the mark. Clicks
 * at 0, 800 and 1500 ms fire at 800, and again at 1500, which is 700 ms after 800.
 */
package com.vallavel.apsp.callback;

import android.view.View;

import java.util.Calendar;

public abstract class OnDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;//新定义一个常量，表示多少时间内连续点击两次
    private long lastClickTime = 0;//最后一次(当前)点击时间
    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();//当前系统时间
        if (currentTime - lastClickTime <= MIN_CLICK_DELAY_TIME) {//当前连续两次点击事件的时长小于我们指定的时间
            lastClickTime = currentTime;//更新最后一次点击时间
            onDoubleClick(v);//将触发双击事件
        } else {
            lastClickTime = currentTime;
        }
    }
    protected abstract void onDoubleClick(View v);//暴露的双击事件接口
}
