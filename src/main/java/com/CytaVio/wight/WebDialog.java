/*
 * Shows a title and either a remote page or inline HTML in a WebView, inside a dialog styled with
 * OkGame_Dialog_theme. The confirm click goes to the listener together with the dialog itself.
 */
package com.CytaVio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.CytaVio.utils.MResources;

/**
 * The notice dialog: a title, the HTML content (or the page, when the content
 * is an http(s) URL) in a WebView, and a "确定" button whose click goes to the listener.
 */
public class WebDialog extends Dialog {

    private final String mTitle;
    private final String mContent;
    private final WebDialogListener mListener;

    public WebDialog(Context context, String title, String htmlContent, WebDialogListener listener) {
        super(context, MResources.getStyleId(context, "OkGame_Dialog_theme"));
        mTitle = title;
        mContent = htmlContent;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(MResources.getLayoutId(context, "l_dialog_web"));
        ((TextView) findViewById(MResources.getId(context, "l_dialog_web_title"))).setText(mTitle);
        WebView webView = (WebView) findViewById(MResources.getId(context, "l_dialog_web_content"));
        if (mContent.startsWith("http://") || mContent.startsWith("https://")) {
            webView.loadUrl(mContent);
        } else {
            // With a null base URL, relative links and images in the markup have no base to
            // resolve against.
            webView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        }
        findViewById(MResources.getId(context, "l_dialog_web_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing WebDialog.this lets the listener act on this dialog directly, for
                // example to dismiss it.
                mListener.onClick(WebDialog.this, view);
            }
        });
    }

    public interface WebDialogListener {
        void onClick(WebDialog dialog, View view);
    }
}
