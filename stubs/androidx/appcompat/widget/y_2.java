// Stand-in for Play Billing's broadcast manager (androidx.appcompat.widget.y_2), written for this build.
package androidx.appcompat.widget;

import android.content.Context;

import com.android.billingclient.api.PurchasesUpdatedListener;

import app.tasks.q_2;

public class y_2 {
    public final Context l;
    public final q_2 m;

    public y_2(Context context, PurchasesUpdatedListener listener) {
        l = context;
        m = new q_2(this, listener);
    }

    /** Unregisters the PURCHASES_UPDATED receiver. */
    public void d() {
        if (m.b) {
            l.unregisterReceiver(m);
            m.b = false;
        } else {
            x7.a_2.e("BillingBroadcastManager", "Receiver is not registered.");
        }
    }
}
