// Stand-in for com.bun.miitmdid.core.MdidSdkHelper (MSA OAID SDK, a vendor download; not served by
// any registry here). There is no vendor id service here, so every device answers "not supported":
// the listener gets isSupport false and a supplier without an OAID, and InitSdk returns the
// device-not-supported code.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public final class MdidSdkHelper {
    /** InitSdk's answer when the device offers no OAID. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return null;
                }

                @Override
                public void shutDown() {
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
