/*
 * Robolectric test of PermissionUtils through UnityPlayerActivity, which forwards permission
 * answers to it. Storage is granted and camera is denied. The test checks that each answer reaches
 * the Unity target and method that asked, in the form target.method: result, read back from the
 * log under UnityPlayer.TAG. It also checks that a denial shows a dialog whose positive button
 * opens this app's details settings screen, and what a second request gets while one is pending.
 */
package com.elbevel.milulib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.elbevel.miramusic.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void cameraAskedAnsweredAndDenialLeadsToAppDetails() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granting storage first keeps onCreate from making its own request, so the camera request
        // is the last one recorded.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] camera = {Manifest.permission.CAMERA};
        app.denyPermissions(camera);
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // hasPermission answers at once, which gives the first expected line, Cam.onHas: failed.
        PermissionUtils.hasPermission(activity, "Cam", "onHas", PermissionUtils.CAMERA_CODE);
        PermissionUtils.getPermission(activity, "Cam", "onGet", PermissionUtils.CAMERA_CODE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.CAMERA_CODE, asked.requestCode);
        assertArrayEquals(camera, asked.requestedPermissions);
        // Two answers arrive with the same request code: the granted one yields Cam.onGet:
        // success, and the denied one yields Cam.onGet: failed and the settings dialog.
        activity.onRequestPermissionsResult(PermissionUtils.CAMERA_CODE, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(PermissionUtils.CAMERA_CODE, camera, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("拍照"));
        // The dialog whose message starts with the camera text is the one for the denial; clicking
        // its positive button and idling starts the settings intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Asked while the camera request is pending, Android cancels at once: the asker hears it.
        PermissionUtils.getPermission(activity, "Mic", "onGet", 2);
        app.grantPermissions(camera);
        // With camera now granted, both calls are expected to answer success.
        PermissionUtils.getPermission(activity, "Cam", "onGet", PermissionUtils.CAMERA_CODE);
        PermissionUtils.hasPermission(activity, "Cam", "onHas", PermissionUtils.CAMERA_CODE);
        // The helpers ask without a Unity target: their answers go to no earlier asker.
        PermissionUtils.getPhoneStatePermission(activity);
        // The test answers with code 6 as the request code of getPhoneStatePermission; this denial
        // adds nothing to the expected list.
        activity.onRequestPermissionsResult(6, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The list holds only Unity answers, in the order they were given.
        assertEquals(Arrays.asList("Cam.onHas: failed", "Cam.onGet: success", "Cam.onGet: failed",
                        "Mic.onGet: failed", "Cam.onGet: success", "Cam.onHas: success"),
                ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
