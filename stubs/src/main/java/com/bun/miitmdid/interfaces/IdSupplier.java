package com.bun.miitmdid.interfaces;

/** MSA OAID SDK stand-in: the device ids the SDK found. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
