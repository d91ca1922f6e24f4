/*
 * Static wrappers that pass the tag and message unchanged to Log.e, Log.i and Log.d.
 */
package com.elbevel.miramusic;

import android.util.Log;

/**
 * Log helpers used across the app; each writes straight to android.util.Log.
 */
public class MMLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
