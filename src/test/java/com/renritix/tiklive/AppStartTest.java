/*
 * Checks that the manifest's launcher is MainActivity and that its first start shows the Terms of
 * Use dialog, which closes when its positive button is pressed. A second start then shows no
 * dialog at all, so acceptance outlasts the first activity.
 */
package com.renritix.tiklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsWithTermsDialogOnlyUntilAccepted() throws Exception {
        Class<? extends Activity> launcher = AppStart.launcher();
        assertEquals(MainActivity.class, launcher);

        Robolectric.buildActivity(launcher).setup();
        AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("Terms of Use", shadowOf(terms).getTitle().toString());
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());

        // reset() clears the record of the first dialog, so a null latest dialog afterwards proves
        // the second start showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(launcher).setup();
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }
}
