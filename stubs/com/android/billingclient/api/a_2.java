// Stand-in for Play Billing's BillingClient (com.android.billingclient.api.a_2), written for this build.
package com.android.billingclient.api;

public abstract class a_2 {
    /** Acknowledges a purchase. */
    public abstract void a(n2.a_2 params, n2.b_2 listener);

    /** isReady */
    public abstract boolean b();
}
