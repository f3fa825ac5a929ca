package com.renritix.tiklive;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SkuDetailsListener implements n2.i_2 {
    public final BillingManager.SkuDetailsCallback callback;
    public SkuDetailsListener(BillingManager manager, BillingManager.SkuDetailsCallback paramSkuDetailsCallback) {
        callback = paramSkuDetailsCallback;
    }

    /**
     * Any failure or empty list becomes null, so the callback has one "no products" case. The
     * callback must be a ResultHandler.
     */
    @Override
    public void a(n2.e_2 billingResult, List<SkuDetails> skuDetailsList) {
        ((BillingManager.SkuDetailsCallback) this.callback).onSkuDetailsLoaded((billingResult.a == 0 && skuDetailsList.size() != 0) ? skuDetailsList : null);
    }
}
