/*
 * Front for the push plugin manager a_4. a(f) starts click tracking through a.a().b() and builds
 * a_4 from the config on its first call. The other methods pass their work to a_4. b, c and d
 * return early when a_4 is null, while e, f and g catch the resulting exception, log it and return
 * false.
 */
package com.mob.pushsdk.a.a;

import com.mob.pushsdk.e.f;
import com.mob.pushsdk.j.j;
import com.mob.pushsdk.plugins.a_2;

/**
 * 厂商通道管理类
 * */
public class c implements b {

    /**
     * Stays null until a(f) runs.
     */
    private com.mob.pushsdk.plugins.b a_4;

    public c() {
    }

    @Override
    public void a(f config) {
        a.a().b();
        com.mob.pushsdk.e.d.b.a().a("MobPush --PushPluginsManager init--", new Object[0]);
        // Later a(f) calls keep the first instance; b(f) is the path for passing a new config.
        if (a_4 == null) {
            a_4 = com.mob.pushsdk.plugins.b.a(config);
        }
    }

    @Override
    public void a(String pi) {
        // Marks pi as seen, so clicks on that id are not reported.
        a.a().a(pi);
    }

    @Override
    public void b() {
        try {
            if (a_4 == null) {
                com.mob.pushsdk.e.d.a.a().a("plugin not init");
                return;
            }
            // The returned plugin may be null, in which case nothing is cancelled.
            a_2 plugin = a_4.b();
            if (plugin != null) {
                plugin.cancelAllNotification();
            }
        } catch (Throwable t) {
            com.mob.pushsdk.e.d.b.a().a(t);
        }
    }

    @Override
    public void c() {
        if (a_4 == null) {
            return;
        }
        a_4.c();
    }

    @Override
    public void d() {
        if (a_4 == null) {
            return;
        }
        a_4.d();
    }

    @Override
    public void b(final f config) {
        try {
            if (j.b(a_4)) {
                a_4.b(config);
            }
        } catch (Throwable t) {
            com.mob.pushsdk.e.d.b.a().d(t);
        }
    }

    @Override
    public boolean e() {
        try {
            // Before a(f), a_4 is null; the NullPointerException is caught and false is returned.
            return a_4.e();
        } catch (Throwable t) {
            com.mob.pushsdk.e.d.b.a().a(t);
        }
        return false;
    }

    @Override
    public boolean f() {
        try {
            return a_4.f();
        } catch (Throwable t) {
            com.mob.pushsdk.e.d.b.a().a(t);
        }
        return false;
    }

    @Override
    public boolean g() {
        try {
            // g() passes to a_4.i(), not to a method named g.
            return a_4.i();
        } catch (Throwable t) {
            com.mob.pushsdk.e.d.b.a().a(t);
        }
        return false;
    }
}
