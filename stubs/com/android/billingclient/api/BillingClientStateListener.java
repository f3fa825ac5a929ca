// Stand-in for Play Billing's BillingClientStateListener, written for this build. The stand-in never calls
// onBillingServiceDisconnected (abstract in the real library), so here it is a no-op default.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    default void onBillingServiceDisconnected() {
    }
}
