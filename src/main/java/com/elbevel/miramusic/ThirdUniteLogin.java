/*
 * Runs a three-step login chain on the game-center SDK and reports the outcome to a Unity object
 * through its "OppoSignIn" message. login() starts the SDK login, its success calls
 * getLoginParams() to fetch a token and ssoid, and that success calls getUserInfo() to fetch the
 * profile. Each step starts only from the callback of the step before. Any failure at any step
 * sends an empty string to Unity and shows a retry toast, so the Unity side must read "" as a
 * failed sign-in.
 */
package com.elbevel.miramusic;

import android.app.Activity;

import com.elbevel.milulib.ToastUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUniteLogin {
    //oppo login
    public static void login(final Activity mContext, final String objName){
        GameCenterSDK.getInstance().doLogin(mContext, new ApiCallback(){
            @Override
            public void onSuccess(String result){
                MMLog.e("packll","oppo login result = "+result);
                // The login result string is only logged; the token and ssoid come from the next
                // SDK call.
                getLoginParams(mContext,objName);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                MMLog.e("packll","oppo login failed  = "+resultMsg+";; code = "+resultCode);
                // An empty payload is the failure signal, and the same one is sent from every
                // error path below.
                UnityPlayer.UnitySendMessage(objName, "OppoSignIn", "");
                ToastUtils.showToast(mContext,"登录错误！请重试");
            }
        });
    }

    public static void getLoginParams(final Activity mContext, final String objName){
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback(){
            @Override
            public void onSuccess(String result){
                String token;
                String ssoid;
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    token=jsonObject.getString("token");
                    // The token is URL-encoded once here, and that encoded form is what the
                    // user-info request and the Unity payload both receive; for example "a+b/c"
                    // becomes "a%2Bb%2Fc".
                    token= URLEncoder.encode(token);
                    ssoid=jsonObject.getString("ssoid");
                    MMLog.e("packll","ssoid = "+ssoid);
                    getUserInfo(mContext,objName,token,ssoid);
                }catch (JSONException e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(objName, "OppoSignIn", "");
                    ToastUtils.showToast(mContext,"登录错误！请重试");
                }

            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                UnityPlayer.UnitySendMessage(objName, "OppoSignIn", "");
                ToastUtils.showToast(mContext,"登录错误！请重试");
            }
        });
    }

    public static void getUserInfo(final Activity mContext, final String objName, final String token,final String ssoid){
        GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback(){
            @Override
            public void onSuccess(String result){
                MMLog.e("packll","login info = "+result);
                try{
                    String userName,sOpenId,other_email,other_contact_info,channelValue,adultValue;
                    JSONObject jsonObject=new JSONObject(result);
                    // The fields are split on commas, so a comma in the name is sent as a
                    // full-width one.
                    userName=jsonObject.getString("userName").replace(",", "，");
                    // The open id sent to Unity is read from the user-info response rather than
                    // from the ssoid fetched earlier.
                    sOpenId=jsonObject.getString("ssoid");
                    other_email=jsonObject.getString("email");
                    other_contact_info=jsonObject.getString("mobile");
                    channelValue=jsonObject.getString("channel");
                    adultValue=jsonObject.getString("adId");

                    // Seven fields are joined in a fixed order (id, token, name, email, mobile,
                    // channel, adId), so the receiver must split them by position.
                    String sessionUser = sOpenId + "," + token + "," + userName + "," + other_email
                            + "," + other_contact_info + "," + channelValue  + "," + adultValue;
                    UnityPlayer.UnitySendMessage(objName, "OppoSignIn", sessionUser);
                }catch (JSONException e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(objName, "OppoSignIn", "");
                    ToastUtils.showToast(mContext,"登录错误！请重试");
                }

            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                UnityPlayer.UnitySendMessage(objName, "OppoSignIn", "");
                ToastUtils.showToast(mContext,"登录错误！请重试");
            }
        });
    }

    public static void logout(Activity mContext){
    }
}
