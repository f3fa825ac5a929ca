// Stand-in for Play Billing's BillingClientImpl (com.android.billingclient.api.b_2), written for this build.
// It binds to the store's billing service (com.android.vending.billing.InAppBillingService) and runs
// each query on its own executor.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Only isReady, acknowledgePurchase and their helpers are here. Play Billing's client also has
 * startConnection, the query and launch calls and endConnection, so nothing in this class moves a
 * out of 0.
 */
public class b_2 extends BillingClient {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed */
    public volatile int a;
    public final String b;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final androidx.appcompat.widget.y_2 d;
    public final Context e;
    public volatile InAppBillingService f;
    public n2.m_2 g;
    public volatile boolean h, j, k, m, n, o;
    public final boolean p;
    public ExecutorService q;

    public b_2(String version, boolean enablePendingPurchases, Context context, PurchasesUpdatedListener listener) {
        b = version == null ? "4.0.0" : version;
        p = enablePendingPurchases;
        e = context.getApplicationContext();
        d = new androidx.appcompat.widget.y_2(e, listener);
    }

    @Override
    public boolean isReady() {
        return a == 2 && f != null && g != null;
    }

    public Handler c() {
        return Looper.myLooper() == null ? c : new Handler(Looper.myLooper());
    }

    /** Hands a result to the purchases listener, on the main thread. */
    public void d(BillingResult result) {
        c.post(() -> d.m.a.onPurchasesUpdated(result, null));
    }

    /** The result for a query that could not be started. */
    public BillingResult e() {
        return a == 0 || a == 3 ? n2.n_2.l : n2.n_2.i;
    }

    /** Runs the task on the client's executor; after about the timeout it is cancelled and onTimeout runs. */
    public Future f(Callable task, long timeoutMillis, Runnable onTimeout, Handler handler) {
        try {
            if (q == null) q = Executors.newFixedThreadPool(4);
            Future future = q.submit(task);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    x7.a_2.f("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) onTimeout.run();
                }
            }, (long) (timeoutMillis * 0.95));
            return future;
        } catch (Exception ex) {
            x7.a_2.f("BillingClient", "Async task throws exception " + ex);
            return null;
        }
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            listener.onAcknowledgePurchaseResponse(n2.n_2.l);
            return;
        }
        if (f(() -> {
            BillingResult result;
            try {
                Bundle extras = new Bundle();
                extras.putString("playBillingLibraryVersion", b);
                result = BillingResult.newBuilder().setResponseCode(
                        x7.a_2.a(f.acknowledgePurchase(9, e.getPackageName(), params.getPurchaseToken(), extras), "BillingClient")).build();
            } catch (Exception ex) {
                x7.a_2.f("BillingClient", "Error acknowledge purchase; ex: " + ex);
                result = n2.n_2.l;
            }
            BillingResult answer = result;
            c.post(() -> listener.onAcknowledgePurchaseResponse(answer));
            return null;
        }, 30000L, () -> listener.onAcknowledgePurchaseResponse(n2.n_2.m), c()) == null) {
            listener.onAcknowledgePurchaseResponse(e());
        }
    }
}
