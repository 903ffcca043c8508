/*
 * Returns the filesystem path of the installed APK that the given context's application was loaded
 * from.
 */
package com.vallavel.apsp.tools.bsdiff;

import android.content.Context;

public class ApkUtils {

    public static String extract(Context context) {
        return context.getApplicationContext().getApplicationInfo().sourceDir;
    }
}
