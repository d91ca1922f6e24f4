/*
 * Reports push-notification clicks once per message id. b() registers an activity tracker once per
 * process, and the tracker passes each tracked activity's intent to a(Intent). That method skips
 * intents flagged from_tcp, parses the push payload, and in a d.a task reads id and channel. Ids
 * already in the shared set b_3 are skipped; new ones are added and sent as a click report with
 * their channel. a(String) pre-fills b_3, so later clicks carrying that id are never reported.
 */
package com.mob.pushsdk.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushUtils;
import com.mob.pushsdk.e.b_2;
import com.mob.pushsdk.e.e.d;
import com.mob.pushsdk.f.a_2;
import com.mob.pushsdk.j.j;
import com.mob.tools.utils.ActivityTracker;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * mob点击统计逻辑
 * <br/> 不要直接使用此类，使用 c
 * */
class a {

    /**
     * Eager singleton, returned by a().
     */
    private static a a_4 = new a();

    /**
     * Static flag, so repeated b() calls add the tracker only once.
     */
    private static AtomicBoolean c_3 = new AtomicBoolean(false);

    /**
     * Ids already reported or pre-marked through a(String); both methods read and add to this set.
     */
    private Set<String> b_3 = new HashSet<String>();

    /**
     * Forwards every tracked activity's launching intent to a(Intent).
     */
    private final ActivityTracker.Tracker d_3 = new b_2() {
        @Override
        public void a(Activity activity, String name) {
            a.this.a(activity.getIntent());
        }
    };

    private a() {
    }

    public static a a() {
        return a_4;
    }

    public void b() {
        try {
            Context context = MobSDK.getContext().getApplicationContext();
            a(context);
        } catch (Throwable t) {
            com.mob.pushsdk.e.d.b.a().d(t);
        }
    }

    private void a(Context context) {
        if (j.a(context)) return;
        // Only the first caller flips false to true and registers; later callers skip.
        if (c_3.compareAndSet(false, true)) {
            ActivityTracker.getInstance(context).addTracker(d_3);
        }
    }

    public void a(String id) {
        try {
            // Null or empty ids are ignored instead of being stored.
            if (TextUtils.isEmpty(id)) return;
            if (b_3.contains(id)) return;
            b_3.add(id);
        } catch (Throwable t) {
            com.mob.pushsdk.e.d.b.a().d(t);
        }
    }

    public void a(final Intent intent) {
        if (intent == null) return;
        if (MobSDK.isForb()) return;
        try {
            // An intent carrying from_tcp=true produces no click report.
            final boolean fromTcp = intent.getBooleanExtra("from_tcp", false);
            if (fromTcp) {
                return;
            }

            final JSONObject json = MobPushUtils.parsePushIntent(intent, false);
            if (j.a(json)) {
                return;
            }
            d.b(new d.a() {
                @Override
                public void a() {
                    String pi = null;
                    String channel = null;
                    // A missing key makes getString throw; the catch leaves that value null, and
                    // the empty check below then returns.
                    try {
                        pi = json.getString("id");
                        channel = json.getString("channel");
                    } catch (Throwable t) {
                    }
                    com.mob.pushsdk.e.d.b.a().b("i=" + pi + ";ch=" + channel);
                    if (TextUtils.isEmpty(pi) || TextUtils.isEmpty(channel)) {
                        return;
                    }
                    // For two intents that both carry id "x", only the first reaches the report;
                    // the second stops here.
                    if (a.this.b_3.contains(pi)) {
                        return;
                    }
                    a.this.b_3.add(pi);

                    final String[] ss = new String[]{pi};
                    a_2.a().a(2, channel
                            + " click Report" + pi);

                    // channel is assigned twice, so it is not effectively final; this copy lets
                    // the anonymous callback capture it.
                    final String reportChannel = channel;
                    com.mob.pushsdk.h.c.a().a(ss, channel, new com.mob.pushsdk.e.e.b() {
                        @Override
                        protected void a(Object result) {
                            super.a(result);
                            com.mob.pushsdk.e.d.a.a().a("au ac ok");
                        }

                        @Override
                        protected void a(int errorCode, Throwable e) {
                            super.a(errorCode, e);
                            // On error the same ids and channel are sent once more with a null
                            // callback, so a second failure triggers no further retry.
                            com.mob.pushsdk.h.c.a().a(ss, reportChannel, null);
                        }
                    });
                }
            });
        } catch (Throwable t) {
            // Catches everything so that failures never reach the activity lifecycle that called
            // in.
            com.mob.pushsdk.e.d.b.a().d(t);//不抛出
        }
    }
}
