/*
 * getDeviceIds clears the support flag, starts the SDK with this object as its listener, and then
 * logs and reports the flag. OnSupport stores the flag, and when both a supplier and a callback
 * exist it passes the three ids on.
 */
package com.elbevel.miramusic;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the OAID SDK for the device ids and hands OAID, VAID and AAID to its AppIdsUpdater. Whether
 * the device supports the ids, and the SDK's code, go to MyApplication.setIsSupportOaid.
 */
public class MiitHelper implements IIdentifierListener {
    private final AppIdsUpdater _listener;
    private boolean isSupport;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        isSupport = false;
        int code = MdidSdkHelper.InitSdk(cxt, true, this);
        // The flag is read as soon as InitSdk returns, so it is true only if OnSupport ran during
        // that call; a later callback never updates MyApplication.
        MMLog.e("packll", "oaid support = " + isSupport + ", code = " + code);
        MyApplication.setIsSupportOaid(isSupport, code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        this.isSupport = isSupport;
        if (supplier == null || _listener == null) {
            return;
        }
        _listener.OnGetOAID(supplier.getOAID());
        _listener.OnGetVAID(supplier.getVAID());
        _listener.OnGetAAID(supplier.getAAID());
    }

    public interface AppIdsUpdater {
        void OnGetOAID(String oaid);

        void OnGetVAID(String vaid);

        void OnGetAAID(String aaid);
    }
}
