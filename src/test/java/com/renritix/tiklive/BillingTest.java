/*
 * Drives MainActivity, ShopBottomSheet, BillingManager and TokenVerifyListener under Robolectric.
 * PlayStore.install() and StoreBillingService.paid decide what the store offers, and a local HTTP
 * server answers /app/api/verify. verifyAnswers points the app.server system property at that
 * server and sets its status and body. setUp and tearDown reset BillingManager.enabled and
 * StoreBillingService.paid and restore app.server, because all three are static and outlive a
 * test. Most tests buy through openShop and PlayStore.buy(), then wait with
 * MainActivityTest.waitUntil before checking dialogs, toasts and the enabled flag.
 */
package com.renritix.tiklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.vending.billing.StoreBillingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** Start-up check, purchase results and the end of connections, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Created on the first call and kept for the whole class run; later calls only change the
     * answer.
     */
    static HttpServer verifier;
    /**
     * volatile because the server's handler thread reads the status and body that the test thread
     * writes.
     */
    static volatile int verifyStatus;
    static volatile String verifyBody;

    /** A test-only /verify answer (the app's server stand-in always refuses); other calls get 404. */
    static void verifyAnswers(int status, String body) throws IOException {
        if (verifier == null) {
            // Port 0 lets the system pick a free loopback port, which getAddress() reports when
            // app.server is set.
            verifier = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            verifier.createContext("/", ex -> {
                // Only this exact path gets the configured answer; any other path gets 404 "not
                // found", so a call to a wrong path fails rather than passing.
                boolean verify = ex.getRequestURI().getPath().equals("/app/api/verify");
                byte[] out = (verify ? verifyBody : "not found").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(verify ? verifyStatus : 404, out.length);
                try (OutputStream o = ex.getResponseBody()) {
                    o.write(out);
                }
            });
            verifier.start();
        }
        verifyStatus = status;
        verifyBody = body;
        // Set on every call, not only the first, because networkErrorRetryVerifiesAgain and
        // tearDown point app.server elsewhere in between.
        System.setProperty("app.server", "http://127.0.0.1:" + verifier.getAddress().getPort());
    }

    /** The store's JSON for a bought subscription. */
    static String purchase(String token, boolean acknowledged, int state) {
        // The token, acknowledged flag and state vary per test. For example, purchase("tok-2",
        // false, 4) leads to the pending-purchase toast, while state 0 goes on to verification.
        return "{\"orderId\":\"GPA.1\",\"packageName\":\"com.renritix.tiklive\",\"productId\":\"tiklive.pro\",\"purchaseToken\":\""
                + token + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}";
    }

    static boolean showing(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing title into "null" instead of throwing. Only the latest
        // alert dialog counts, so an older dialog with the same title does not match.
        return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The sheet that MainActivity's Shop button opens, once its SKU has loaded (store installed). */
    static ShopBottomSheet openShop(MainActivity main, boolean loaded) throws InterruptedException {
        // The click handler is called directly with a null view; the sheet it opens is then found
        // by its fragment tag "shop".
        main.shopBtn(null);
        ShopBottomSheet shop = (ShopBottomSheet) main.getSupportFragmentManager().findFragmentByTag("shop");
        // With loaded false the sheet is returned at once; the second shop opening in
        // verifiedPurchaseActivatesSubscriptionForEveryScreen relies on this.
        if (loaded) MainActivityTest.waitUntil(() -> !shop.skuDetails.isEmpty());
        return shop;
    }

    static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start-up has settled once either the chips or the error text is visible. The chips
        // appear when PlayStore.install() ran first; otherwise the error path shows.
        MainActivityTest.waitUntil(() -> main.chipGroup.getVisibility() == View.VISIBLE || main.errorText.getVisibility() == View.VISIBLE);
        return main;
    }

    @Before
    public void setUp() throws IOException {
        // Without this reset, a purchase in one test would leave later tests running as a
        // subscriber.
        BillingManager.enabled = false;
        // Default answer: every token verifies as premium. Tests that need a refusal or an error
        // override it.
        verifyAnswers(200, "{\"isPremium\":true}");
    }

    @After
    public void tearDown() {
        BillingManager.enabled = false;
        StoreBillingService.paid = null;
        // Points the app back at the server stand-in if it runs (other tests start it only once).
        if (AppServer.base() == null) System.clearProperty("app.server");
        else System.setProperty("app.server", AppServer.base());
    }

    @Test
    public void startupCheckShowsMainControlsAndBannerForFreeUser() throws Exception {
        // With the store installed and nothing bought, start-up reaches the free state: loading
        // hidden, controls shown and exactly one banner view in adContainer.
        PlayStore.install();
        MainActivity main = startMain();
        assertEquals(View.GONE, main.loadingView.getVisibility());
        assertEquals(View.VISIBLE, main.galleryButton.getVisibility());
        assertEquals(View.VISIBLE, main.chipGroup.getVisibility());
        assertEquals(1, main.adContainer.getChildCount());
        assertFalse(BillingManager.enabled);
    }

    @Test
    public void withoutBillingServiceRetryChecksAgainAndContinueGoesOn() throws Exception {
        // The store is not installed here, so the check cannot connect and offers retry and
        // continue instead of the chips.
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.retryButton.getVisibility());
        assertEquals(View.VISIBLE, main.continueButton.getVisibility());
        assertTrue(main.chipGroup.getVisibility() != View.VISIBLE);
        // Continue shows the free-user screen synchronously; the asserts follow with no wait.
        main.continueButton.performClick();
        assertEquals(View.GONE, main.loadingView.getVisibility());
        assertEquals(View.VISIBLE, main.chipGroup.getVisibility());
        assertEquals(View.VISIBLE, main.galleryButton.getVisibility());
        assertEquals(1, main.adContainer.getChildCount());

        MainActivity other = startMain();
        assertEquals(View.VISIBLE, other.retryButton.getVisibility());
        // The store is installed only after the second start, so it is the retry, not start-up,
        // that reaches it.
        PlayStore.install();
        other.retryButton.performClick();
        MainActivityTest.waitUntil(() -> other.chipGroup.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, other.loadingView.getVisibility());
        assertEquals(1, other.adContainer.getChildCount());
    }

    @Test
    public void verifiedPurchaseActivatesSubscriptionForEveryScreen() throws Exception {
        PlayStore.install();
        // A completed purchase that is not yet acknowledged: it must verify and then be
        // acknowledged before the success dialog appears.
        StoreBillingService.paid = purchase("tok-1", false, 0);
        ShopBottomSheet shop = openShop(startMain(), true);
        shop.buyButton.performClick();
        assertTrue(PlayStore.buy());
        MainActivityTest.waitUntil(() -> showing("Subscription is Active!"));
        assertTrue(BillingManager.enabled);
        assertFalse(shop.buyButton.isEnabled());
        assertEquals("Subscription is Active", shop.buyButton.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A later start restores the (now acknowledged) purchase: no banner, and the shop opens as active.
        BillingManager.enabled = false;
        // enabled was cleared just before this start, so its return to true can only come from
        // start-up restoring the purchase.
        MainActivity again = startMain();
        assertTrue(BillingManager.enabled);
        assertEquals(0, again.adContainer.getChildCount());
        // The active sheet is opened without waiting for SKU details.
        ShopBottomSheet next = openShop(again, false);
        assertFalse(next.buyButton.isEnabled());
        // Restore on an active subscription only shows a toast; the buy button stays disabled.
        next.restoreButton.performClick();
        assertEquals("Your subscription is already active.", toast());
    }

    @Test
    public void pendingPurchaseAsksToTryAgain() throws Exception {
        PlayStore.install();
        // A pending purchase shows a toast and leaves the subscription off.
        StoreBillingService.paid = purchase("tok-2", false, 4);
        ShopBottomSheet shop = openShop(startMain(), true);
        shop.buyButton.performClick();
        assertTrue(PlayStore.buy());
        MainActivityTest.waitUntil(() -> toast() != null);
        assertEquals("Purchase is in pending status. Please try again.", toast());
        assertFalse(BillingManager.enabled);
    }

    @Test
    public void serverStandInRefusesAPurchase() throws Exception {
        // Starting the app server re-points app.server at it, replacing the accepting answer from
        // setUp. Its refusal gives a toast and leaves the buy button enabled for another try.
        AppServer.start();
        PlayStore.install();
        StoreBillingService.paid = purchase("tok-3", false, 0);
        ShopBottomSheet shop = openShop(startMain(), true);
        shop.buyButton.performClick();
        assertTrue(PlayStore.buy());
        MainActivityTest.waitUntil(() -> toast() != null);
        assertEquals("Unable to verify your purchase. Please try again.", toast());
        assertFalse(BillingManager.enabled);
        assertTrue(shop.buyButton.isEnabled());
    }

    @Test
    public void networkErrorRetryVerifiesAgain() throws Exception {
        PlayStore.install();
        StoreBillingService.paid = purchase("tok-4", true, 0);
        ShopBottomSheet shop = openShop(startMain(), true);
        // Nothing is expected to listen on loopback port 1, so the verify call cannot connect and
        // the network-error dialog appears.
        System.setProperty("app.server", "http://127.0.0.1:1");
        shop.buyButton.performClick();
        assertTrue(PlayStore.buy());
        MainActivityTest.waitUntil(() -> showing("Error"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(error).getMessage().toString().contains("check your internet connection"));

        // The positive button retries verification. A loading dialog reads Verifying..., and
        // because app.server still points at port 1, the retry ends in a second Error dialog,
        // checked with assertNotSame.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = null;
        // The loading dialog has no title, so it is found by its textView6 view; the last shown
        // match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.textView6) != null) loading = d;
        assertEquals("Verifying...", ((TextView) loading.findViewById(R.id.textView6)).getText().toString());
        Dialog verifying = loading;
        MainActivityTest.waitUntil(() -> !verifying.isShowing());
        assertTrue(showing("Error"));
        assertNotSame(error, ShadowAlertDialog.getLatestAlertDialog());

        // Pointing app.server back at the verifier lets the next retry succeed.
        verifyAnswers(200, "{\"isPremium\":true}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivityTest.waitUntil(() -> showing("Subscription is Active!"));
        assertTrue(BillingManager.enabled);
    }

    @Test
    public void invalidTokenThenAlreadyOwnedOffersRestore() throws Exception {
        PlayStore.install();
        StoreBillingService.paid = purchase("tok-5", true, 0);
        // A 403 is treated as an invalid token, which shows its own Error message instead of the
        // internet-connection one.
        verifyAnswers(403, "bad token");
        ShopBottomSheet shop = openShop(startMain(), true);
        shop.buyButton.performClick();
        assertTrue(PlayStore.buy());
        MainActivityTest.waitUntil(() -> showing("Error"));
        assertEquals("We are unable to verify your purchase. Please try again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The negative button closes the error without retrying, leaving the purchase held by the
        // store but unverified.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // The store now holds the purchase, so buying again is refused as already owned.
        shop.buyButton.performClick();
        // The second buy is refused because the purchase is already owned; that dialog's positive
        // button verifies again, this time against a 200 answer.
        MainActivityTest.waitUntil(() -> showing("You already own this product!"));
        verifyAnswers(200, "{\"isPremium\":true}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivityTest.waitUntil(() -> showing("Subscription is Active!"));
        assertTrue(BillingManager.enabled);
    }

    @Test
    public void purchaseListenerHandlesEachResponseCode() throws Exception {
        PlayStore.install();
        MainActivity main = startMain();
        ShopBottomSheet shop = openShop(main, true);
        // Purchase updates arrive as this broadcast to the app's own package. Each step sends a
        // copy with a different RESPONSE_CODE, using the billing library's codes.
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(main.getPackageName());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Code 1 (USER_CANCELED) is ignored: no toast and no new dialog.
        main.sendBroadcast(new Intent(update).putExtra("RESPONSE_CODE", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        // Code 6 (ERROR) gives the verify-failure toast.
        main.sendBroadcast(new Intent(update).putExtra("RESPONSE_CODE", 6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to verify your purchase. Please try again.", toast());

        // Code 7 (ITEM_ALREADY_OWNED) opens the already-owned dialog.
        main.sendBroadcast(new Intent(update).putExtra("RESPONSE_CODE", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing("You already own this product!"));

        ArrayList<String> data = new ArrayList<>(List.of(purchase("tok-6", false, 4)));
        // Code 0 (OK) with a pending purchase in the data list gives the pending toast, without
        // verifying.
        main.sendBroadcast(new Intent(update).putExtra("RESPONSE_CODE", 0).putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase is in pending status. Please try again.", toast());
        assertFalse(BillingManager.enabled);
    }

    @Test
    public void tokenVerifyListenerBranches() throws Exception {
        PlayStore.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity keeps MainActivity's start-up out of the way, so only the manager's
        // connection and the listener run.
        BillingManager manager = new BillingManager(activity, null);
        manager.startConnection(ready -> { });
        MainActivityTest.waitUntil(manager::isReady);
        List<Object> answers = new ArrayList<>();
        BillingManager.PurchaseVerifyCallback record = new BillingManager.PurchaseVerifyCallback() {
            @Override
            public void onVerified(boolean valid) {
                answers.add(valid);
            }

            @Override
            public void onVerifyError(BillingManager.PurchaseResult result) {
                answers.add(result);
            }
        };
        // A different productId reports false even though the server answers premium.
        Purchase other = new Purchase(purchase("tok-7", true, 0).replace("tiklive.pro", "other.sku"));
        new TokenVerifyListener(manager, other, record).onSuccess("{\"isPremium\":true}");
        // Unacknowledged, but the store does not hold it: acknowledging fails.
        new TokenVerifyListener(manager, new Purchase(purchase("tok-8", false, 0)), record).onSuccess("{\"isPremium\":true}");
        // The acknowledge attempt for tok-8 answers asynchronously, so both answers are awaited
        // before the synchronous calls below; this fixes the order of the list.
        MainActivityTest.waitUntil(() -> answers.size() == 2);
        TokenVerifyListener listener = new TokenVerifyListener(manager, new Purchase(purchase("tok-9", true, 0)), record);
        listener.onSuccess("{\"isPremium\":true}");
        listener.onSuccess("{\"isPremium\":false}");
        listener.onSuccess("<html>");
        listener.onFailure("refused");
        listener.onNetworkError();
        // Expected order: false for the other SKU and false for the failed acknowledge, then true
        // for premium, false for not premium, ERROR for the unparsable body, INVALID_TOKEN from
        // onFailure and NETWORK_ERROR.
        assertEquals(List.of(false, false, true, false, BillingManager.PurchaseResult.ERROR,
                BillingManager.PurchaseResult.INVALID_TOKEN, BillingManager.PurchaseResult.NETWORK_ERROR), answers);
    }

    @Test
    public void connectionsEndWithTheSheetAndTheActivity() throws Exception {
        PlayStore.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The activity's consentManager holds its own connection, separate from the sheet's
        // BillingManager.
        MainActivityTest.waitUntil(main.consentManager::isReady);
        ShopBottomSheet shop = openShop(main, true);
        assertTrue(shop.billing.isReady());
        // Dismissing the sheet ends only its own connection; the activity's connection stays ready
        // until destroy.
        shop.dismiss();
        assertFalse(shop.billing.isReady());
        assertTrue(main.consentManager.isReady());
        controller.pause().stop().destroy();
        assertFalse(main.consentManager.isReady());
        // Two unbound connections: one from the sheet's dismissal and one from the activity's
        // destruction.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
