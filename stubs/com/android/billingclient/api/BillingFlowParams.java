// Stand-in for Play Billing's BillingFlowParams, written for this build. Its fields are the real library's
// internal ones (no public names), which the app's inlined launch code fills and reads.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
    public boolean a;
    public String b, c, d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
