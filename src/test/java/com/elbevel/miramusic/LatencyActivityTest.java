/*
 * Drives LatencyActivity under Robolectric the way Unity launches it, with an intent naming the
 * Unity object "Obj", then checks the measure button, the result panel and the messages sent to
 * Unity. start sets the music volume, the wired headset and the record permission before the
 * activity is created, so the activity sees them from its first frame. measure taps the button and
 * polls the main looper until the end panel shows. Messages to Unity are read back from the log
 * under UnityPlayer.TAG, so sent matches only exact message text.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevel.milulib.Utils;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LatencyActivityTest {
    LatencyActivity a;

    @After
    public void clear() {
        // Cleared after every test because a system property outlives the test instance, and the
        // failure test runs without it and expects "fail".
        System.clearProperty("miramusic.loopbackLatencyMs");
    }

    /** Starts the screen as Unity does, with the music volume (max 15) and headset given. */
    void start(int volume, boolean headset, boolean granted) {
        // Granted on the application before the activity is built, so it is in place when setup
        // runs; when not granted, the activity waits for a permission result.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        ActivityController<LatencyActivity> c = Robolectric.buildActivity(LatencyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LatencyActivity.class).putExtra("unityName", "Obj"));
        AudioManager am = (AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE);
        // Guards the volume arguments: callers pass values on a 0 to 15 scale, so 3 and 10 only
        // mean "low" and "enough" if the maximum here is 15.
        assertEquals(15, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        am.setWiredHeadsetOn(headset);
        // setup runs create, start and resume, so the volume and headset set above are already in
        // effect. Calling start again replaces a with a new activity.
        a = c.setup().get();
    }

    <T extends View> T v(String id) {
        // Looks views up by resource name through ResUtil rather than generated ids; the return
        // type is taken from the caller's assignment.
        return a.findViewById(ResUtil.getId(a, id));
    }

    boolean sent(String msg) {
        // Unity messages appear in the log as "object.method: argument"; an exact match is
        // required, so "Obj.getLatencySuccess: " with an empty argument won't match a message with
        // text after it.
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Taps "measure" and waits (bounded) for the result panel. */
    void measure(String expectedImage) throws InterruptedException {
        Button b = v("measure_btn");
        assertTrue(b.isEnabled());
        // The enabled state is checked three ways before clicking: isEnabled, the drawable the
        // background came from, and the tip2 text.
        assertEquals(ResUtil.getDrawableId(a, "play_button_enable"), shadowOf(b.getBackground()).getCreatedFromResId());
        assertEquals(a.getString(ResUtil.getStringId(a, "latency_tip2")), ((TextView) v("tips_tv")).getText().toString());
        b.performClick();
        // The result arrives asynchronously; each pass sleeps 10 ms and runs pending main-looper
        // tasks, stopping after 500 passes (about 5 seconds) so a hung measurement fails at the
        // assertion below instead of blocking.
        for (int i = 0; i < 500 && v("measure_end_rl").getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, v("measure_end_rl").getVisibility());
        ImageView result = v("result_iv");
        assertEquals(ResUtil.getDrawableId(a, expectedImage), shadowOf(result.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void measuredLatencyIsStoredAndReportedToUnity() throws Exception {
        // With the property at 230, the measured latency stored and read back through
        // Utils.getLatency is 230.
        System.setProperty("miramusic.loopbackLatencyMs", "230");
        start(10, false, true);
        measure("success");
        assertEquals(230, Utils.getLatency(a));
        // Tapping the result panel's content is what reports success to Unity and closes the
        // screen.
        v("content_rl").performClick();
        assertTrue(sent("Obj.getLatencySuccess: "));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedMeasurementOpensRetryPanelAndLaterStores3500() throws Exception {
        start(10, false, true);
        // No property is set, so the measurement ends with the fail image.
        measure("fail");
        v("content_rl").performClick();
        assertEquals(View.VISIBLE, v("fail_rl").getVisibility());
        assertFalse(sent("Obj.getLatencySuccess: "));
        // Choosing "later" on the retry panel stores 3500 under "latency" in "latencysp" and then
        // reports success, even though the measurement failed.
        v("btn_later").performClick();
        assertEquals(3500, a.getSharedPreferences("latencysp", Context.MODE_PRIVATE).getInt("latency", -1));
        assertTrue(sent("Obj.getLatencySuccess: "));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lowVolumeOrHeadsetDisablesMeasure() {
        // Volume 3 of 15 counts as too low: the button is disabled, labelled to raise the volume,
        // drawn with the disabled image, and tip1 is shown.
        start(3, false, true);
        Button b = v("measure_btn");
        assertFalse(b.isEnabled());
        assertEquals("调大音量", b.getText().toString());
        assertEquals(ResUtil.getDrawableId(a, "play_button_disable"), shadowOf(b.getBackground()).getCreatedFromResId());
        assertEquals(a.getString(ResUtil.getStringId(a, "latency_tip1")), ((TextView) v("tips_tv")).getText().toString());

        // A second start builds a fresh activity at volume 10 but with a headset plugged in; the
        // button stays disabled with a remove-headset label.
        start(10, true, true);
        b = v("measure_btn");
        assertFalse(b.isEnabled());
        assertEquals("移除耳机", b.getText().toString());
    }

    @Test
    public void deniedRecordPermissionReportsFailureAndFinishes() {
        start(10, false, false);
        // Without the permission, the activity stays open until a permission result arrives.
        assertFalse(a.isFinishing());
        // A denial for request code 111 reports getLatencyFailed to Unity and finishes the
        // activity.
        a.onRequestPermissionsResult(111, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(sent("Obj.getLatencyFailed: "));
        assertTrue(a.isFinishing());
    }
}
