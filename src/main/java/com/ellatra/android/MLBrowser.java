/*
 * Shows ViewActivity's progress dialog pd when the WebView starts loading a page and dismisses it
 * when the load finishes, so pd must be built before the first page loads.
 */
package com.ellatra.android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView's client: ViewActivity's loading dialog shows while a page loads.
 */
public class MLBrowser extends WebViewClient {
    private ViewActivity viewActivity;

    MLBrowser(ViewActivity viewActivity) {
        this.viewActivity = viewActivity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        viewActivity.pd.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        viewActivity.pd.dismiss();
    }

}
