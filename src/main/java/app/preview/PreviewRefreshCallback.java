package app.preview;

import com.renritix.tiklive.PreviewActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * After the interstitial closes, or if it fails to show, a new ad is requested and the pager is
 * shown.
 */
public class PreviewRefreshCallback extends FullScreenContentCallback {

    public final PreviewVideoLoadCallback owner;

    public PreviewRefreshCallback(PreviewVideoLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        PreviewActivity.loadInterstitialAd(owner.activity);
        // The next ad is requested before the pager is shown.
        PreviewActivity.showPagerFragment(owner.activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        PreviewActivity.loadInterstitialAd(owner.activity);
        PreviewActivity.showPagerFragment(owner.activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
