/*
 * Robolectric tests drive MainActivity through its chips, search box, history list, update dialog
 * and side buttons against a local AppServer. One server is started per class, and its base URL is
 * used to check the intents each search starts. launch builds a fresh activity, and search clicks
 * Search and blocks until the loading dialog closes. waitUntil polls a condition while draining
 * the main looper so callbacks posted by background work run. The update tests set system
 * properties and a static field, and reset() clears them after every test so each launch starts
 * from defaults.
 */
package com.renritix.tiklive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.preview.FavoritesStore;
import app.preview.WebSheetFragment;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can pause, stop or destroy the screen and then relaunch it. activity always
     * points at the instance from the latest launch.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class. Tests later read its address through AppServer.base()
        // instead of storing it.
        AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @After
    public void reset() {
        // The update manager is a process-wide singleton; a started flow must not leak into other tests.
        d9.d_2.a = null;
        // Only the update tests set these three properties. Clearing them lets the next launch see
        // the server and store defaults, where no update dialog appears.
        System.clearProperty("appserver.version");
        System.clearProperty("appserver.forceUpdate");
        System.clearProperty("app.store.versionCode");
    }

    /**
     * Polls every 20 ms for up to 20000 ms. It idles the main looper before the first check and
     * after each sleep, so results posted back from worker threads are delivered. If the deadline
     * passes first, the assertTrue fails with "timed out". For example, a condition that turns
     * true on the third poll returns after about 40 ms of sleeping.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The latest showing AlertDialog with this title, or null. */
    static AlertDialog alert(String title) {
        // Every shown dialog is scanned in order and a later match overwrites an earlier one, so
        // the newest showing match wins. Dismissed dialogs and dialogs of other types are skipped,
        // and null is returned when nothing matches.
        AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing title into the text "null", so equals never sees a
            // null argument.
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found = (AlertDialog) d;
            }
        }
        return found;
    }

    static String message(AlertDialog d) {
        // A dialog without a message gives the string "null" rather than throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }

    void launch() {
        // setup() runs the activity through create, start and resume, so its views are laid out
        // and listeners are attached before a test touches them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Picks the chip, types the input, taps Search and waits for the loader to close. */
    Dialog search(int chip, String input) throws InterruptedException {
        // Checking the chip first sets the hint and makes the input visible, as
        // chipSetsHintAndRevealsInput shows.
        activity.chipGroup.check(chip);
        activity.searchInput.setText(input);
        // Comparing the dialog count before and after the click proves the click itself showed
        // exactly one new dialog, the loader.
        int before = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        Dialog loader = ShadowDialog.getLatestDialog();
        assertEquals("Searching...", ((TextView) loader.findViewById(R.id.textView6)).getText().toString());
        // Waiting on the captured loader rather than on the latest dialog keeps an error dialog
        // shown right after the search from being mistaken for it.
        waitUntil(() -> !loader.isShowing());
        return loader;
    }

    Intent started() {
        // Each call takes the next intent from the started queue, so two calls give two different
        // intents, and the result is null once nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchWithEachChip() throws Exception {
        launch();
        String base = AppServer.base();
        // " ali ce " has spaces both around and inside the name, and the started intent carries
        // "alice". Every space is removed, not only the outer ones.
        search(R.id.chip1, " ali ce ");
        Intent avatar = started();
        assertEquals(PreviewActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals("avatar", avatar.getStringExtra("type"));
        assertEquals("alice", avatar.getStringExtra("username"));
        assertEquals(base + "/media/avatar/alice.png", avatar.getStringExtra("avatar"));

        // A video link yields the cover, video and audio URLs, all built from the post id 7001
        // under the server base.
        search(R.id.chip2, AppServer.VIDEO_LINK);
        assertEquals("Enter TikTok video URL", activity.searchInput.getHint().toString());
        Intent video = started();
        assertEquals("video", video.getStringExtra("type"));
        assertEquals(base + "/media/cover/7001.png", video.getStringExtra("cover"));
        assertEquals(base + "/media/video/7001.mp4", video.getStringExtra("video"));
        assertEquals(base + "/media/audio/7001.mp3", video.getStringExtra("audio"));

        // A photo post comes as a video: a slideshow of its photos with its music.
        search(R.id.chip3, AppServer.PHOTO_LINK);
        assertEquals("Enter TikTok photo URL", activity.searchInput.getHint().toString());
        Intent photo = started();
        assertEquals("video", photo.getStringExtra("type"));
        assertEquals(base + "/media/photo/8001_1.png", photo.getStringExtra("cover"));
        assertEquals(base + "/media/slideshow/8001.mp4", photo.getStringExtra("video"));
        assertEquals(base + "/media/audio/8001.mp3", photo.getStringExtra("audio"));
        // The preview is opened with the exact intent the search started. Saving through button2
        // of the download choice must write the slideshow bytes the server serves.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, photo).setup().get();
        PreviewActivityTest.choose(preview, R.id.downloadBtn, R.id.button2);
        waitUntil(() -> PreviewActivityTest.shareSheetShown(preview));
        File[] files = PreviewActivityTest.saved(preview);
        assertEquals(1, files.length);
        assertArrayEquals(PreviewActivityTest.fetch(base + "/media/slideshow/8001.mp4"), Files.readAllBytes(files[0].toPath()));

        // A live link yields the streamer's name carol and an HLS playlist URL under that name.
        search(R.id.chip4, AppServer.LIVE_LINK);
        assertEquals("Enter TikTok LIVE URL", activity.searchInput.getHint().toString());
        Intent live = started();
        assertEquals("live", live.getStringExtra("type"));
        assertEquals("carol", live.getStringExtra("username"));
        assertEquals(base + "/media/live/carol/index.m3u8", live.getStringExtra("video"));
        assertEquals(base + "/media/cover/live_carol.png", live.getStringExtra("cover"));
    }

    @Test
    public void chipSetsHintAndRevealsInput() {
        launch();
        // No chip is checked at launch, so there is nothing to type into yet.
        assertEquals(View.INVISIBLE, activity.searchInput.getVisibility());
        activity.chipGroup.check(R.id.chip4);
        // The asserted searchType values are 9 for chip4 and -1 for chip1.
        assertEquals(9, activity.searchType);
        assertEquals(View.VISIBLE, activity.searchInput.getVisibility());
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());
        activity.chipGroup.check(R.id.chip1);
        assertEquals(-1, activity.searchType);
        assertEquals("Enter TikTok username", activity.searchInput.getHint().toString());
    }

    @Test
    public void emptyInputShowsHintAndSendsNothing() {
        launch();
        activity.chipGroup.check(R.id.chip2);
        // Input of spaces only counts as empty. The toast repeats the chip's hint, and the
        // unchanged dialog count shows that no loader was opened and no request was made.
        activity.searchInput.setText("   ");
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.searchBtn).performClick();
        assertEquals("Enter TikTok video URL", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unknownContentShowsNotFoundDialog() throws Exception {
        launch();
        // "nobody" is unknown to the server, so the error dialog appears and no preview is
        // started.
        search(R.id.chip1, "nobody");
        assertTrue(message(alert("Error")).startsWith("Unable to find content."));
        assertNull(started());
        // A link of the wrong kind for the chip is not found either.
        search(R.id.chip4, AppServer.VIDEO_LINK);
        assertTrue(message(alert("Error")).startsWith("Unable to find content."));
    }

    @Test
    public void unreachableServerShowsRequestDialog() throws Exception {
        launch();
        // Binding port 0 and closing the socket at once leaves a free local port, so connecting to
        // it is refused.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("app.server", "http://127.0.0.1:" + port);
        try {
            search(R.id.chip1, "alice");
        } finally {
            // Restored in finally so a failed search cannot leave later tests pointed at the dead
            // port.
            System.setProperty("app.server", AppServer.base());
        }
        assertEquals("Unable to complete your request. Please try again.", message(alert("Error")));
        assertNull(started());
    }

    @Test
    public void historySavesSuggestsFillsAndRemoves() throws Exception {
        launch();
        // Three searches are made, but only two entries are stored: the names alice and carol. The
        // video search adds none.
        search(R.id.chip1, "alice");
        search(R.id.chip4, AppServer.LIVE_LINK);
        search(R.id.chip2, AppServer.VIDEO_LINK);
        assertEquals(2, activity.searchHistory.size());
        assertTrue(new FavoritesStore(activity).getFavorites().containsAll(java.util.Arrays.asList("alice", "carol")));

        // Saved names come back after a restart of the screen; one letter is enough to suggest.
        controller.pause().stop().destroy();
        launch();
        assertEquals(1, activity.searchInput.getThreshold());
        MainActivity.SearchHistoryAdapter adapter = activity.historyAdapter;
        // Filtering runs asynchronously and publishes on the main thread, hence waitUntil. "c"
        // matches only carol.
        adapter.getFilter().filter("c");
        waitUntil(() -> adapter.getCount() == 1);
        assertEquals("carol", adapter.getItem(0));
        // An empty filter brings back both saved names.
        adapter.getFilter().filter("");
        waitUntil(() -> adapter.getCount() == 2);

        // Tapping a row fills the input.
        View row = adapter.getView(0, null, activity.adContainer);
        String first = adapter.getItem(0);
        row.findViewById(R.id.baseLayout).performClick();
        assertEquals(first, activity.searchInput.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.deleteBtn).getVisibility());

        // The row's remove button asks, then removes that name only.
        row.findViewById(R.id.imageButton).performClick();
        AlertDialog ask = alert("Delete");
        assertEquals("Are you sure you want to delete this username: @" + first + "?", message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog's positive button posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.searchHistory.contains(first));
        // Only the tapped name is removed from storage, leaving the other one.
        assertEquals(1, new FavoritesStore(activity).getFavorites().size());

        // The last row's delete asks, then clears the list.
        View last = activity.historyAdapter.getView(activity.historyAdapter.getCount() - 1, null, activity.adContainer);
        assertEquals(View.VISIBLE, last.findViewById(R.id.deleteBtn).getVisibility());
        last.findViewById(R.id.deleteBtn).performClick();
        AlertDialog clear = alert("Delete");
        assertEquals("Are you sure you want to delete this list?", message(clear));
        clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.searchHistory.isEmpty());
        assertTrue(new FavoritesStore(activity).getFavorites().isEmpty());
    }

    @Test
    public void updateDialogStartsImmediateFlowAndResumesIt() throws Exception {
        // These properties make the server report version 5 as forced and give the store version
        // code 5. The update dialog then appears on its own shortly after launch.
        System.setProperty("appserver.version", "5");
        System.setProperty("appserver.forceUpdate", "true");
        System.setProperty("app.store.versionCode", "5");
        launch();
        waitUntil(() -> alert("Update") != null);
        AlertDialog update = alert("Update");
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please wait, connecting to Google Play...", ShadowToast.getTextOfLatestToast());
        // Update starts an activity for result with request code 58, the action shown and an
        // updateType extra of 1.
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(58, flow.requestCode);
        assertEquals("com.android.vending.UPDATE", flow.intent.getAction());
        assertEquals(1, flow.intent.getIntExtra("updateType", -1));

        // Coming back while the update is in progress resumes it, for the same request code.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(58, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Delivering RESULT_OK for that intent produces the success toast.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, null);
        assertEquals("App updated successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDialogRules() throws Exception {
        launch();
        // The catalogue's version is the app's own: no dialog.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(alert("Update"));
        // The first activity is destroyed so the second launch starts clean.
        controller.pause().stop().destroy();

        // With only the server version raised, the dialog offers a visible Cancel. The store
        // offers no update, so pressing Update starts nothing.
        System.setProperty("appserver.version", "5");
        launch();
        waitUntil(() -> alert("Update") != null);
        AlertDialog update = alert("Update");
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // No store update: Update starts no flow.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void sideButtons() throws Exception {
        launch();
        int terms = ShadowDialog.getShownDialogs().size();
        // Each click shows a new terms dialog, so the count grows by 2. alert then returns the
        // newer one.
        activity.findViewById(R.id.termsBtn).performClick();
        activity.findViewById(R.id.termsBtn).performClick();
        assertEquals(terms + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(message(alert("Terms of Use")).startsWith("Before you use our app"));

        activity.findViewById(R.id.policyBtn).performClick();
        // The privacy button opens a WebSheetFragment under the tag "webDialog", titled Privacy
        // Policy and loading the policy URL.
        WebSheetFragment web = (WebSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("webDialog");
        assertEquals("Privacy Policy", ((TextView) web.getView().findViewById(R.id.titleText)).getText().toString());
        WebView webView = web.getView().findViewById(R.id.webView);
        assertEquals("https://api.example/app/privacy", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.shopBtn).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("shop") instanceof ShopBottomSheet);

        // Sharing goes through a chooser whose wrapped intent carries text ending in the app's
        // store details id.
        activity.findViewById(R.id.shareBtn).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.renritix.tiklive"));

        // Called directly with a null view, which shows that the handler does not use its
        // argument.
        activity.galleryBtn(null);
        assertEquals(GalleryActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void rateOpensStoreElseBrowser() {
        launch();
        // With activity checking on, the shadow only treats an intent as resolvable when some
        // activity is registered for it, so the app's choice follows what is installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Only a browser handling https VIEW intents is registered here. The rate intent therefore
        // has no package and carries the web store URL.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        activity.findViewById(R.id.rateBtn).performClick();
        Intent open = started();
        assertNull(open.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.renritix.tiklive", open.getDataString());

        // Once com.android.vending also resolves the same filter, the rate intent is targeted at
        // that package.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        activity.findViewById(R.id.rateBtn).performClick();
        assertEquals("com.android.vending", started().getPackage());
    }
}
