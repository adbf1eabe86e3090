package com.bun.miitmdid.interfaces;

/** MSA OAID SDK stand-in: the answer of MdidSdkHelper.InitSdk. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
