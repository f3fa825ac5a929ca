// Stand-in for Play Billing's owned-purchases query task (com.android.billingclient.api.c_2), written for this build.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.Callable;

public class c_2 implements Callable {
    public final b_2 a;
    public final String b;
    public final PurchasesResponseListener c;

    public c_2(b_2 client, String type, PurchasesResponseListener listener) {
        a = client;
        b = type;
        c = listener;
    }

    @Override
    public Object call() {
        BillingResult result;
        List<Purchase> purchases = null;
        try {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", a.b);
            // Only one request is made: the continuation token is always null and no further pages
            // are fetched. Play Billing loops on the INAPP_CONTINUATION_TOKEN the store returns.
            Bundle response = a.f.getPurchases(a.k ? 9 : 3, a.e.getPackageName(), b, null, extras);
            result = BillingResult.newBuilder().setResponseCode(x7.a_2.a(response, "BillingClient")).build();
            purchases = x7.a_2.g(response, "BillingClient");
            if (result.getResponseCode() == 0 && purchases == null) result = n2.n_2.i;
        } catch (Exception e) {
            x7.a_2.f("BillingClient", "Got exception trying to get purchases: " + e + "; try to reconnect");
            result = n2.n_2.l;
        }
        BillingResult answer = result;
        List<Purchase> list = result.getResponseCode() == 0 ? purchases : (List) x7.o_2.n;
        a.c.post(() -> c.onQueryPurchasesResponse(answer, list));
        return null;
    }
}
