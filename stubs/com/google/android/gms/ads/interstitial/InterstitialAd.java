// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: showing
// stands for the user seeing the ad and closing it.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Makes no request: the new ad comes back through the callback's posted answer, and only a
     * null or empty id fails.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        loadCallback.answer(adUnitId, new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * Shows nothing and reports shown, then dismissed, at once. The SDK displays the ad and
     * reports dismissal only when the user closes it. With no content callback set, this throws
     * NullPointerException, while the SDK shows the ad without one.
     */
    public void show(Activity activity) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }

}
