// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback, written for this build.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback {
}
