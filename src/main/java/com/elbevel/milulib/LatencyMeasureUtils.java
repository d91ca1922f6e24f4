/*
 * Runs an audio latency measurement through NativeWrapper and reports the outcome to the Unity
 * object "__PlatformCommunication". start sets the music volume on a background thread, registers
 * this object as the native callback and posts the native start to handler. onLatencyMeasureDone
 * then stores the latency through Utils, messages Unity, restores any cached volume and drops the
 * activity. quit restores the volume and stops the native side early. mContext, lastVolume and
 * shouldCacheVolume are shared by that thread, the callbacks and quit.
 */
package com.elbevel.milulib;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.elbevel.miramusic.MMLog;
import com.elbevel.miramusic.NativeWrapper;
import com.unity3d.player.UnityPlayer;

public class LatencyMeasureUtils implements NativeWrapper.LatencyCallback {
    Activity mContext = null;

    public void start(Activity mContext, final boolean isStart) {
        this.mContext = mContext;

        // The volume change and native setup run off the calling thread; only latencyMeasureStart
        // is sent back through handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Only a starting call records the current volume; with isStart false, lastVolume
                // keeps the value from an earlier call and that is what gets restored later.
                if (isStart) {
                    lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    shouldCacheVolume = true;
                }

                MMLog.e("volume", " STARTVolume " + lastVolume);

                // Music volume is set to 70% of the maximum, truncated: a maximum of 15 gives
                // (int) 10.5 = 10.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume * 0.7f), AudioManager.FLAG_PLAY_SOUND);

                // Registers this object for the progress and result callbacks below; it runs
                // before the posted latencyMeasureStart.
                NativeWrapper.latencyMeasureSetup(LatencyMeasureUtils.this);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeWrapper.latencyMeasureStart();
                    }
                });
            }
        }.start();
    }

    /**
     * Ends a measurement early: restores the cached volume if one was recorded, stops the native
     * side, then drops the activity reference.
     */
    public void quit(Activity mContext) {
        this.mContext = mContext;

        if (shouldCacheVolume) {
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_PLAY_SOUND);
        }

        NativeWrapper.latencyMeasureQuit();
        this.mContext = null;
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs this object, so that
     * thread needs a Looper, and latencyMeasureStart runs on it.
     */
    Handler handler = new Handler();

    @Override
    public void onLatencyMeasureDone(final int latency) {
        // A negative latency counts as failure: Unity gets NO and nothing is stored.
        if (latency < 0) {
            UnityPlayer.UnitySendMessage("__PlatformCommunication", "OnLatencyMeasureFinish", "NO");
        } else {
            // 恰好150时按151记录
            if (latency == Utils.kDefaultLatencyMs) {
                Utils.setLatency(mContext, latency + 1);
            } else {
                Utils.setLatency(mContext, latency);
            }

            UnityPlayer.UnitySendMessage("__PlatformCommunication", "OnLatencyMeasureFinish", "YES");
            // The raw latency is logged, so when it equals kDefaultLatencyMs the logged number is
            // one below the stored one.
            UnityPlayer.UnitySendMessage("__PlatformCommunication", "SendLatencySucceedLog", latency + "");
        }

        // Like quit, this restores lastVolume only once one was cached, and needs mContext still
        // set.
        if (shouldCacheVolume) {
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_PLAY_SOUND);
        }

        // Cleared so the activity is not held after a run; quit sets it again itself.
        mContext = null;
    }

    @Override
    public void onLatencyMeasureProgress(final int progress) {
        // The progress value is not forwarded; Unity gets an empty-string message for each
        // progress step.
        UnityPlayer.UnitySendMessage("__PlatformCommunication", "OnLatencyMeasureProcessCallBack", "");
    }

    int lastVolume = 0;
    /**
     * Set by a starting call and never reset in this class, so once true every later quit or
     * completion restores lastVolume.
     */
    boolean shouldCacheVolume = false;
}
