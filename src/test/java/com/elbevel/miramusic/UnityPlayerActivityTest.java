/*
 * Starts UnityPlayerActivity from the real launch intent with a "type" extra and follows it
 * through a later intent, a headset broadcast and a denied storage permission. The first intent's
 * type is saved as the notification type; a later intent's type is forwarded to Unity as LocateTo
 * and leaves the saved value alone.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.elbevel.milulib.PermissionUtils;
import com.elbevel.milulib.SpUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void launcherStartSavesPushTypeAndLaterIntentsReachUnity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID).putExtra("type", "course");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        UnityPlayerActivity activity = controller.get();

        // Setup sets UnityPlayer.currentActivity to this activity.
        assertEquals(activity, UnityPlayer.currentActivity);
        assertEquals("course", SpUtils.getNotificationType(activity));

        // newIntent delivers the intent to the running activity; its type goes to Unity instead of
        // being saved.
        controller.newIntent(new Intent().putExtra("type", "shop"));
        assertTrue(ShadowLog.getLogsForTag(UnityPlayer.TAG).stream()
                .anyMatch(l -> l.msg.equals("MiraApplication.LocateTo: shop")));
        assertEquals("course", SpUtils.getNotificationType(activity));

        // The headset receiver hands the state to the native library.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Running the looper delivers the broadcast; the test only requires that handing the state
        // on does not throw.
        ShadowLooper.idleMainLooper();

        // Denying the storage request made with MAIN_RW_CODE finishes the activity.
        activity.onRequestPermissionsResult(PermissionUtils.MAIN_RW_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
