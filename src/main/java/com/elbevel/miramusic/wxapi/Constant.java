/*
 * Holds WeChat identifiers for this package; WXPayEntryActivity reads APP_ID to create its API
 * handle.
 */
package com.elbevel.miramusic.wxapi;

public class Constant {
		public static final String APP_ID ="YOUR_WECHAT_APP_ID";
		public static final String KEY = "";
		public static final String PARTNER_ID="YOUR_PARTNER_ID";
}
