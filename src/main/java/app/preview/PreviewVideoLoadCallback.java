/*
 * Stores the result of an interstitial ad load on the preview activity. A failure sets
 * interstitialAd to null, which sends PreviewDownloadListener down the path that requests a new ad
 * and opens the pager at once. A success attaches a PreviewRefreshCallback to the loaded ad.
 */
package app.preview;

import com.renritix.tiklive.PreviewActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class PreviewVideoLoadCallback extends InterstitialAdLoadCallback {

    public final PreviewActivity activity;

    public PreviewVideoLoadCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(Object ad) {
        activity.interstitialAd = (InterstitialAd) ad;
        activity.interstitialAd.setFullScreenContentCallback(new PreviewRefreshCallback(this));
    }
}
