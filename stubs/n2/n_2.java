// Stand-in for Play Billing's fixed BillingResults (n2.n_2), written for this build.
package n2;

import com.android.billingclient.api.BillingResult;

public class n_2 {
    public static final BillingResult c = r(3), d = r(5), f = r(5), g = r(-2), h = r(-2), i = r(6), k = r(0), l = r(-1),
            m = r(-3), n = r(-2), o = r(-2);

    static BillingResult r(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
