package unnamed;

import android.webkit.WebView;

/**
 * Stands in for the SDK's missing page loader of the pay WebView.
 */
public class WebViewLoader {

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
