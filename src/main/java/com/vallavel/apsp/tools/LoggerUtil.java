/*
 * Wraps android.util.Log's info, error, warn, debug and verbose calls, each with and without a
 * Throwable, behind one static switch. Every method forwards its arguments unchanged only while
 * the switch is on, so all of them can be silenced together.
 */
package com.vallavel.apsp.tools;

import android.util.Log;

public class LoggerUtil {
    /**
     * Shared by the whole process and starts true; each method reads it on every call, so a change
     * applies from the next message on.
     */
    private static boolean useLogger = true;

    /**
     * Despite the name it prints nothing: it sets the switch, and after false every later call is
     * dropped until true is passed again.
     */
    public static void printLog(boolean flag){
        useLogger = flag;
    }

	public static void i(String tag, String msg) {
    	if (useLogger) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
    	if (useLogger) {
			Log.i(tag, msg, tr);
		}

	}

	public static void e(String tag, String msg) {
    	if (useLogger) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
    	if (useLogger) {
			Log.e(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
    	if (useLogger) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
    	if (useLogger) {
			Log.w(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) {
    	if (useLogger) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
    	if (useLogger) {
			Log.d(tag, msg, tr);
		}
	}

	public static void v(String tag, String msg) {
    	if (useLogger) {
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
    	if (useLogger) {
			Log.v(tag, msg, tr);
		}
	}
}
