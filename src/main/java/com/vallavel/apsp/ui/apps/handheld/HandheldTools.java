/*
 * Maps handheld readings (battery percent, signal value and connection-state events) to drawable
 * resource ids. For battery and signal it also writes a status label and a color into the TextView
 * passed in. Those two lookups depend only on their arguments. getStateSrc keeps a running flag
 * value in stateCt, so its result depends on the earlier calls made on the same instance.
 */
package com.vallavel.apsp.ui.apps.handheld;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.vallavel.apsp.R;

public class HandheldTools {

    private Context context;

    public HandheldTools(Context context) {
        this.context = context;
    }

    /**
     * The five arrays are indexed by level. Index 0 is the disconnected icon, and higher indexes
     * mean a better level.
     */
    private int[] signalSrc = {
            R.drawable.icon_handheld_signal_disconnet,
            R.drawable.icon_handheld_signal_bad,
            R.drawable.icon_handheld_signal_normal,
            R.drawable.icon_handheld_signal_good,
            R.drawable.icon_handheld_signal_perfect
    };

    private int[] stateSrc = {
            R.drawable.icon_handheld_state_disconnet,
            R.drawable.icon_handheld_state_sleep,
            R.drawable.icon_handheld_state_up,
            R.drawable.icon_handheld_state_down,
            R.drawable.icon_handheld_state_together
    };

    private int[] batterySrc = {
            R.drawable.icon_handheld_battery_disconnet,
            R.drawable.icon_handheld_battery_25,
            R.drawable.icon_handheld_battery_50,
            R.drawable.icon_handheld_battery_75,
            R.drawable.icon_handheld_battery_100
    };

    private int[] batteryChargeSrc = {
            R.drawable.icon_handheld_battery_disconnet,
            R.drawable.icon_handheld_battery_25_charge,
            R.drawable.icon_handheld_battery_50_charge,
            R.drawable.icon_handheld_battery_75_charge,
            R.drawable.icon_handheld_battery_100_charge
    };

    /**
     * The bands are 0 or less gives index 0, 1–30 gives 1, 31–55 gives 2, 56–80 gives 3, and above
     * 80 gives 4. For example, 45 falls in the ≤55 band and returns batterys[2] with an orange
     * label. Readings up to 10 and up to 30 share icon 1 and differ only in their text.
     */
    public int getBatterySrc(boolean isCharge, boolean isFull, int battery, TextView text) {
        // Only the icon set changes with charging. Index 0 is the same disconnected icon in both
        // sets.
        int[] batterys = isCharge ? batteryChargeSrc : batterySrc;

        if (battery <= 0) {
            text.setText("设备电量");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            return batterys[0];
        } else if (battery <= 10) {
            text.setText(isCharge ? "正在充电" : "低于10%");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_low));
            return batterys[1];
        } else if (battery <= 30) {
            text.setText(isCharge ? "正在充电" : "低于30%");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_low));
            return batterys[1];
        } else if (battery <= 55) {
            text.setText(isCharge ? "正在充电" : "电量适中");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_ora));
            return batterys[2];
        } else if (battery <= 80) {
            text.setText(isCharge ? "正在充电" : "电量充足");
            text.setTextColor(ContextCompat.getColor(context, R.color.blue1));
            return batterys[3];
        } else {
            // isFull only matters above 80, and only while charging, where it changes the label to
            // the fully-charged text.
            if (isFull){
                text.setText(isCharge ? "已充满" : "电量充足");
            }else {
                text.setText(isCharge ? "正在充电" : "电量充足");
            }

            text.setTextColor(ContextCompat.getColor(context, R.color.blue1));
            return batterys[4];
        }
    }

    /**
     * The sign is dropped, so a smaller magnitude means a stronger signal. For example, -85
     * becomes 85, which is under 88 but not under 78, and returns signalSrc[3]. Note that
     * signalSrc is indexed in reverse here: the lowest band uses index 4.
     */
    public int getSignalSrc(int signal, TextView text) {
        if (signal<0){
            signal = Math.abs(signal);
        }
        // A signal of 0 counts as no reading and shows the disconnected icon.
        if (signal == 0) {
            text.setText("信号强度");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            return signalSrc[0];
        } else if (signal < 78) {
            text.setText("信号稳定");
            text.setTextColor(ContextCompat.getColor(context, R.color.blue1));
            return signalSrc[4];
        } else if (signal < 88) {
            text.setText("信号较好");
            text.setTextColor(ContextCompat.getColor(context, R.color.blue1));
            return signalSrc[3];
        } else if (signal < 98) {
            text.setText("信号较差");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_ora));
            return signalSrc[2];
        } else {
            text.setText("信号很差");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_low));
            return signalSrc[1];
        }
    }

    /**
     * Holds 0–3 as the sum of flags 1 and 2. It starts at 0, and only getStateSrc changes it.
     */
    int stateCt = 0;

    // stateCt keeps flags 1 and 2; positive inputs set a flag, negative inputs clear it
    public int getStateSrc(int state) {
        // Each branch adds or removes its flag only when doing so keeps stateCt within 0–3.
        // Repeating a set or clear call therefore changes nothing. Starting from 0, the calls 1,
        // 2, -1 give 1, 3, 2 and return stateSrc[2], stateSrc[4] and stateSrc[3].
        if (state == 1) {
            if (stateCt == 0 || stateCt == 2) {
                stateCt += state;
            }
            state = stateCt;
        } else if (state == 2) {
            if (stateCt == 0 || stateCt == 1) {
                stateCt += state;
            }
            state = stateCt;
        } else if (state == -1) {
            if (stateCt == 1 || stateCt == 3) {
                stateCt += state;
            }
            state = stateCt;
        } else if (state == -2) {
            if (stateCt == 2 || stateCt == 3) {
                stateCt += state;
            }
            state = stateCt;
        }

        // Inputs other than ±1 and ±2 reach this switch unchanged and leave stateCt alone. For
        // example, passing 0 returns stateSrc[1], passing 3 returns stateSrc[4], and passing 5
        // returns the disconnected icon.
        switch (state) {
            case 0:
                return stateSrc[1];
            case 1:
                return stateSrc[2];
            case 2:
                return stateSrc[3];
            case 3:
                return stateSrc[4];
            default:
                return stateSrc[0];
        }
    }
}
