/*
 * An InnerIdSupplier whose methods, including isSupported, the four ID getters and shutDown, are
 * all native, so the Java class holds only state: the Context given to the constructor, a boolean
 * starting false, three strings starting empty and a listener field.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class a implements InnerIdSupplier {

    private boolean e = false;
    private String b = "";
    private String c = "";
    private String d = "";
    private Context a;
    private SupplierListener f;

    public a(Context context) {
        this.a = context;
    }

    /**
     * Each of the three static natives takes the instance it acts on as its first argument.
     */
    static native Context access$2800(a supplier);

    static native String access$2900(a supplier, String value);

    static native void access$3000(a supplier);

    @Override
    public native void a(SupplierListener listener);

    private native void b();

    @Override
    public native boolean isSupported();

    @Override
    public native boolean a();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native void shutDown();
}
