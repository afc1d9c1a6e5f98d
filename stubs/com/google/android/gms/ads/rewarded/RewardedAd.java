// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: showing
// stands for the user seeing the ad, earning its reward and closing it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /**
     * Makes no request: the new ad comes back through the callback's posted answer, and only a
     * null or empty id fails.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        loadCallback.answer(adUnitId, new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * Shows nothing and calls showed, reward, then dismissed at once, in that order. The SDK
     * displays the ad, grants the reward only when the user earns it, and reports dismissal on
     * close. A missing content callback throws NullPointerException here.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        rewardListener.onUserEarnedReward(new RewardItem());
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }

}
