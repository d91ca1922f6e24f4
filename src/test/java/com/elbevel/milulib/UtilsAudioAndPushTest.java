/*
 * Robolectric tests for the audio output reporting, the loud-volume alert and the push message and
 * notification type storage in Utils, each on a started UnityPlayerActivity. Messages sent to
 * Unity are read back from the log under UnityPlayer.TAG.
 */
package com.elbevel.milulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;

import com.elbevel.miramusic.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UtilsAudioAndPushTest {
    /**
     * Expected message prefixes; each is followed by YES or NO.
     */
    private static final String BT = "__PlatformCommunication.onGetBluetoothState: ", WIRED = "__PlatformCommunication.onGetWiredState: ";

    private Activity start(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
    }

    private static List<String> sent() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void audioOutputStatesSentAtOnceAndOnEachHeadsetChangeUntilUnregistered() {
        Activity activity = start(null);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        Utils.registerAudioOutPutReceiver(activity);
        // Registering sends both states at once, Bluetooth first.
        assertEquals(Arrays.asList(BT + "NO", WIRED + "NO"), sent());

        // The broadcasts carry no extras, so the receiver must read the current shadow state; that
        // state is changed before each broadcast. Each broadcast gets one idle so that its pair of
        // messages is sent before the next change.
        audio.setWiredHeadsetOn(true);
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        ShadowLooper.idleMainLooper();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        activity.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        // The broadcast after unregistering must add nothing, so the list ends with the pair from
        // the Bluetooth change.
        Utils.unregisterAudioOutPutReceiver(activity);
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        ShadowLooper.idleMainLooper();
        // Every broadcast, wired or Bluetooth, resends both states: the plug gives NO and YES, and
        // the Bluetooth change gives YES and YES.
        assertEquals(Arrays.asList(BT + "NO", WIRED + "NO", BT + "NO", WIRED + "YES", BT + "YES", WIRED + "YES"), sent());
    }

    @Test
    public void volumeAlertOnlyOnceWhenLoudWithoutHeadset() {
        Activity activity = start(null);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 60 percent of the maximum, rounded down by integer division, is expected to be too quiet
        // for an alert.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max * 6 / 10, 0);
        assertFalse(Utils.alertVolumeDialog(activity));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        audio.setWiredHeadsetOn(true);
        // At full volume a wired headset still suppresses the alert; without one the alert shows
        // once, and a second call returns false.
        assertFalse(Utils.alertVolumeDialog(activity));
        audio.setWiredHeadsetOn(false);
        assertTrue(Utils.alertVolumeDialog(activity));
        assertFalse(Utils.alertVolumeDialog(activity));
    }

    @Test
    public void pushMessageKeptAndNotificationTypeReadOnce() {
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class).putExtra("type", "course"));
        // A push message that was never stored reads as an empty string.
        assertEquals("", Utils.getPushMessage(activity));
        Utils.setPushMessage(activity, "{\"id\":7}");
        assertEquals("{\"id\":7}", Utils.getPushMessage(activity));
        assertEquals("course", Utils.getNotificationType(activity));
        // The type extra from the launch intent is returned once, and the second read gives an
        // empty string.
        assertEquals("", Utils.getNotificationType(activity));
    }
}
