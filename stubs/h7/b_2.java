// Stand-in for Google Mobile Ads' RewardedAdLoadCallback under its obfuscated name (h7.b_2), written for this build.
package h7;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import t6.k_2;

public abstract class b_2 extends RewardedAdLoadCallback {
    // onAdFailedToLoad
    public abstract void a(k_2 error);

    // onAdLoaded
    public abstract void b(a_2 ad);

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        a(error);
    }

    @Override
    public void onAdLoaded(Object ad) {
        b((a_2) ad);
    }
}
