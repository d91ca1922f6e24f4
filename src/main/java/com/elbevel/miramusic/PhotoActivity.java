/*
 * Gets a picture from the camera or the gallery, has CropImage crop it square, and sends the file
 * path to the Unity object and method named in the launch intent. Both sources lead to one file,
 * finalImgPath (head.jpg in the chosen folder), which is handed to the crop screen.
 * onActivityResult handles the steps in order: camera or gallery, then crop. After the crop the
 * path reaches Unity one second later, posted through mHandler, while the activity finishes at
 * once. Most failures send an empty string instead, and a permission result that grants both
 * permissions starts over in init.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elbevel.milulib.PermissionUtils;
import com.elbevel.milulib.ToastUtils;
import com.elbevel.miramusic.simplecropimage.CropImage;
import com.elbevel.miramusic.simplecropimage.InternalStorageContentProvider;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoActivity extends Activity {
    private static final int PHOTO_REQUEST_CAMERA = 111;
    private static final int PHOTO_REQUEST_GALLERY = 222;
    private static final int CROP_CODE = 333;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private String unityObjName = "";
    private String unityMethodName = "";
    private String finalImgPath = "";
    /**
     * Static; toCamera sets it to the same file as finalImgPath, and the crop branch checks
     * whether it exists.
     */
    public static File CameraOutputTempFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        init();

    }

    private void init() {
        final Intent intent = getIntent();
        String photoPath;
        // From API 30 the public Pictures folder is used; below that, a Photo folder in the app's
        // external cache dir.
        if (isAndroid11OrAbove()) {
            photoPath = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            photoPath = getExternalCacheDir() + "/Photo";
        }
        finalImgPath = photoPath + "/head.jpg";
        int way = intent.getIntExtra("type", -1);
        // -1 means there was no type extra, so the activity closes and Unity is not called.
        if (way == -1) {
            finish();
        } else {
            File pathFile=new File(photoPath);
            if(!pathFile.exists())
            {
                pathFile.mkdirs();
            }
            unityObjName = intent.getStringExtra("unityName");
            unityMethodName = intent.getStringExtra("methodName");
            // type 0 opens the camera; any other value opens the gallery.
            if (way == 0) {
                toCamera();
            } else {
                toGallery();
            }
        }

    }

    private void toCamera() {
        CameraOutputTempFile = new File(finalImgPath);
        //调用相机拍照
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        try {
            Uri uri;
            // From API 30, or below it when external storage is mounted, the camera writes
            // straight to the file; otherwise it writes through the app's internal content
            // provider URI.
            if (isAndroid11OrAbove()) {
                uri = Uri.fromFile(CameraOutputTempFile);
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    uri = Uri.fromFile(CameraOutputTempFile);
                } else {
                    uri = InternalStorageContentProvider.CONTENT_URI;
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } catch (ActivityNotFoundException anf) {
            UnityPlayer.UnitySendMessage(unityObjName, "PhotoBackFailed", "");
            finish();
        }

    }

    private void toGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private void startImageZoom() {
        MMLog.e("PhotoActivity", "startImageZoom 1");
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", finalImgPath);
        intent.putExtra("scale", true);
        // aspectX and aspectY are both 3, which gives a 1:1 square crop.
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        MMLog.e("PhotoActivity", "startActivityForResult  CropImage");
        startActivityForResult(intent, CROP_CODE);
    }

    // 判断手机当前系统版本是否为 Android 11（api30）及以上
    boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from permission settings, asks for storage again if it is still denied,
        // otherwise starts over with init.
        if (requestCode == PermissionUtils.READ_WRITE_CODE) {
            if (!readWritePermissionIsGranted()) {
                askReadWritePermission();
                return;
            } else {
                init();
            }
        }
        // Gallery picks are copied byte for byte into finalImgPath, so the crop step always reads
        // the same file whatever the source.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream outputStream = new FileOutputStream(finalImgPath);
                    copyStream(inputStream, outputStream);
                    outputStream.close();
                    inputStream.close();
                    startImageZoom();
                } catch (Exception e) {
                    photoFailed();
                    finish();
                }
            } else {
                photoFailed();
                finish();
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            MMLog.e("PhotoActivity", "requestCode == PHOTO_REQUEST_CAMERA&&resultCode == Activity.RESULT_OK");
            startImageZoom();
        } else if (requestCode == CROP_CODE) {
            if (data == null) {
                MMLog.e("PhotoActivity", "data == null ");
                UnityPlayer.UnitySendMessage(unityObjName, unityMethodName, "");
                finish();
                return;
            }
            // With extras, the crop counts as done. Without them, the file's existence decides. In
            // both success cases Unity gets the path after 1000 ms.
            if (data.getExtras() != null) {
                final String ivpath = finalImgPath;
                MMLog.e("packll", "ivpath = " + ivpath);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage(unityObjName, unityMethodName, ivpath);
                    }
                }, 1000);
            } else {
                if (CameraOutputTempFile.exists()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MMLog.e("packll", "red mi " + finalImgPath);
                            if (CameraOutputTempFile.exists()) {
                                MMLog.e("packll", "image exist ");
                            }
                            UnityPlayer.UnitySendMessage(unityObjName, unityMethodName, finalImgPath);
                        }
                    }, 1000);
                } else {
                    photoFailed();
                }
            }
            // Finishes right away; the delayed message is still delivered later through mHandler.
            finish();
        } else {
            photoFailed();
            finish();
        }
    }


    private void photoFailed() {
        ToastUtils.showToast(PhotoActivity.this, " 保存图片失败");
        UnityPlayer.UnitySendMessage(unityObjName, unityMethodName, "");
    }
    //Unity handler
    Handler mHandler = new Handler();

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera and storage requests are handled; other codes are ignored.
        boolean isValid = requestCode == PermissionUtils.CAMERA_CODE || requestCode == PermissionUtils.READ_WRITE_CODE;
        log("isValid:" + isValid);
        if (!isValid) {
            return;
        }
        log("onRequestPermissionsResult, camPermissionIsGranted:" + camPermissionIsGranted() + " readWritePermissionIsGranted:" + readWritePermissionIsGranted());
        // The camera is checked first for either request code. Without it, Unity gets an empty
        // path and PermissionUtils shows a dialog. With the camera but no storage, storage is
        // asked for again. With both, the flow restarts in init.
        if (!camPermissionIsGranted()) {
            UnityPlayer.UnitySendMessage(unityObjName, unityMethodName, "");
            PermissionUtils.alertDialog(this, requestCode);
        } else if (!readWritePermissionIsGranted()) {
            askReadWritePermission();
        } else {
            init();
        }
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1; it closes neither stream, so
     * callers close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        final byte[] buffer = new byte[1024];
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
    }

    void log(String msg) {
        MMLog.i("photo", msg);
    }

    /**
     * Checks only the first entry of PermissionUtils.cameraPermissionStrS.
     */
    boolean camPermissionIsGranted() {
        return ActivityCompat.checkSelfPermission(this, PermissionUtils.cameraPermissionStrS[0]) == PackageManager.PERMISSION_GRANTED;
    }

    void askCamPermission() {
        ActivityCompat.requestPermissions(this, PermissionUtils.cameraPermissionStrS, PermissionUtils.CAMERA_CODE);
    }

    /**
     * True only when both external storage read and write are granted.
     */
    boolean readWritePermissionIsGranted() {
        return ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    void askReadWritePermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, PermissionUtils.READ_WRITE_CODE);
    }
}
