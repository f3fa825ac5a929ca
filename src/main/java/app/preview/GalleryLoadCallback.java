/*
 * Stores the outcome of a rewarded ad load on the gallery activity. A failure stores null, so no
 * ad appears ready. A success stores the loaded ad and attaches a GalleryFolderCallback, which
 * reaches the activity through this loader.
 */
package app.preview;

import com.renritix.tiklive.GalleryActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class GalleryLoadCallback extends RewardedAdLoadCallback {

    public final GalleryActivity activity;

    public GalleryLoadCallback(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        activity.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(Object ad) {
        activity.rewardedAd = (RewardedAd) ad;
        activity.rewardedAd.setFullScreenContentCallback(new GalleryFolderCallback(this));
    }
}
