// Stand-in for Google Mobile Ads' AdLoadCallback (com.google.android.gms.ads), written for this build.
package com.google.android.gms.ads;

// Called on the main thread; the app's callbacks take the loaded ad as an Object.
public abstract class AdLoadCallback {
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
