// Stand-in for Google Mobile Ads' RewardedAd under its obfuscated name (h7.a_2), written for this build;
// com.google.android.gms.ads.rewarded.RewardedAd is the one working class.
package h7;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public abstract class a_2 {
    // load
    public static void a(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        RewardedAd.load(context, adUnitId, request, callback);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);

    // setFullScreenContentCallback
    public void b(FullScreenContentCallback callback) {
        setFullScreenContentCallback(callback);
    }

    // show
    public void c(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity, listener);
    }
}
