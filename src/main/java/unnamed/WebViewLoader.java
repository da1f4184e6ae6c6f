package unnamed;

import android.webkit.WebView;

/**
 * The page loader of the pay WebView.
 */
public class WebViewLoader {

    /**
     * Passes the url through unchanged; a null webView throws NullPointerException.
     */
    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
