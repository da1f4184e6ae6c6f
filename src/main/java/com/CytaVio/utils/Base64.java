package com.CytaVio.utils;

/**
 * Base64 for the SDK's local files and preferences.
 */
public class Base64 {

    public static String encode(byte[] data) {
        // NO_WRAP gives one line with no breaks.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static String decode(String data) {
        // DEFAULT also accepts line breaks. The bytes become text in the platform charset, and bad
        // input throws IllegalArgumentException.
        return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
    }
}
