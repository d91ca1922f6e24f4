/*
 * Exercises the payment screen as Unity starts it: MiraPay is called on a running
 * UnityPlayerActivity, and the intent it starts is used to build PayActivity. Outcomes are read
 * from messages to Unity in the log and from toasts. WeChat is made present by installing a
 * package signed with the signature the WeChat SDK holds, read by reflection; without it the
 * WeChat path cancels at once. A WeChat result goes through WXPayEntryActivity.onResp and must
 * reach the PayActivity still waiting for it.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.elbevel.miramusic.alipay.MiraPay;
import com.elbevel.miramusic.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * An order reply written with unquoted keys and values, carrying the fields of a WeChat pay
     * request.
     */
    static final String ORDER = "{appid:a,partnerid:p,prepayid:w,noncestr:n,timestamp:1,package:Sign,sign:s}";

    /** Starts PayActivity the way Unity does: MiraPay from the running activity. */
    ActivityController<PayActivity> wxPay(String content) {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Clears earlier started intents so getNextStartedActivity below returns the one MiraPay
        // starts.
        shadowOf(unity).clearNextStartedActivities();
        MiraPay.wxPay(unity, content, "Obj");
        return Robolectric.buildActivity(PayActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
    }

    /** WeChat installed with its own certificate, which the served SDK checks. */
    void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The signature is read from the SDK's static field, so it matches the certificate the SDK
        // compares against.
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    boolean sent(String msg) {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void wxPayWithoutWeChatCancelsWithToast() {
        PayActivity p = wxPay(ORDER).get();
        // With WeChat missing, failure code 6001 is sent, a download prompt is toasted and the
        // activity is finishing right after setup.
        assertTrue(sent("Obj.androidPayFailedCallback: 6001"));
        assertEquals("请先下载微信", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void wxPayBadServerRepliesAndReturnFromPause() {
        installWeChat();
        // A reply carrying retcode sends -2 and toasts retmsg after a fixed prefix; a reply that
        // is not JSON at all also sends -2.
        assertTrue(wxPay("{retcode:-1,retmsg:busy}").get().isFinishing());
        assertTrue(sent("Obj.androidPayFailedCallback: -2"));
        assertEquals("返回错误busy", ShadowToast.getTextOfLatestToast());
        // The log is cleared so the next check can't match the previous message.
        ShadowLog.reset();
        assertTrue(wxPay("<html>").get().isFinishing());
        assertTrue(sent("Obj.androidPayFailedCallback: -2"));

        ShadowLog.reset();
        ActivityController<PayActivity> c = wxPay(ORDER);
        // A valid order leaves the activity open, waiting for WeChat, with nothing sent yet.
        assertFalse(c.get().isFinishing());
        assertFalse(ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().anyMatch(l -> l.msg.contains("androidPay")));
        // Coming back from the background with no result (pause, stop, restart) counts as a
        // cancel: 6001 is sent and the activity finishes.
        c.pause().stop().restart();
        assertTrue(sent("Obj.androidPayFailedCallback: 6001"));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void weChatResultReachesWaitingPayActivity() {
        installWeChat();
        // WeChat errCode to expected message: 0 gives success, -1 gives failure 4000, -2 gives
        // failure 6001.
        String[][] cases = {{"0", "Obj.androidPaySuccessCallback: "},
                {"-1", "Obj.androidPayFailedCallback: 4000"}, {"-2", "Obj.androidPayFailedCallback: 6001"}};
        for (String[] k : cases) {
            ShadowLog.reset();
            ActivityController<PayActivity> c = wxPay(ORDER);
            PayResp resp = new PayResp();
            resp.errCode = Integer.parseInt(k[0]);
            // A separate WXPayEntryActivity receives the response; the result reaches the earlier
            // PayActivity only after the main looper runs.
            Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
            ShadowLooper.idleMainLooper();
            assertTrue(k[1], sent(k[1]));
            assertTrue(c.get().isFinishing());
            // Destroyed before the next round builds a new PayActivity.
            c.destroy();
        }
    }

    @Test
    public void alipayReportsUnpaidStatus() throws Exception {
        Activity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(unity).clearNextStartedActivities();
        MiraPay.pay(unity, "N1", "app_id=1&biz_content={}", "Obj");
        PayActivity p = Robolectric.buildActivity(PayActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        // The Alipay call finishes asynchronously; the loop waits up to 1000 passes of 10 ms for
        // the activity to finish, and this order ends with 5000.
        for (int i = 0; i < 1000 && !p.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(sent("Obj.androidPayFailedCallback: 5000"));
    }

    @Test
    public void noPayTypeFinishesSilently() {
        // An intent with only the Unity name and no pay type finishes during setup and sends
        // nothing to Unity.
        PayActivity p = Robolectric.buildActivity(PayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("unityName", "Obj")).setup().get();
        assertTrue(p.isFinishing());
        assertTrue(ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty());
    }

    @Test
    public void payProxyRejectsNonNumericPrice() {
        FragmentActivity f = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // payProxy parses the price as a number, so "abc" surfaces as a NumberFormatException to
        // the caller.
        assertThrows(NumberFormatException.class,
                () -> UnityPayInterf.payProxy(f, "Obj", "p1", "name", "desc", "abc", "o1"));
    }
}
