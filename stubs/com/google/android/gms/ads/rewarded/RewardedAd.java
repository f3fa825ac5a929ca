// Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded), written for this build:
// it loads at once and, shown, runs showed, the reward and dismissed; an ad shows only once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class RewardedAd {
    /** Shows the same way as an interstitial, with the reward before dismissal. */
    public final InterstitialAd ad = new InterstitialAd();

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded((Object) new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        ad.setFullScreenContentCallback(callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        ad.show(activity, () -> listener.onUserEarnedReward(new RewardItem() {
        }));
    }
}
