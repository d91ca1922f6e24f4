/*
 * Runs one payment per launch, through WeChat or Alipay, and reports the outcome to a Unity
 * object. onCreate reads payType. A value of 0 sends a WeChat request built from JSON. Any other
 * value except -1 runs Alipay on a worker thread and posts the result back through mHandler.
 * WeChat results arrive later as a broadcast caught by receiver. status makes sure a pending
 * payment still gets reported: if the user comes back while it is PAY_GOING, it is reported as
 * cancelled. Both report methods call finish() after sending.
 */
package com.elbevel.miramusic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elbevel.milulib.ToastUtils;
import com.elbevel.milulib.Utils;
import com.elbevel.miramusic.alipay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import androidx.core.content.ContextCompat;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

	private final static Handler mHandler = new Handler();
	/**
	 * Goes PAY_NOTHING → PAY_GOING when a request is sent, then PAY_END once a result goes to
	 * Unity.
	 */
	private int status = PAY_NOTHING;
	private static final int PAY_NOTHING=0;//未发起支付
	private static final int PAY_GOING=1;//已发起支付
	private static final int PAY_END=2;//已回调调用
	boolean isPause=false;
	private static IWXAPI api;
	public static final String BROADCAST_ACTION = "elbevel.pay.cast";
	/**
	 * Static, so it is shared across instances and the latest launch's value is used.
	 */
	private static String unityObjStr;
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with payBack 1 count as WeChat results; a missing errCode becomes
			// -2, which is reported as cancelled.
			int payBack = intent.getIntExtra("payBack", 0);
			if (payBack == 1) {
				int errCode = intent.getIntExtra("errCode", -2);
				onWxPayResult(errCode);
			}
		}
	};
    private IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBroadCast();
		Intent intent = getIntent();
		int type = intent.getIntExtra("payType",-1);
		// -1 means there was no payType extra, so the activity closes without paying or reporting.
		if(type==-1){
			finish();
			return;
		}
		unityObjStr = intent.getStringExtra("unityName");
		if (type== 0){
			String jsonData = intent.getStringExtra("content");
			wxPay(jsonData);
		}
		else
        {
			String orderNum = intent.getStringExtra("orderNum");
			String orderInfo = intent.getStringExtra("orderInfo");
			alipay(orderNum, orderInfo);
		}
	}
    private void initBroadCast(){
         intentFilter =new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        // Not exported, so only broadcasts sent from within the app reach receiver.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

	@Override
	protected void onResume() {
		super.onResume();
		MMLog.e("packll","onResume!!!!!");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
        MMLog.e("packll","onStart!!!!!");
        // A pause followed by a start while still PAY_GOING means the user came back without a
        // result, so this reports 6001. Once any result has been sent, status is PAY_END and the
        // check is skipped.
        if(isPause&&status==PAY_GOING) {
			MMLog.e("packll", "onStart call ");
			payFailed(RESULTSTATUS_ERROR_CANCELED);
		}
		isPause =false;
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause=true;
        MMLog.e("packll","onPause!!!!!");
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		MMLog.e("packll","onStop!!!!!");
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initBroadCast.
		unregisterReceiver(receiver);
	}

	public void alipay(final String orderNum, final String orderStr)
	{
        MMLog.e("packll","pay call ");
		Utils.comPay=true;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// Set on the worker thread, where payV2 then runs the whole payment before the
				// result is posted back.
				status=PAY_GOING;
				PayTask alipay = new PayTask(PayActivity.this);
				Map<String, String> result = alipay.payV2(orderStr, true);
				MMLog.i("msp", result.toString());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PayResult payResult = new PayResult(result);
						String resultStatus = payResult.getResultStatus();
						// Only status 9000 counts as success; any other code, e.g. 6001 or 4000,
						// is passed to Unity as it is.
						if (TextUtils.equals(resultStatus, RESULTSTATUS_SUCCESS)) {
							paySuccess(orderNum);
						} else {
							payFailed(resultStatus);
						}
					}
				});
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
    private final static String RESULTSTATUS_ERROR_CANCELED = "6001";
	private final static String RESULTSTATUS_ERROR_FAILURE = "4000";
	private final static String RESULTSTATUS_SUCCESS = "9000";
	public void wxPay(String content){
		// If WeChat is missing, cancelled (6001) is reported and no request is sent.
		if(!isWxAppInstalled(this)){
			payFailed(RESULTSTATUS_ERROR_CANCELED);
			return;
		}
		Utils.comPay=true;
        MMLog.e("packll","wx pay call !!!" +content+";;;"+unityObjStr);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		JSONObject json = null;
		try {
			json = new JSONObject(content);
			// JSON that has a retcode field is treated as an error reply: retmsg is logged and
			// shown, and Unity gets -2.
			if(!json.has("retcode")){
			PayReq req = new PayReq();
			req.appId			= json.getString("appid");
			req.partnerId		= json.getString("partnerid");
			req.prepayId		= json.getString("prepayid");
			req.nonceStr		= json.getString("noncestr");
			req.timeStamp		= json.getString("timestamp");
			req.packageValue	= json.getString("package");
			req.sign			= json.getString("sign");
			req.extData			= "app data"; // optional
			api.sendReq(req);
				// Set only after sendReq, so a JSONException from a missing field skips it and
				// reports -2 from the catch.
				status=PAY_GOING;
			}else{
				payFailed("-2");
				MMLog.d("PAY_GET", "返回错误"+json.getString("retmsg"));
				Toast.makeText(PayActivity.this, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			payFailed("-2");
		}
	}
	/**
	 * Maps WeChat codes to the Alipay codes so Unity sees one set: 0 is success with an empty
	 * order number, -1 gives 4000, -2 gives 6001, and any other code reports nothing.
	 */
	public void onWxPayResult(int errCode) {
		switch (errCode) {
		case 0:
			paySuccess("");
			break;
		case -1:
			payFailed(RESULTSTATUS_ERROR_FAILURE);
			break;
		case -2:
			payFailed(RESULTSTATUS_ERROR_CANCELED);
			break;

		default:
			break;
		}

	}
	public static boolean isWxAppInstalled(Context mContext) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, null);
		boolean isWXAppInstalled=wxapi.isWXAppInstalled();
		if (!isWXAppInstalled) {
            ToastUtils.showToast(mContext,"请先下载微信");

		}

		return isWXAppInstalled;
	}
	/**
	 * Both report methods set PAY_END first, so the check in onStart cannot report the same
	 * payment again.
	 */
	private void paySuccess(String orderNum) {
       
		 status=PAY_END;
		UnityPlayer.UnitySendMessage(unityObjStr, "androidPaySuccessCallback", orderNum);
		finish();
    }
    private void payFailed(String errCode){
       
		status=PAY_END;
		UnityPlayer.UnitySendMessage(unityObjStr, "androidPayFailedCallback", errCode);
		finish();
	}
}
