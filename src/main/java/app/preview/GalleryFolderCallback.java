/*
 * Reacts to the full-screen lifecycle of a rewarded ad on the gallery activity. Each dismissal or
 * failure to show requests the next rewarded ad. A dismissal after a reward was earned also opens
 * the system folder picker.
 */
package app.preview;

import android.content.Intent;

import com.renritix.tiklive.GalleryActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class GalleryFolderCallback extends FullScreenContentCallback {

    public final GalleryLoadCallback loader;

    public GalleryFolderCallback(GalleryLoadCallback loader) {
        this.loader = loader;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        GalleryActivity.loadRewardedAd(loader.activity);
        // The flag is cleared before launching so a later dismissal without a new reward does not
        // open the picker again. The result comes back with request code 87 to the activity held
        // by storage.
        if (loader.activity.rewardEarned) {
            loader.activity.rewardEarned = false;
            // let the user pick a document tree
            loader.activity.storage.activity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 87);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        GalleryActivity.loadRewardedAd(loader.activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
