package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's Yixin share callback screen (not served): hands the share result intent's
 * extras on as a message, then finishes.
 */
public class YixinHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            onReceiveMessageFromYX(new YXMessage(getIntent().getExtras()));
        }
        finish();
    }

    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
