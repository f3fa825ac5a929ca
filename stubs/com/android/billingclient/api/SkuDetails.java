// Stand-in for Play Billing's SkuDetails, written for this build: the store's JSON for one product. The fields
// a (original JSON) and b (parsed JSON) and c() (package name) stand for the real library's internals.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    public String getPrice() {
        return b.optString("price");
    }

    public String getSku() {
        return b.optString("productId");
    }

    /** "subs" or "inapp". */
    public String getType() {
        return b.optString("type");
    }

    /** The package name. */
    public String c() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
