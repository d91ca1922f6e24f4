/*
 * Launches the app from the package manager's launch intent, whichever activity the manifest marks
 * as launcher, then makes the calls Unity makes first and prints each step and every message sent
 * to Unity. It asserts nothing, so a run fails only if one of these calls throws.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.content.Intent;

import com.elbevel.milulib.Utils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the app the way Android's launcher does, makes Unity's first calls
 * and prints what Unity was sent. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The launcher class is loaded by name from the resolved intent, so the run follows the
        // manifest rather than a fixed class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + activity.getClass().getName() + " under " + activity.getApplication().getClass().getName());
        MyApplication.InitSDK();
        System.out.println("Unity asked getComParam: " + Utils.getComParam(activity));
        // Registers the audio-output receiver on the launched activity, as Unity does at start.
        Utils.registerAudioOutPutReceiver(activity);
        // Messages are read from the log under UnityPlayer.TAG and include any sent during setup
        // and the calls above.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity was sent " + item.msg);
        }
    }
}
