package com.CytaVio.wight.Loading;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The loading dialog: a full-window dimmed layer with the animated
 * {@link OkGameLoadingView} in its centre.
 */
public class ShapeLoadingDialog extends Dialog {

    public ShapeLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The view stops for good once detached, so every show gets a fresh one.
        OkGameLoadingView loadingView = new OkGameLoadingView(getContext());
        // 0x66 alpha dims what lies behind by about 40%.
        loadingView.setBackgroundColor(0x66000000);
        setContentView(loadingView);
        // Stretches the window so the dimmed layer covers the whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.startRunAnim();
    }

    public static class Builder {
        private final Context mContext;
        private int mTheme;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        /**
         * Without setTheme the theme id is 0, which gives the Dialog default theme.
         */
        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(mContext, mTheme);
        }
    }
}
