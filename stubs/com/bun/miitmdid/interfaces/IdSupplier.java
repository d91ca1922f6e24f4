package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID SDK's id holder (not served).
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
