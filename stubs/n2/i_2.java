// Stand-in for Play Billing's SkuDetailsResponseListener (n2.i_2), written for this build.
package n2;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface i_2 {
    void a(e_2 billingResult, List<SkuDetails> skuDetails);
}
