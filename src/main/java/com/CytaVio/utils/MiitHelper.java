/*
 * Starts the MSA identifier SDK and forwards the device IDs it reports. getDeviceIds stores
 * InitSdk's return code in AppConfig.OAID_SDK_INIT_CODE, and the SDK then calls OnSupport on this
 * helper. OnSupport passes the support flag, OAID, VAID and AAID to the updater, in that order.
 */
package com.CytaVio.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.CytaVio.config.AppConfig;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Reads the device's OAID, VAID and AAID through the MSA SDK and hands them to the updater.
 */
public class MiitHelper implements IIdentifierListener {

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // The return code is kept in a shared static field; the IDs arrive separately through
        // OnSupport.
        AppConfig.OAID_SDK_INIT_CODE = MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Reads supplier.isSupported() rather than the isSupport argument, and sends it as the
        // text "true" or "false".
        appIdsUpdater.OnOAIDIsSupport(String.valueOf(supplier.isSupported()));
        appIdsUpdater.OnOAIDValid(supplier.getOAID());
        appIdsUpdater.OnVAIDValid(supplier.getVAID());
        appIdsUpdater.OnAAIDValid(supplier.getAAID());
    }

    public interface AppIdsUpdater {
        void OnOAIDIsSupport(@NonNull String isSupport);

        void OnOAIDValid(@NonNull String OAID);

        void OnVAIDValid(@NonNull String VAID);

        void OnAAIDValid(@NonNull String AAID);
    }
}
