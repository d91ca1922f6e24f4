/*
 * Drives VideoRecorder through VideoRecordUtils the way Unity calls it: a draggable front-camera
 * preview overlay, recording on a second overlay, pause and resume, a stop that can mix in
 * Compounder, and surfaces destroyed and recreated when the app goes to the background. The
 * recorder is a singleton, so each test resets its static instance first. Surface callbacks are
 * called by hand, as the host would when it creates or destroys the surface, and the camera,
 * MediaRecorder and recorderState are read from private fields by reflection. The last tests cover
 * Compounder on tracks registered with ShadowMediaExtractor and the video player screen.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.elbevel.milulib.Utils;
import com.elbevel.milulib.VideoRecordUtils;
import com.elbevel.miramusic.video.VideoPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    /**
     * Field initializers run per test instance, so each test has its own activity and content
     * view.
     */
    private final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);

    /** The newest overlay, once the host has created its surface. */
    private SurfaceView overlayWithSurface() {
        // Overlays are added at the end of the content view, so the last child is the newest.
        SurfaceView overlay = (SurfaceView) content.getChildAt(content.getChildCount() - 1);
        for (SurfaceHolder.Callback c : shadowOf(overlay).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(overlay.getHolder());
        }
        return overlay;
    }

    /** A new recorder singleton on a device whose storage is mounted. */
    private static VideoRecorder freshRecorder() {
        // With the static instance cleared, getInstance builds a new recorder, so no state carries
        // over from an earlier test; storage is marked mounted before it is built.
        ReflectionHelpers.setStaticField(VideoRecorder.class, "instance", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return VideoRecorder.getInstance();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void previewDragRecordPauseResumeAndStopWithOutput() throws Exception {
        VideoRecorder recorder = freshRecorder();

        VideoRecordUtils.StartPreview(activity, "/music/song.mp3");
        SurfaceView preview = overlayWithSurface();
        assertTrue(preview instanceof DragSurfaceView);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(recorder, "camera")).isPreviewing());

        // The touch moves 30 right and 10 up between down and move; the margins checked below are
        // the preview's position after that drag.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 90, 0));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(20, params.topMargin);

        // StartRecord's work runs on the main looper; advancing it 1 ms runs it, which replaces
        // the preview overlay with a recording overlay.
        VideoRecordUtils.StartRecord();
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertNull(preview.getParent());
        SurfaceView recording = overlayWithSurface();
        ShadowMediaRecorder media = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
        // The raw recording goes to RecordVideo.mp4 under the files directory, and Unity is sent
        // CallBackToPlay once recording starts.
        assertTrue(media.getOutputPath().endsWith("/files/RecordVideo.mp4"));
        assertEquals(List.of("PracticePanel.CallBackToPlay: "), logs(UnityPlayer.TAG));

        VideoRecordUtils.PauseRecord();
        VideoRecordUtils.ResumeRecord();
        // Pause then resume leaves recorderState at 2; the stop below brings it to 0.
        assertEquals(2, (int) ReflectionHelpers.getField(recorder, "recorderState"));

        // StopRecorder(true) removes the overlay, releases the recorder and sends the mixed file's
        // path to Unity as the second message.
        VideoRecordUtils.StopRecorder(true);
        assertNull(recording.getParent());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, media.getState());
        assertEquals("PracticePanel.GetScreenRecordingUrl: /caches/MixRecordVideo.mp4", logs(UnityPlayer.TAG).get(1));
        assertEquals(0, (int) ReflectionHelpers.getField(recorder, "recorderState"));
        // The recording's tracks are not registered here: the mix ends with a log, not a crash.
        for (int i = 0; i < 100 && logs("Compounder").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The log names the song path given to StartPreview, so that path is what the mix reads.
        assertTrue(logs("Compounder").get(0).endsWith("RecordVideo.mp4 or no audio track in /music/song.mp3"));
    }

    /** The app goes to the background and back: the host destroys the surface, then creates it again. */
    private static void backgroundAndReturn(SurfaceView overlay) {
        // Each callback gets a destroy followed by a create, one trip to the background and back.
        for (SurfaceHolder.Callback c : shadowOf(overlay).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceDestroyed(overlay.getHolder());
            c.surfaceCreated(overlay.getHolder());
        }
    }

    @Test
    public void backgroundAndReturnRestartsPreviewAndRecordingAndUnityStillStops() throws Exception {
        VideoRecorder recorder = freshRecorder();
        VideoRecordUtils.StartPreview(activity, "");
        SurfaceView preview = overlayWithSurface();
        backgroundAndReturn(preview);
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(recorder, "camera")).isPreviewing());
        // Once the preview is stopped, a new surface starts nothing.
        recorder.stopPreview();
        backgroundAndReturn(preview);
        // With the preview stopped, the camera and recorder fields stay null after the surface
        // comes back.
        assertNull(ReflectionHelpers.getField(recorder, "camera"));
        assertNull(ReflectionHelpers.getField(recorder, "mRecorder"));

        // Recording starts even without a running preview.
        VideoRecordUtils.StartRecord();
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        SurfaceView recording = overlayWithSurface();
        MediaRecorder first = ReflectionHelpers.getField(recorder, "mRecorder");
        backgroundAndReturn(recording);
        // A new surface during recording releases the first MediaRecorder and starts another, and
        // Unity is sent CallBackToPlay a second time.
        MediaRecorder again = ReflectionHelpers.getField(recorder, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(again).getState());
        assertEquals(List.of("PracticePanel.CallBackToPlay: ", "PracticePanel.CallBackToPlay: "), logs(UnityPlayer.TAG));

        // Unity stops from its own thread, after the overlay's first surface was destroyed.
        Thread unity = new Thread(() -> VideoRecordUtils.StopRecorder(false));
        unity.start();
        unity.join();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(again).getState());
        assertEquals(0, (int) ReflectionHelpers.getField(recorder, "recorderState"));
    }

    @Test
    public void compounderMixesTheVideoTrackAndTheAudioTrack() throws Exception {
        String dir = Files.createTempDirectory("mix").toString();
        String video = dir + "/RecordVideo.mp4", audio = dir + "/song.mp3", out = dir + "/caches/MixRecordVideo.mp4";
        // The recording gets a 7-byte audio track and a 3-byte video track; the song gets a 2-byte
        // audio track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[7]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 640, 480), new byte[3]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio), MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), new byte[2]);
        Thread mix = Compounder.createCompounder(video, audio, out);
        mix.start();
        mix.join();
        // The output is 5 bytes: the recording's 3-byte video track plus the song's 2-byte audio
        // track, without the recording's own 7-byte audio.
        assertEquals(5, new File(out).length());
    }

    @Test
    public void playVideoPlaysTheUrlUntilItEnds() {
        // playVideo starts VideoPlayerActivity with the URL; the player's only content child is
        // its VideoView.
        Utils.playVideo(activity, "file:///sdcard/caches/MixRecordVideo.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("file:///sdcard/caches/MixRecordVideo.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Calling the completion listener, as the view does when the video ends, finishes the
        // player.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
