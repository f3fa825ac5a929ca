// Stand-in for Play Billing's SKU details query task (n2.t_2), written for this build.
package n2;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class t_2 implements Callable {
    public final b_2 a;
    public final String b;
    public final List<app.tasks.p_2> c;
    public final SkuDetailsResponseListener d;

    public t_2(b_2 client, String type, List<app.tasks.p_2> skus, SkuDetailsResponseListener listener) {
        a = client;
        b = type;
        c = skus;
        d = listener;
    }

    @Override
    public Object call() {
        ArrayList<String> ids = new ArrayList<>();
        for (app.tasks.p_2 sku : c) ids.add(sku.a);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", ids);
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", a.b);
        BillingResult result;
        List<SkuDetails> list = null;
        try {
            // All ids go to the store in this one request, whereas Play Billing sends them in
            // batches of 20 and joins the results.
            Bundle response = a.f.getSkuDetails(a.k ? 9 : 3, a.e.getPackageName(), b, query, extras);
            result = BillingResult.newBuilder().setResponseCode(x7.a_2.a(response, "BillingClient")).build();
            if (result.getResponseCode() == 0) {
                list = new ArrayList<>();
                ArrayList<String> details = response.getStringArrayList("DETAILS_LIST");
                if (details != null) for (String json : details) list.add(new SkuDetails(json));
            }
        } catch (Exception e) {
            x7.a_2.f("BillingClient", "querySkuDetailsAsync got a remote exception (try to reconnect)." + e);
            result = n_2.l;
            list = null;
        }
        BillingResult answer = result;
        List<SkuDetails> answerList = list;
        a.c.post(() -> d.onSkuDetailsResponse(answer, answerList));
        return null;
    }
}
