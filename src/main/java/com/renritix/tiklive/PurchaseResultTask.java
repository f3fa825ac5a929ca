/*
 * Turns one BillingManager.PurchaseResult into feedback on a ShopBottomSheet. It shows toasts and
 * dialogs, so BillingManager posts it with runOnUiThread.
 */
package com.renritix.tiklive;

import android.widget.Toast;

public class PurchaseResultTask implements Runnable {
    public final ShopBottomSheet fragment;
    public final BillingManager.PurchaseResult result;

    public PurchaseResultTask(ShopBottomSheet fragment, BillingManager.PurchaseResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        // PENDING, ERROR and UNSPECIFIED get toasts. NETWORK_ERROR, OWNED and INVALID_TOKEN open a
        // confirm dialog whose button names the next step, and CANCELLED shows nothing.
        if (this.result == BillingManager.PurchaseResult.PURCHASED) {
            ShopBottomSheet.showSubscriptionActive(fragment);
        } else if (this.result == BillingManager.PurchaseResult.PENDING) {
            Toast.makeText(fragment.getActivity(), "Purchase is in pending status. Please try again.", Toast.LENGTH_LONG).show();
        } else if (this.result == BillingManager.PurchaseResult.NETWORK_ERROR) {
            ShopBottomSheet.showConfirmDialog(this.fragment, "Error", "We are unable to verify your purchase. Please check your internet connection and try again.", "Retry");
        } else if (this.result == BillingManager.PurchaseResult.OWNED) {
            ShopBottomSheet.showConfirmDialog(this.fragment, "You already own this product!", "We have detected that you are trying to resubscribe to the product which you already own. Please tap on 'Restore' button to restore your subscription state.", "Restore");
        } else if (this.result != BillingManager.PurchaseResult.CANCELLED) {
            if (this.result == BillingManager.PurchaseResult.INVALID_TOKEN) {
                ShopBottomSheet.showConfirmDialog(this.fragment, "Error", "We are unable to verify your purchase. Please try again.", "Retry");
            } else {
                Toast.makeText(fragment.getActivity(), "Unable to verify your purchase. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
