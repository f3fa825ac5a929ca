// Stand-in for the Play Store's purchase screen (package com.android.vending), written for this build:
// the user cancels, unless a test has set StoreBillingService.paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String purchase = StoreBillingService.paid;
        Intent data = new Intent();
        if (purchase == null) {
            data.putExtra("RESPONSE_CODE", 1);
            setResult(RESULT_CANCELED, data);
        } else {
            synchronized (StoreBillingService.owned) {
                StoreBillingService.owned.add(purchase);
            }
            data.putExtra("RESPONSE_CODE", 0);
            data.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(purchase)));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
