/*
 * Shows a draggable floating front-camera preview over an activity, records it to an MP4 file, and
 * can mix that file with an mp3. One shared instance tracks recorderState as idle, preview,
 * recording or paused. startPreview and startRecorder set the state and add a new SurfaceView
 * whose holder calls back into this instance, and surfaceCreated then starts the preview or the
 * recording according to that state. startPreview stores the activity that startRecorder and
 * stopRecorder post to, so it must run first. stopRecorder tears everything down on the UI thread.
 * surfaceDestroyed releases the recorder and camera but keeps the state.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class VideoRecorder implements SurfaceHolder.Callback {

    private Camera camera;

    private MediaRecorder mRecorder;

    /**
     * The recording is written here as RecordVideo.mp4, and the mix as caches/MixRecordVideo.mp4.
     */
    private String videoFolder = "/storage/emulated/0/Android/data/com.elbevel.miramusic/files/";
    private static VideoRecorder instance;
    private SurfaceView mSurfaceview; //展示摄像头预览三类容器，还有另外两类：UI的TextureView和OpenGL的GLSurfaceView
    private SurfaceHolder mSurfaceHolder;//当前Surface的SurfaceHolder

    private MediaPlayer mediaPlayer;
    private Activity mActivity;
    /**
     * 180 when the activity requests reverse landscape, otherwise 0. It is used for the preview
     * rotation and the recorder's orientation hint.
     */
    private int Angle;

    /**
     * recorderState holds one of these four values.
     */
    private int FinishState = 0;  //空闲状态
    private int PreviewState = 1; //预览模式
    private int RecordingState = 2; //录制模式
    private int PauseState = 3; //暂停模式

    /**
     * Keeps the last non-empty mp3 path given to startPreview.
     */
    private String Mp3Path = "";

    private String path;

    private int recorderState = FinishState; //当前状态，默认空闲

    /**
     * True only between a successful start() and the stop that follows, so stop() is never called
     * on a recorder that was not started.
     */
    private boolean mStartedFlg = false;
    private boolean mIsPlay = false;

    /**
     * The runnable is posted one second after recording setup begins and removed on every stop and
     * on surface destruction. Its body is empty.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * True while a camera is open, in preview or in recording.
     */
    public Boolean getIsHasCamera() {
        return camera != null;
    }

    public static VideoRecorder getInstance() {

        if (instance == null) {
            synchronized (VideoRecorder.class) {
                if (instance == null) {
                    instance = new VideoRecorder();
                }
            }
        }
        return instance;
    }

    public VideoRecorder() {
    }

    /****************开启预览模式*************/
    public void startPreview(Activity activity, String mp3Path) {

        // Works only from idle, and calls in any other state are ignored.
        if (recorderState != FinishState)
            return;

        // Set before the UI runnable is posted, so another call no longer sees FinishState.
        recorderState = PreviewState;
        // An empty mp3Path keeps the previous one.
        if (!"".equals(mp3Path)) {
            Mp3Path = mp3Path;
        }
        mActivity = activity;
        // Views may only be touched on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSurfaceview = new DragSurfaceView(mActivity);//给mSurfaceview浮点布局
                // The starting size is 480x240 at 20,30 from the top left. surfaceCreated later
                // resizes it to fit the camera's preview size.
                FrameLayout.LayoutParams params_bt = new FrameLayout.LayoutParams(480, 240);
                params_bt.gravity = Gravity.TOP | Gravity.LEFT;
                params_bt.leftMargin = 20;
                params_bt.topMargin = 30;

                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    Angle = 180;
                } else {
                    Angle = 0;
                }
                mActivity.addContentView(mSurfaceview, params_bt);//窗口添加浮点
                // Draws the camera surface above the rest of the window.
                mSurfaceview.setZOrderOnTop(true);
                mSurfaceview.setZOrderMediaOverlay(true);
                SurfaceHolder holder = mSurfaceview.getHolder();
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                // The surface buffer stays 320x240 whatever size the view has.
                holder.setFixedSize(320, 240);
                // Callbacks go to the shared instance, so surfaceCreated sees the state set above.
                holder.addCallback(VideoRecorder.getInstance());//SurfaceHolder加入回调接口
            }
        });
    }

    //暂停录制
    public void pauseRecord() {
        // Pausing only works from recording. MediaRecorder.pause needs API 24, so on older devices
        // only the state changes.
        if (recorderState != RecordingState)
            return;

        recorderState = PauseState;
        if (camera == null) {
            return;
        }
        if (mRecorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mRecorder.pause();
        }
    }


    public void resumeRecord() {
        if (recorderState != PauseState)
            return;

        recorderState = RecordingState;
        if (camera == null) {
            return;
        }
        if (mRecorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mRecorder.resume();
        }
    }


    /**
     * Returns the supported size with the largest area that fits within width by height, or null
     * if none fits. With 640x480, 1280x720 and 1920x1080 and a 1280x720 limit, the result is
     * 1280x720. A tie keeps the earlier size.
     */
    private Camera.Size getBestPreviewSize(int width, int height,
                                           Camera.Parameters parameters) {
        Camera.Size result = null;

        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea) {
                        result = size;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 开启预览
     */
    private void onSurfaceCreated_startPreview() {

        // An open camera means the preview is already running, so a second surfaceCreated opens
        // nothing.
        if (camera != null) {
            return;
        }
        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);//1 代表打开前置摄像头 0代表打开后置摄像头

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);

        // Takes the first supported preview and picture sizes, in whatever order the device lists
        // them.
        parameters.setPreviewSize(parameters.getSupportedPreviewSizes().get(0).width, parameters.getSupportedPreviewSizes().get(0).height);

        parameters.setPictureSize(parameters.getSupportedPictureSizes().get(0).width, parameters.getSupportedPictureSizes().get(0).height);

        FrameLayout.LayoutParams params_bt = new FrameLayout.LayoutParams(parameters.getSupportedPreviewSizes().get(0).width / 5, parameters.getSupportedPreviewSizes().get(0).height / 5);

        params_bt.gravity = Gravity.TOP | Gravity.LEFT;
        params_bt.leftMargin = 20;
        params_bt.topMargin = 30;

        // These values replace the /5 sizes set above. A 1280x720 first preview size gives a
        // 320x180 view.
        params_bt.width = parameters.getSupportedPreviewSizes().get(0).width / 4;
        params_bt.height = parameters.getSupportedPreviewSizes().get(0).height / 4;

        // Back from the background the surface returns but surfaceDestroyed has dropped the
        // overlay's reference, so it keeps its size, here and when recording.
        if (mSurfaceview != null)
            mSurfaceview.setLayoutParams(params_bt);

        camera.setParameters(parameters);
        //根据此值设置预览的角度
        camera.setDisplayOrientation(Angle);
        try {

            camera.setPreviewDisplay(mSurfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // If the surface cannot be attached, the camera stays open until stopPreview.
            return;
        }
    }


    /****************关闭预览*************/
    public void stopPreview() {
        // Works only in preview. It leaves the overlay in place for startRecorder or stopRecorder
        // to remove.
        if (recorderState != PreviewState)
            return;


        recorderState = FinishState;
        if (camera != null) {
            try {
                // Detaches the surface before stopping and releasing the camera, and ignores any
                // error from that.
                camera.setPreviewDisplay(null);
            } catch (Exception e) {
            }
            camera.stopPreview();
            camera.release();
            // 停止图像获取
            camera = null;
        }
    }


    /***************Surface创建后开始录制******************/
    public void onSurfaceCreated_startRecorder() {

        // Runs from surfaceCreated while in RecordingState.
        handler.postDelayed(runnable, 1000);

        // Reuses a recorder that still exists.
        if (mRecorder == null) {
            MMLog.e("VideoRecorder", "StartOrStop3.5");
            // 建立MediaRecorder对象
            mRecorder = new MediaRecorder();
        }

        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    //根据此值设置预览的角度
                    camera.setDisplayOrientation(Angle);
                    Camera.Parameters parameters = camera.getParameters();
                    try {
                        camera.setPreviewDisplay(mSurfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    // 设置输出图片的格式为JPEG格式
                    parameters.setPictureFormat(ImageFormat.JPEG);

                    // 设置JPEG图像质量, 取值范围为1-100, 最高画质为100
                    parameters.setJpegQuality(100);

                    parameters.setPreviewSize(parameters.getSupportedPreviewSizes().get(0).width, parameters.getSupportedPreviewSizes().get(0).height);

                    parameters.setPictureSize(parameters.getSupportedPictureSizes().get(0).width, parameters.getSupportedPictureSizes().get(0).height);

                    FrameLayout.LayoutParams params_bt = new FrameLayout.LayoutParams(parameters.getSupportedPreviewSizes().get(0).width / 5, parameters.getSupportedPreviewSizes().get(0).height / 5);

                    params_bt.gravity = Gravity.TOP | Gravity.LEFT;
                    params_bt.leftMargin = 20;
                    params_bt.topMargin = 30;

                    params_bt.width = parameters.getSupportedPreviewSizes().get(0).width / 4;
                    params_bt.height = parameters.getSupportedPreviewSizes().get(0).height / 4;

                    if (mSurfaceview != null)
                        mSurfaceview.setLayoutParams(params_bt);

                    camera.setParameters(parameters);
                    // The camera must be unlocked before MediaRecorder.setCamera, and that happens
                    // after the parameters are applied.
                    camera.unlock();
                    mRecorder.setCamera(camera);
                }

                try {
                    // MediaRecorder requires this order: source, output format, encoder and
                    // settings, output file, prepare, start.
                    mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

                    // Records 640x480 video at 15 frames per second and 1.2 Mbit/s.
                    mRecorder.setVideoSize(640, 480);

                    mRecorder.setVideoFrameRate(15);

                    mRecorder.setVideoEncodingBitRate(1200000);

                    mRecorder.setOrientationHint(Angle);

                    // 2,000,000 ms is about 33 minutes. When it is reached, the listener calls
                    // stopRecorder(false), which stops without mixing.
                    mRecorder.setMaxDuration(2000000);
                    mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                        @Override
                        public void onInfo(MediaRecorder mr, int what, int extra) {
                            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                                stopRecorder(false);
                            }
                        }
                    });
                    // The camera's own preview display was set above.
                    mRecorder.setPreviewDisplay(null);//set preview surface
                    // Recording starts only when external storage is mounted. The file itself goes
                    // under videoFolder.
                    path = getSDPath();

                    if (path != null) {
                        File dir = new File(path + "/recordtest");
                        if (!dir.exists()) {
                            dir.mkdir();//新建文件夹
                        }

                        mRecorder.setOutputFile(videoFolder + "RecordVideo.mp4");
                        mRecorder.prepare();
                        mRecorder.start();//开始录制

                        // Tells the Unity PracticePanel that recording began, and sets mStartedFlg
                        // only after start() succeeds.
                        UnityPlayer.UnitySendMessage("PracticePanel", "CallBackToPlay", "");
                        mStartedFlg = true;
                    }
                } catch (Exception e) {
                    MMLog.e("VideoRecorder", "StartOrStop666");
                    e.printStackTrace();
                    // A failed start frees the recorder and the camera and leaves the recorder idle.
                    mRecorder.release();
                    mRecorder = null;
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                    recorderState = FinishState;
                }
            }
        });
    }

    /**
     * 开始录制
     */
    public void startRecorder() {

        // Only starts from idle. It replaces any overlay with a new one, whose surfaceCreated then
        // starts recording because the state is RecordingState.
        if (recorderState != FinishState)
            return;

        // The state is set before the UI work is posted, so surfaceCreated starts recording.
        recorderState = RecordingState;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceview != null) {
                    // Removes the previous overlay first, so only one is attached.
                    ViewGroup vg = (ViewGroup) (mSurfaceview.getParent());
                    vg.removeView(mSurfaceview);
                    mSurfaceview = null;
                }
                mSurfaceview = new DragSurfaceView(mActivity);//给mSurfaceview浮点布局
                // Same overlay setup as startPreview, with Angle read again from the current
                // orientation.
                FrameLayout.LayoutParams params_bt = new FrameLayout.LayoutParams(480, 240);
                params_bt.gravity = Gravity.TOP | Gravity.LEFT;
                params_bt.leftMargin = 20;
                params_bt.topMargin = 30;

                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    Angle = 180;
                } else {
                    Angle = 0;
                }
                mActivity.addContentView(mSurfaceview, params_bt);//窗口添加浮点
                mSurfaceview.setZOrderOnTop(true);
                mSurfaceview.setZOrderMediaOverlay(true);
                SurfaceHolder holder = mSurfaceview.getHolder();
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                holder.setFixedSize(320, 240);
                holder.addCallback(VideoRecorder.getInstance());//SurfaceHolder加入回调接口
            }
        });
    }

    //停止录制
    public void stopRecorder(boolean isOutPutFile) {

        // Does all teardown in one UI-thread runnable, which reads the state when it runs, not
        // when stopRecorder is called.
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // From preview, stopPreview releases the camera and sets the state to idle.
                    boolean isPreview = (recorderState == PreviewState);
                    if (isPreview)
                        stopPreview();

                    handler.removeCallbacks(runnable);
                    if (mRecorder != null) {
                        // Only a started recorder can be stopped.
                        if (mStartedFlg)
                            mRecorder.stop();
                        // Resets and releases even a recorder that was never started.
                        mStartedFlg = false;
                        mRecorder.reset();
                        mRecorder.release();
                    }

                    // There is no overlay when idle, when stopped twice or after the surface was
                    // destroyed.
                    if (mSurfaceview != null) {
                        ViewGroup vg = (ViewGroup) (mSurfaceview.getParent());
                        vg.removeView(mSurfaceview);
                        mSurfaceview = null;
                    }

                    // Mixes the recording with Mp3Path into caches/MixRecordVideo.mp4, and gives
                    // Unity that path relative to videoFolder.
                    if (isOutPutFile) {
                        Compounder.createCompounder(videoFolder + "RecordVideo.mp4", Mp3Path, videoFolder + "caches/MixRecordVideo.mp4").start();

                        UnityPlayer.UnitySendMessage("PracticePanel", "GetScreenRecordingUrl", "/caches/MixRecordVideo.mp4");
                    }


                    // Whatever the starting state, including paused, the recorder always ends idle
                    // with no recorder and no camera.
                    recorderState = FinishState;
                    mRecorder = null;

                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                }
            });
        } catch (Exception e) {
            // Only catches errors from posting the runnable, not from its body.
            e.printStackTrace();
        }

    }

    /**
     * 用当前时间生成字符串
     */
    public static String getDate() {

        // Calendar.MONTH counts from zero, hence the +1. HOUR is the 12-hour field.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);           //获取年份
        int month = ca.get(Calendar.MONTH);         //获取月份
        int day = ca.get(Calendar.DATE);            //获取日
        int hour = ca.get(Calendar.HOUR);           //小时
        int minute = ca.get(Calendar.MINUTE);       //分
        int second = ca.get(Calendar.SECOND);       //秒

        // Numbers are joined without padding, so minute 5 adds "5".
        String date = "" + year + (month + 1) + day + hour + minute + second;

        return date;
    }

    /**
     * 获取SD path
     */
    public String getSDPath() {
        // Returns the external storage root while it is mounted, otherwise null.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();   //获取跟目录
            return sdDir.toString();
        }
        return null;
    }


    protected void onResume() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Saved for camera.setPreviewDisplay.
        mSurfaceHolder = holder;
        // In PreviewState a new surface starts the preview, in RecordingState the recording. When
        // idle it starts nothing.
        if (recorderState == PreviewState)
            onSurfaceCreated_startPreview();
        else if (recorderState == RecordingState)
            onSurfaceCreated_startRecorder();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the most recent holder.
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the recorder, camera and player. A started recording is stopped first, so its
        // file is complete; recorderState is left unchanged, so a surface created again on return
        // records again.
        mSurfaceview = null;
        mSurfaceHolder = null;

        handler.removeCallbacks(runnable);
        // 关闭录制对象
        if (mRecorder != null) {
            if (mStartedFlg) {
                mRecorder.stop();
                mStartedFlg = false;
            }
            mRecorder.release();
            mRecorder = null;
        }

        // 关闭拍照系统
        if (camera != null) {
            camera.release();
            camera = null;
        }

        // A media player is released if one is held.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
