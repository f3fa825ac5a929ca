/*
 * Hosts a gallery screen with a toolbar back button and a banner ad whose presence follows
 * BillingManager.enabled. onCreate registers a receiver for the "premiumUpdate" broadcast, builds
 * the AdView, sets up the toolbar and then calls updateAdVisibility. Each later broadcast calls
 * updateAdVisibility again, so the banner can appear or disappear while the screen is open. The
 * receiver is unregistered in onDestroy, pairing with its registration in onCreate.
 */
package com.renritix.tiklive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import app.preview.AppHelper;

public class GalleryHostActivity extends AppCompatActivity {

    public final PremiumReceiver premiumReceiver = new PremiumReceiver();
    
    public AdView adView;
    public FrameLayout adContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_host);

        // Registered before the early return below, so the unregister in onDestroy always has a
        // matching registration.
        registerReceiver(this.premiumReceiver, new IntentFilter("premiumUpdate"));
        
        adContainer = findViewById(R.id.ad_container);
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        Toolbar toolbar = findViewById(R.id.toolbar2);
        getDelegate().setSupportActionBar(toolbar);
        // Without an action bar, onCreate returns here and updateAdVisibility is not run until a
        // "premiumUpdate" broadcast arrives.
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        updateAdVisibility();
    }

    // Removes the banner when BillingManager.enabled is true, otherwise attaches it and loads an ad
    public final void updateAdVisibility() {
        if (BillingManager.enabled) {
            // Checking whether the view is attached makes repeated calls harmless: removal happens
            // only once, and the add branch below never adds the view twice or reloads an ad that
            // is already showing.
            if (adContainer.indexOfChild(adView) == -1) return;
            adContainer.removeView(adView);
        } else {
            if (adContainer.indexOfChild(adView) != -1) return;
            adContainer.addView(adView);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();
            
            // The size is set before loadAd, since the Mobile Ads SDK needs a size on the view
            // before an ad can load.
            com.google.android.gms.ads.AdSize adSize = AppHelper.getInstance().getPreviewSize(this);
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(premiumReceiver);
    }

    private final class PremiumReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            updateAdVisibility();
        }
    }

    public static final int DEFAULT_CODE = 0;
}
