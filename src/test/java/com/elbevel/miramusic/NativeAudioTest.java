/*
 * Checks that NativeAudio prepares every file named in a path list and only then tells Unity, by
 * writing short silent MP3 files into the activity's caches folder and reading back their decoded
 * durations. Preparation happens asynchronously, so the test polls the main looper until the
 * message appears, for at most 500 passes of 10 ms.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeAudioTest {

    @Test
    public void setPathPreparesEveryFileThenTellsUnity() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The files are written under the activity's external files directory, not under the
        // /sdcard/x prefix passed to setPath below.
        File caches = new File(activity.getExternalFilesDir(""), "caches");
        writeSilentMp3(new File(caches, "a.mp3"), 10);
        writeSilentMp3(new File(caches, "b.mp3"), 25);

        NativeAudio audio = new NativeAudio("Sound", "OnPrepared", 2, activity);
        // Entries are separated by commas, each a name and a path joined by "&nbsp".
        audio.setPath("a&nbsp/sdcard/x/caches/a.mp3,b&nbsp/sdcard/x/caches/b.mp3");
        boolean sent = false;
        for (int i = 0; i < 500 && !sent; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            // The message lists each name with its index in input order, a:0,b:1, and that index
            // is what getDuration takes.
            sent = ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().anyMatch(l -> l.msg.equals("Sound.OnPrepared: a:0,b:1"));
        }
        assertTrue(sent);
        // Duration is frames × 1152 samples / 44100 Hz: 10 frames give about 0.2612 s and 25
        // frames about 0.6531 s, each checked to within 1e-4.
        assertEquals(10 * 1152 / 44100f, audio.getDuration(0), 1e-4);
        assertEquals(25 * 1152 / 44100f, audio.getDuration(1), 1e-4);
    }

    /** frames of silent MPEG-1 Layer III, 128 kbps, 44.1 kHz, stereo: 1152 samples each */
    private static void writeSilentMp3(File file, int frames) throws Exception {
        // mkdirs creates the caches folder first; FileOutputStream would fail if it were missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                // Only the first three bytes of each frame are set; the rest stay zero.
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF;
                frame[1] = (byte) 0xFB;
                frame[2] = (byte) 0x90;
                out.write(frame);
            }
        }
    }
}
