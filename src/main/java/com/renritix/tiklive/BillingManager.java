/*
 * Wraps a Play Billing client for one activity: it opens and closes the billing service
 * connection, queries owned subscriptions and sends each purchase token to a backend /verify
 * endpoint before reporting a result. Purchase updates from the billing flow go through
 * verifyPurchase and TokenVerifyListener, and the outcome is posted to the host's activity as a
 * PurchaseResultTask on the UI thread. startConnection has to succeed before restorePurchases can
 * query anything. After endConnection the client is marked closed and startConnection refuses it,
 * so a new BillingManager is needed.
 */
package com.renritix.tiklive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import androidx.appcompat.widget.y_2;

import app.preview.AppHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.tasks.q_2;

import x7.p_2;

public class BillingManager {

    /**
     * Has no methods, but the purchase-update handler casts the host to ShopBottomSheet, so any
     * other non-null implementation fails with ClassCastException once a purchase result arrives.
     */
    public interface PurchaseHost {

    }
    /**
     * PurchaseResultTask turns each value into user feedback: the active-subscription view, a
     * dialog or a toast, or nothing for CANCELLED.
     */
    public enum PurchaseResult {
        PURCHASED,
        PENDING,
        NETWORK_ERROR,
        INVALID_TOKEN,
        CANCELLED,
        OWNED,
        UNSPECIFIED,
        ERROR
    }

    public interface BillingSetupListener {
        void onSetupFinished(boolean isReady);
    }

    /**
     * onVerified carries a yes/no verdict; onVerifyError carries the reason when no verdict could
     * be reached, such as a pending purchase, a network failure, a rejected token or an
     * unparseable reply.
     */
    public interface PurchaseVerifyCallback {
        void onVerified(boolean valid);

        void onVerifyError(PurchaseResult result);
    }

    public final BillingClient billingClient;

    public static boolean enabled = false;

    public final PurchaseHost listener;

    public final Activity activity;

    public final ApiClient httpClient;

