package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's Unity bridge (not served): hands on to the served UMConfigure.init.
 */
public class UMU3DCommonSDK {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.init(context, appKey, channel, deviceType, pushSecret);
    }
}
