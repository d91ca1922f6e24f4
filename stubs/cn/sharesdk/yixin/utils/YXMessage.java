package cn.sharesdk.yixin.utils;

import android.os.Bundle;

/**
 * Stand-in for ShareSDK's Yixin message (not served): the extras of the share result intent.
 */
public class YXMessage {
    public final Bundle extras;

    public YXMessage(Bundle extras) {
        this.extras = extras;
    }
}
