package com.renritix.tiklive;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Full-screen callback for the rewarded ad. Every way the ad ends loads a fresh one.
 */
public class GalleryAdCallback extends t6.j_2 {
    public final GalleryBottomSheet host;
    public GalleryAdCallback(GalleryBottomSheet host) { super();this.host = host;}
    @Override
    public void a() {
        host.loadRewardedAd();
        // The flag is cleared before launching, so one reward opens the picker only once.
        if(host.rewardPending){
            host.rewardPending = false;
            host.folderLauncher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), null);
        }
    }
    @Override
    public void b(@NonNull t6.a_2 adError) {
        host.loadRewardedAd();
    }

    @Override
    public void c() {
    }
}
