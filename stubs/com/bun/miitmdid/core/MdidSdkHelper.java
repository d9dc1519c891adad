package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Stand-in for the device-id (OAID) SDK. By default the device is "not supported" (1008612) and
 * nothing is called back; with the system property "miitmdid.oaid" set it supplies that OAID
 * through the listener (1008614).
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        final String oaid = System.getProperty("miitmdid.oaid");
        if (oaid == null) {
            return 1008612;
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 1008614;
    }
}
