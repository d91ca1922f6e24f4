/*
 * Each getter passes a fixed resource type to getResId, which resolves the name at runtime through
 * Resources.getIdentifier instead of through R fields.
 */
package com.elbevel.miramusic;

import android.content.Context;

/**
 * Looks resource ids up by name in this app's package; 0 when there is no such resource.
 */
public class ResUtil {
    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    /**
     * For example, name "x" with type "drawable" finds drawable/x, and only in
     * context.getPackageName().
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
