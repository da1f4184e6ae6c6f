// Stand-in for the MSA OAID SDK's MdidSdkHelper: answers at once with the ids a test gave the device, none by default.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {
    /** Test hook: the device's OAID, VAID and AAID; null when it gives none. */
    public static String[] ids;

    /** Calls listener.OnSupport on the calling thread with the ids (or "" and not supported) and returns 0. */
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        final boolean supported = ids != null;
        final String[] given = supported ? ids : new String[]{"", "", ""};
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return given[0];
            }

            @Override
            public String getVAID() {
                return given[1];
            }

            @Override
            public String getAAID() {
                return given[2];
            }
        });
        return 0;
    }
}
