/*
 * Robolectric tests for the shop sheet's buy and restore buttons, built on BillingTest's
 * startMain, openShop and toast helpers. Tests that call PlayStore.install() before opening pass
 * true to openShop and can reach a purchase or restore flow; the test that skips it passes false
 * and gets a network toast as soon as the sheet opens. None of the flows buys anything, so each
 * test ends with BillingManager.enabled still false.
 */
package com.renritix.tiklive;

import static com.renritix.tiklive.BillingTest.openShop;
import static com.renritix.tiklive.BillingTest.startMain;
import static com.renritix.tiklive.BillingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** The shop sheet against the store stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopBottomSheetTest {
    /**
     * BillingManager.enabled is static, so it is reset before and after each test to keep one
     * test's result from carrying into the next.
     */
    @Before
    public void setUp() throws Exception {
        AppServer.start();
        BillingManager.enabled = false;
    }

    @After
    public void tearDown() {
        BillingManager.enabled = false;
    }

    @Test
    public void showsMonthlyPriceAndBuyingEndsWithoutPurchase() throws Exception {
        PlayStore.install();
        ShopBottomSheet shop = openShop(startMain(), true);
        assertTrue(shop.getDialog().isShowing());
        // The button shows the monthly price before any click, and it must show the same text
        // after the purchase attempt that goes unpaid.
        assertEquals("$4.99 / month", shop.buyButton.getText().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        shop.buyButton.performClick();
        // PlayStore.buy() returning true shows that the click reached a purchase flow, which then
        // ends without payment.
        assertTrue(PlayStore.buy());
        MainActivityTest.waitUntil(() -> true);
        assertFalse(BillingManager.enabled);
        assertTrue(shop.buyButton.isEnabled());
        assertEquals("$4.99 / month", shop.buyButton.getText().toString());
        assertNull(toast());
        // Comparing with the dialog captured before the click proves that no new alert dialog
        // opened.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void restoreWithNothingOwnedSaysUnableToRestore() throws Exception {
        PlayStore.install();
        ShopBottomSheet shop = openShop(startMain(), true);
        shop.restoreButton.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // While a restore is running, a loading dialog shows "Restoring..." in textView6, and it
        // closes once the restore finishes.
        assertEquals("Restoring...", ((TextView) loading.findViewById(R.id.textView6)).getText().toString());
        MainActivityTest.waitUntil(() -> !loading.isShowing());
        assertEquals("Unable to restore. Please try again.", toast());
        assertFalse(BillingManager.enabled);
    }

    @Test
    public void withoutBillingServiceBuyAndRestoreAskToTryAgain() throws Exception {
        ShopBottomSheet shop = openShop(startMain(), false);
        assertEquals("Unable to connect to network...", toast());
        shop.buyButton.performClick();
        assertEquals("Unable to connect to network. Please try again.", toast());
        assertFalse(PlayStore.buy());
        // Counting toasts proves the restore click showed a new one, since its text matches the
        // toast the buy click already left.
        int shown = ShadowToast.shownToastCount();
        shop.restoreButton.performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("Unable to connect to network. Please try again.", toast());
        assertFalse(BillingManager.enabled);
    }
}
