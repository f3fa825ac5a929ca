// Stand-in for Play Billing's PurchasesResponseListener (n2.g_2), written for this build.
package n2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
