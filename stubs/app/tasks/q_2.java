// Stand-in for Play Billing's PURCHASES_UPDATED receiver (app.tasks.q_2), written for this build.
package app.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class q_2 extends BroadcastReceiver {
    public final n2.h_2 a;
    public boolean b;
    public final androidx.appcompat.widget.y_2 c;

    public q_2(androidx.appcompat.widget.y_2 manager, n2.h_2 listener) {
        c = manager;
        a = listener;
    }

    /** The store's answer to a buy flow, sent on by ProxyBillingActivity. */
    @Override
    public void onReceive(Context context, Intent intent) {
        n2.e_2 result = new n2.e_2();
        result.a = x7.a_2.a(intent.getExtras(), "BillingBroadcastManager");
        a.a(result, x7.a_2.g(intent.getExtras(), "BillingBroadcastManager"));
    }
}
