/*
 * Subclasses the ShareSDK Yixin handler activity, overriding only the incoming-message callback.
 */
package com.elbevel.miramusic.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
    /**
     * The empty body discards every message received from Yixin.
     */
    @Override
    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
