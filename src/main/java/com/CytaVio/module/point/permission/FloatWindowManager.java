package com.CytaVio.module.point.permission;

import android.content.Context;

/**
 * The overlay-permission check. The float ball is a TYPE_APPLICATION
 * window of the game activity, which needs no overlay permission on any ROM, so the answer is
 * always yes.
 */
public class FloatWindowManager {

    private static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * context is unused and no vendor check is made; the result is fixed.
     */
    public boolean checkMIUIAndMeiZu(Context context) {
        return true;
    }
}
