/*
 * Keeps two values in the private SharedPreferences file named after the package: the push type
 * under "pushType", read back as an empty string when unset, and a "volumeAlert" flag that this
 * code only ever sets to true and that reads false until then.
 */
package com.elbevel.milulib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static void saveNotificationType(Context mContext, String pushType) {
        SharedPreferences spShared = mContext.getSharedPreferences(mContext.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = spShared.edit();
        edit.putString("pushType", pushType);
        // commit writes synchronously on the calling thread, so the value is saved when this
        // method returns.
        edit.commit();
    }


    public static String getNotificationType(Activity mContext) {
        SharedPreferences spShared = mContext.getSharedPreferences(mContext.getPackageName(), Activity.MODE_PRIVATE);
        return spShared.getString("pushType", "");
    }

    // 是否已经弹出过音量调节提醒
    public static void saveAlertVolumeStatus(Activity mContext) {
        SharedPreferences spShared = mContext.getSharedPreferences(mContext.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = spShared.edit();
        edit.putBoolean("volumeAlert", true);
        // Nothing here clears the flag, so once saved getAlertVolumeStatus keeps returning true.
        edit.commit();
    }

    public static boolean getAlertVolumeStatus(Activity mContext) {
        SharedPreferences spShared = mContext.getSharedPreferences(mContext.getPackageName(), Activity.MODE_PRIVATE);
        return spShared.getBoolean("volumeAlert", false);
    }
}
