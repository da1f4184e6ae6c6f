/*
 * Shows toasts in two ways. An instance inflates a custom layout, found by resource name through
 * MResources, into one Toast placed at the top of the screen; showWelcomeView refills and shows
 * that toast until cancelWelcomeView releases it. The static toastMsg instead posts a standard
 * text toast to an activity's UI thread.
 */
package com.CytaVio.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    private View layout;
    private Context context;
    private TextView text;
    private Toast welcomeToast;


    private ToastUtil() {

    }

    public ToastUtil(Context context) {
        this();
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(MResources.getLayoutId(context, "l_toast_view"), null, false);
        text = (TextView) layout.findViewById(MResources.getId(context, "l_toast_text"));
        welcomeToast = new Toast(context);
        welcomeToast.setView(layout);
        welcomeToast.setGravity(Gravity.TOP, 0, 0);
    }

    public void showWelcomeView(String msg, int duration) {
        text.setText(msg);
        // Zero or a negative value falls back to Toast.LENGTH_SHORT; any other value goes to
        // setDuration unchanged, so 1 matches Toast.LENGTH_LONG.
        if (duration <= 0) {
            welcomeToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            welcomeToast.setDuration(duration);
        }
        welcomeToast.show();
    }

    public void cancelWelcomeView() {
        if (welcomeToast != null) {
            welcomeToast.cancel();
            // Once cleared, the field stays null, so showWelcomeView on this instance has nothing
            // to show and a new ToastUtil is needed.
            welcomeToast = null;
        }
    }



    /**
     * 显示Toast
     *
     * @param msg
     */
    public static void toastMsg(final Activity activity, final String msg, final boolean... lengthLong) {

        if (TextUtils.isEmpty(msg) || activity == null) {
            return;
        }

        // Posting through runOnUiThread lets callers on background threads use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first optional flag is read: true gives a long toast, while false or no
                // flag at all gives a short one.
                if (lengthLong.length > 0) {
                    if (lengthLong[0] == true) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
