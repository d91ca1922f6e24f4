/*
 * Static helpers that connect the Android app with a Unity player and native audio code. They
 * build a query string of device and app attributes, read manifest meta-data, keep the push
 * message and audio latency in private SharedPreferences, and open system screens such as the
 * market page, the APK installer and the settings and notification pages. Audio-output state goes
 * to Unity through UnitySendMessage, first when registerAudioOutPutReceiver runs and then on each
 * headset-plug or Bluetooth headset broadcast, until unregisterAudioOutPutReceiver removes the
 * shared myReceiver. getChannel caches its result in the static Channel field that getRegionCode
 * reads, so getChannel must run first for the region to reflect the channel.
 */
package com.elbevel.milulib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.elbevel.miramusic.MMLog;
import com.elbevel.miramusic.NativeWrapper;
import com.elbevel.miramusic.PhotoActivity;
import com.elbevel.miramusic.video.VideoPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    /**
     * Nothing in this class assigns these beyond the empty start value; getComParam appends
     * whatever they hold at the moment it runs.
     */
    public static String AAID = "";
    public static String OAID = "";
    public static String VAID = "";

    public static boolean comPay = true;

    /**
     * Request codes for startActivityForResult; of these, only INSTALL_PERMISSION_CODE is used in
     * this class, by install.
     */
    public static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 121;
    public static final int GOOGLE_SIGN_IN = 1231;

    public static final int INSTALL_PERMISSION_CODE = 10000;
    /**
     * Set by install when it sends the user to the unknown-sources settings screen, so the APK
     * path is still known after that screen returns with INSTALL_PERMISSION_CODE; empty until
     * then.
     */
    public static String globalApkPath = "";
    public static final int LOAD_STRIPE_PAYMENT_CODE = 50000;

    public static final int MEIZU_REQUEST_CODE = 50001;
    public static final int HUAWEI_LOGIN_CODE = 50002;
    public static final int HUAWEI_PAYLOGIN_CODE = 50003;
    public static final int HUAWEI_PAYRESULT_CODE = 50004;

    /**
     * Latency bounds in milliseconds: getLatency returns the default for any stored value outside
     * 1..kMaxLatencyMs, and checkIfNeedToMeasureLatency treats a result equal to the default as
     * not yet measured.
     */
    public static final int kDefaultLatencyMs = 150;
    public static final int kMaxLatencyMs = 1000;

    /**
     * Scans the running app processes for the given pid; returns null when the list is unavailable
     * or when no entry has that pid.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Reads the content key of the pushMessage preferences file; a missing key and a stored empty
     * string both return "".
     */
    public static String getPushMessage(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        String content = preferences.getString("content", "");
        if (!content.equals("")) {
            MMLog.i("getPushMessage", content);
            return content;
        }
        MMLog.i("getPushMessage", "PushMessage 为空!");
        return "";
    }
    /**
     * Stores content with commit(), which writes synchronously before returning, so a following
     * getPushMessage reads the new value.
     */
    public static void setPushMessage(Context mContext,String content){
        MMLog.i("setPushMessage", content);
        SharedPreferences preferences = mContext.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("content", content);
        editor.commit();
    }

    /**
     * The value is stored and passed to native code unchanged; clamping happens only when reading
     * in getLatency, so for example 2000 reaches native code as 2000 but reads back as 150.
     */
    public static void setLatency(Context mContext, int latencyMs){
        SharedPreferences preferences = mContext.getSharedPreferences("latencysp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("latency", latencyMs);
        editor.commit();
        NativeWrapper.setNativeLatency(latencyMs);
    }

    public static int getLatency(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("latencysp", Context.MODE_PRIVATE);
        // -1 marks an absent key; it, any value <= 0 and any value > 1000 fall back to 150. For
        // example, a stored 1200 returns 150 and a stored 300 returns 300.
        int latencySp = preferences.getInt("latency", -1);
        if (latencySp <= 0 || latencySp > kMaxLatencyMs){
            return kDefaultLatencyMs;
        }else{
            return latencySp;
        }
    }
    //是否需要校准
    public static boolean checkIfNeedToMeasureLatency(Activity mContext) {
        // True when no valid latency is stored, and also when the stored value is exactly 150,
        // because both cases read back the same number.
        return kDefaultLatencyMs == getLatency(mContext);
    }
    /**
     * Resolves PayHelper and its static consumeOwned(Context, String) only at run time; if the
     * class or method is absent or the call throws, the exception is printed and the method
     * returns normally.
     */
    public static void huaweiConsumeOwned(Context mContext,String data){
        try {
            Class<?> targetClass = Class.forName("com.elbevel.miramusic.PayHelper");
            Method targetMethod = targetClass.getMethod("consumeOwned", Context.class, String.class);
            targetMethod.invoke(null, mContext, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Joins the fields with & in a fixed order and appends values as they come, with no encoding,
     * so a null Build field appears as the text "null". The imei field is always empty. Calling
     * this also runs getChannel, which updates the cached Channel.
     */
    public static String getComParam(Activity mContext) throws NoSuchFieldException, ClassNotFoundException {
        String parame = "appId=miramusic" +
                "&imei=" + "" +
                "&channel=" + getChannel(mContext) +
                "&ver=" + getVer(mContext) +
                "&osName=Android" +
                "&deviceBrand=" + getDeviceBrand() +
                "&deviceModel=" + getSystemModel() +
                "&deviceManufacturer=" + getDeviceManufacturer() +
                "&platform=app" +
                "&osVersion=" + getSystemVersion() +
                "&timezone=" + getTimeZone() +
                "&preferredLang=" + getSysLanguage() +
                "&androidId=" + getAndroidId(mContext) +
                "&oaid="+ OAID +
                "&aaid="+ AAID+
                "&vaid="+ VAID;
        // The whole string, device identifiers included, is logged at error level under the packll
        // tag.
        MMLog.e("packll", "commom params = " + parame);
        return parame;
    }
    private static String getAndroidId(Activity mContext) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Concatenating with "" turns a null result into the text "null"; an exception leaves
            // the initial empty string.
            androidId = "" + androidId;
        } catch (Exception e) {
        }
        return androidId;
    }

    private static String getImei(Activity mContext) {

        String imei = "";

        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the build serial is used; otherwise the telephony device id
            // is used.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = Build.SERIAL;
            } else
                imei = tm.getDeviceId();
            //add android id
            String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            android_id = "" + android_id;

            // After the concatenation above, android_id is never empty, so a null imei is always
            // replaced by it, possibly with the text "null".
            if (imei == null && !TextUtils.isEmpty(android_id))
                imei = android_id;

            if (imei == null)
                return "";


        } catch (Exception e) {
            // An exception at any step leaves imei at whatever value it had reached, which starts
            // out empty.
            e.printStackTrace();
        }

        return imei;
    }


    /**
     * Checked exception that only carries a message; getImeiBySlot declares it, but its body
     * catches every exception itself.
     */
    private static class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -3241033488141442594L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * Returns TelephonyManager.getImei(slotID), called through reflection. It gives "" on any
     * failure.
     */
    private static String getImeiBySlot(Context context, int slotID) throws GeminiMethodNotFoundException, ClassNotFoundException,
            NoSuchFieldException {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 通过反射获取指定卡槽的IMEI
            Class c = telephonyManager.getClass();
            // Looked up with a single int parameter; where the platform has no getImei(int), this
            // throws NoSuchMethodException, which the catch below turns into "".
            Method m = c.getMethod("getImei", new Class[]{int.class});

            // The reflective result is cast as it is, so a null from the platform is returned as
            // null rather than "".
            imei = (String) m.invoke(telephonyManager, new Object[]{slotID});
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }


        return imei;
    }


    public static String getChannel(Context mContext) {
        String channel = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the channel entry of the application meta-data; a missing key gives null, and
            // only a missing package maps to "debug".
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channel = "debug";
        }
        MMLog.e("packll", "get channel = " + channel);
        // Every call overwrites the static Channel that getRegionCode relies on.
        Channel = channel;
        return channel;
    }

    public static String getUmengKey(Context mContext) {
        String appKey = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Same meta-data lookup as getChannel but for the app key entry, with no caching; the
            // package-not-found fallback is also "debug".
            appKey = appInfo.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appKey = "debug";
        }
        return appKey;
    }

    public static String getUmengMessageKey(Context mContext) {
        String appKey = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Same lookup for the message key entry, again with "debug" when the package is not
            // found.
            appKey = appInfo.metaData.getString("UMENG_MESSAGE_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appKey = "debug";
        }
        return appKey;
    }

    /**
     * Null until getChannel first runs; while it is null, getRegionCode logs a warning and returns
     * the default region.
     */
    static String Channel = null;

    /**
     * 获取app版本号
     */
    private static final String getVer(Activity mContext) {
        // A null versionName or any lookup failure leaves the empty string.
        String version = "";
        try {
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (pinfo.versionName != null)
                version = pinfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return version;
    }

    /**
     * 获取设备ID，无读取手机状态权限时使用serial号
     */
    private static final String getDeviceId(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String serial = "";
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            serial = Build.SERIAL;
        } else
            serial = tm.getDeviceId();
        // A null from either source becomes "000".
        if (serial == null)
            serial = "000";
        return serial;
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static void toMark(Context mContext) {
        try {
            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
            Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "您还没有安装对应的应用市场哦!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取手机系统版本号
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机厂商名，如：HuaWei
     */
    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取当前时区
     */
    public static String getTimeZone() {
        // Returns the zone ID of the default time zone, such as Asia/Shanghai, not a numeric
        // offset.
        return TimeZone.getDefault().getID();
    }

    //获取音频长度，按44100采样率换算为采样数
    public static int getActualLength(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        int durationMsec;
        try {
            retr.setDataSource(path);
            // extractMetadata returns milliseconds as a string; a null or non-numeric value makes
            // parseInt throw, and this, like an unreadable path, returns -1.
            durationMsec =  Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            // Released in finally, so the retriever is freed on both the success and failure
            // paths. Since API 29 release() declares IOException.
            try {
                retr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        // Converts to samples at a fixed 44100 Hz, for example 2500 ms gives 2.5 s and then
        // 110250; the cast truncates toward zero.
        float durationSec = durationMsec * 1.0f / 1000.0f;
        return (int)(durationSec * 44100);
    }

    //安装
    public static void install(final Activity mContext, final String apkPath) {
        // From API 26 the app needs permission to install unknown apps. Without it, a
        // non-cancelable dialog appears whose only button stores apkPath and opens this app's
        // unknown-sources settings for INSTALL_PERMISSION_CODE; no install starts in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("安装权限");
                builder.setMessage("需打开允许来自此涞源，请去设置中开启");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        globalApkPath = apkPath;
                        //此方法需要API>=26才能使用
                        Uri selfPackageUri = Uri.parse("package:" + mContext.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                selfPackageUri);
                        mContext.startActivityForResult(intent, INSTALL_PERMISSION_CODE);
                    }
                });

                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                //注意这个是8.0新API
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                // From API 24 the APK is shared through the FileProvider authority with read
                // permission granted; setFlags replaces all flags, so NEW_TASK is not set on this
                // branch.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    //兼容7.0 apk安装路径适配
                    Uri uri = FileProvider.getUriForFile(mContext, "com.elbevel.milulib.provider", new File(apkPath));
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    // Before API 24 a plain file URI is passed, and NEW_TASK is set only on this
                    // branch.
                    install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(install);
            }
        } else {
            // Below API 26 there is no install permission check; the same intent is built as in
            // the inner branch above.
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //兼容7.0 apk安装路径适配
                Uri uri = FileProvider.getUriForFile(mContext, "com.elbevel.milulib.provider", new File(apkPath));
                install.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(install);
        }
    }

    //Unity侧日志打印
    public static void UnityLog(String log) {
        // Logged at error level under a fixed tag, whatever the message severity.
        MMLog.e("packllUnity", log);
    }

    //Unity侧日志打印
    public static void UnityLogWithTag(String tag, String log) {
        MMLog.e(tag, log);
    }

    public static void askLocationPermission(Activity mContext) {
        // Only opens the system location settings screen; it requests no runtime permission and
        // reports nothing back to the caller.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mContext.startActivity(intent);
    }

    public static void getPhoto(Activity mContext, String objName, String methodName, int type) {
        // The caller's Unity object and method names travel to PhotoActivity as the unityName and
        // methodName extras, together with type.
        Intent intent = new Intent(mContext, PhotoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("unityName", objName);
        intent.putExtra("methodName", methodName);
        mContext.startActivity(intent);
    }

    public static void getObjName(Activity mContext, String objName) {
        // Only logs the name; nothing is stored.
        MMLog.e("packll", "objectName = " + objName);
    }

    public static String getNotificationType(Activity mContext) {
        // Read and clear: the stored type is returned once and then overwritten with an empty
        // string.
        String type = SpUtils.getNotificationType(mContext);
        SpUtils.saveNotificationType(mContext, "");
        return type;
    }

    public static boolean alertVolumeDialog(Activity mContext) {
        // The check runs only while the saved status is false. With a headset connected it returns
        // false without saving, so the check can fire later once audio goes to the speaker.
        boolean status = SpUtils.getAlertVolumeStatus(mContext);
        if (!status) {
            AudioManager mAudio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if(headsetOn(mAudio)){//耳机状态
                return false;
            }
            //获取最大音量
            int max = mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //获取当前音量
            int current = mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
            MMLog.e("service", "音乐音量值：" + max + "-" + current);
            // The threshold is 60% of the maximum, for example max 15 gives 9.0, so volume 10
            // triggers and 9 does not; on a trigger the status is saved before true is returned.
            if (current > max * 0.6f) {
                SpUtils.saveAlertVolumeStatus(mContext);
                return true;
            }
        }
        return false;
    }

    public static boolean headsetOn(AudioManager audioManager)
    {
        // True for a connected Bluetooth headset profile or a wired headset; the wired check runs
        // only when Bluetooth is not connected.
        if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED
        || audioManager.isWiredHeadsetOn())
        { return true;}
        return false;
    }


    static void SendUnityAudioOutPutState(Context mContext){
        // Sends two independent YES/NO messages to the __PlatformCommunication Unity object on
        // every call, one for the Bluetooth headset and one for the wired headset.
        AudioManager mAudio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 是否连接蓝牙耳机
        if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothProfile.STATE_CONNECTED)
        {
            UnityPlayer.UnitySendMessage("__PlatformCommunication", "onGetBluetoothState","YES");
        }
        else
        {
            UnityPlayer.UnitySendMessage("__PlatformCommunication", "onGetBluetoothState","NO");
        }

        // 是否有线耳机接入
        if (!mAudio.isWiredHeadsetOn())
        {
            UnityPlayer.UnitySendMessage("__PlatformCommunication", "onGetWiredState","NO");
        }
        else
        {
            UnityPlayer.UnitySendMessage("__PlatformCommunication", "onGetWiredState","YES");
        }
    }
    /**
     * One shared receiver for both broadcasts; it ignores the intent contents and re-queries the
     * current state, so either event resends both values.
     */
    public static BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SendUnityAudioOutPutState(context);
        }

    };

    public static void registerAudioOutPutReceiver(Activity mContext)
    {
        // Sends the current state right away, then registers the same receiver for wired-plug and
        // Bluetooth headset connection changes.
        SendUnityAudioOutPutState(mContext);
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        mContext.registerReceiver(myReceiver, localIntentFilter);

        //监听蓝牙耳机连接状态的变化
        IntentFilter localIntentFilter2 =new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        mContext.registerReceiver(myReceiver, localIntentFilter2);
    }

    public static void unregisterAudioOutPutReceiver(Activity mContext){
        // Removes both registrations at once; it must get the same Activity used for registering,
        // and calling it when nothing is registered throws IllegalArgumentException.
        mContext.unregisterReceiver(myReceiver);
    }


    public static void copyToClipboard(Activity mContext, String msg) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses setText of android.content.ClipboardManager, which replaces the current clip with
        // plain text.
        cmb.setText(msg);
    }

    public static void showToast(Activity mContext, String msg) {
        ToastUtils.showToast(mContext, msg);
    }

    public static void playVideo(Activity mContext, String url) {
        mContext.startActivity(new Intent(mContext, VideoPlayerActivity.class)
                .putExtra("url", url));
    }

    //进入系统设置页
    public static void navigateToSystemSettings(Activity mContext) {
        MMLog.e("pxiang", "hahahhahha");
        Intent i = new Intent();
        try {
            // From API 26 this opens the app details screen; earlier versions open notification
            // settings with the app_package and app_uid extras.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", mContext.getPackageName(),null));
            } else {
                i.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                i.putExtra("app_package", mContext.getPackageName());
                i.putExtra("app_uid", mContext.getApplicationInfo().uid);
            }
            mContext.startActivity(i);
        } catch (Exception e) {
            // If the first launch fails, the same intent, with any extras already added, is reused
            // to open app details for the fixed package name com.elbevel.miramusic.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.fromParts("package", "com.elbevel.miramusic", null));
            mContext.startActivity(i);
        }

    }

    public static boolean isNotificationEnabled(Context context) {
        boolean areNotificationsEnabled = false;
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            // Any exception is printed and reported as disabled, that is, false.
            areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areNotificationsEnabled;
    }


    //系统设置-通知
    public static int isOpenMessagePush(Activity mContext) {
        // Same check as isNotificationEnabled but without exception handling, returned as 1 or 0.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        return isOpened ? 1 : 0;
    }

    public static void openMessagePush(Activity mContext) {
        try {
            Intent intent = new Intent();
            // The intent carries the platform extra names together with the older
            // app_package/app_uid pair; the CHANNEL_ID extra is given the app uid.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", mContext.getApplicationInfo().uid);
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //打不开通知设置页时，改为打开应用详情页
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            mContext.startActivity(intent);
        }
    }

    //获取手机系统语言
    public static String getSysLanguage() {
        Locale appLocale;
        // Reads the system configuration rather than the app's, so an in-app locale change is
        // ignored; from API 24 the first preferred locale is used.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            appLocale= Resources.getSystem().getConfiguration().getLocales().get(0);
        }else{
            appLocale= Resources.getSystem().getConfiguration().locale;
        }
        // Produces language-country, for example zh-CN; an empty country gives a trailing hyphen,
        // such as en-.
        return appLocale.getLanguage()+"-"+appLocale.getCountry();
    }

    //根据渠道和语言获取区域
    public static int getRegionCode() {
        String st = getSysLanguage();
        System.out.println("sys lang is:" + st);
        MMLog.e("region", st);
        // Channel is only set by getChannel; while it is null, the comparison below fails and 10
        // is returned.
        if(Channel == null){
            MMLog.e("region","Channel未初始化！getChannel()未提前在MyApplication.onCreate()里调用！");
        }
        // Only the one matching channel looks at the language: zh-HK and zh-MO give 30, any other
        // language gives 20, and every other channel gives 10.
        if ("mira_google".equals(Channel)) {
            String language = getSysLanguage();
            int hkCode = "zh-HK".equals(language) ? 30 : 20;
            return "zh-MO".equals(language) ? 30 : hkCode;
        } else {
            return 10;
        }
    }

    public static void c_CallUnitySendErrorMessage(){
        // Sends PracticeErrorSend with an empty argument to the __PlatformCommunication Unity
        // object.
        UnityPlayer.UnitySendMessage("__PlatformCommunication", "PracticeErrorSend","");
    }

    /**
     * 按屏幕实际高度的比例计算像素值
     */
    public static int  getWebViewWHInPx(Activity context,float heightAsPercentageInDp) {
        final DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars; the parameter is used as a plain fraction of the
        // pixel height, for example 2400 px and 0.5 give 1200, and the cast truncates.
        context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return (int)(metrics.heightPixels*heightAsPercentageInDp);
    }

    public static boolean CheckApkExist(Activity context, String packageName) {
        // A null or empty name returns false without a lookup.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // MATCH_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their
            // data, so those count as present.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //低时延：采样率，固定返回44100
    public static int getNativeSampleRate(Context context){
        // Constant that does not query the device; the context argument is never read.
        return 44100;
    }
    //低时延：缓冲区大小，固定返回256
    public static int getAudioBufferSize(Context context){
        // Constant frame count, likewise independent of the device and the context.
        return 256;
    }


}
