// Stand-in for Play Billing's Purchase, written for this build: the store's purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final JSONObject c;

    public Purchase(String json) throws JSONException {
        c = new JSONObject(json);
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    /** PENDING for the store's state 4, PURCHASED otherwise. */
    public int getPurchaseState() {
        return c.optInt("purchaseState", 1) != 4 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public String getPurchaseToken() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    public boolean isAcknowledged() {
        return c.optBoolean("acknowledged", true);
    }

    /** The SKUs bought. */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (c.has("productId")) skus.add(c.optString("productId"));
        return skus;
    }
}
