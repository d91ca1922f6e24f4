/*
 * Receives the WeChat SDK's callback after a payment. onCreate and onNewIntent both hand the
 * launching intent to the IWXAPI, which calls onReq or onResp on this activity. For a pay
 * response, onResp broadcasts errCode with payBack set to 1 on PayActivity's broadcast action, and
 * it then closes the activity for every response type.
 */
package com.elbevel.miramusic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elbevel.miramusic.PayActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    
    public static boolean comPay = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        // The SDK reads the intent and calls back onResp on this handler, so api must be set on
        // the line before.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() in step with the newest intent when the running activity is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
            Intent intent = new Intent();
            intent.putExtra("payBack", 1);
            intent.putExtra("errCode", resp.errCode);
            intent.setAction(PayActivity.BROADCAST_ACTION);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
		}
        // finish runs for non-pay responses too, so the activity never stays on screen.
        finish();
	}
}
