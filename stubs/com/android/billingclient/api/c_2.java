// Stand-in for Play Billing's owned-purchases query task (com.android.billingclient.api.c_2), written for this build.
package com.android.billingclient.api;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.Callable;

public class c_2 implements Callable {
    public final b_2 a;
    public final String b;
    public final n2.g_2 c;

    public c_2(b_2 client, String type, n2.g_2 listener) {
        a = client;
        b = type;
        c = listener;
    }

    @Override
    public Object call() {
        n2.e_2 result = new n2.e_2();
        List<Purchase> purchases = null;
        try {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", a.b);
            Bundle response = a.f.getPurchases(a.k ? 9 : 3, a.e.getPackageName(), b, null, extras);
            result.a = x7.a_2.a(response, "BillingClient");
            purchases = x7.a_2.g(response, "BillingClient");
            if (result.a == 0 && purchases == null) result = n2.n_2.i;
        } catch (Exception e) {
            x7.a_2.f("BillingClient", "Got exception trying to get purchases: " + e + "; try to reconnect");
            result = n2.n_2.l;
        }
        n2.e_2 answer = result;
        List<Purchase> list = result.a == 0 ? purchases : (List) x7.o_2.n;
        a.c.post(() -> c.a(answer, list));
        return null;
    }
}
