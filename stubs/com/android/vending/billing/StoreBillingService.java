// Stand-in for the Play Store's billing service (package com.android.vending), written for this build.
// It offers the one subscription the app names, at a price; the user owns nothing, and a buy flow ends
// with the user cancelling. Only tests set `paid`.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StoreBillingService extends Service {
    public static final String PACKAGE = "com.android.vending";
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /** Test hook: the purchase (store JSON) that the next buy flow ends with; null, the user cancels. */
    public static String paid;
    /** The user's purchases (store JSON); a new store starts with none. */
    static final List<String> owned = new ArrayList<>();

    /** The store's products: SKU, type, price, title. */
    static final String[][] CATALOGUE = {{"tiklive.pro", "subs", "$4.99", "Pro (monthly)"}};

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (owned) {
            // Purchases are cleared each time the service is created, while the Play Store keeps a
            // user's purchases across restarts.
            owned.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Store();
    }

    static Bundle answer(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    static JSONObject details(String sku) throws JSONException {
        for (String[] item : CATALOGUE) {
            if (item[0].equals(sku)) {
                return new JSONObject().put("productId", item[0]).put("type", item[1]).put("price", item[2])
                        .put("title", item[3]).put("skuDetailsToken", "details:" + item[0]);
            }
        }
        return null;
    }

    static JSONObject purchase(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static boolean owns(String sku) {
        synchronized (owned) {
            for (String json : owned) {
                if (sku.equals(purchase(json).optString("productId"))) return true;
            }
        }
        return false;
    }

    /** The service's binder: a local Binder the client calls directly. */
    class Store extends Binder implements InAppBillingService {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && apiVersion <= 17 && ("subs".equals(type) || "inapp".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus, Bundle extras) {
            ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
            if (ids == null) return answer(5);
            ArrayList<String> list = new ArrayList<>();
            try {
                for (String id : ids) {
                    JSONObject item = details(id);
                    if (item != null && item.getString("type").equals(type)) list.add(item.toString());
                }
            } catch (JSONException e) {
                return answer(6);
            }
            Bundle bundle = answer(0);
            bundle.putStringArrayList("DETAILS_LIST", list);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken, Bundle extras) {
            Bundle bundle = answer(0);
            synchronized (owned) {
                // Every owned purchase is returned whatever the type, with no
                // INAPP_PURCHASE_ITEM_LIST or INAPP_DATA_SIGNATURE_LIST. The Play Store filters by
                // type and sends item and signature lists alongside the data list.
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
            }
            return bundle;
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extras) {
            try {
                if (details(sku) == null) return answer(4);
            } catch (JSONException e) {
                return answer(6);
            }
            if (owns(sku)) return answer(7);
            Intent buy = new Intent().setClassName(PACKAGE, PurchaseActivity.class.getName()).putExtra("sku", sku);
            Bundle bundle = answer(0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, buy, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras) {
            synchronized (owned) {
                for (int i = 0; i < owned.size(); i++) {
                    JSONObject purchase = purchase(owned.get(i));
                    if (purchaseToken.equals(purchase.optString("purchaseToken"))) {
                        try {
                            owned.set(i, purchase.put("acknowledged", true).toString());
                        } catch (JSONException e) {
                            return answer(6);
                        }
                        return answer(0);
                    }
                }
            }
            return answer(8);
        }
    }
}
