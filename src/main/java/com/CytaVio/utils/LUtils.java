/*
 * Helpers that read app and device facts from the Android framework: manifest meta-data, version
 * name, debuggable flag, app label, orientation, network state and Wi-Fi MAC, plus a mainland
 * mobile number check. Each method queries the framework on every call, and the class keeps no
 * state.
 */
package com.CytaVio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.regex.Pattern;

public class LUtils {

    /**
     * A manifest meta-data value as text, or null when it is not set.
     */
    public static String getMeteData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // get(key) is checked first, so a missing key gives null instead of the text "null"
            // from String.valueOf. A number stored as meta-data comes back as its decimal text,
            // e.g. 123 becomes "123".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it fails anyway, the error is printed
            // and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null when the manifest has no PLUSX_AGENT entry; the same holds for the two keys below.
     */
    public static String getPlusxAgent(Context context) {
        return getMeteData(context, "PLUSX_AGENT");
    }

    public static String getToutiaoAid(Context context) {
        return getMeteData(context, "TOUTIAOAID");
    }

    public static String getToutiaoChannel(Context context) {
        return getMeteData(context, "TOUTIAOCHANNEL");
    }

    public static String getGameVer(Context context) {
        try {
            // The versionName from the manifest, or null if the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the installed app, which the build sets.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getCurrentAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only the active network is considered, and it must be connected, not merely connecting.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, reports "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reads the MAC from the current Wi-Fi connection info through the application context.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNO(String mobile) {
        // For example, "13912345678" matches. "12912345678" fails on the second digit,
        // "+8613912345678" fails on the prefix, and null gives false.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isPhoneLegal(String str) {
        // Applies exactly the same rule as isMobileNO.
        return isMobileNO(str);
    }
}
