/*
 * Passes the message to the toast library's static show; the Context argument is never used.
 */
package com.elbevel.milulib;

import android.content.Context;

/**
 * Shows a short message through the toast library that MyApplication initialises.
 */
public class ToastUtils {
    public static void showToast(Context mContext, String msg) {
        com.hjq.toast.ToastUtils.show(msg);
    }
}
