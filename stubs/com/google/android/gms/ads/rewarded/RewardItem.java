// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded), written for this build.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
