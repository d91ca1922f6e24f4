/*
 * Starts third-party SDKs in two stages and collects device identifiers when the app process
 * starts. attachBaseContext runs the identifier library's entry point before onCreate. onCreate
 * stores the static instance, pre-initialises analytics with the key and channel read through
 * Utils, and asks MiitHelper for device ids, which arrive through appIdsUpdater into static Utils
 * fields. InitSDK does the full analytics and push setup later and reads the static instance, so
 * it relies on onCreate having run. The OAID support flag and error code are static state that
 * other code sets and reads.
 */
package com.elbevel.miramusic;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.bun.miitmdid.core.JLibrary;
import com.hjq.toast.ToastUtils;
import com.elbevel.milulib.Utils;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.UMU3DCommonSDK;

public class MyApplication extends Application {
    private static final String TAG = "packll";
    /**
     * Assigned in onCreate; InitSDK and any other static caller read it from there.
     */
    static MyApplication instance;
    private Handler handler;
    private static int errorCode=0;
    public static String getErrorCode(){
        return String.valueOf(errorCode);
    }
    private static boolean isSupportOaid=true;
    public static boolean isSupportOaid(){
        return isSupportOaid;
    }
    public static void setIsSupportOaid(boolean is){
        isSupportOaid=is;
    }
    /**
     * Sets the support flag and its reason code together; getErrorCode returns the code as text,
     * e.g. 0 becomes "0".
     */
    public static void setIsSupportOaid(boolean is, int ErrorCode){
        isSupportOaid=is;
        errorCode=ErrorCode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Any exception from the entry call is swallowed, so app start carries on either way.
        try {
            JLibrary.InitEntry(base);
        }catch (Exception e){

        }
    }

    public static void InitSDK()
    {
        MobSDK.submitPolicyGrantResult(true, null);
        MobPush.controlSCA(false);
        String umengKey = Utils.getUmengKey(instance);
        String channelId = Utils.getChannel(instance);
        String umengMessageKey = Utils.getUmengMessageKey(instance);
        UMU3DCommonSDK.init(instance, umengKey, channelId, 1, umengMessageKey);
        UniteHelper.uniteInit(instance);
        UMConfigure.setLogEnabled(true);
    }



    @Override
    public void onCreate() {
        // Assigned first so static helpers can reach the application during the rest of start-up.
        instance = this;
        super.onCreate();
        MMLog.e("test1","MyApplication OnCreate");
        //开启页面统计,可以不用在每个页面添加统计的代码
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        String key = Utils.getUmengKey(this);
        String channel = Utils.getChannel(this);
        // Only a pre-init with key and channel; the full init with the message key is done by
        // InitSDK.
        UMConfigure.preInit(this, key,channel);//预初始化友盟统计接口
        ToastUtils.init(this);
        // The ids are not returned here; they are handed to the appIdsUpdater callbacks.
        MiitHelper appIdsHelper = new MiitHelper(appIdsUpdater);
        appIdsHelper.getDeviceIds(getApplicationContext());
    }

    /**
     * Copies each identifier it receives into the matching static field on Utils, for use
     * elsewhere.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater=new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnGetOAID(String oaid) {
            Utils.OAID=oaid;
        }

        @Override
        public void OnGetVAID(String vaid) {
            Utils.VAID=vaid;
        }

        @Override
        public void OnGetAAID(String aaid) {
            Utils.AAID=aaid;
        }

    };
}
