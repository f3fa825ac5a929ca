// Stand-in for Google Mobile Ads' OnInitializationCompleteListener, written for this build.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
