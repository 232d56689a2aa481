package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wa.sdk.common.model.WACallback;

/**
 * Shows the online privacy and cookie policy page in a WebView under a title. Closing the dialog
 * reports onSuccess(200) to the callback, if one is set.
 */
public class PrivacyPolicyDialog extends Dialog {

    private WACallback callback;

    public PrivacyPolicyDialog(Context context) {
        super(context);
        // Cancel also ends in dismiss, so the callback runs on every close, whether by back press,
        // cancel or dismiss.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != callback) {
                    callback.onSuccess(200, "Privacy policy closed", null);
                }
            }
        });
    }

    /**
     * The static form sets no callback, so closing this dialog reports nothing.
     */
    public static void show(Context context, String title, String url) {
        new PrivacyPolicyDialog(context).show(title, url);
    }

    /**
     * Can be set after show. The callback in place at dismiss time is the one called.
     */
    public void setCallback(WACallback callback) {
        this.callback = callback;
    }

    /**
     * Each call sets a new WebView as the content, which replaces the previous page.
     */
    public void show(String title, String url) {
        setTitle(title);
        WebView webView = new WebView(getContext());
        // Links open inside the dialog instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        setContentView(webView);
        show();
        // Applied after show(), and makes the dialog fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