    /**
     * Purchases that are not pending go to /verify with their token and a SHA-256 hex signature
     * over the token wrapped in two fixed strings, and TokenVerifyListener handles the reply.
     * Pending purchases skip the network and report PENDING to the callback right away.
     */
    public static void verifyPurchase(BillingManager manager, Purchase purchase, PurchaseVerifyCallback callback) {
        // purchaseState 4 marks a pending purchase
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", purchase.getPurchaseToken());
            // Request signature: hash of a fixed prefix, the purchase token and a fixed suffix
            params.put("sig", AppHelper.getInstance().sha256Hex(new StringBuilder().append("SIGNATURE_SALT_PREFIX").append(purchase.getPurchaseToken()).append("SIGNATURE_SALT_SUFFIX").toString()));
            manager.httpClient.sendPost("/verify", params, new TokenVerifyListener(manager, purchase, callback));
            return;
        }
        callback.onVerifyError(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING ? PurchaseResult.PENDING : PurchaseResult.UNSPECIFIED);
    }

    /**
     * The activity is assigned before the null check, so a null activity throws
     * IllegalArgumentException and no billing client or HTTP client is built.
     */
    public BillingManager(Activity activity, PurchaseHost listener) {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // With no host there is nobody to report to, so the whole update is dropped,
                // including successful purchases, which then are never verified or acknowledged.
                if(listener == null) return;
                // A response code of 0 with a null purchase list falls through to ERROR, and so
                // does every code other than 0, 1 and 7.
                int responseCode = billingResult.getResponseCode();
                // 0: OK, 1: user cancelled, 7: item already owned
                if (responseCode == 0 && purchases != null) {
                    // Each purchase is verified on its own, so an update with two purchases posts
                    // two result tasks.
                    for (Purchase purchase : purchases) {
                        verifyPurchase(BillingManager.this, purchase, new PurchaseVerifyCallback() {
                            @Override
                            public void onVerified(boolean valid) {
                                // A false server verdict becomes ERROR, which PurchaseResultTask
                                // shows as a generic toast.
                                PurchaseResult result = valid ? PurchaseResult.PURCHASED : PurchaseResult.ERROR;
                                ((ShopBottomSheet) listener).getActivity().runOnUiThread(new PurchaseResultTask((ShopBottomSheet) BillingManager.this.listener, result));
                            }

                            @Override
                            public void onVerifyError(PurchaseResult result) {
                                ((ShopBottomSheet) listener).getActivity().runOnUiThread(new PurchaseResultTask((ShopBottomSheet) BillingManager.this.listener, result));
                            }
                        });
                    }
                } else if (responseCode == 1) {
                    ((ShopBottomSheet) listener).getActivity().runOnUiThread(new PurchaseResultTask((ShopBottomSheet) listener, PurchaseResult.CANCELLED));
                } else if (responseCode == 7) {
                    ((ShopBottomSheet) listener).getActivity().runOnUiThread(new PurchaseResultTask((ShopBottomSheet) listener, PurchaseResult.OWNED));
                } else {
                    ((ShopBottomSheet) listener).getActivity().runOnUiThread(new PurchaseResultTask((ShopBottomSheet) listener, PurchaseResult.ERROR));
                }
            }
        };
        this.activity = activity;
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            // Only the client object is built here; nothing connects until startConnection.
            this.billingClient = new com.android.billingclient.api.b_2((String) null, true, activity, purchasesUpdatedListener);
            this.listener = listener;
            this.httpClient = new ApiClient(activity);
        }
    }

    /**
     * Does nothing unless the client is ready, so a client that is still connecting or was never
     * connected keeps its state. The finally block sets state 3 whatever fails inside, and
     * startConnection rejects that state as closed.
     */
    public void endConnection() {
        if (this.billingClient.isReady()) {
            // Tears down the billing client's receiver, service connection and executor
            com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) this.billingClient;
            try {
                client.d.d();
                if (client.g != null) {
                    n2.m_2 connection = client.g;
                    synchronized (connection.a) {
                        connection.c = null;
                        connection.b = true;
                    }
                }
                // Unbinds only when both g and f are set; f is cleared afterwards whether or not
                // unbinding ran.
                if (client.g != null && client.f != null) {
                    x7.a_2.e("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.g);
                    client.g = null;
                }
                client.f = null;
                ExecutorService executor = client.q;
                if (executor != null) {
                    // shutdownNow also interrupts tasks that are already running, and the field is
                    // nulled.
                    executor.shutdownNow();
                    client.q = null;
                }
            } catch (Exception ex) {
                x7.a_2.f("BillingClient", "There was an exception while ending connection: " + ex);
            } finally {
                client.a = 3;
            }
        }
    }

    /**
     * The listener gets true only for response code 0. The ready, connecting, closed and
     * unavailable cases call back synchronously with their stored result. A successful bind
     * returns without calling back here, and stateListener is handed to the connection object
     * created for that bind.
     */
    public void startConnection(BillingSetupListener listener) {
        BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                listener.onSetupFinished(billingResult.getResponseCode() == 0);
            }
        };
        // Binds the billing client to the Play Store billing service
        com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) this.billingClient;
        BillingResult result;
        if (client.isReady()) {
            x7.a_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            result = n2.n_2.k;
        } else if (client.a == 1) {
            x7.a_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
            result = n2.n_2.d;
        } else if (client.a == 3) {
            x7.a_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            result = n2.n_2.l;
        } else {
            // Marking the client as connecting first sends any second call made meanwhile to the
            // branch above; failure paths reset the state to 0 so a later call can retry.
            client.a = 1;
            y_2 broadcastManager = client.d;
            q_2 receiver = (q_2) broadcastManager.m;
            Context context = (Context) broadcastManager.l;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The flag stops the receiver from being registered twice when setup is retried after
            // a failed bind.
            if (!receiver.b) {
                context.registerReceiver((q_2) receiver.c.m, filter);
                receiver.b = true;
            }
            x7.a_2.e("BillingClient", "Starting in-app billing setup.");
            client.g = new n2.m_2(client, stateListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
            // Only the first resolved service is tried, and only if it belongs to the Play Store
            // package; every other outcome falls through to the unavailable result.
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    String message;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", client.b);
                        if (client.e.bindService(bindIntent, client.g, Context.BIND_AUTO_CREATE)) {
                            x7.a_2.e("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        message = "Connection to Billing service is blocked.";
                    } else {
                        message = "The device doesn't have valid Play Store.";
                    }
                    x7.a_2.f("BillingClient", message);
                }
            }
            // Reached when no service resolves, the first match is not the Play Store or
            // bindService returns false.
            client.a = 0;
            x7.a_2.e("BillingClient", "Billing service unavailable on device.");
            result = n2.n_2.c;
        }
        stateListener.onBillingSetupFinished(result);
    }

    /**
     * Receives a non-empty list, or null when the query failed or found nothing, as decided in
     * SkuDetailsListener.
     */
    public interface SkuDetailsCallback {
        void onSkuDetailsLoaded(List<SkuDetails> list);
    }

    /**
     * Every owned subscription goes through verifyPurchase with the same callback, so the callback
     * can fire once per purchase. An empty result gives a single onVerified(false), and any
     * non-zero query code gives NETWORK_ERROR.
     */
    public void restorePurchases(PurchaseVerifyCallback callback){
        PurchasesResponseListener responseListener = (billingResult, list) -> {
            if (billingResult.getResponseCode() == 0){
                if (list.size() > 0) {
                    for (Purchase purchase : list) {
                        verifyPurchase(BillingManager.this, purchase, callback);
                    }
                } else {
                    callback.onVerified(false);
                }
            } else {
                callback.onVerifyError(PurchaseResult.NETWORK_ERROR);
            }
        };
        // Queries owned subscriptions; on failure the listener gets an empty list
        com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) this.billingClient;
        BillingResult result;
        if (!client.isReady()) {
            result = n2.n_2.l;
        } else if (TextUtils.isEmpty("subs")) {
            x7.a_2.f("BillingClient", "Please provide a valid SKU type.");
            result = n2.n_2.f;
        } else {
            // A non-null return means the query was handed off, so this method returns without
            // reporting; otherwise client.e() supplies the result that is reported below.
            if (client.f(new com.android.billingclient.api.c_2(client, "subs", responseListener), 30000L, new n2.k_2(responseListener), client.c()) != null) {
                return;
            }
            result = client.e();
        }
        p_2<Object> emptyList = x7.n_2.l;
        responseListener.onQueryPurchasesResponse(result, (List) x7.o_2.n);
    }

    public boolean isReady() {
        return this.billingClient.isReady();
    }
}
