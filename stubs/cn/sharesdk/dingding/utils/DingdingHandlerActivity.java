package cn.sharesdk.dingding.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's DingTalk share callback screen (not served): takes the share result intent
 * and finishes.
 */
public class DingdingHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
