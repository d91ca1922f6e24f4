/*
 * Checks that the three share callback activities are declared in the manifest, exported, and
 * close themselves once opened with a share result extra. The loop covers each class in turn and
 * names the class in any failed assertion.
 */
package com.elbevel.miramusic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.elbevel.miramusic.apshare.ShareEntryActivity;
import com.elbevel.miramusic.ddshare.DDShareActivity;
import com.elbevel.miramusic.yxapi.YXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    @Test
    public void shareCallbackScreensAreExportedOpenAndFinish() throws Exception {
        for (Class<? extends Activity> cls : java.util.List.of(
                ShareEntryActivity.class, DDShareActivity.class, YXEntryActivity.class)) {
            // getActivityInfo throws NameNotFoundException for a class the manifest does not
            // declare, which fails the test.
            ComponentName cn = new ComponentName(RuntimeEnvironment.getApplication(), cls);
            // Share apps start these screens from outside: they must be declared and exported.
            assertTrue(cls.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(cn, 0).exported);
            // Each screen is opened with "_share_result" set to 0 and must already be finishing
            // once setup returns.
            Intent result = new Intent().setComponent(cn).putExtra("_share_result", 0);
            assertTrue(cls.getName(), Robolectric.buildActivity(cls, result).setup().get().isFinishing());
        }
    }
}
