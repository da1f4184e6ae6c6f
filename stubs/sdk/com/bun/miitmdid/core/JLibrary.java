// Stand-in for the MSA OAID SDK's JLibrary: records the call, loads nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    /** Test hook: how often InitEntry ran. */
    public static int initCount;

    public static void InitEntry(Context context) {
        initCount++;
    }
}
