// Stand-in for Play Billing's PURCHASES_UPDATED receiver (app.tasks.q_2), written for this build.
package app.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class q_2 extends BroadcastReceiver {
    public final PurchasesUpdatedListener a;
    public boolean b;
    public final androidx.appcompat.widget.y_2 c;

    public q_2(androidx.appcompat.widget.y_2 manager, PurchasesUpdatedListener listener) {
        c = manager;
        a = listener;
    }

    /** The store's answer to a buy flow, sent on by ProxyBillingActivity. */
    @Override
    public void onReceive(Context context, Intent intent) {
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(x7.a_2.a(intent.getExtras(), "BillingBroadcastManager")).build();
        a.onPurchasesUpdated(result, x7.a_2.g(intent.getExtras(), "BillingBroadcastManager"));
    }
}
