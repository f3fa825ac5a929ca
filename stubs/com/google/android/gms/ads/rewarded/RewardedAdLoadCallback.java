// Stand-in for Google Mobile Ads' RewardedAdLoadCallback, written for this build.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

// Loaded ads arrive at onAdLoaded(Object), which hands on to the real SDK's typed onAdLoaded(RewardedAd);
// the app overrides either.
public abstract class RewardedAdLoadCallback extends AdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    @Override
    public void onAdLoaded(Object ad) {
        onAdLoaded((RewardedAd) ad);
    }
}
