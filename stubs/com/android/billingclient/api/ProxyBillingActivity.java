// Stand-in for Play Billing's ProxyBillingActivity, written for this build: it starts the store's buy
// screen (the BUY_INTENT) for a result and broadcasts that result to the app's billing client.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
            try {
                startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException | RuntimeException e) {
                x7.a_2.f("ProxyBillingActivity", "Got exception while trying to start a purchase flow: " + e);
                onActivityResult(100, RESULT_CANCELED, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName());
            if (data != null && data.getExtras() != null) update.putExtras(data.getExtras());
            else update.putExtra("RESPONSE_CODE", 6);
            sendBroadcast(update);
        }
        finish();
    }
}
