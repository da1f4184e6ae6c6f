/*
 * Tints the window's status bar on Lollipop and later, and leaves older versions untouched.
 */
package com.CytaVio.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Colours the status bar, darkened by alpha (0 keeps the colour as it is).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // a is the share of each channel kept: alpha 0 keeps all of it, 255 gives black, and
            // with alpha 51 a red of 200 becomes (int)(200 * 0.8 + 0.5) = 160.
            float a = 1 - alpha / 255f;
            int shaded = Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5));
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(shaded);
        }
    }
}
