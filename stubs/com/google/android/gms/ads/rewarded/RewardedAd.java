// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded), written for this build:
// it loads at once and, shown, runs showed, the reward and dismissed; an ad shows only once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends h7.a_2 {
    public FullScreenContentCallback callback;
    public boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    @Override
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = callback != null ? callback : new FullScreenContentCallback() {
            };
            if (shown) {
                c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            shown = true;
            c.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new t7.c90());
            c.onAdDismissedFullScreenContent();
        });
    }
}
