/*
 * Loads the native-lib library when the class loads and exposes native calls that create and apply
 * binary patches between APK files.
 */
package com.vallavel.apsp.tools.bsdiff;

public class Diffutils {

    static {
        System.loadLibrary("native-lib");
    }

    public static native int generateDiffApk(String oldApk, String newApk, String patch);
    public static native int mergeDiffApk(String oldApk, String patch, String newAPK);
}
