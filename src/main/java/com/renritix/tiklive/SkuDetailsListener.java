/*
 * Passes a Play Billing SKU details response to BillingManager.SkuDetailsCallback: the list only
 * when the response code is 0 and the list has entries, and null otherwise.
 */
package com.renritix.tiklive;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class SkuDetailsListener implements SkuDetailsResponseListener {
    public final BillingManager.SkuDetailsCallback callback;
    public SkuDetailsListener(BillingManager manager, BillingManager.SkuDetailsCallback paramSkuDetailsCallback) {
        callback = paramSkuDetailsCallback;
    }

    /**
     * size() is reached only after the code-0 test because of short-circuiting, so a failed
     * response with a null list still yields null instead of throwing.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        ((BillingManager.SkuDetailsCallback) this.callback).onSkuDetailsLoaded((billingResult.getResponseCode() == 0 && skuDetailsList.size() != 0) ? skuDetailsList : null);
    }
}
