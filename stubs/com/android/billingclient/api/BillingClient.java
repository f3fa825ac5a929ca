// Stand-in for Play Billing's BillingClient, written for this build: the two methods the app calls.
package com.android.billingclient.api;

public abstract class BillingClient {
    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract boolean isReady();
}
