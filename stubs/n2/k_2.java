// Stand-in for Play Billing's purchases-query timeout task (n2.k_2), written for this build.
package n2;

import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public class k_2 implements Runnable {
    public final PurchasesResponseListener a;

    public k_2(PurchasesResponseListener listener) {
        a = listener;
    }

    @Override
    public void run() {
        a.onQueryPurchasesResponse(n_2.m, (List) x7.o_2.n);
    }
}
