/*
 * Empty subclass of the ShareSDK Alipay handler activity; it inherits all behavior.
 */
package com.elbevel.miramusic.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

public class ShareEntryActivity extends AlipayHandlerActivity {
}
