// Stand-in for the Play Store's billing service interface, written for this build: the calls the
// billing client makes on the binder it gets for "com.android.vending.billing.InAppBillingService.BIND".
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface InAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus, Bundle extras) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken, Bundle extras) throws RemoteException;

    /** The buy intent, with extra params. */
    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extras) throws RemoteException;

    Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException;
}
