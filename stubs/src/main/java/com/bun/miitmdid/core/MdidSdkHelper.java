package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * MSA OAID SDK stand-in (vendor AAR, no registry). There is no device id service here: the answer
 * is "unsupported", unless the JVM property msa.oaid names the id to answer with.
 */
public final class MdidSdkHelper {
    private MdidSdkHelper() {
    }

    /** Answers at once on the calling thread; returns 0, the SDK's "init ok". */
    public static int InitSdk(Context context, boolean isDelay, IIdentifierListener listener) {
        String oaid = System.getProperty("msa.oaid", "");
        boolean supported = !oaid.isEmpty();
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
