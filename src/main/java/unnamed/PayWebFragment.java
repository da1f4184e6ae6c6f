/*
 * Opens a payment page in a WebView and reports the outcome back to the SDK when the user returns.
 * The url and order id come from the fragment arguments. PayWebViewClient shows and hides a
 * loading dialog around page loads and, after launching an external payment app, runs
 * SaveOrderTask, which sets the shared AppConfig.isPayWebViewIsShowing flag. Once that flag is
 * set, returning to the page makes onResume finish the activity, and the onStop that follows
 * clears the flag and calls LSDK's callbackPayResult.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.Loading.ShapeLoadingDialog;

public class PayWebFragment extends BackBaseFragment {
    private WebView webView;
    /**
     * The hosting activity while the view exists, nulled in onDestroy; PayWebViewClient checks it
     * for null before touching the dialog or showing toasts.
     */
    Context context;
    String orderId;
    private ShapeLoadingDialog loadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_activity_web", "layout"), container, false);
        context=getActivity();
        webView = view.findViewById(MResources.getId(getActivity(), "webview"));
        loadingDialog = new ShapeLoadingDialog.Builder(getActivity())
                .setTheme(MResources.resourceId(getActivity(), "OkGame_Dialog_theme", "style"))
                .build();
        // Taps outside don't dismiss the dialog, so it stays until a page finishes loading or
        // SaveOrderTask hides it.
        loadingDialog.setCanceledOnTouchOutside(false);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);
        loadWebUrl();
        return view;
    }


    public void loadWebUrl() {
        Bundle bundle = getArguments();
        // Arguments must hold a url; a missing orderId makes getString return null, and
        // SaveOrderTask then stores that null.
        String url = bundle.getString("url");
        orderId = bundle.getString("orderId");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.setInitialScale(100);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollbarOverlay(true);
        // The client gets this fragment so it can drive the loading dialog and read orderId and
        // context.
        webView.setWebViewClient(new PayWebViewClient(this));
        WebViewLoader.loadUrl(webView, url);
    }


    /**
     * Unlike hideLoading this has no null check, so it must only run between onCreateView and
     * onDestroy.
     */
    final void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from staying up while the page is in the background,
        // for example while an external payment app is open.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // The flag is cleared before the callback, so the callback fires once per flagged payment
        // even if onStop runs again.
        if (AppConfig.isPayWebViewIsShowing) {
            AppConfig.isPayWebViewIsShowing = false;
            LSDK.getInstance().callbackPayResult();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseAccountActivity) getActivity()).setTopTitle("支付中心");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        // Finishing the activity leads to onStop, which then reports the payment result.
        if (AppConfig.isPayWebViewIsShowing) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog = null;
        // context is nulled so PayWebViewClient's checks skip later page events, which would
        // otherwise reach the now-null dialog.
        context=null;
    }
}
