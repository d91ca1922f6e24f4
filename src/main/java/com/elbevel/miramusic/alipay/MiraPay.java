package com.elbevel.miramusic.alipay;

import android.content.Context;
import android.content.Intent;

import com.elbevel.miramusic.PayActivity;

public class MiraPay {
    /**
     * 微信支付
     *
     * @param mContext       Context
     * @param content        服务器返回的订单数据
     * @param unityObjectName Unity game object name
     */
    public static void wxPay(Context mContext, String content, String unityObjectName) {
        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("unityName", unityObjectName);
        intent.putExtra("content", content);
        // payType 0 goes with the WeChat request, which carries only the server order data under
        // "content".
        intent.putExtra("payType", 0);
        // No new-task flag is set, so mContext should be an Activity.
        mContext.startActivity(intent);
    }

    /**
     * 支付宝 支付
     * @param mContext  Context
     * @param orderNum 订单号
     * @param orderInfo orderInfo，
     * @param unityObjectName Unity game object name
     */
    public static void pay(final Context mContext, final String orderNum, final String orderInfo, final String unityObjectName) {
        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("unityName", unityObjectName);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("orderNum", orderNum);
        // payType 1 marks the Alipay request, which sends orderInfo and orderNum instead of
        // "content".
        intent.putExtra("payType", 1);
        mContext.startActivity(intent);

    }

}
