// Stand-in for Play Billing's AcknowledgePurchaseResponseListener, written for this build.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
