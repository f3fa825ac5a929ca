/*
 * Records the result of a rewarded ad load on the preview activity. A failure stores null, so no
 * ad appears ready. A success stores the ad and attaches a PreviewSaveCallback, which reaches the
 * activity through this object.
 */
package app.preview;

import com.renritix.tiklive.PreviewActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class PreviewSaveLoadCallback extends RewardedAdLoadCallback {

    public final PreviewActivity activity;

    public PreviewSaveLoadCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        activity.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(Object ad) {
        activity.rewardedAd = (RewardedAd) ad;
        activity.rewardedAd.setFullScreenContentCallback(new PreviewSaveCallback(this));
    }
}
