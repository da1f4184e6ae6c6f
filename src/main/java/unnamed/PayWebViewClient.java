/*
 * Decides which URLs leave the payment WebView and drives PayWebFragment's loading dialog. Wallet,
 * mail and phone schemes are sent to an external app, then SaveOrderTask is scheduled on the main
 * looper two seconds later. http and https pages stay in the WebView, except .apk links, which are
 * also opened externally.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.CytaVio.utils.ToastUtil;

class PayWebViewClient extends WebViewClient {
    final PayWebFragment fragment;

    PayWebViewClient(PayWebFragment payWebFragment) {
        fragment = payWebFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Only the external-scheme branch sets this to true; http(s) URLs (.apk ones too, after
        // their intent starts) and any other scheme return false, so the WebView loads them
        // itself.
        boolean handled = false;
        try {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (url.endsWith(".apk")) {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                }
            } else if (url.startsWith("weixin://") ||
                    url.startsWith("alipays://") ||
                    url.startsWith("mailto:") ||
                    url.startsWith("tel:")) {
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                    // The task runs two seconds after the app launches, recording the order and
                    // setting the flag PayWebFragment checks on resume.
                    new Handler(fragment.getActivity().getMainLooper()).postDelayed(new SaveOrderTask(this), 2000L);
                    handled = true;
                } catch (Exception e) {
                    if (url.startsWith("weixin://")) {
                        if (fragment.context != null)
                            ToastUtil.toastMsg(fragment.getActivity(), "请下载微信");
                    } else {
                        if (url.startsWith("alipays://"))
                            if (fragment.context != null)
                                ToastUtil.toastMsg(fragment.getActivity(), "请下载支付宝");
                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return handled;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // context is null after the fragment's onDestroy, so page events arriving later don't
        // touch the dialog.
        if (fragment.context != null)
            fragment.showLoading();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (fragment.context != null)
            fragment.hideLoading();
    }
}
