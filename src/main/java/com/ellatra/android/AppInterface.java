/*
 * Lets JavaScript in the ViewActivity WebView trigger that activity's interstitial and rewarded
 * ads, posting each call to the WebView's UI thread.
 */
package com.ellatra.android;

import android.webkit.JavascriptInterface;

public class AppInterface {
    private ViewActivity viewActivity;

    AppInterface(ViewActivity viewActivity) {
        this.viewActivity = viewActivity;
    }

    @JavascriptInterface
    public void showInterstitialAd() {
        // Bridge methods are invoked on a background thread, so the ad call is queued on the
        // view's thread instead.
        viewActivity.mWebView.post(new Runnable() {
            public void run() {
                viewActivity.showInterstitialAd();
            }
        });
    }

    @JavascriptInterface
    public void showRewardedAd() {
        viewActivity.mWebView.post(new Runnable() {
            public void run() {
                viewActivity.showRewardedAd();
            }
        });
    }

}
