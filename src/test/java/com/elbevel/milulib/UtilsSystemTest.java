/*
 * Robolectric tests for the system helpers in Utils on a started UnityPlayerActivity. They cover
 * APK install with its unknown-sources permission step, the common parameter string, the region
 * code by channel and locale, audio length, and the clipboard. They also cover the system screens
 * the helpers open, with their fallbacks on a device that lacks those screens.
 */
package com.elbevel.milulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;

import com.elbevel.miramusic.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsSystemTest {

    private static Activity unity() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void installAsksForPermissionThenOpensInstallerOnProviderUri() throws Exception {
        Activity activity = unity();
        // A two-byte file is enough, because the test checks only the intents and what the
        // provider reports about the file.
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K'});
        }
        // Without install permission, install shows a dialog first; its positive button starts the
        // unknown-sources screen for a result with INSTALL_PERMISSION_CODE.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        Utils.install(activity, apk.getPath());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Utils.INSTALL_PERMISSION_CODE, ask.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());
        assertEquals("package:com.elbevel.miramusic", ask.intent.getDataString());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivering that result runs UnityPlayerActivity.onActivityResult, which calls install
        // again with Utils.globalApkPath. For the installer intent to name update.apk, the first
        // call must have kept this path there.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered through this provider's content URI with read permission granted, not
        // through a file URI.
        assertEquals("com.elbevel.milulib.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider serves the file back: its name and size.
        try (Cursor c = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("update.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(2, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void comParamRegionCodeAndActualLength() throws Exception {
        String p = Utils.getComParam(unity());
        // Only the start and the end are fixed: nothing after osName=Android is checked until the
        // trailing oaid, aaid and vaid values held in Utils.
        assertTrue(p, p.startsWith("appId=miramusic&imei=&channel=mira_vivob&ver=8.2.18&osName=Android"));
        assertTrue(p, p.endsWith("&oaid=" + Utils.OAID + "&aaid=" + Utils.AAID + "&vaid=" + Utils.VAID));
        // Region codes expected: 10 for the default channel; with the mira_google channel, 30 for
        // the zh-rHK locale and 20 for en-rUS; 10 again once the channel is null.
        assertEquals(10, Utils.getRegionCode());
        Utils.Channel = "mira_google";
        RuntimeEnvironment.setQualifiers("zh-rHK");
        assertEquals(30, Utils.getRegionCode());
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals(20, Utils.getRegionCode());
        Utils.Channel = null;
        assertEquals(10, Utils.getRegionCode());
        Utils.getChannel(RuntimeEnvironment.getApplication());

        ShadowMediaMetadataRetriever.addMetadata("/sdcard/a.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // A 1000 ms duration maps to 44100, that is 44.1 per millisecond; a file whose metadata
        // read throws gives -1.
        assertEquals(44100, Utils.getActualLength("/sdcard/a.mp3"));
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/bad.mp3"), new IllegalArgumentException());
        assertEquals(-1, Utils.getActualLength("/sdcard/bad.mp3"));
    }

    @Test
    public void systemScreensAndClipboard() {
        Activity activity = unity();
        // getNextStartedActivity removes the intent it returns, so each later assertion sees the
        // next helper's intent.
        Utils.openMessagePush(activity);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, i.getAction());
        assertEquals("com.elbevel.miramusic", i.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        Utils.navigateToSystemSettings(activity);
        i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        Uri details = Uri.parse("package:com.elbevel.miramusic");
        assertEquals(details, i.getData());
        Utils.toMark(activity);
        assertEquals("market://details?id=com.elbevel.miramusic", shadowOf(activity).getNextStartedActivity().getDataString());
        Utils.askLocationPermission(activity);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A device with no app market and no notification settings screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppDetails";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details), settings);
        Utils.toMark(activity);
        assertEquals("您还没有安装对应的应用市场哦!", ShadowToast.getTextOfLatestToast());
        Utils.openMessagePush(activity);
        assertEquals(details, shadowOf(activity).getNextStartedActivity().getData());

        // The copied text is read back as the clipboard's primary text.
        Utils.copyToClipboard(activity, "MIRA-42");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MIRA-42", cm.getText().toString());
    }
}
