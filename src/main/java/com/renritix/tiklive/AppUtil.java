/*
 * Application subclass whose onCreate starts the Mobile Ads SDK with an empty completion listener,
 * then turns on Facebook SDK auto-initialization and initializes that SDK fully, before any
 * activity is created.
 */
package com.renritix.tiklive;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppUtil extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
    }
}
