/*
 * Thin wrappers that read the phone's device id from TelephonyManager and a named Settings.Secure
 * string, so those system calls sit in one class.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The one place that reads the device identifiers.
 */
public class DeviceIdentifiers {

    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }

    public static String systemGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
