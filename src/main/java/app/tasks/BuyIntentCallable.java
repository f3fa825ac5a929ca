/*
 * Asks the billing service for a buy intent with extra parameters. The constructor keeps the
 * client, API version, SKU details, product type and extras, and call() passes them to the service
 * held in the client's f field and returns that call's result unchanged. The BillingFlowParams
 * argument is accepted by the constructor but never stored.
 */
package app.tasks;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class BuyIntentCallable implements Callable {
    public final int apiVersion;

    public final String type;

    public final com.android.billingclient.api.b_2 client;

    public final SkuDetails skuDetails;

    public final Bundle extras;

    @Override
    public final Object call() throws RemoteException {
        // The client is copied into two locals that both point to the same object, so every later
        // read goes through one fixed reference.
        com.android.billingclient.api.b_2 client = this.client;
        com.android.billingclient.api.b_2 billing = client;
        // The package name comes from billing.e and the SKU string from skuDetails.getSku(). The fifth
        // argument is always null.
        return billing.f.getBuyIntentExtraParams(this.apiVersion, billing.e.getPackageName(), this.skuDetails.getSku(), this.type, null, this.extras);
    }

    public BuyIntentCallable(com.android.billingclient.api.b_2 client, int apiVersion, SkuDetails skuDetails, String type, BillingFlowParams params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.skuDetails = skuDetails;
        this.type = type;
        this.extras = extras;
    }
}
