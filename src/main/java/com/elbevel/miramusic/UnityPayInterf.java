/*
 * Passes payment and restore-purchase calls to PayHelper, and converts the price text to a float
 * on the way.
 */
package com.elbevel.miramusic;

import androidx.fragment.app.FragmentActivity;

public class UnityPayInterf {

    public static void payProxy(FragmentActivity currentActivity,
                                String unitySenderObjName,
                                String productId,
                                String productName,
                                String productDescribe,
                                String price,
                                final String callBackOrderId) {
        // Float.parseFloat throws on a price that is null or not numeric, before PayHelper is
        // reached.
        PayHelper.pay(currentActivity, unitySenderObjName, productId, productName, productDescribe, Float.parseFloat(price), callBackOrderId);
    }

    public static void checkObtainOwnedPurchases(FragmentActivity activity, String unitySenderObjName) {
        MMLog.e("补单", "检查所有商品");
        PayHelper.checkObtainOwnedPurchases(activity, unitySenderObjName);
    }

}
