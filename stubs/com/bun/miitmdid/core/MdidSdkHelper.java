package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the OAID SDK's id call (a device service, not served). The stand-in device supports
 * OAID; its ids are made once per process and handed to the listener at once. Without
 * JLibrary.InitEntry it answers INIT_ERROR_BEGIN and hands nothing.
 */
public class MdidSdkHelper {
    public static final int INIT_ERROR_BEGIN = 1008610;
    /**
     * Made at random once per process, unlike the real SDK, whose OAID is tied to the device and
     * stays the same across restarts.
     */
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!JLibrary.ready) {
            return INIT_ERROR_BEGIN;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return OAID;
            }

            @Override
            public String getVAID() {
                return VAID;
            }

            @Override
            public String getAAID() {
                return AAID;
            }
        });
        return 0;
    }
}
