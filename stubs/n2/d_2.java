// Stand-in for Play Billing's BillingFlowParams (n2.d_2), written for this build.
package n2;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class d_2 {
    public boolean a;
    public String b, c, d;
    public int e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
