/*
 * Exposes a static getSign method that returns null on every call.
 */
package com.elbevel.miramusic.wxapi;

public class WxSignUtil {
	public static String getSign() {
		return null;
	}
}
