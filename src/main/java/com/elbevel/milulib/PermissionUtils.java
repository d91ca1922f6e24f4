/*
 * Bridges Android runtime permissions to Unity, answering a Unity object and method with "success"
 * or "failed" through UnitySendMessage. getPermission and hasPermission map an integer code to a
 * permission array. When the API level is below M or the permission is already granted, the answer
 * goes out at once; otherwise askPerMission stores the Unity target in static fields and calls
 * ActivityCompat.requestPermissions with the code. The host activity must pass its result to
 * onRequestPermissionsResult, which replies to the stored target and, on most denials, opens
 * alertDialog pointing to the app settings. Only the first entry of each permission array is
 * checked.
 */
package com.elbevel.milulib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionUtils {
    private static final String SUCCESS_RESULT = "success";
    private static final String FAILED_RESULT = "failed";
    /**
     * These two static fields hold the single pending target; a newer request overwrites them
     * before an older result arrives.
     */
    private static String currentUnityStr;
    private static String currentCallbackMethod;

    /**
     * Each code both selects the permission array in getPermission and hasPermission and comes
     * back as requestCode in onRequestPermissionsResult.
     */
    private static final int LOCATION_CODE = 0;
    public static final int CAMERA_CODE = 1;
    private static final String[] locationPermissionStrS = {Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] cameraPermissionStrS = {Manifest.permission.CAMERA};
    public static final String[] recordPermissionStrS = {Manifest.permission.RECORD_AUDIO};

    private static final int RECORD_CODE = 2;
    public static final int READ_WRITE_CODE = 3;
    public static final int MAIN_RW_CODE = 5;
    private static final String[] readWritePermissionStrS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int READ_PHONE_STATE_CODE = 6;
    private static final String[] readPhoneStatePermissionStrS = {Manifest.permission.READ_PHONE_STATE};

    public static final int CAMERA_RECORD_CODE = 7;

    public static void getPermission(Activity mContext, String unityStr, String callbackMethod, int code) {
        // A code with no case here, such as MAIN_RW_CODE, requests nothing and Unity gets no
        // reply.
        switch (code) {
            case LOCATION_CODE:
                askPerMission(mContext, unityStr, callbackMethod, locationPermissionStrS, LOCATION_CODE);
                break;
            case CAMERA_CODE:
                askPerMission(mContext, unityStr, callbackMethod, cameraPermissionStrS, CAMERA_CODE);
                break;

            case READ_PHONE_STATE_CODE:
                askPerMission(mContext, unityStr, callbackMethod, readPhoneStatePermissionStrS, READ_PHONE_STATE_CODE);
                break;

            case RECORD_CODE:
                askPerMission(mContext, unityStr, callbackMethod, recordPermissionStrS, RECORD_CODE);
                break;

            case READ_WRITE_CODE:
                askPerMission(mContext, unityStr, callbackMethod, readWritePermissionStrS, READ_WRITE_CODE);
                break;
            case CAMERA_RECORD_CODE:
                // Camera-record asks for the camera permission only, under CAMERA_CODE, so its
                // result is handled by the camera branch and RECORD_AUDIO is not requested.
                askPerMission(mContext, unityStr, callbackMethod, cameraPermissionStrS, CAMERA_CODE);
                break;

        }
    }

    private static void askPerMission(Activity mContext, String unityStr, String callbackMethod, String[] permissionArray, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Only permissionArray[0] decides; for the read/write pair that is
            // WRITE_EXTERNAL_STORAGE, though both permissions are requested.
            if (ActivityCompat.checkSelfPermission(mContext, permissionArray[0]) != PackageManager.PERMISSION_GRANTED) {
                // The target is stored before the request: one made while another is pending is
                // answered at once with an empty (cancelled) result.
                currentUnityStr = unityStr;
                currentCallbackMethod = callbackMethod;
                ActivityCompat.requestPermissions(mContext, permissionArray, requestCode);
            } else {
                UnityPlayer.UnitySendMessage(unityStr, callbackMethod, SUCCESS_RESULT);
            }

        } else {
            // Below API 23 permissions are granted at install, so success is reported without
            // checking.
            UnityPlayer.UnitySendMessage(unityStr, callbackMethod, SUCCESS_RESULT);
        }

    }


    /**
     * Answers with the current state only and never shows a prompt; CAMERA_RECORD_CODE and other
     * unmatched codes get no reply.
     */
    public static void hasPermission(Activity mContext, String unityStr, String callbackMethod, int code) {

        switch (code) {
            case LOCATION_CODE:
                isPerMissionGranted(mContext, unityStr, callbackMethod, locationPermissionStrS, LOCATION_CODE);
                break;

            case CAMERA_CODE:
                isPerMissionGranted(mContext, unityStr, callbackMethod, cameraPermissionStrS, CAMERA_CODE);
                break;

            case READ_PHONE_STATE_CODE:
                isPerMissionGranted(mContext, unityStr, callbackMethod, readPhoneStatePermissionStrS, READ_PHONE_STATE_CODE);
                break;

            case RECORD_CODE:
                isPerMissionGranted(mContext, unityStr, callbackMethod, recordPermissionStrS, RECORD_CODE);
                break;

            case READ_WRITE_CODE:
                isPerMissionGranted(mContext, unityStr, callbackMethod, readWritePermissionStrS, READ_WRITE_CODE);
                break;

        }

    }

    private static void isPerMissionGranted(Activity mContext, String unityStr, String callbackMethod, String[] permissionArray, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, permissionArray[0]) != PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage(unityStr, callbackMethod, FAILED_RESULT);
            } else {
                UnityPlayer.UnitySendMessage(unityStr, callbackMethod, SUCCESS_RESULT);
            }
        } else {
            UnityPlayer.UnitySendMessage(unityStr, callbackMethod, SUCCESS_RESULT);
        }

    }

    /**
     * 获取电话
     *
     * @param mContext
     */
    public static void getPhoneStatePermission(Activity mContext) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // This request has no Unity target, so the stored one is cleared and the
            // READ_PHONE_STATE branch sends its result nowhere.
            if (ActivityCompat.checkSelfPermission(mContext, readPhoneStatePermissionStrS[0]) != PackageManager.PERMISSION_GRANTED) {
                currentUnityStr = null;
                ActivityCompat.requestPermissions(mContext, readPhoneStatePermissionStrS, READ_PHONE_STATE_CODE);
            }

        }

    }

    /**
     * 申请文件读取权
     *
     * @param mContext
     */
    public static void getRWPermission(Activity mContext) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // As with the phone-state request, the cleared target means the READ_WRITE branch
            // sends nothing, and that branch shows no dialog on denial.
            if (ActivityCompat.checkSelfPermission(mContext, readWritePermissionStrS[0]) != PackageManager.PERMISSION_GRANTED) {
                currentUnityStr = null;
                ActivityCompat.requestPermissions(mContext, readWritePermissionStrS, READ_WRITE_CODE);
            }

        }

    }

    /**
     * Every reply here goes to the target askPerMission stored; a grant counts only when
     * grantResults[0] is granted and permissions[0] is the expected first permission name.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity mContext) {

        switch (requestCode) {

            // A denied or cancelled MAIN_RW_CODE request closes the activity; a grant only leaves
            // the switch.
            case MAIN_RW_CODE:

                // grantResults.length is tested first, so with empty arrays the || stops before
                // permissions[0] is read.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        || !permissions[0].equals(readWritePermissionStrS[0])) {
                    mContext.finish();
                    return;
                }

                break;

            case LOCATION_CODE:

                // 如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(locationPermissionStrS[0])) {

                    UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, SUCCESS_RESULT);

                } else {
                    UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, FAILED_RESULT);
                    // A cancelled request, with empty arrays, also lands here, so the dialog shows
                    // for a cancel as well as a denial.
                    alertDialog(mContext, requestCode);
                }

                break;

            case CAMERA_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(cameraPermissionStrS[0])) {
                    UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, SUCCESS_RESULT);
                } else {
                    UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, FAILED_RESULT);
                    alertDialog(mContext, requestCode);
                }

                break;

            case READ_PHONE_STATE_CODE:
                // 手机识别码
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(readPhoneStatePermissionStrS[0])) {
                    if (currentUnityStr != null) UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, SUCCESS_RESULT);
                } else {
                    if (currentUnityStr != null) UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, FAILED_RESULT);
                    // The dialog is shown even when there is no Unity target to tell.
                    alertDialog(mContext, requestCode);
                }
                break;

            case RECORD_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(recordPermissionStrS[0])) {
                    UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, SUCCESS_RESULT);
                } else {
                    UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, FAILED_RESULT);
                    alertDialog(mContext, requestCode);
                }

                break;
            case READ_WRITE_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(readWritePermissionStrS[0])) {
                    if (currentUnityStr != null) UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, SUCCESS_RESULT);
                } else {
                    if (currentUnityStr != null) UnityPlayer.UnitySendMessage(currentUnityStr, currentCallbackMethod, FAILED_RESULT);
                }

                break;
            case CAMERA_RECORD_CODE:

                // Nothing is sent for this code; camera-record requests made by getPermission
                // return as CAMERA_CODE.
                break;

            default:
        }

    }


    /**
     * Picks a message by request code and shows a two-button dialog; READ_WRITE_CODE and other
     * unmatched codes leave the message empty.
     */
    public static void alertDialog(final Context mContext, int requestCode) {

        String message = "";
        switch (requestCode) {

            case LOCATION_CODE:
                message = "地区排名需要获取地址信息权限，请到'应用信息 -> 权限'中授权";
                break;
            case CAMERA_CODE:
                message = "拍照需要权限，请到'应用信息 -> 权限'中授权";
                break;
            case RECORD_CODE:
                message = "识别吉他音符需要录音权限，请到'应用信息 -> 权限'中授权";
                break;
            case READ_PHONE_STATE_CODE:
                message = "为了获取设备信息提升账号安全性，请到'应用信息 -> 权限'中授权";
                break;
        }

        // The dialog needs a context that can show windows; the calls in this class pass the
        // Activity they received.
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" URI names this app, so the settings screen opens on its
                        // own details page.
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        // NEW_TASK lets startActivity work from a non-Activity context; NO_HISTORY
                        // and EXCLUDE_FROM_RECENTS keep the settings screen off the back stack and
                        // the recents list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


}
