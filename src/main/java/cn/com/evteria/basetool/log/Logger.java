/*
 * Writes debug and error lines to android.util.Log under the fixed tag basetool, unless a caller
 * passes its own tag to d.
 */
package cn.com.evteria.basetool.log;

import android.util.Log;

/**
 * The basetool log. Debug-only output is guarded by isDebug at the call sites.
 */
public final class Logger {
    private static final String TAG = "basetool";

    public static boolean isDebug = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
