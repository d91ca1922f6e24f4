/*
 * Empty subclass of the ShareSDK Dingding handler activity; it inherits all behavior.
 */
package com.elbevel.miramusic.ddshare;

import cn.sharesdk.dingding.utils.DingdingHandlerActivity;

public class DDShareActivity extends DingdingHandlerActivity {
}
