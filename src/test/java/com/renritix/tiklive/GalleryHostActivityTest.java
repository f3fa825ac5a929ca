/*
 * Robolectric tests for GalleryHostActivity and the GalleryFragment it hosts, run over the same
 * "download" folder and reusing GalleryActivityTest's helpers. start builds the activity, finds
 * the fragment, and wraps every registered broadcast receiver so that it receives the activity as
 * its context. It then waits for the first load to finish. The tests cover removing the banner on
 * a "premiumUpdate" broadcast, month headers and pull-to-refresh, action-mode selection, export to
 * the public Download/TikLive folder after an all-files access request, sharing, and deletion,
 * including the "refreshFile" broadcast and the pager sheet. GalleryFragment.selectionMode and
 * BillingManager.enabled are static, so setUp resets both.
 */
package com.renritix.tiklive;

import static com.renritix.tiklive.GalleryActivityTest.*;
import static com.renritix.tiklive.MainActivityTest.alert;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryHostActivityTest {

    File dir;
    GalleryHostActivity activity;
    ActivityController<GalleryHostActivity> controller;
    /**
     * Maps each registry entry to the receiver the activity registered. A test can then put the
     * originals back before destroying the activity, so teardown sees the same receivers that were
     * registered.
     */
    final Map<ShadowApplication.Wrapper, BroadcastReceiver> originals = new HashMap<>();
    GalleryFragment fragment;

    @Before
    public void setUp() {
        BillingManager.enabled = false;
        // Selection mode is a static field on the fragment class, so a test that ends inside
        // selection mode would leave it on for the next one.
        GalleryFragment.selectionMode = false;
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("download");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        BillingManager.enabled = false;
    }

    void start() throws Exception {
        controller = Robolectric.buildActivity(GalleryHostActivity.class).setup();
        activity = controller.get();
        // The fragment is declared in the activity's layout, so it can be found by id as soon as
        // setup returns.
        fragment = (GalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.galleryFragment);
        // On a device a receiver registered on the activity gets the activity as its context;
        // Robolectric hands it the sender's base context, so each receiver gets a forwarder.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = w.broadcastReceiver;
            originals.put(w, receiver);
            w.broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The forwarder reads the activity field when a broadcast arrives, so it
                    // always hands over the activity from the latest start.
                    receiver.onReceive(activity, intent);
                }
            };
        }
        // Files are loaded in the background. Tests must not inspect tiles until loading turns
        // false.
        MainActivityTest.waitUntil(() -> !fragment.loading);
    }

    View tile(int position) {
        return fragment.recyclerView.getChildAt(position);
    }

    Menu menu() {
        // Only valid while fragment.actionMode is not null, that is, between a long press and the
        // end of selection.
        return fragment.actionMode.getMenu();
    }

    void action(int id) {
        // Runs the menu item's handler as if it had been tapped, then idles so the dialogs and
        // intents it posts are ready to check.
        menu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolbarBackAndBannerUntilPremium() throws Exception {
        start();
        assertEquals(1, activity.adContainer.getChildCount());
        // The single child of the container is the activity's adView.
        assertSame(activity.adView, activity.adContainer.getChildAt(0));

        // A "premiumUpdate" while billing is still off leaves the banner in place. The same
        // broadcast after enabling billing removes it.
        activity.sendBroadcast(new Intent("premiumUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adContainer.getChildCount());
        BillingManager.enabled = true;
        activity.sendBroadcast(new Intent("premiumUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.adContainer.getChildCount());

        ViewGroup toolbar = activity.findViewById(R.id.toolbar2);
        assertNotNull(activity.getActionBar());
        View back = null;
        // The toolbar's navigation button is its ImageButton child. Clicking it finishes the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) back = toolbar.getChildAt(i);
        }
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsByMonthAndPullToRefreshReloads() throws Exception {
        long now = System.currentTimeMillis();
        Calendar old = Calendar.getInstance();
        old.set(2021, Calendar.MARCH, 10);
        // Expected tiles: a header for the current month, x.png, y.mkv, the "Mar 2021" header,
        // z.mp4. The header here is formatted in the default locale, not as Today or This Week.
        put(dir, "x.png", now);
        put(dir, "y.mkv", now - 1000);
        put(dir, "z.mp4", old.getTimeInMillis());
        start();
        String month = new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(now);
        assertEquals(5, fragment.recyclerView.getChildCount());
        assertEquals(month, label(tile(0)));
        assertEquals("Mar 2021", label(tile(3)));
        assertEquals(View.GONE, tile(1).findViewById(R.id.playicon).getVisibility());
        assertEquals(View.VISIBLE, tile(2).findViewById(R.id.playicon).getVisibility());
        // liveText shows on the .mkv tile and stays hidden on the .mp4 tile. The play icon shows
        // on the .mkv tile and is hidden on the .png.
        assertEquals(View.VISIBLE, tile(2).findViewById(R.id.liveText).getVisibility());
        assertEquals(View.GONE, tile(4).findViewById(R.id.liveText).getVisibility());
        assertEquals(View.GONE, fragment.emptyText.getVisibility());
        MainActivityTest.waitUntil(() -> tile(1).findViewById(R.id.progressBar).getVisibility() == View.GONE);

        old.set(2019, Calendar.FEBRUARY, 1);
        // This file is added after the first load, so it only appears once the list reloads.
        put(dir, "w.png", old.getTimeInMillis());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        int h = swipe.getHeight();
        assertTrue(h > 0);
        // Dragging down by half the layout's height is far enough to start a refresh. Loading
        // turns true immediately and turns false once the reload ends, with the spinner stopped.
        touch(swipe, MotionEvent.ACTION_DOWN, 50, 10);
        touch(swipe, MotionEvent.ACTION_MOVE, 50, 10 + h / 2f);
        touch(swipe, MotionEvent.ACTION_UP, 50, 10 + h / 2f);
        assertTrue(fragment.loading);
        MainActivityTest.waitUntil(() -> !fragment.loading);
        assertFalse(swipe.isRefreshing());
        assertEquals(7, fragment.items.size());
        // Seven items: the earlier five plus a "Feb 2019" header and w.png. The new header is tile
        // 5.
        assertEquals("Feb 2019", label(tile(5)));

        // The rows reach the adapter's list on the UI thread only, after the background step.
        GalleryFragment.LoadFilesTask load = fragment.new LoadFilesTask();
        load.onPreExecute();
        // After onPreExecute and doInBackground the list is still empty. All 7 rows arrive only in
        // onPostExecute.
        load.doInBackground();
        assertEquals(0, fragment.items.size());
        load.onPostExecute();
        assertEquals(7, fragment.items.size());

        // A load that runs once the fragment has left its activity finds no files.
        originals.forEach((w, r) -> w.broadcastReceiver = r);
        controller.pause().stop().destroy();
        load = fragment.new LoadFilesTask();
        load.onPreExecute();
        load.doInBackground();
        load.onPostExecute();
        // Another onPreExecute after this detached load still leaves the list empty.
        fragment.new LoadFilesTask().onPreExecute();
        assertEquals(0, fragment.items.size());
    }

    @Test
    public void emptyFolderShowsEmptyText() throws Exception {
        start();
        assertEquals(View.VISIBLE, fragment.emptyText.getVisibility());
    }

    @Test
    public void longPressStartsActionModeAndSelectAll() throws Exception {
        long now = System.currentTimeMillis();
        put(dir, "a.png", now);
        put(dir, "b.png", now - 1000);
        put(dir, "c.png", now - 2000);
        start();
        // Tile 1 is a.png. The action mode's title is the number of selected files.
        longPress(tile(1));
        assertNotNull(fragment.actionMode);
        assertEquals("1", fragment.actionMode.mode.getTitle().toString());
        assertEquals(View.VISIBLE, tile(1).findViewById(R.id.checkbox).getVisibility());
        assertTrue(menu().findItem(R.id.action_export).isVisible());
        assertTrue(menu().findItem(R.id.action_select).isVisible());

        // Select-all picks every file but no headers, which is 3 here, and the title becomes "3".
        action(R.id.action_select);
        assertEquals(3, fragment.selectedItems.size());
        assertEquals("3", fragment.actionMode.mode.getTitle().toString());
        // A free user exports and shares one file at a time.
        assertFalse(menu().findItem(R.id.action_export).isVisible());
        assertFalse(menu().findItem(R.id.action_share).isVisible());
        assertTrue(menu().findItem(R.id.action_delete).isVisible());
        assertEquals(View.VISIBLE, tile(3).findViewById(R.id.checkbox).getVisibility());

        // Tapping tiles 1 and 2 deselects them, leaving only c.png, so share shows again. Tapping
        // tile 3 deselects the last file, which closes the action mode and clears the static flag.
        tap(tile(1));
        tap(tile(2));
        assertTrue(menu().findItem(R.id.action_share).isVisible());
        tap(tile(3));
        assertNull(fragment.actionMode);
        assertFalse(GalleryFragment.selectionMode);
        // Outside selection the checkbox is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tile(3).findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void exportAsksForStorageAccessThenCopiesToDownloadFolder() throws Exception {
        BillingManager.enabled = true;
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The device's shared storage, to which the app has no all-files access yet.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        int uid = app.getApplicationInfo().uid;
        // MODE_ERRORED denies all-files access, so export first sends the user to the settings
        // screen for this package.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        long now = System.currentTimeMillis();
        put(dir, "a.png", now);
        put(dir, "b.mp4", now - 1000);
        start();
        longPress(tile(1));
        tap(tile(2));
        action(R.id.action_export);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.getAction());
        assertEquals(Uri.parse("package:com.renritix.tiklive"), ask.intent.getData());
        // Cancelling the settings screen gives a toast and no export.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());

        action(R.id.action_export);
        ask = shadowOf(activity).getNextStartedActivityForResult();
        // Access is granted before the result arrives, so a RESULT_OK leads to the size
        // confirmation.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // "[10 B]" is the two selected files together: "a.png" and "b.mp4" are 5 bytes each.
        assertTrue(message, message.contains("[10 B]"));
        assertTrue(message, message.contains("Storage > Download > TikLive"));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        MainActivityTest.waitUntil(() -> "Exported successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Exported files go to a "TikLive" folder inside the public Downloads directory.
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TikLive");
        assertEquals("a.png", new String(Files.readAllBytes(new File(out, "a.png").toPath())));
        assertEquals("b.mp4", new String(Files.readAllBytes(new File(out, "b.mp4").toPath())));
        assertNull(fragment.actionMode);

        // With access granted, the size confirmation comes at once.
        longPress(tile(1));
        action(R.id.action_export);
        // With access already granted, no settings screen is started. The dialog shows "[5 B]" for
        // the one selected file.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("[5 B]"));
    }

    @Test
    public void shareOneOrSeveralFiles() throws Exception {
        BillingManager.enabled = true;
        long now = System.currentTimeMillis();
        put(dir, "a.png", now);
        put(dir, "b.mp4", now - 1000);
        start();
        longPress(tile(1));
        action(R.id.action_share);
        // A single file goes out as ACTION_SEND with an image type for the .png. Sharing ends the
        // action mode.
        Intent one = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("image/*", one.getType());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("a.png", read(uri));
        assertNull(fragment.actionMode);

        longPress(tile(1));
        tap(tile(2));
        action(R.id.action_share);
        Intent several = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Two files go out as ACTION_SEND_MULTIPLE. The Uris follow tile order, so the second one
        // reads as "b.mp4".
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        ArrayList<Uri> uris = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("b.mp4", read(uris.get(1)));
    }

    @Test
    public void deleteAfterConfirmationTellsOtherScreens() throws Exception {
        long now = System.currentTimeMillis();
        File a = put(dir, "a.png", now);
        File b = put(dir, "b.png", now - 1000);
        File c = put(dir, "c.png", now - 2000);
        start();
        longPress(tile(1));
        tap(tile(2));
        action(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels without deleting anything.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.exists());
        action(R.id.action_delete);
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Files a and b are deleted. After the reload, only the header and c.png remain.
        MainActivityTest.waitUntil(() -> !fragment.loading && fragment.items.size() == 2);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        Intent refresh = null;
        // The last "refreshFile" broadcast is the one checked. Its "sender" extra is
        // "galleryActivity".
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("refreshFile".equals(i.getAction())) refresh = i;
        }
        assertEquals("galleryActivity", refresh.getStringExtra("sender"));
        assertNull(fragment.actionMode);
    }

    @Test
    public void tapOpensPagerSheetWhoseDeleteReloadsTheList() throws Exception {
        long now = System.currentTimeMillis();
        File a = put(dir, "a.png", now);
        put(dir, "b.png", now - 1000);
        start();
        tap(tile(1));
        // This host uses the tag "galleryPager" for the sheet. The sheet opens on the tapped file,
        // and both pages are laid out.
        GalleryBottomSheet sheet = (GalleryBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("galleryPager");
        assertEquals("a.png", sheet.titleText.getText().toString());
        assertEquals(2, sheet.recyclerView.getChildCount());
        // Deleting from the sheet removes the shown file and dismisses the sheet. The fragment
        // then reloads down to the header plus b.png.
        sheet.deleteButton.performClick();
        click(alert("Delete"), AlertDialog.BUTTON_POSITIVE);
        assertFalse(a.exists());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("galleryPager"));
        MainActivityTest.waitUntil(() -> !fragment.loading && fragment.items.size() == 2);
    }
}
