// Stand-in for Play Billing's SKU-details timeout task (app.tasks.r_2), written for this build.
package app.tasks;

import com.android.billingclient.api.SkuDetailsResponseListener;

public class r_2 implements Runnable {
    public final SkuDetailsResponseListener a;

    public r_2(SkuDetailsResponseListener listener) {
        a = listener;
    }

    @Override
    public void run() {
        a.onSkuDetailsResponse(n2.n_2.m, null);
    }
}
