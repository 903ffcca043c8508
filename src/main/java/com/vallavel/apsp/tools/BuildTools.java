/*
 * Reads facts about the installed package and the current screen orientation. Both version getters
 * share one package lookup that turns a missing package into a fallback value.
 */
package com.vallavel.apsp.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.vallavel.apsp.Apsp;

/**
 * Facts about the installed build and the current screen.
 */
public class BuildTools {

    /**
     * True for a debuggable build, read from the application's flags.
     */
    public static boolean isApkInDebug() {
        // Reads the app-wide Apsp.context instead of a Context argument, so that field must be set
        // before this is called.
        return (Apsp.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // An empty string, not null, when the lookup failed.
        return info == null ? "" : info.versionName;
    }

    /**
     * Flags 0 asks for no extra package details; null means the package manager did not find this
     * app's own package name.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
