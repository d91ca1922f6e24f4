/*
 * Joins two existing media files into one MP4 on a background thread. The caller gets an instance
 * from createCompounder and starts it. run opens an extractor on each input and picks the first
 * video track of one and the first audio track of the other. It adds both formats to a MediaMuxer,
 * copies every video sample and then every audio sample, and stops the muxer. A failure is only
 * logged, and the finally block releases both extractors and the muxer in every case.
 */
package com.elbevel.miramusic;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Mixes a recording and a sound file: the video track of the first and the audio track of the
 * second are copied into one MP4 on its own thread.
 */
public class Compounder extends Thread {
    private static final String TAG = "Compounder";
    private final String videoPath;
    private final String audioPath;
    private final String outPath;

    private Compounder(String videoPath, String audioPath, String outPath) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.outPath = outPath;
    }

    public static Compounder createCompounder(String videoPath, String audioPath, String outPath) {
        return new Compounder(videoPath, audioPath, outPath);
    }

    @Override
    public void run() {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            video.setDataSource(videoPath);
            audio.setDataSource(audioPath);
            int videoTrack = selectTrack(video, "video/");
            int audioTrack = selectTrack(audio, "audio/");
            // If either input lacks the wanted kind of track, run returns before any output file
            // or muxer is created; the finally block still releases both extractors.
            if (videoTrack < 0 || audioTrack < 0) {
                MMLog.e(TAG, "no video track in " + videoPath + " or no audio track in " + audioPath);
                return;
            }
            new File(outPath).getParentFile().mkdirs();
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Both tracks are added before start because a started MediaMuxer accepts no new
            // tracks; copyTrack uses the indexes returned here to route samples.
            int videoOut = muxer.addTrack(video.getTrackFormat(videoTrack));
            int audioOut = muxer.addTrack(audio.getTrackFormat(audioTrack));
            muxer.start();
            copyTrack(video, muxer, videoOut);
            copyTrack(audio, muxer, audioOut);
            muxer.stop();
            MMLog.i(TAG, "mixed into " + outPath);
        } catch (Exception e) {
            MMLog.e(TAG, "mix failed: " + e);
        } finally {
            video.release();
            audio.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix and selects it,
     * so that readSampleData yields only that track; returns -1 when no track matches.
     */
    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static void copyTrack(MediaExtractor extractor, MediaMuxer muxer, int track) {
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        // readSampleData returns a negative size at the end of the selected track, which ends the
        // loop; each sample keeps the extractor's timestamp and flags.
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
