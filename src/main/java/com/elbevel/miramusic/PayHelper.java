/*
 * Groups static purchase helpers that take an activity and a Unity object name, plus a fixed
 * notification address.
 */
package com.elbevel.miramusic;

import android.app.Activity;

public class PayHelper {
	private static String notificationUrl = "http://api.shop.example/releaseServer20180913/order/oppo/notification";

	public static void pay(final Activity mContext, final String unityObj,
						   String productId, String productName,
						   String describe, float amount,
						   final String orderId) {


	}

	public static void checkObtainOwnedPurchases(final Activity mContext, final String unityObj) {

	}

}
