/*
 * Full-screen callback attached to the sheet's rewarded ad. After the ad is dismissed or fails to
 * show, it loads a fresh ad; on dismissal with a reward earned, it opens the folder picker for
 * export.
 */
package com.renritix.tiklive;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class GalleryAdCallback extends FullScreenContentCallback {
    public final GalleryBottomSheet host;
    public GalleryAdCallback(GalleryBottomSheet host) { super();this.host = host;}
    @Override
    public void onAdDismissedFullScreenContent() {
        // Loads a replacement ad so a later Watch Video Ad tap has one ready.
        host.loadRewardedAd();
        // rewardPending is set by the sheet's earned-reward listener. It is cleared before
        // launching, so one reward opens the picker only once.
        if(host.rewardPending){
            host.rewardPending = false;
            host.folderLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), null);
        }
    }
    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        host.loadRewardedAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
