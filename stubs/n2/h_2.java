// Stand-in for Play Billing's PurchasesUpdatedListener (n2.h_2), written for this build.
package n2;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
