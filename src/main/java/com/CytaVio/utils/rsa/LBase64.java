package com.CytaVio.utils.rsa;

import android.util.Base64;

/**
 * Standard Base64 without line breaks, for the 3DES payloads.
 */
public class LBase64 {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the whole output on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
