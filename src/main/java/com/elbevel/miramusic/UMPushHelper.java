/*
 * Reads a "type" string extra from a launch intent. On first launch it saves the value, and
 * otherwise it sends it to the Unity object "MiraApplication" through LocateTo. toMain can instead
 * reopen UnityPlayerActivity with that type as an extra.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elbevel.milulib.SpUtils;
import com.unity3d.player.UnityPlayer;

public class UMPushHelper {

    /**
     * 正在运行跳转
     */
    private static void toMain(Context mContext, String type){

        // A null type starts nothing.
        if (type == null) {
            return;
        }

        Intent intent = new Intent(mContext, UnityPlayerActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context that is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }


    /**
     * 解析Intent中的数据type，首次启动时保存，否则通知Unity跳转
     */
    public static void onGetIntent(Activity mContext, Intent mIntent, boolean isSaveType) {

        String type = mIntent.getStringExtra("type");
        if( type == null ){
            return;
        }

        MMLog.e("packll", "type = " + type);

        // The caller decides, through isSaveType, whether Unity is ready to receive the message.
        if (isSaveType) {
            //第一次进入启动打开app
            SpUtils.saveNotificationType(mContext, type);
            MMLog.e("packll", "open first ");

        } else {
            UnityPlayer.UnitySendMessage("MiraApplication", "LocateTo", type);
            MMLog.e("packll", "not open first");
        }
    }
}
