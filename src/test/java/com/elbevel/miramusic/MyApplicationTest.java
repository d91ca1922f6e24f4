/*
 * Checks MyApplication's start-up results from outside: the OAID SDK's ids copied into Utils, the
 * Umeng key and channel, the common parameter string built from them, and toast display. The
 * expected ids are fetched here through MdidSdkHelper, so they come from the same SDK rather than
 * from constants. The last part reinitialises the SDK entry with null and fetches the ids again to
 * reach the failure branch.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.elbevel.milulib.Utils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startGivesDeviceIdsUmengKeysAndToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] ids = new String[3];
        // The callback must run before InitSdk returns, since the assertions follow at once; it
        // fills ids in the order OAID, VAID, AAID.
        MdidSdkHelper.InitSdk(app, false, (support, s) -> {
            ids[0] = s.getOAID();
            ids[1] = s.getVAID();
            ids[2] = s.getAAID();
        });
        assertEquals(ids[0], Utils.OAID);
        assertEquals(ids[1], Utils.VAID);
        assertEquals(ids[2], Utils.AAID);
        assertTrue(MyApplication.isSupportOaid());
        assertEquals("0", MyApplication.getErrorCode());
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.sAppkey);
        assertEquals("mira_vivob", UMConfigure.sChannel);

        // A running activity is needed because getComParam reads from an activity.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String param = Utils.getComParam(activity);
        assertTrue(param, param.contains("&channel=mira_vivob&"));
        // The parameter ends with oaid, aaid, vaid in that order, which is not the order the ids
        // were fetched in.
        assertTrue(param, param.endsWith("&oaid=" + ids[0] + "&aaid=" + ids[2] + "&vaid=" + ids[1]));

        Utils.showToast(activity, "saved");
        assertTrue(ShadowToast.showedToast("saved"));

        // The OAID SDK without its entry: no ids, support and the SDK's code recorded.
        JLibrary.InitEntry(null);
        // MyApplication must then record support as false and the error code as the decimal string
        // of INIT_ERROR_BEGIN.
        new MiitHelper(null).getDeviceIds(app);
        assertFalse(MyApplication.isSupportOaid());
        assertEquals(String.valueOf(MdidSdkHelper.INIT_ERROR_BEGIN), MyApplication.getErrorCode());
    }

    @Test
    public void initSdkRunsAndTurnsUmengLogOn() {
        // Logging is switched off first, so the assertion only passes if InitSDK turns it on.
        UMConfigure.setLogEnabled(false);
        MyApplication.InitSDK();
        assertTrue(UMConfigure.isDebugLog());
    }
}
