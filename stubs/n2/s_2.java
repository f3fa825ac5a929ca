// Stand-in for Play Billing's buy-intent task without extra params (n2.s_2), written for this build.
package n2;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

public class s_2 implements Callable {
    public final b_2 a;
    public final SkuDetails b;
    public final String c;

    public s_2(b_2 client, SkuDetails skuDetails, String type) {
        a = client;
        b = skuDetails;
        c = type;
    }

    @Override
    public Object call() throws RemoteException {
        return a.f.getBuyIntentExtraParams(3, a.e.getPackageName(), b.getSku(), c, null, new Bundle());
    }
}
