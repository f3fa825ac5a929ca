/*
 * Handles the backend's reply to a /verify request for one purchase and turns it into a
 * PurchaseVerifyCallback result. A reply whose JSON has isPremium true leads either to
 * acknowledging the purchase with Play or, if it is already acknowledged, to checking its SKUs.
 * Any other reply gives a false verdict or an error.
 */
package com.renritix.tiklive;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenVerifyListener implements ApiClient.ApiCallback {
    public final BillingManager purchaseManager;
    public final Purchase purchase;
    public final BillingManager.PurchaseVerifyCallback callback;

    public TokenVerifyListener(BillingManager purchaseManager, Purchase purchase, BillingManager.PurchaseVerifyCallback callback) {
        this.purchaseManager = purchaseManager;
        this.purchase = purchase;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // optBoolean returns false when the key is missing or can't be read as a boolean, so
            // such replies count as not premium.
            if (obj.optBoolean("isPremium")) {
                // For an unacknowledged purchase the verdict is whether Play answers the
                // acknowledgement with code 0, and no SKU check is made.
                if (!purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    // This exception is not a JSONException, so the catch below does not handle it
                    // and it reaches the caller of onSuccess.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken).build();
                    AcknowledgePurchaseResponseListener listener = billingResult -> {
                        int responseCode = billingResult.getResponseCode();
                        callback.onVerified(responseCode == 0);
                    };
                    purchaseManager.billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                } else {
                    // An acknowledged purchase counts as valid only if purchase.getSkus() contains
                    // "tiklive.pro".
                    callback.onVerified(purchase.getSkus().contains("tiklive.pro"));
                }
            } else {
                callback.onVerified(false);
            }
        } catch (JSONException e) {
            // A reply that isn't valid JSON reports ERROR, which PurchaseResultTask shows as a
            // generic toast.
            e.printStackTrace();
            callback.onVerifyError(BillingManager.PurchaseResult.ERROR);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // A server rejection maps to INVALID_TOKEN, which offers a Retry dialog.
        callback.onVerifyError(BillingManager.PurchaseResult.INVALID_TOKEN);
    }

    @Override
    public void onNetworkError() {
        callback.onVerifyError(BillingManager.PurchaseResult.NETWORK_ERROR);
    }
}
