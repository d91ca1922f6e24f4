/*
 * Declares the native audio entry points. The static block loads five libraries when the class is
 * first used, so a missing library fails at that point. Latency setup takes assets, a file name
 * and a callback.
 */
package com.elbevel.miramusic;

import android.content.res.AssetManager;

public class NativeAudioPlayer {
    static {
        System.loadLibrary("aubio");
        System.loadLibrary("mpg123");
        System.loadLibrary("lame");
        System.loadLibrary("aec");
        System.loadLibrary("audio_player");
    }

    public static native void setHeadSetStatus(boolean isHeadSet);
    public static native void playerDestroy();

    public static native boolean latencyMeasureSetup(AssetManager am, String filename, LatencyCallback callback);

    public static native boolean latencyMeasureStart();

    public static native boolean latencyMeasureQuit();

}
