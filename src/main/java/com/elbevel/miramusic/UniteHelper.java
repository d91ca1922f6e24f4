/*
 * Two initialization hooks, one for the application and one for an activity, both empty.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.app.Application;

public class UniteHelper {
    public static void uniteInit(Application mContext) {
    }

    public static void uniteActivityInit(final Activity mContext) {
    }
}
