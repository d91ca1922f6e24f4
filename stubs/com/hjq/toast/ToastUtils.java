package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Stand-in for the hjq toast library (not served): shows each text with android.widget.Toast.
 */
public final class ToastUtils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
        Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
    }
}
