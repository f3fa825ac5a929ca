// Stand-in for Play Billing's connection to the store's billing service (n2.m_2), written for this build.
package n2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.b_2;
import com.android.vending.billing.InAppBillingService;

public class m_2 implements ServiceConnection {
    public final Object a = new Object();
    public boolean b;
    public BillingClientStateListener c;
    public final b_2 d;

    public m_2(b_2 client, BillingClientStateListener listener) {
        d = client;
        c = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        x7.a_2.e("BillingClient", "Billing service connected.");
        d.f = (InAppBillingService) service;
        // Asks the store which billing API versions it serves for subscriptions; the client's
        // feature flags follow from the highest one.
        if (d.f(() -> {
            int api = 0;
            for (int v = 17; v >= 3 && api == 0; v--) {
                if (d.f.isBillingSupported(v, d.e.getPackageName(), "subs") == 0) api = v;
            }
            d.h = api >= 3;
            d.j = api >= 6;
            d.k = api >= 9;
            d.m = d.n = d.o = api >= 15;
            d.a = api >= 3 ? 2 : 0;
            if (api < 3) d.f = null;
            answer(api >= 3 ? n_2.k : n_2.c);
            return null;
        }, 30000L, () -> {
            d.a = 0;
            d.f = null;
            answer(n_2.m);
        }, d.c()) == null) {
            answer(d.e());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Play Billing also calls the listener's onBillingServiceDisconnected here; this stub
        // doesn't, and only drops the service and sets the state back to 0.
        x7.a_2.f("BillingClient", "Billing service disconnected.");
        d.f = null;
        d.a = 0;
    }

    void answer(BillingResult result) {
        d.c.post(() -> {
            synchronized (a) {
                if (c != null) c.onBillingSetupFinished(result);
            }
        });
    }
}
