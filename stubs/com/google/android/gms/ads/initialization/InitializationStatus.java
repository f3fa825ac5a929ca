// Stand-in for Google Mobile Ads' InitializationStatus, written for this build.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
