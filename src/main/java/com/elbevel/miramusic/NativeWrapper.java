/*
 * Declares the JNI entry points for model inference with TFLManager, for latency measurement and
 * for audio-player control, all static and native. The static block loads five native libraries
 * when the class is initialised, so the first use of any method here loads them.
 */
package com.elbevel.miramusic;

/* A simple JNI wrapper class
 */
public class NativeWrapper
{
    public static native void initModelManager(TFLManager mger, String model);
    public static native void postProcModel(float[] vec);

    public static native void closeModel();
    /**
     * Receives progress in percent and the final latency in milliseconds, once registered through
     * latencyMeasureSetup.
     */
    public interface LatencyCallback {
        void onLatencyMeasureProgress(final int progressPct);
        void onLatencyMeasureDone(final int latencyMs);
    }
    public static native boolean latencyMeasureSetup(LatencyCallback aListener);
    public static native void latencyMeasureStart();
    public static native void latencyMeasureQuit();
    public static native void setHeadSetStatus(boolean isHeadSetIn);
    public static native void setNativeLatency(int latencyMs);
    public static native void playerDestroy();
    static
    {
        System.loadLibrary("mpg123");
        System.loadLibrary("aubio");
        System.loadLibrary("aec");
        System.loadLibrary("audio_player");
        System.loadLibrary("lame");
    }
}
