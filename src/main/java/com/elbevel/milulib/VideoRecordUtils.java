/*
 * Thin static entry points that log each call and forward it to the shared VideoRecorder instance.
 * Starting stops any current recording without writing a file, and restarting stops without output
 * and reopens the preview with an empty path.
 */
package com.elbevel.milulib;

import android.app.Activity;
import android.os.Handler;

import com.elbevel.miramusic.MMLog;
import com.elbevel.miramusic.VideoRecorder;

public class VideoRecordUtils {
    public static void StartPreview(Activity mActivity,String path){
        MMLog.e("Record", "StartPreview  path = " + path);
        VideoRecorder.getInstance().startPreview(mActivity,path);
    }
    public static void StartRecord(){
        MMLog.e("Record", "StartRecord");
        VideoRecorder.getInstance().stopRecorder(false);
        // startRecorder is posted one millisecond later on a Handler bound to the calling thread's
        // Looper, so it runs after the stop above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoRecorder.getInstance().startRecorder();
            }
        },1);
    }
    public static void PauseRecord(){
        MMLog.e("Record","PauseRecord");
        VideoRecorder.getInstance().pauseRecord();
    }
    public static void ResumeRecord(){
        MMLog.e("Record","ResumeRecord");
        VideoRecorder.getInstance().resumeRecord();
    }
    public static void StopRecorder(boolean isOutPutFile){
        MMLog.e("Record","StopRecorder");
        VideoRecorder.getInstance().stopRecorder(isOutPutFile);
    }
    public static void RestartRecord(Activity mActivity){
        MMLog.e("Record","RestartRecord");
        VideoRecorder.getInstance().stopRecorder(false);
        VideoRecorder.getInstance().startPreview(mActivity,"");
    }

}
