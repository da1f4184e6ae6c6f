/*
 * Shows notice content in a WebDialog stretched to the screen with 30dp margins and a 60% dim
 * behind it, and tells the caller's listener "success" when the dialog's click callback closes it.
 */
package com.CytaVio.module.init;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.CytaVio.wight.WebDialog;

public class NoticeLogic {

    private Context context;
    public WebDialog webDialog;

    public NoticeLogic() {
    }

    public NoticeLogic(Context context) {
        this();
        this.context = context;
    }

    public void noticeShow(final String content, final InitListener listener) {
        // Empty or null content shows nothing and never calls the listener, so a caller waiting on
        // onSting gets no reply.
        if (!TextUtils.isEmpty(content)) {
            webDialog = new WebDialog(context, "公告", content, new WebDialog.WebDialogListener() {
                @Override
                public void onClick(WebDialog dialog, View view) {
                    webDialog.dismiss();
                    listener.onSting("success");
                }
            });
            webDialog.show();
            Window window = webDialog.getWindow();
            // The window attributes are changed after show(), once the dialog has a window.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Margins are fractions of the screen, so 30dp is divided by its size.
            layoutParams.horizontalMargin = dp2px(context, 30.0f) / (float) context.getResources().getDisplayMetrics().widthPixels;
            // For example, at density 3 on a screen 1920 pixels tall, 30dp is 90 px, which gives a
            // margin of 90 / 1920 ≈ 0.047.
            layoutParams.verticalMargin = dp2px(context, 30.0f) / (float) context.getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(layoutParams);
            // Darkens the content behind the dialog to 60%.
            window.setDimAmount(0.6f);
        }
    }

    public interface InitListener {
        void onSting(String result);
    }


    /**
     * Scales by the screen density and adds 0.5 before the int cast, which rounds to the nearest
     * pixel: 30dp at density 2.75 gives 82.5 + 0.5 = 83.
     */
    private static int dp2px(Context context, float values) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (values * scale + 0.5f);
    }
}
