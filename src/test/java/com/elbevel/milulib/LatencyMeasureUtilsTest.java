/*
 * Robolectric tests for the stored latency in Utils and for LatencyMeasureUtils. The second test
 * measures twice, first without and then with a loopback latency given through a system property.
 * Messages sent to Unity are read back from the log under UnityPlayer.TAG. The measure helper
 * polls that log until a finish message appears.
 */
package com.elbevel.milulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.elbevel.miramusic.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LatencyMeasureUtilsTest {

    @After
    public void clearLoopback() {
        // Clears the property so that later tests run without a loopback latency.
        System.clearProperty("miramusic.loopbackLatencyMs");
    }

    @Test
    public void getLatencyFallsBackOutsideRange() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // With nothing stored, the test expects 150 and expects that a measurement is still
        // needed.
        assertEquals(150, Utils.getLatency(app));
        assertTrue(Utils.checkIfNeedToMeasureLatency(app));
        Utils.setLatency(app, 1000);
        assertEquals(1000, Utils.getLatency(app));
        assertFalse(Utils.checkIfNeedToMeasureLatency(app));
        // 1000 reads back as stored, while 1001 and 0 both read back as 150.
        Utils.setLatency(app, 1001);
        assertEquals(150, Utils.getLatency(app));
        Utils.setLatency(app, 0);
        assertEquals(150, Utils.getLatency(app));
    }

    @Test
    public void measureStoresLatencyTellsUnityAndRestoresVolume() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        // Without the property, the test expects a progress message with empty text, a NO result,
        // nothing stored, and the music volume back at the 3 set before.
        assertEquals(List.of("OnLatencyMeasureProcessCallBack: ", "OnLatencyMeasureFinish: NO"), measure(activity));
        assertFalse(activity.getSharedPreferences("latencysp", Context.MODE_PRIVATE).contains("latency"));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        System.setProperty("miramusic.loopbackLatencyMs", "150");
        assertEquals(List.of("OnLatencyMeasureProcessCallBack: ", "OnLatencyMeasureFinish: YES",
                "SendLatencySucceedLog: 150"), measure(activity));
        // The reported 150 reads back from getLatency as 151.
        assertEquals(151, Utils.getLatency(activity));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private static List<String> measure(Activity activity) throws InterruptedException {
        ShadowLog.reset();
        new LatencyMeasureUtils().start(activity, true);
        List<String> sent = List.of();
        // Polls up to 500 times with 10 ms sleeps, about five seconds, because the result arrives
        // asynchronously. Each pass idles the main looper and rereads the whole log with the
        // prefix stripped.
        for (int i = 0; i < 500 && !sent.stream().anyMatch(m -> m.startsWith("OnLatencyMeasureFinish")); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            sent = ShadowLog.getLogsForTag(UnityPlayer.TAG).stream()
                    .map(l -> l.msg.replace("__PlatformCommunication.", "")).collect(Collectors.toList());
        }
        return sent;
    }
}
