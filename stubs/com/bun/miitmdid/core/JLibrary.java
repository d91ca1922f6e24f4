package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the OAID SDK's loader (a device service, not served): marks the SDK ready.
 */
public class JLibrary {
    static boolean ready;

    public static void InitEntry(Context context) {
        ready = context != null;
    }
}
