// Stand-in for Play Billing's Purchase, written for this build: the store's purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    /** The SKUs bought. */
    public ArrayList<String> b() {
        ArrayList<String> skus = new ArrayList<>();
        if (c.has("productId")) skus.add(c.optString("productId"));
        return skus;
    }
}
