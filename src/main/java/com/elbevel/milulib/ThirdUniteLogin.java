package com.elbevel.milulib;

import android.app.Activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.hwid.handler.SignOutHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.unity3d.player.UnityPlayer;

public class ThirdUniteLogin {

    public static void huaweiLogin(final Activity mContext, final String objName) {
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int retCode, SignInHuaweiId signInHuaweiId) {
                if (retCode == 0 && signInHuaweiId != null) {
                    // Fields are joined in the fixed order name, openId, accessToken, photoUrl,
                    // gender, and the Unity side splits on commas, so a comma in the name is sent
                    // as a full-width one and in the photo address as %2C. An unknown gender of -1
                    // is sent as 2.
                    String params = String.valueOf(signInHuaweiId.getDisplayName()).replace(",", "，") + "," +
                            signInHuaweiId.getOpenId() + "," +
                            signInHuaweiId.getAccessToken() + "," +
                            String.valueOf(signInHuaweiId.getPhotoUrl()).replace(",", "%2C") + "," +
                            (signInHuaweiId.getGender() == -1 ? 2 : signInHuaweiId.getGender());
                    UnityPlayer.UnitySendMessage(objName, "OtherThirdSignIn", params);
                } else {
                    // An empty string tells the same Unity method that sign-in failed, so it needs
                    // no separate failure callback.
                    UnityPlayer.UnitySendMessage(objName, "OtherThirdSignIn", "");
                    ToastUtils.showToast(mContext, "登录错误！请重试");
                }
            }
        });
    }


    public static void huaweiLogout(Activity activity) {
        // The sign-out result is ignored, so nothing reports success or failure to Unity.
        HMSAgent.Hwid.signOut(new SignOutHandler(){
            @Override
            public void onResult(int retCode, SignOutResult signOutResult){}
        });
    }


}
