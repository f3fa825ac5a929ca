package com.renritix.tiklive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.PurchaseActivity;
import com.android.vending.billing.StoreBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs the Play Store billing service stand-in on the Robolectric device (for the start and the
 * tests), and plays a buy flow the app has launched through ProxyBillingActivity.
 */
public final class PlayStore {
    private PlayStore() {
    }

    /** The store's billing service resolves for com.android.vending and binds to a new store (nothing owned, unpaid). */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(StoreBillingService.PACKAGE, StoreBillingService.class.getName());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(name);
        packages.addIntentFilterForService(name, new IntentFilter(StoreBillingService.ACTION));
        Intent bind = new Intent(StoreBillingService.ACTION).setPackage(StoreBillingService.PACKAGE).setComponent(name);
        StoreBillingService.paid = null;
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name,
                Robolectric.setupService(StoreBillingService.class).onBind(bind));
    }

    /**
     * Runs the buy flow the app started last: ProxyBillingActivity opens the store's buy screen,
     * whose answer goes back to it (and on to the app as a broadcast). Returns false if none was started.
     */
    public static boolean buy() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null || !ProxyBillingActivity.class.getName().equals(started.getComponent().getClassName())) return false;
        ActivityController<ProxyBillingActivity> proxy = Robolectric.buildActivity(ProxyBillingActivity.class, started).setup();
        ShadowActivity.IntentSenderRequest request = shadowOf(proxy.get()).getLastIntentSenderRequest();
        PendingIntent buyIntent = started.getParcelableExtra("BUY_INTENT");
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(buyIntent).getSavedIntent()).setup().get();
        shadowOf(proxy.get()).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        return true;
    }
}
