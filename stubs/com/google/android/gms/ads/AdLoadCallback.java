// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the
// load callback of the interstitial and rewarded ads, which answers their load.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {

    public abstract void onAdLoaded(AdT ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);

    /**
     * Answers on the main thread: the ad for a non-empty ad unit id, else a load error.
     */
    public void answer(final String adUnitId, final AdT ad) {
        // Posting keeps the answer asynchronous, like the SDK's load, so tests must idle the main
        // looper before the ad or error arrives.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Nothing is fetched: any non-empty id succeeds, whereas the SDK can fail to load
                // for a valid id.
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    onAdLoaded(ad);
                } else {
                    onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }

}
