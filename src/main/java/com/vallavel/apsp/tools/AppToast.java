/*
 * Shows a toast over the given context, short or long, from plain text or, in one short overload,
 * from a string resource id.
 */
package com.vallavel.apsp.tools;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class AppToast {

    public static void showShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is looked up as a string resource id, not shown as a number.
     */
    public static void showShortText(Context context, @StringRes int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
